/*
 * Wraps one drawable resource id as a card that Android can parcel. The id is the card's only
 * state, so writeToParcel writes one int and CREATOR reads that same int back to rebuild the card.
 */
package com.elvemex.timebomb.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One card of the classic deck, known by its drawable resource.
 */
public class Card implements Parcelable {

    public final int imageResource;

    public static final Parcelable.Creator<Card> CREATOR = new Parcelable.Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            // Reads exactly the one int that writeToParcel wrote, so the two methods must change
            // together if a field is added.
            return new Card(in.readInt());
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };

    public Card(int imageResource) {
        this.imageResource = imageResource;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.imageResource);
    }
}
