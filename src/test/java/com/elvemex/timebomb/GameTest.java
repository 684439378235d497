/*
 * Tests the classic Game screen under Robolectric. Set-up opens it with the bomb-count dialog
 * showing, and each test answers that dialog and then taps the card area. Advancing the looper by
 * the flip time returns the card back to the area. Card and bomb counts are read from the
 * on-screen text, and the drawn card from the front fragment or the discard pile image.
 */
package com.elvemex.timebomb;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private ActivityController<Game> controller;
    private Game game;

    @Before
    public void openBombCountDialog() {
        // Gives each sound a 100 ms length, so the flip and explosion players can report isPlaying
        // without real files.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        controller = Robolectric.buildActivity(Game.class).setup();
        game = controller.get();
        // Drains work queued during setup before the tests touch the dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EditText bombField() {
        // The dialog's view is the bomb-count field itself.
        return (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    private void pressOk() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /** Taps the card area and returns the card turned up; the explosion plays for a bomb alone. */
    private int tapCard() {
        game.findViewById(R.id.card_container).performClick();
        // Runs the pending fragment swap now, so the front fragment can be looked up by container
        // id.
        game.getFragmentManager().executePendingTransactions();
        int drawn = ((CardFrontFragment) game.getFragmentManager().findFragmentById(R.id.card_container)).getImageResource();
        assertTrue(game.flipPlayer.isPlaying());
        // The explosion must play if and only if the drawn card is a bomb.
        assertEquals(drawn == R.drawable.card_time_bomb, game.explPlayer.isPlaying());
        return drawn;
    }

    private void waitForFlip() {
        // Advances looper time by the full flip duration taken from the resources, enough for the
        // card back to return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(game.getResources().getInteger(R.integer.card_flip_time_full)));
    }

    private int flip() {
        int drawn = tapCard();
        waitForFlip();
        return drawn;
    }

    private int discardPile() {
        return shadowOf(((ImageView) game.findViewById(R.id.discard_pile)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void defaultBombCountDealsFiftyFiveCardsWithThreeBombs() {
        pressOk();
        // The default of 3 bombs plus the 52 ordinary cards gives 55.
        assertEquals("55", text(R.id.remaining_card_count));
        assertEquals("3", text(R.id.remaining_bomb_count));
    }

    @Test
    public void bombCountFieldRefusesOutsideOneToTenAndEmptyGivesOne() {
        EditText field = bombField();
        // InputFilterMinMax refuses 11 and 0, so the default 3 stays, while 10 is accepted.
        field.getText().replace(0, field.length(), "11");
        assertEquals("3", field.getText().toString());
        field.getText().replace(0, field.length(), "0");
        assertEquals("3", field.getText().toString());
        field.getText().replace(0, field.length(), "10");
        assertEquals("10", field.getText().toString());
        // The filter lets an empty field through, and OK then deals 1 bomb: 52 + 1 = 53 cards.
        field.getText().clear();
        pressOk();
        assertEquals("53", text(R.id.remaining_card_count));
        assertEquals("1", text(R.id.remaining_bomb_count));
    }

    @Test
    public void tapFlipsOneCardOntoTheDiscardPile() {
        pressOk();
        int drawn = tapCard();
        assertEquals("54", text(R.id.remaining_card_count));
        // Drawing a bomb lowers the bomb count from 3 to 2; any other card leaves it at 3.
        assertEquals(drawn == R.drawable.card_time_bomb ? "2" : "3", text(R.id.remaining_bomb_count));

        // A tap while the card turns is ignored.
        game.findViewById(R.id.card_container).performClick();
        assertEquals("54", text(R.id.remaining_card_count));

        waitForFlip();
        assertEquals(drawn, discardPile());
        // Once the flip ends, the card area shows the back again.
        assertTrue(game.getFragmentManager().findFragmentById(R.id.card_container) instanceof CardBackFragment);
    }

    @Test
    public void lastBombEndsTheGameAndNewGameRestartsIt() {
        // With one bomb, the loop flips until the bomb appears, which takes at most 53 flips, and
        // New Game must stay hidden until then.
        bombField().setText("1");
        pressOk();
        View newGame = game.findViewById(R.id.btn_new_game);
        while (flip() != R.drawable.card_time_bomb) {
            assertEquals(View.INVISIBLE, newGame.getVisibility());
        }
        assertEquals(R.drawable.card_time_bomb, discardPile());
        assertEquals(View.VISIBLE, newGame.getVisibility());

        String left = text(R.id.remaining_card_count);
        // A tap after the last bomb must draw nothing.
        game.findViewById(R.id.card_container).performClick();
        assertEquals(left, text(R.id.remaining_card_count));

        newGame.performClick();
        assertTrue(game.isFinishing());
        Intent restart = shadowOf(game).getNextStartedActivity();
        assertEquals(Game.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void exitClosesTheScreen() {
        pressOk();
        game.findViewById(R.id.btn_exit_game).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void recreatedGameGoesOnWithItsDeck() {
        // The dialog is kept so the test can check later that recreation does not raise a new one.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        pressOk();
        flip();
        String bombs = text(R.id.remaining_bomb_count);

        controller.recreate();
        game = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is still the first one, so the recreated screen did not ask for a bomb
        // count again.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("54", text(R.id.remaining_card_count));
        assertEquals(bombs, text(R.id.remaining_bomb_count));

        // The deck carries on from 54 to 53 instead of being dealt anew.
        flip();
        assertEquals("53", text(R.id.remaining_card_count));
    }
}
