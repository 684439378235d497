/*
 * Drives disarm rounds of GameDisarm under Robolectric, opening each from the TimeBombDisarm start
 * screen with a chosen speed extra. While the round's timer posts card flips, the tests step the
 * main looper one task at a time. The private fields drawPile and lastCardObj are read by
 * reflection to see the deck and the shown card. moveTargetTo rearranges the deck before it is
 * drawn, which forces a win, a loss or a run-out. The tests cover the countdown, winning and
 * losing taps, the play-again dialog, and state kept across recreation and a parcel round trip.
 */
package com.elvemex.timebomb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvemex.timebomb.util.DisarmCard;
import com.elvemex.timebomb.util.DisarmDeck;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The round's java.util.Timer runs in real time: the "speed" extra, which the game reads for its
 * next rounds, makes these rounds fast.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameDisarmTest {

    private ActivityController<GameDisarm> controller;
    private GameDisarm game;

    @Before
    public void setUp() {
        // Gives every data source a 100 ms length and no preparation delay, so the shadow media
        // players can prepare and report isPlaying without real sound files.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Back stops the round's timer, which would otherwise go on flipping into the next test. */
    @After
    public void tearDown() {
        // Relies on start having set game; every test calls start first.
        game.onBackPressed();
    }

    /** Opens the round from the disarm start screen, as the player does. */
    private void start(int speed) {
        Activity screen = Robolectric.buildActivity(TimeBombDisarm.class).setup().get();
        screen.findViewById(R.id.btn_start).performClick();
        // The speed extra is added to the very intent the start button sent, so the round opens as
        // a player's would, differing only in pace.
        Intent intent = shadowOf(screen).getNextStartedActivity().putExtra("speed", speed);
        controller = Robolectric.buildActivity(GameDisarm.class, intent).setup();
        game = controller.get();
    }

    /**
     * A missing field surfaces as an AssertionError, so a renamed field fails the test instead of
     * needing a checked exception at every call.
     */
    private Object field(String name) {
        try {
            Field f = GameDisarm.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(game);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private DisarmDeck deck() {
        return (DisarmDeck) field("drawPile");
    }

    private DisarmCard shown() {
        // Callers allow for null here, as no card may be shown yet.
        return (DisarmCard) field("lastCardObj");
    }

    /** Runs the main looper one task at a time, so that every flip is seen, until the condition holds. */
    private void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Caps the wait at 15 s, so a condition that never comes true fails with "timed out"
        // instead of hanging the build.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // When nothing is queued, sleeping gives the real-time timer thread a chance to post
            // the next flip. Running a single task at a time, unlike idle(), keeps every
            // intermediate card observable.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    private DisarmCard nextCard() throws InterruptedException {
        final DisarmCard before = shown();
        // Compares by identity: the wait ends as soon as the field holds a different card object.
        waitUntil(() -> shown() != before);
        return shown();
    }

    private boolean isGameCard(DisarmCard card) {
        // Countdown and START! cards only frame the round; the player can neither win nor lose on
        // them.
        return card != null && !card.isCountdownCard && !card.isStartCard;
    }

    /** Puts the target at a place of the deck: 4 is first after START!, 16 is last. */
    private void moveTargetTo(int place) {
        // The target is moved, not copied, so the deck still has exactly one. The three countdown
        // cards and START! hold places 0 to 3, so the thirteen game cards sit at places 4 to 16.
        DisarmCard target = deck().activeDeck.stream().filter(c -> c.isTarget).findFirst().get();
        deck().activeDeck.remove(target);
        deck().activeDeck.add(place, target);
    }

    private Bitmap pile() {
        // Game cards are painted as a bitmap, so this cast holds only while a game card is on the
        // pile.
        return ((BitmapDrawable) ((ImageView) game.findViewById(R.id.discard_pile)).getDrawable()).getBitmap();
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /**
     * Identifies drawables set from a resource, such as the victory or bomb image, which the
     * painted bitmap of pile() cannot show.
     */
    private int pileResource() {
        return shadowOf(((ImageView) game.findViewById(R.id.discard_pile)).getDrawable()).getCreatedFromResId();
    }

    /** Saves the round, parcels the state as the system does, and restores it in a new activity. */
    private void restoreFromParcel() {
        Bundle saved = new Bundle();
        // The first activity goes through pause, stop, save and destroy, as the system does before
        // discarding it.
        controller.pause().stop().saveInstanceState(saved).destroy();
        Parcel parcel = Parcel.obtain();
        // Writing and reading the bundle through a real Parcel forces every saved object to be
        // flattened, so anything that parcels badly fails here instead of being handed over as the
        // same object.
        parcel.writeBundle(saved);
        parcel.setDataPosition(0);
        // The test's class loader lets unparcelling find the app's Parcelable card and deck
        // classes.
        Bundle read = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();
        // Reuses the old intent, so the new activity keeps the same speed extra.
        controller = Robolectric.buildActivity(GameDisarm.class, game.getIntent()).setup(read);
        game = controller.get();
    }

    private static String describe(DisarmCard card) {
        // Joins type, clue text, colour and flags, so two cards compare equal when they look and
        // act the same, even though restoring makes them different objects.
        return card.getClass().getSimpleName() + card.buildClue().getClueText() + card.color
                + card.isTarget + card.isCountdownCard + card.isStartCard;
    }

    private List<String> describeDeck() {
        return deck().activeDeck.stream().map(GameDisarmTest::describe).collect(Collectors.toList());
    }

    @Test
    public void roundCountsDownThenPaintsGameCards() throws Exception {
        start(600);
        assertEquals(deck().getClue(), text(R.id.clue));
        assertFalse(text(R.id.clue).isEmpty());
        // The count reads 12 through the countdown, and still does after the first game card
        // (DeckTest expects the same of getCount).
        assertEquals("12", text(R.id.remaining_card_count));
        assertEquals("0", text(R.id.txt_bombs_completed));

        // The countdown must show 3, 2 and 1 in that order, each with a beep.
        for (String count : new String[]{"3", "2", "1"}) {
            DisarmCard card = nextCard();
            assertTrue(card.isCountdownCard);
            assertTrue(card.buildClue().getClueText().contains("\"" + count + "\""));
            assertTrue(game.beepPlayer.isPlaying());
            // A tap on a countdown card does nothing.
            game.findViewById(R.id.card_container).performClick();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        assertTrue(nextCard().isStartCard);
        assertTrue(game.startPlayer.isPlaying());

        DisarmCard card = nextCard();
        assertTrue(isGameCard(card));
        assertTrue(game.flipPlayer.isPlaying());
        assertEquals("12", text(R.id.remaining_card_count));
        Bitmap painted = pile();
        int inks = 0;
        // Counts pixels in exactly the card's colour, to prove the card was painted in that colour
        // rather than merely that some bitmap exists; more than 1000 such pixels rules out an
        // empty or wrongly tinted pile.
        for (int x = 0; x < painted.getWidth(); x++) {
            for (int y = 0; y < painted.getHeight(); y++) {
                inks += painted.getPixel(x, y) == card.color ? 1 : 0;
            }
        }
        assertTrue(inks > 1000);

        game.onBackPressed();
        assertTrue(game.isFinishing());
    }

    @Test
    public void tapOnTheTargetWinsAndNextRoundIsFaster() throws Exception {
        start(1000);
        // With the target first, the tap lands before the round can run out.
        moveTargetTo(4);
        waitUntil(() -> shown() != null && shown().isTarget);
        game.findViewById(R.id.card_container).performClick();
        assertEquals(R.drawable.bomb_victory, pileResource());
        assertTrue(game.winPlayer.isPlaying());

        // The next round starts only after a delay, so the test waits until an activity has been
        // started.
        waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertTrue(game.isFinishing());
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(GameDisarm.class.getName(), next.getComponent().getClassName());
        // From speed 1000 the next round must get 950, and the completed-bomb count passes from 0
        // to 1.
        assertEquals(950, next.getIntExtra("speed", 0));
        assertEquals(1, next.getIntExtra("bombNumber", 0));
    }

    @Test
    public void tapOnAnotherCardLosesAndNoCloses() throws Exception {
        start(300);
        // With the target last, the first game card cannot be the target, so tapping it loses.
        moveTargetTo(16);
        waitUntil(() -> isGameCard(shown()));
        game.findViewById(R.id.card_container).performClick();
        assertEquals(R.drawable.card_time_bomb, pileResource());
        assertTrue(game.explPlayer.isPlaying());

        // The dialog appears only after queued work runs, so the looper is drained before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Play again?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
        // No closes the screen and starts nothing.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void targetLetPassAsTheLastCardExplodesAndYesStartsAFreshRound() throws Exception {
        start(100);
        moveTargetTo(16);
        // With the target last and speed 100, the untouched round runs through the deck until the
        // bomb shows and the dialog appears.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The last card shown is the target, yet the pile shows the bomb: letting the target pass
        // counts as a loss.
        assertTrue(shown().isTarget);
        assertEquals(R.drawable.card_time_bomb, pileResource());

        // A late tap no longer wins.
        game.findViewById(R.id.card_container).performClick();
        assertEquals(R.drawable.card_time_bomb, pileResource());

        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
        Intent fresh = shadowOf(game).getNextStartedActivity();
        assertEquals(GameDisarm.class.getName(), fresh.getComponent().getClassName());
        // Yes starts a fresh round with no speed extra, unlike the win path, which passes a faster
        // speed.
        assertFalse(fresh.hasExtra("speed"));
    }

    @Test
    public void recreatedRoundGoesOnWithItsClueCardAndOneTimer() throws Exception {
        start(2000);
        nextCard();
        DisarmDeck deck = deck();
        String clue = text(R.id.clue);
        Bitmap card = pile();

        // After recreate the very same DisarmDeck object must be in use, and the clue, count and
        // painted card must match.
        controller.recreate();
        game = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(deck, deck());
        assertEquals(clue, text(R.id.clue));
        assertEquals("12", text(R.id.remaining_card_count));
        assertTrue(card.sameAs(pile()));

        int left = deck.activeDeck.size();
        // Waits for one draw and then 300 ms more: a second timer left running by the old activity
        // would have drawn another card by then.
        waitUntil(() -> deck.activeDeck.size() < left);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(left - 1, deck.activeDeck.size());
    }

    @Test
    public void roundRestoredFromAParcelGoesOnWithItsCards() throws Exception {
        start(1500);
        moveTargetTo(16);
        String clue = text(R.id.clue);
        List<String> cards = describeDeck();
        // Saved twice before the first card shows.
        restoreFromParcel();
        restoreFromParcel();
        while (!isGameCard(shown())) {
            nextCard();
        }

        restoreFromParcel();
        // The cards drawn are the difference in list sizes. For example, with the first game card
        // showing, 12 of 17 cards remain, so drawn is 5, cards.get(4) must be the shown card and
        // cards.get(5) the next.
        int drawn = cards.size() - deck().activeDeck.size();
        assertEquals(cards.get(drawn - 1), describe(shown()));
        assertEquals(cards.subList(drawn, cards.size()), describeDeck());
        assertEquals(clue, deck().getClue());
        assertEquals(clue, text(R.id.clue));
        // The next flip must follow the original order, which shows the restored timer draws from
        // the restored deck.
        assertEquals(cards.get(drawn), describe(nextCard()));
    }
}
