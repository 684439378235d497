/*
 * Builds the mode picker's Space Game window: an alert dialog with a title and a Close button and
 * nothing else.
 */
package com.elvemex.timebomb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * The "Space Game" window of the mode picker.
 */
public class SpaceGame extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("Space Game")
                .setPositiveButton("Close", null)
                .create();
    }
}
