/*
 * Unit tests for the card model: Deck's counts and draws and its parcel round trip, DisarmDeck's
 * countdown and target rules, clue matching for the three card kinds, and colour names. They run
 * under Robolectric because Parcel and Color are Android classes.
 */
package com.elvemex.timebomb.util;

import android.graphics.Color;
import android.os.Parcel;

import com.elvemex.timebomb.R;
import com.elvemex.timebomb.util.DisarmCardImpl.NumberCard;
import com.elvemex.timebomb.util.DisarmCardImpl.ShapeCard;
import com.elvemex.timebomb.util.DisarmCardImpl.TextCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeckTest {

    /**
     * Drains the deck and sorts the ids into natural order, so two decks compare by their contents
     * whatever order they are drawn in.
     */
    private static List<Integer> drawAll(Deck deck) {
        List<Integer> drawn = new ArrayList<>();
        while (deck.getCount() > 0) {
            drawn.add(deck.pullOneRandom().imageResource);
        }
        drawn.sort(null);
        return drawn;
    }

    @Test
    public void deckHoldsFiftyTwoCardsPlusBombsAndCountsFallAsCardsAreDrawn() {
        // 52 ordinary cards plus 2 bombs gives 54.
        Deck deck = new Deck(2);
        assertEquals(54, deck.getCount());
        assertEquals(2, deck.getBombCount());
        int bombs = 0;
        List<Integer> seen = new ArrayList<>();
        // Makes 54 draws, with the count after each falling from 53 to 0. Every ordinary image
        // must be unique, while the bombs share one image and are counted instead.
        for (int left = 53; left >= 0; left--) {
            int card = deck.pullOneRandom().imageResource;
            bombs += card == R.drawable.card_time_bomb ? 1 : 0;
            if (card != R.drawable.card_time_bomb) {
                assertFalse(seen.contains(card));
                seen.add(card);
            }
            assertEquals(left, deck.getCount());
            assertEquals(2 - bombs, deck.getBombCount());
        }
        assertEquals(2, bombs);
    }

    @Test
    public void parcelRoundTripKeepsTheCards() {
        Deck deck = new Deck(3);
        // Two cards are drawn before parcelling, so the copy must keep a partly drawn deck, not a
        // fresh one.
        deck.pullOneRandom();
        deck.pullOneRandom();
        Parcel parcel = Parcel.obtain();
        deck.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Deck copy = Deck.CREATOR.createFromParcel(parcel);
        assertEquals(deck.getBombCount(), copy.getBombCount());
        assertEquals(drawAll(deck), drawAll(copy));
    }

    @Test
    public void disarmDeckCountsDownThenHoldsThirteenCardsWithOneTarget() {
        // The deck is random, so 50 rounds are built to reach layouts that a single round could
        // miss.
        for (int round = 0; round < 50; round++) {
            DisarmDeck deck = new DisarmDeck();
            assertEquals(12, deck.getCount());
            for (String count : new String[]{"3", "2", "1"}) {
                DisarmCard card = deck.draw();
                assertTrue(card.isCountdownCard);
                assertEquals("A Black \"" + count + "\"", card.buildClue().getClueText());
            }
            assertTrue(deck.draw().isStartCard);
            // getCount reads 12 after the four opening cards, although activeDeck then holds 13
            // game cards.
            assertEquals(12, deck.getCount());

            List<DisarmCard> cards = new ArrayList<>(deck.activeDeck);
            assertEquals(13, cards.size());
            DisarmCard target = cards.stream().filter(c -> c.isTarget).findFirst().get();
            assertEquals(1, cards.stream().filter(c -> c.isTarget).count());
            assertEquals(target.buildClue().getClueText(), deck.getClue());
            for (DisarmCard card : cards) {
                assertFalse(card.isCountdownCard || card.isStartCard);
                // No other card may share the target's colour and also match its clue, so the clue
                // points to exactly one card.
                assertFalse(card != target && card.color == target.color && target.buildClue().isMatch(card));
            }
            // The first game draw leaves the count at 12 and the second takes it to 11, so the
            // count falls only from the second game card on.
            deck.draw();
            assertEquals(12, deck.getCount());
            deck.draw();
            assertEquals(11, deck.getCount());
        }
    }

    @Test
    public void cluesMatchByValueShapeOrWordOnlyAndNeverAcrossKinds() {
        DisarmCard.Clue number = new NumberCard(3, Color.RED).buildClue();
        DisarmCard.Clue shape = new ShapeCard(ShapeCard.shape.TRIANGLE, Color.BLUE).buildClue();
        DisarmCard.Clue word = new TextCard("RED", Color.BLUE).buildClue();
        assertEquals("A Red \"3\"", number.getClueText());
        assertEquals("A Blue TRIANGLE", shape.getClueText());
        assertEquals("The word RED in Blue", word.getClueText());

        assertTrue(number.isMatch(new NumberCard(3, Color.GREEN)));
        assertFalse(number.isMatch(new NumberCard(4, Color.RED)));
        assertTrue(shape.isMatch(new ShapeCard(ShapeCard.shape.TRIANGLE, Color.BLACK)));
        assertFalse(shape.isMatch(new ShapeCard(ShapeCard.shape.SQUARE, Color.BLUE)));
        assertTrue(word.isMatch(new TextCard("RED", Color.YELLOW)));
        assertFalse(word.isMatch(new TextCard("BLUE", Color.BLUE)));

        // The same value in a different card kind never matches.
        assertFalse(number.isMatch(new TextCard("3", Color.RED)));
        assertFalse(shape.isMatch(new NumberCard(3, Color.BLUE)));
        assertFalse(word.isMatch(new ShapeCard(ShapeCard.shape.X, Color.BLUE)));
    }

    @Test
    public void colorStringNamesTheFiveColoursAndNothingElse() {
        assertEquals("Red", DisarmDeck.colorString(Color.RED));
        assertEquals("Green", DisarmDeck.colorString(Color.GREEN));
        assertEquals("Blue", DisarmDeck.colorString(Color.BLUE));
        assertEquals("Yellow", DisarmDeck.colorString(Color.YELLOW));
        assertEquals("Black", DisarmDeck.colorString(Color.BLACK));
        // Any colour other than the five named ones gives an empty string.
        assertEquals("", DisarmDeck.colorString(Color.WHITE));
    }
}
