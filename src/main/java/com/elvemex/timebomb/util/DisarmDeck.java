/*
 * Builds one round of the disarm game: a pool of coloured shape, number and text cards, a randomly
 * chosen target with a clue derived from it, and a draw pile that the player works through with
 * draw. The pile opens with black countdown cards 3, 2, 1 and a START! card, followed by twelve
 * decoys and the target in random order. Decoys are redrawn while they both match the clue and
 * share the target's colour. Parceling keeps only the remaining pile and the clue text.
 */
package com.elvemex.timebomb.util;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.elvemex.timebomb.util.DisarmCardImpl.NumberCard;
import com.elvemex.timebomb.util.DisarmCardImpl.ShapeCard;
import com.elvemex.timebomb.util.DisarmCardImpl.TextCard;

import java.util.ArrayList;
import java.util.Random;

public class DisarmDeck implements Parcelable {

    /**
     * The pool that the target and decoys are taken from; every pull removes its card, rejected
     * decoys included.
     */
    private ArrayList<DisarmCard> cards;
    /**
     * Holds the cards in draw order; draw always takes index 0.
     */
    public ArrayList<DisarmCard> activeDeck;
    private String clue;
    private DisarmCard targetCard;
    /**
     * The number of decoys drawn, and also the cap on what getCount reports.
     */
    private final int DECK_SIZE = 12;
    private DisarmCard.Clue currentClue;

    public static final Parcelable.Creator<DisarmDeck> CREATOR =
            new Parcelable.Creator<DisarmDeck>() {
                @Override
                public DisarmDeck createFromParcel(Parcel in) {
                    return new DisarmDeck(in);
                }

                @Override
                public DisarmDeck[] newArray(int size) {
                    return new DisarmDeck[size];
                }
            };

    /**
     * Each pool card is made once for each of these colours, and colorString names exactly these
     * five.
     */
    private static final int[] COLORS = new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.BLACK};

    public DisarmDeck() {
        this.cards = new ArrayList<>();

        // Each colour adds 5 shapes, the numbers 1 to 5, and one card per TextCard.texts entry, so
        // with T texts the pool holds 5 × (10 + T) cards.
        for (int i = 0; i < COLORS.length; i++) {
            this.cards.add(new ShapeCard(ShapeCard.shape.CIRCLE, COLORS[i]));
            this.cards.add(new ShapeCard(ShapeCard.shape.SQUARE, COLORS[i]));
            this.cards.add(new ShapeCard(ShapeCard.shape.TRIANGLE, COLORS[i]));
            this.cards.add(new ShapeCard(ShapeCard.shape.CROSS, COLORS[i]));
            this.cards.add(new ShapeCard(ShapeCard.shape.X, COLORS[i]));

            for (int j = 1; j <= 5; j++) {
                this.cards.add(new NumberCard(j, COLORS[i]));
            }

            for (int j = 0; j < TextCard.texts.length; j++) {
                this.cards.add(new TextCard(TextCard.texts[j], COLORS[i]));
            }
        }

        // The target is pulled from the pool first, so no decoy can be the same card object.
        this.targetCard = this.pullOneRandom();
        this.targetCard.isTarget = true;

        this.currentClue = this.targetCard.buildClue();
        this.clue = this.currentClue.getClueText();

        this.activeDeck = new ArrayList<>();
        // Counting down from 3 puts the cards in the pile as 3, 2, 1, ahead of START!.
        for (int i = 3; i > 0; i--) {
            NumberCard cdCard = new NumberCard(i, Color.BLACK);
            cdCard.isCountdownCard = true;
            this.activeDeck.add(cdCard);
        }

        TextCard startCard = new TextCard("START!", Color.BLACK);
        startCard.isStartCard = true;
        this.activeDeck.add(startCard);

        ArrayList<DisarmCard> tmpCards = new ArrayList<>();
        for (int i = 0; i < DECK_SIZE; i++) {
            DisarmCard testCard;
            // A card is rejected only when it matches the clue and also has the target's colour.
            // Rejected cards are discarded, so the pool must hold enough other cards, or
            // nextInt(0) throws.
            do {
                 testCard = this.pullOneRandom();
            } while (this.currentClue.isMatch(testCard) && this.targetCard.color == testCard.color);
            tmpCards.add(testCard);
        }

        // Twelve decoys plus the target make 13 cards, giving a full pile of 17 with the four lead
        // cards.
        tmpCards.add(this.targetCard);

        // Removing a random index on each pass appends the 13 cards in random order after START!.
        while (tmpCards.size() > 0) {
            Random random = new Random();
            int i = random.nextInt(tmpCards.size());
            DisarmCard card = tmpCards.get(i);
            tmpCards.remove(i);
            this.activeDeck.add(card);
        }

    }

    public String getClue() {
        return clue;
    }

    /**
     * Returns an empty string for any colour not listed in the switch.
     */
    public static String colorString(int color) {
        String s = "";

        switch (color) {
            case Color.RED:
                s = "Red";
                break;
            case Color.BLUE:
                s = "Blue";
                break;
            case Color.GREEN:
                s = "Green";
                break;
            case Color.YELLOW:
                s = "Yellow";
                break;
            case Color.BLACK:
                s = "Black";
                break;
        }
        return s;
    }

    private DisarmCard pullOneRandom() {
        Random random = new Random();
        int i = random.nextInt(this.cards.size());
        DisarmCard card = this.cards.get(i);
        this.cards.remove(i);

        return card;
    }

    /**
     * Removes and returns the front card; on an empty pile, ArrayList.get(0) throws
     * IndexOutOfBoundsException.
     */
    public DisarmCard draw() {
        DisarmCard card = this.activeDeck.get(0);
        this.activeDeck.remove(0);
        return card;
    }

    /**
     * Caps the result at DECK_SIZE: a full pile of 17 reports 12, and 5 remaining cards report 5.
     */
    public int getCount() {
        return this.activeDeck.size() <= DECK_SIZE ? this.activeDeck.size() : DECK_SIZE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The cards still to draw follow their count, then the clue, in the order the reading
        // constructor reads them.
        parcel.writeInt(this.activeDeck.size());
        for (DisarmCard card : this.activeDeck) {
            parcel.writeParcelable((Parcelable) card, i);
        }
        parcel.writeString(this.clue);
    }

    /**
     * Reads in writeToParcel's order. The pool stays empty and targetCard and currentClue stay
     * null, so only the state used by draw, getCount and getClue is restored.
     */
    public DisarmDeck(Parcel in) {
        int size = in.readInt();
        this.cards = new ArrayList<>();
        this.activeDeck = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            this.activeDeck.add(in.readParcelable(DisarmCard.class.getClassLoader()));
        }
        this.clue = in.readString();
    }
}
