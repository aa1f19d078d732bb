/*
 * Builds a tutorial card made of one remotely loaded image that fills the card, using the image
 * URL and card index from the fragment arguments. The arguments and the host's Church go to the
 * inherited readArguments, and taps on the image reach the inherited click handling.
 */
package com.vallenor.library.tutorialcards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.ChurchDrawerMenuActivity;
import com.vallenor.library.R;
import com.vallenor.library.model.Church;
import com.squareup.picasso.Picasso;

public class FullRectangleCardFragment extends AbstractCardFragment {

    private static final String TAG = FullRectangleCardFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    public FullRectangleCardFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {


        // This needs a ChurchDrawerMenuActivity host and an arguments Bundle. A missing CARD_INDEX
        // reads as 0.
        Church church = ((ChurchDrawerMenuActivity) getActivity()).getChurch();

        final Bundle args = getArguments();
        final int cardIndex = args.getInt("CARD_INDEX");

        final String imageUrl = args.getString("ARG_CARD_IMAGE_URL");

        readArguments(args, church);

        View rootView = inflater.inflate(R.layout.fragment_tutorial_card_fullrectangle, container, false);

        ImageView imageView = rootView.findViewById(R.id.image);

        // fit() with centerCrop scales the image to the measured view size and crops the overflow,
        // so the image fills the card.
        Picasso.get()
                .load(imageUrl)
                .fit()
                .centerCrop()
                .into(imageView)
        ;

        imageView.setClickable(true);
        imageView.setOnClickListener(this);

        // Card index 2 becomes tag 3, because the offset keeps tag 0 for the menu list card.
        rootView.setTag(cardIndex + 1);
        return rootView;
    }
}
