/*
 * Renders an integer as a disarm card and matches it against other cards. getDrawable copies the
 * blank card bitmap into a mutable one, sets a paint to the card's colour, and calls draw to print
 * the number a quarter turn anticlockwise at the centre. buildClue returns an inner clue that
 * matches any NumberCard with the same value, and whose text names this card's colour. Parcelling
 * writes the superclass state first and then the value, and the Parcel constructor reads them back
 * in that same order.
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

import com.elvemex.timebomb.R;
import com.elvemex.timebomb.util.DisarmCard;
import com.elvemex.timebomb.util.DisarmDeck;

public class NumberCard extends DisarmCard implements Parcelable {
    /**
     * The number that is drawn and matched; the constructor does not check it, so any int,
     * including a negative one, is accepted.
     */
    private int value;

    /**
     * Restores the colour and role flags, then the value.
     */
    protected NumberCard(Parcel in) {
        super(in);
        // Must be read after super(in) because writeToParcel writes the value after the superclass
        // fields; changing the order on either side would shift every later read.
        value = in.readInt();
    }

    /**
     * Draws the value centred on the canvas. The canvas is saved and restored around the rotation
     * so later drawing on it is not turned.
     */
    public void draw(Paint paint, Canvas canvas) {
        paint.setTextSize(300.0f);
        canvas.save();
        canvas.rotate(-90, canvas.getWidth() / 2, canvas.getHeight() / 2);
        int xPos = (canvas.getWidth() / 2);
        // Centres the glyphs vertically: ascent is negative and descent positive, so their
        // half-sum is subtracted; e.g. ascent -280 and descent 70 give -105, so the baseline sits
        // 105 pixels below the centre.
        int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(value), xPos, yPos, paint);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable(Context context) {
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.blank_card);
        // decodeResource returns an immutable bitmap and a Canvas needs a mutable one, so drawing
        // goes onto this copy and the decoded resource is left unchanged.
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
        // The clue keeps its own copy of the number, but as an inner class it reads the colour
        // from this card.
        return new NumberClue(value);
    }

    public NumberCard(int value, int color) {
        super();
        this.value = value;
        this.color = color;
    }

    public boolean isEven() {
        // Java's % keeps the sign, so -3 % 2 is -1; because the test is against zero, negative
        // numbers are still classed correctly.
        return value % 2 == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(value);
    }

    private class NumberClue implements DisarmCard.Clue {
        private int value;

        public NumberClue(int val) {
            value = val;
        }

        @Override
        public boolean isMatch(DisarmCard card) {
            boolean match = false;
            try {
                // Only the number is compared, not the colour. A card of another class makes the
                // cast throw, so the result stays false; a null card passes the cast and throws
                // NullPointerException on the field read.
                match = value == ((NumberCard) card).value;
            } catch (ClassCastException ex) {

            }

            return match;
        }

        @Override
        public String getClueText() {
            // E.g. value 7 gives A, then colorString of this card's colour, then 7 in quotes.
            return "A " + DisarmDeck.colorString(color) + " \"" + String.valueOf(value) + "\"";
        }
    }

    private class EvenClue implements DisarmCard.Clue {
        private int value;

        public EvenClue(int val) {
            value = val;
        }

        @Override
        public boolean isMatch(DisarmCard card) {
            boolean match = false;
            try {
                match = ((NumberCard) card).value % 2 == 0;
            } catch (ClassCastException ex) {

            }

            return match;
        }

        @Override
        public String getClueText() {
            return "A " + DisarmDeck.colorString(color) + " even number";
        }
    }

    private class OddClue implements DisarmCard.Clue {
        private int value;

        public OddClue(int val) {
            value = val;
        }

        @Override
        public boolean isMatch(DisarmCard card) {
            boolean match = false;
            try {
                match = ((NumberCard) card).value % 2 != 0;
            } catch (ClassCastException ex) {

            }

            return match;
        }

        @Override
        public String getClueText() {
            return "A " + DisarmDeck.colorString(color) + " odd number";
        }
    }

    /**
     * Rebuilds cards through the protected Parcel constructor, so its reads must follow the order
     * used by writeToParcel.
     */
    public static final Parcelable.Creator<NumberCard> CREATOR = new Parcelable.Creator<NumberCard>() {
        public NumberCard createFromParcel(Parcel in) {
            return new NumberCard(in);
        }

        public NumberCard[] newArray(int size) {
            return new NumberCard[size];
        }
    };
}
