package com.elvemex.timebomb.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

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

}
