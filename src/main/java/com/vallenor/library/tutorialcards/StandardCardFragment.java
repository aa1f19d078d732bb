/*
 * Builds the standard tutorial card: a title, a description, an optional image and a button. The
 * background is either one from a fixed rotation of drawables or a custom color from the
 * arguments. The card index picks both the background pair and the wave graphic, so consecutive
 * cards cycle through six backgrounds and four waves independently. The arguments and the host's
 * Church go to the inherited readArguments, and button taps reach the inherited click handling.
 */
package com.vallenor.library.tutorialcards;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.ChurchDrawerMenuActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.StringUtils;
import com.squareup.picasso.Picasso;

public class StandardCardFragment extends AbstractCardFragment {
    private static final String TAG = StandardCardFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    public StandardCardFragment() {
    }

    /**
     * Pairs a background drawable with the text color used for the title and button drawn on it.
     */
    private static class StandardCardBackground {
        @ColorRes
        final int colorRes;
        @DrawableRes
        final int drawableRes;

        public StandardCardBackground(@DrawableRes int drawableRes, @ColorRes int colorRes) {
            this.colorRes = colorRes;
            this.drawableRes = drawableRes;
        }
    }


    /**
     * This array is indexed by cardIndex modulo its length, so adding or removing entries changes
     * which background every card gets.
     */
    private static final StandardCardBackground[] backgrounds = {
            new StandardCardBackground(R.drawable.tutorial_cards_bg1_blpp, R.color.tutorial_background_color_1),
            new StandardCardBackground(R.drawable.tutorial_cards_bg2_pppi, R.color.tutorial_background_color_2),
            new StandardCardBackground(R.drawable.tutorial_cards_bg3_pird, R.color.tutorial_background_color_3),
            new StandardCardBackground(R.drawable.tutorial_cards_bg4_rdor, R.color.tutorial_background_color_4),
            new StandardCardBackground(R.drawable.tutorial_cards_bg5_orgr, R.color.tutorial_background_color_5),
            new StandardCardBackground(R.drawable.tutorial_cards_bg6_grbl, R.color.tutorial_background_color_6),
    };

    /**
     * A wave graphic plus the top padding of the text box below it. The padding is given in dp and
     * converted to pixels once, in the constructor.
     */
    private static class StandardCardWave {
        final int topPadding;
        @DrawableRes
        final int drawableRes;

        public StandardCardWave(int topPaddingDp, @DrawableRes int drawableRes) {
            this.topPadding = (int) LibApplication.dipToPixels(topPaddingDp);
            this.drawableRes = drawableRes;
        }
    }

    /**
     * This array is built when the class is initialised, which is when dipToPixels runs for each
     * entry. wave1 gives 40 dp of text padding, and wave2 gives none.
     */
    private static final StandardCardWave[] waves = {
            new StandardCardWave(40, R.drawable.tutorial_cards_wave1),
            new StandardCardWave(0, R.drawable.tutorial_cards_wave2),
            new StandardCardWave(20, R.drawable.tutorial_cards_wave3),
            new StandardCardWave(20, R.drawable.tutorial_cards_wave4),
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {


        Church church = ((ChurchDrawerMenuActivity) getActivity()).getChurch();

        // An arguments Bundle is required. A missing ARG_CARD_IMAGE_RES_ID reads as 0, which the
        // image branch below treats as no local image.
        final Bundle args = getArguments();
        final int cardIndex = args.getInt("CARD_INDEX");

        final String title = args.getString("ARG_CARD_TITLE");
        final String description = args.getString("ARG_CARD_DESCRIPTION");
        final String imageUrl = args.getString("ARG_CARD_IMAGE_URL");
        final int imageRes = args.getInt("ARG_CARD_IMAGE_RES_ID");
        final String title_button = args.getString("ARG_CARD_BUTTON_TEXT");
        final String bgColor = args.getString("ARG_CARD_BACKGROUND_COLOR");

        readArguments(args, church);

        int textColor;

        View rootView = inflater.inflate(R.layout.fragment_tutorial_card_standard, container, false);

        // Background and wave cycle separately. For example, card index 7 gives 7 % 6 = 1, the
        // second background, and 7 % 4 = 3, the fourth wave. cardIndex must not be negative,
        // because Java's % keeps the sign and the array access would throw.
        StandardCardBackground background = backgrounds[cardIndex % backgrounds.length];
        StandardCardWave wave = waves[cardIndex % waves.length];

        View centerContent = rootView.findViewById(R.id.center_content);

        ImageView imageView = rootView.findViewById(R.id.image);
        ImageView waveView = rootView.findViewById(R.id.wave);

        View textBox = rootView.findViewById(R.id.textBox);
        // The top padding comes from the wave so the text starts below it. The other three sides
        // take the box's current left padding.
        textBox.setPadding(textBox.getPaddingLeft(), wave.topPadding, textBox.getPaddingLeft(), textBox.getPaddingLeft());

        TextView titleView = textBox.findViewById(R.id.title);
        TextView descriptionView = textBox.findViewById(R.id.description);

        Button button = rootView.findViewById(R.id.button_goto_tutorial_area);

        // A blank or null bgColor uses the rotating drawable and its paired text color. Otherwise
        // the parsed color replaces the drawable, and the string must be one Color.parseColor
        // accepts or this throws.
        if (StringUtils.isBlank(bgColor)) {
            centerContent.setBackgroundResource(background.drawableRes);
            textColor = getResources().getColor(background.colorRes);
        } else {

            centerContent.setBackgroundResource(0);

            int bgColorInt = Color.parseColor(bgColor);

            // the custom background color is also used for the title and button text
            textColor = bgColorInt;

            centerContent.setBackgroundColor(bgColorInt);
        }


        // load remote image url if supplied
        if (StringUtils.isNotBlank(imageUrl)) {
            imageView.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(imageUrl)
                    .into(imageView)
            ;
        } else
            // otherwise load locally imported resource, if any
            if (imageRes != 0) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(imageRes);
            } else {
                // With neither a URL nor a resource id, the view is GONE and takes no space in the
                // layout.
                imageView.setVisibility(View.GONE);
            }

        // The wave is also loaded through Picasso, from its drawable resource id rather than a
        // URL.
        Picasso.get()
                .load(wave.drawableRes)
                .into(waveView)
        ;


        titleView.setText(title);
        titleView.setTextColor(textColor);

        // The description keeps the layout's own text color; only the title and the button use
        // textColor.
        descriptionView.setText(description);

        button.setText(title_button);
        button.setTextColor(textColor);
        button.setOnClickListener(this);

        // Card index 0 is tagged 1, because tag 0 belongs to the menu list card.
        rootView.setTag(cardIndex + 1);
        return rootView;
    }

}
