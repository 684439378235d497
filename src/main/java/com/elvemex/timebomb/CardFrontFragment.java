/*
 * Shows one card face: onCreateView inflates the front layout and puts the drawable whose id
 * arrives in the "resId" argument into its image view, keeping that id for getImageResource.
 */
package com.elvemex.timebomb;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class CardFrontFragment extends Fragment {

    private int imageResource;

    public int getImageResource() {
        return imageResource;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.card_front_fragment, container, false);

        final ImageView iv = (ImageView) v.findViewById(R.id.front_img);
        // The arguments must be set before the view is created; until then getImageResource
        // returns 0.
        imageResource = getArguments().getInt("resId");
        iv.setImageResource(imageResource);
        return v;
    }
}
