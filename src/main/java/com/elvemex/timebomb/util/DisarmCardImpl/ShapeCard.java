/*
 * Renders a coloured geometric shape as a disarm card and matches it by shape. getDrawable copies
 * the blank card bitmap into a mutable one, sets a paint to the card's colour with a 10 pixel
 * stroke, and hands it to draw. draw switches on the shape and paints it at fixed pixel sizes
 * around the canvas centre. buildClue returns an inner clue that matches any ShapeCard with the
 * same shape and names this card's colour in its text. Parcelling writes the superclass state,
 * then text, then the shape name, and the Parcel constructor reads them back in that order.
 */
package com.elvemex.timebomb.util.DisarmCardImpl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.elvemex.timebomb.R;
import com.elvemex.timebomb.util.DisarmCard;
import com.elvemex.timebomb.util.DisarmDeck;

public class ShapeCard extends DisarmCard implements Parcelable {

    public enum shape {SQUARE, TRIANGLE, CIRCLE, X, CROSS};

    /**
     * Must be non-null: draw switches on it and writeToParcel calls name() on it.
     */
    private shape s;
    /**
     * The shape constructor does not set this field, so it stays null unless it is assigned;
     * Parcel writeString and readString carry a null through unchanged.
     */
    public String text;

    /**
     * Restores the colour and role flags, then text and the shape.
     */
    protected ShapeCard(Parcel in) {
        super(in);
        text = in.readString();
        // valueOf needs a name that writeToParcel wrote; any other string throws
        // IllegalArgumentException.
        s = shape.valueOf(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(text);
        parcel.writeString(s.name());
    }

    public static final Parcelable.Creator<ShapeCard> CREATOR = new Parcelable.Creator<ShapeCard>() {
        public ShapeCard createFromParcel(Parcel in) {
            return new ShapeCard(in);
        }

        public ShapeCard[] newArray(int size) {
            return new ShapeCard[size];
        }
    };

    /**
     * Sizes are fixed pixel offsets from the centre and are not scaled to the canvas. With Paint's
     * default fill style, the square is 300 by 300, the triangle is 200 wide and 200 tall, and the
     * circle has a radius of 120.
     */
    public void draw(Paint paint, Canvas canvas) {
        switch(this.s) {
            case SQUARE:
                canvas.drawRect((canvas.getWidth() / 2) - 150, (canvas.getHeight() / 2) - 150, (canvas.getWidth() / 2) + 150, (canvas.getHeight() / 2) + 150, paint);
                break;
            case TRIANGLE:
                Point point1_draw = new Point(canvas.getWidth() / 2, (canvas.getHeight() / 2) - 100);
                Point point2_draw = new Point((canvas.getWidth() / 2) - 100, (canvas.getHeight() / 2) + 100);
                Point point3_draw = new Point((canvas.getWidth() / 2) + 100, (canvas.getHeight() / 2) + 100);
                Path path = new Path();

                path.setFillType(Path.FillType.EVEN_ODD);
                path.moveTo(point1_draw.x, point1_draw.y);
                path.lineTo(point2_draw.x, point2_draw.y);
                path.lineTo(point3_draw.x, point3_draw.y);
                path.lineTo(point1_draw.x, point1_draw.y);
                path.close();
                canvas.drawPath(path, paint);
                break;
            case CIRCLE:
                canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, 120, paint);
                break;
            case X:
                // Lines are drawn by stroke only, so the width is raised here. This changes the
                // caller's Paint, so anything drawn with it afterwards is also 30 wide.
                paint.setStrokeWidth(30.0f);
                canvas.drawLine((canvas.getWidth() / 2) - 150, (canvas.getHeight() / 2) - 150, (canvas.getWidth() / 2) + 150, (canvas.getHeight() / 2) + 150, paint);
                canvas.drawLine((canvas.getWidth() / 2) + 150, (canvas.getHeight() / 2) - 150, (canvas.getWidth() / 2) - 150, (canvas.getHeight() / 2) + 150, paint);
                break;
            case CROSS:
                // The cross is two 30 by 300 bars, vertical and then horizontal, overlapping at
                // the centre.
                canvas.drawRect((canvas.getWidth() / 2) - 15, (canvas.getHeight() / 2) - 150, (canvas.getWidth() / 2) + 15, (canvas.getHeight() / 2) + 150, paint);
                canvas.drawRect((canvas.getWidth() / 2) - 150, (canvas.getHeight() / 2) - 15, (canvas.getWidth() / 2) + 150, (canvas.getHeight() / 2) + 15, paint);
                break;
        }
    }

    @Override
    public Drawable getDrawable(Context context) {
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.blank_card);
        // A Canvas needs a mutable bitmap, so the decoded resource is copied before drawing.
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
        // The clue keeps the shape, while its text reads the colour from this card through the
        // inner-class link.
        return new ShapeClue(s);
    }

    public ShapeCard(shape shapeValue, int color) {
        this.s = shapeValue;
        this.color = color;
    }

    private class ShapeClue implements DisarmCard.Clue {
        private shape value;

        public ShapeClue(shape val) {
            value = val;
        }

        @Override
        public boolean isMatch(DisarmCard card) {
            boolean match = false;
            try {
                // Only the shape is compared, not the colour. For a card of another class the cast
                // throws and the result stays false.
                match = value == ((ShapeCard) card).s;
            } catch (ClassCastException ex) {

            }

            return match;
        }

        @Override
        public String getClueText() {
            // E.g. a triangle gives A, then colorString of this card's colour, then TRIANGLE,
            // using the enum constant's name as written.
            return "A " + DisarmDeck.colorString(color) + " " + value.name();
        }
    }
}
