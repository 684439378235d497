/*
 * Renders a word as a disarm card and matches it by exact text. getDrawable copies the blank card
 * bitmap into a mutable one, sets a paint to the card's colour, and calls draw to print the word a
 * quarter turn anticlockwise at the centre. buildClue returns an inner clue that matches any
 * TextCard with the same word and names this card's colour in its text. Parcelling writes the
 * superclass state first and then the word, and the Parcel constructor reads them back in that
 * order.
 */
package com.elvemex.timebomb.util.DisarmCardImpl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elvemex.timebomb.R;
import com.elvemex.timebomb.util.DisarmCard;
import com.elvemex.timebomb.util.DisarmDeck;

public class TextCard extends DisarmCard implements Parcelable {
    private String value;
    /**
     * The constructor does not check value against these words, so a card can carry any string.
     */
    public static String[] texts = new String[] {"RED", "BLUE", "GREEN", "YELLOW", "BLACK"};

    protected TextCard(Parcel in) {
        super(in);
        value = in.readString();
    }

    public void draw(Paint paint, Canvas canvas) {
        paint.setTextSize(150.0f);
        // Words longer than five characters are drawn smaller; e.g. YELLOW (6) is drawn at 100 and
        // GREEN (5) at 150. A null value throws NullPointerException here.
        if (value.length() > 5) {
            paint.setTextSize(100.0f);
        }
        canvas.save();
        canvas.rotate(-90, canvas.getWidth() / 2, canvas.getHeight() / 2);
        int xPos = (canvas.getWidth() / 2);
        // Subtracting half of descent plus ascent, which is negative, moves the baseline down so
        // the text is centred vertically on the canvas.
        int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(value), xPos, yPos, paint);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable(Context context) {
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.blank_card);
        Bitmap copy = bm.copy(bm.getConfig(), true);
        Canvas canvas = new Canvas(copy);

        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(10.0f);

        draw(paint, canvas);

        return new BitmapDrawable(context.getResources(), copy);
    }

    @Override
    public DisarmCard.Clue buildClue() {
        return new TextClue(value);
    }

    public TextCard(String value, int color) {
        super();
        this.value = value;
        this.color = color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(value);
    }

    private class TextClue implements DisarmCard.Clue {
        private String value;

        public TextClue(String val) {
            value = val;
        }

        public boolean isMatch(DisarmCard card) {
            boolean match = false;
            try {
                // TextUtils.equals is true when both values are null and otherwise compares the
                // text. The colour is not compared, and for a card that is not a TextCard the cast
                // throws and the result stays false.
                match = TextUtils.equals(value, ((TextCard) card).value);
            } catch (ClassCastException ex) {

            }

            return match;
        }

        public String getClueText() {
            // E.g. value RED gives The word RED in, followed by colorString of this card's colour.
            return "The word " + value + " in " + DisarmDeck.colorString(color);
        }
    }

    public static final Parcelable.Creator<TextCard> CREATOR = new Parcelable.Creator<TextCard>() {
        public TextCard createFromParcel(Parcel in) {
            // Goes through the protected constructor, which reads the superclass fields before the
            // word, matching writeToParcel.
            return new TextCard(in);
        }

        public TextCard[] newArray(int size) {
            return new TextCard[size];
        }
    };
}
