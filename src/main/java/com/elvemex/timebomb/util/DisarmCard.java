package com.elvemex.timebomb.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

import com.elvemex.timebomb.R;

/**
 * Base for cards in the disarm game; each subclass supplies its own picture and a clue that
 * identifies it.
 */
public abstract class DisarmCard {

    /**
     * A clue both tests a card and gives the text shown to the player.
     */
    public interface Clue {
        public boolean isMatch(DisarmCard card);

        public String getClueText();
    }

    public abstract Clue buildClue();

    public abstract Drawable getDrawable(Context ctx);

    public int color;
    private final int imageResource;
    public boolean isTarget;
    public boolean isCountdownCard;
    public boolean isStartCard;

    /**
     * New cards start as ordinary cards; the deck sets the role flags afterwards.
     */
    public DisarmCard() {
        this.imageResource = R.drawable.blank_card;
        this.isTarget = false;
        this.isCountdownCard = false;
        this.isStartCard = false;
    }

    /**
     * Reads the colour and role flags that writeToParcel wrote; each card reads its own fields
     * after them.
     */
    protected DisarmCard(Parcel in) {
        this();
        this.color = in.readInt();
        boolean[] flags = in.createBooleanArray();
        this.isTarget = flags[0];
        this.isCountdownCard = flags[1];
        this.isStartCard = flags[2];
    }

    /**
     * Writes the colour and role flags; each card writes its own fields after them.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.color);
        parcel.writeBooleanArray(new boolean[]{this.isTarget, this.isCountdownCard, this.isStartCard});
    }

}
