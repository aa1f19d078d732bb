/*
 * Builds a tutorial card with a title, a description and a remotely loaded image on a solid
 * background color, all read from the fragment arguments. The arguments and the host activity's
 * Church go to the inherited readArguments before the layout is inflated. The text color is chosen
 * from how dark the background is, and taps on the card container are routed to this fragment's
 * inherited click handling.
 */
package com.vallenor.library.tutorialcards;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.ChurchDrawerMenuActivity;
import com.vallenor.library.R;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.ColorUtil;
import com.squareup.picasso.Picasso;

public class DescriptionRectangleCardFragment extends AbstractCardFragment {
    private static final String TAG = DescriptionRectangleCardFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    public DescriptionRectangleCardFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {


        // The host must be a ChurchDrawerMenuActivity, or this cast throws ClassCastException.
        Church church = ((ChurchDrawerMenuActivity) getActivity()).getChurch();

        // The fragment must be created with an arguments Bundle. A missing CARD_INDEX reads as 0,
        // and missing strings read as null.
        final Bundle args = getArguments();
        final int cardIndex = args.getInt("CARD_INDEX");

        final String title = args.getString("ARG_CARD_TITLE");
        final String description = args.getString("ARG_CARD_DESCRIPTION");
        final String imageUrl = args.getString("ARG_CARD_IMAGE_URL");
        final String bgColor = args.getString("ARG_CARD_BACKGROUND_COLOR");

        readArguments(args, church);

        int textColor;

        View rootView = inflater.inflate(R.layout.fragment_tutorial_card_descriptionrectangle, container, false);

        View containerView = rootView.findViewById(R.id.container);
        TextView titleView = containerView.findViewById(R.id.title);
        TextView descriptionView = containerView.findViewById(R.id.description);
        ImageView imageView = containerView.findViewById(R.id.image);

        // bgColor must be a string that Color.parseColor accepts, such as "#336699". A null or
        // unrecognised value throws here, and no card view is returned.
        int bgColorInt = Color.parseColor(bgColor);

        // White text goes on backgrounds that ColorUtil.isDarkColor reports as dark, and black
        // text on all others, so the title and description stay readable.
        if (ColorUtil.isDarkColor(bgColorInt)) {
            textColor = Color.WHITE;
        } else {
            textColor = Color.BLACK;
        }

        containerView.setBackgroundColor(bgColorInt);

        titleView.setText(title);
        titleView.setTextColor(textColor);

        descriptionView.setText(description);
        descriptionView.setTextColor(textColor);

        // fit() waits until imageView has been measured and scales the image to that size, and
        // centerCrop fills the view by cropping the overflow.
        Picasso.get()
                .load(imageUrl)
                .fit()
                .centerCrop()
                .into(imageView)
        ;

        containerView.setClickable(true);
        containerView.setOnClickListener(this);

        // The tag is the card's position plus one, so card 0 is tagged 1 and tag 0 stays with the
        // menu list card.
        rootView.setTag(cardIndex + 1);
        return rootView;
    }
}
