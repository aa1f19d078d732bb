/*
 * Shows a tutorial card as an image inside a container filled with the card's background color;
 * tapping the container follows the card's click target through AbstractCardFragment. All values
 * come from the arguments bundle that CustomCardBuilder writes.
 */
package com.vallenor.library.tutorialcards;

import android.graphics.Color;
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

public class BorderedRectangleCardFragment extends AbstractCardFragment {

    private static final boolean DEBUG                      = false;
    private static final String  TAG                        = BorderedRectangleCardFragment.class.getSimpleName();

    public BorderedRectangleCardFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Church church = ((ChurchDrawerMenuActivity)getActivity()).getChurch();
        Bundle args = getArguments();
        int cardIndex = args.getInt( "CARD_INDEX");
        args.getString( "ARG_CARD_AREA_ID");
        String imageUrl = args.getString( "ARG_CARD_IMAGE_URL");
        String backgroundColor = args.getString( "ARG_CARD_BACKGROUND_COLOR");

        // Must run before the click listener is set below, because onClick uses the click target
        // this call stores.
        readArguments( args, church);       // To determine ClickTarget

        View rootView = inflater.inflate(R.layout.fragment_tutorial_card_borderedrectangle, container, false);
        View containerView = rootView.findViewById(R.id.container);

        ImageView imageView = containerView.findViewById( R.id.image);
        // parseColor takes forms such as "#RRGGBB", so "#FF0000" fills the container with opaque
        // red.
        containerView.setBackgroundColor( Color.parseColor( backgroundColor));

        // fit() waits until the image view is measured, then centerCrop scales the picture to fill
        // it and trims the overflow.
        Picasso.get().load(imageUrl).fit().centerCrop().into( imageView);

        containerView.setClickable( true);
        containerView.setOnClickListener( this);
        // The tag is the card's position counted from 1, so card index 0 is tagged 1.
        rootView.setTag(cardIndex + 1);
        return rootView;
    }
}
