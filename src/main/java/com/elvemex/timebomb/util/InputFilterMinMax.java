package com.elvemex.timebomb.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses an edit whose resulting text is a number outside min..max; an empty field is let through.
 */
public class InputFilterMinMax implements InputFilter {

    private final int min;
    private final int max;

    public InputFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The text as it would read after this edit; for example, typing "5" after "1" gives "15".
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        try {
            int value = Integer.parseInt(result);
            if (value < min || value > max) {
                // Keeps the replaced text, so the field stays as it was.
                return dest.subSequence(dstart, dend);
            }
        } catch (NumberFormatException nfe) {
        }
        // Null accepts the edit as typed, including text that does not parse, such as an empty
        // field.
        return null;
    }
}
