/*
 * Models a draw pile of playing-card pictures plus a chosen number of time-bomb cards, each card
 * identified by its drawable resource id. Cards are only ever removed, one random card per
 * pullOneRandom call, so each card comes out at most once, and getCount and getBombCount report
 * what remains. The deck is Parcelable: writeToParcel records the remaining cards, and the Parcel
 * constructor, reached through CREATOR, rebuilds them in the same order.
 */
package com.elvemex.timebomb.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvemex.timebomb.R;

import java.util.ArrayList;
import java.util.Random;

public class Deck implements Parcelable {

    /**
     * Holds the remaining cards; their order matters only for parceling, since draws pick a random
     * index.
     */
    private ArrayList<Card> cards;

    public static final Parcelable.Creator<Deck> CREATOR = new Parcelable.Creator<Deck>() {
        @Override
        public Deck createFromParcel(Parcel in) {
            // A Parcel argument selects the public Deck(Parcel) constructor at the end of the
            // class.
            return new Deck(in);
        }

        @Override
        public Deck[] newArray(int size) {
            return new Deck[size];
        }
    };

    private Deck(Parcelable in) {
    }

    /**
     * Adds the 52 standard cards, 13 per suit from ace to king in the order clubs, spades, hearts,
     * diamonds, then bombCount bomb cards. A bombCount of 3 gives 55 cards, and zero or a negative
     * count gives just 52.
     */
    public Deck(int bombCount) {
        this.cards = new ArrayList<>();
        this.cards.add(new Card(R.drawable.card_ace_of_clubs));
        this.cards.add(new Card(R.drawable.card_2_of_clubs));
        this.cards.add(new Card(R.drawable.card_3_of_clubs));
        this.cards.add(new Card(R.drawable.card_4_of_clubs));
        this.cards.add(new Card(R.drawable.card_5_of_clubs));
        this.cards.add(new Card(R.drawable.card_6_of_clubs));
        this.cards.add(new Card(R.drawable.card_7_of_clubs));
        this.cards.add(new Card(R.drawable.card_8_of_clubs));
        this.cards.add(new Card(R.drawable.card_9_of_clubs));
        this.cards.add(new Card(R.drawable.card_10_of_clubs));
        this.cards.add(new Card(R.drawable.jack_of_clubs2));
        this.cards.add(new Card(R.drawable.queen_of_clubs2));
        this.cards.add(new Card(R.drawable.king_of_clubs2));

        this.cards.add(new Card(R.drawable.card_ace_of_spades));
        this.cards.add(new Card(R.drawable.card_2_of_spades));
        this.cards.add(new Card(R.drawable.card_3_of_spades));
        this.cards.add(new Card(R.drawable.card_4_of_spades));
        this.cards.add(new Card(R.drawable.card_5_of_spades));
        this.cards.add(new Card(R.drawable.card_6_of_spades));
        this.cards.add(new Card(R.drawable.card_7_of_spades));
        this.cards.add(new Card(R.drawable.card_8_of_spades));
        this.cards.add(new Card(R.drawable.card_9_of_spades));
        this.cards.add(new Card(R.drawable.card_10_of_spades));
        this.cards.add(new Card(R.drawable.jack_of_spades2));
        this.cards.add(new Card(R.drawable.queen_of_spades2));
        this.cards.add(new Card(R.drawable.king_of_spades2));

        this.cards.add(new Card(R.drawable.card_ace_of_hearts));
        this.cards.add(new Card(R.drawable.card_2_of_hearts));
        this.cards.add(new Card(R.drawable.card_3_of_hearts));
        this.cards.add(new Card(R.drawable.card_4_of_hearts));
        this.cards.add(new Card(R.drawable.card_5_of_hearts));
        this.cards.add(new Card(R.drawable.card_6_of_hearts));
        this.cards.add(new Card(R.drawable.card_7_of_hearts));
        this.cards.add(new Card(R.drawable.card_8_of_hearts));
        this.cards.add(new Card(R.drawable.card_9_of_hearts));
        this.cards.add(new Card(R.drawable.card_10_of_hearts));
        this.cards.add(new Card(R.drawable.jack_of_hearts2));
        this.cards.add(new Card(R.drawable.queen_of_hearts2));
        this.cards.add(new Card(R.drawable.king_of_hearts2));

        this.cards.add(new Card(R.drawable.card_ace_of_diamonds));
        this.cards.add(new Card(R.drawable.card_2_of_diamonds));
        this.cards.add(new Card(R.drawable.card_3_of_diamonds));
        this.cards.add(new Card(R.drawable.card_4_of_diamonds));
        this.cards.add(new Card(R.drawable.card_5_of_diamonds));
        this.cards.add(new Card(R.drawable.card_6_of_diamonds));
        this.cards.add(new Card(R.drawable.card_7_of_diamonds));
        this.cards.add(new Card(R.drawable.card_8_of_diamonds));
        this.cards.add(new Card(R.drawable.card_9_of_diamonds));
        this.cards.add(new Card(R.drawable.card_10_of_diamonds));
        this.cards.add(new Card(R.drawable.jack_of_diamonds2));
        this.cards.add(new Card(R.drawable.queen_of_diamonds2));
        this.cards.add(new Card(R.drawable.king_of_diamonds2));

        for (int i = 0; i < bombCount; i++) {
            this.cards.add(new Card(R.drawable.card_time_bomb));
        }
    }

    /**
     * Takes a uniformly chosen card and removes it, so the count drops by one; with 55 cards i
     * falls in 0..54. On an empty deck, nextInt(0) throws IllegalArgumentException.
     */
    public Card pullOneRandom() {
        Random random = new Random();
        int i = random.nextInt(this.cards.size());
        Card card = this.cards.get(i);
        this.cards.remove(i);

        return card;
    }

    public int getCount() {
        return this.cards.size();
    }

    /**
     * Scans the remaining cards and counts those whose picture id is the bomb drawable, so cards
     * already pulled are not counted; with 3 bombs left among 40 cards it returns 3.
     */
    public int getBombCount() {
        int bCount = 0;
        for (int i = 0; i < this.cards.size(); i++){
            if (this.cards.get(i).imageResource == R.drawable.card_time_bomb){
                bCount++;
            }
        }
        return bCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The size comes first so the reading constructor knows how many cards to read back.
        out.writeInt(this.cards.size());
        for (Card card : this.cards) {
            out.writeParcelable(card, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        }
    }

    public Deck(Parcel in) {
        int size = in.readInt();
        this.cards = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // Card's class loader lets the Parcel find the Card class when rebuilding each entry.
            this.cards.add(in.readParcelable(Card.class.getClassLoader()));
        }
    }
}
