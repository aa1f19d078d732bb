/*
 * Supplies one fragment per TutorialCard in the church's list, acting as the activity's
 * CardBuilder. getFragment chooses the fragment class from the card type, then copies the card's
 * navigation and display fields into an argument bundle under the keys that AbstractCardFragment
 * and the card fragments read back. The church is taken from the activity once, in the
 * constructor, so both methods work on that same object.
 */
package com.vallenor.library.tutorialcards;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.vallenor.library.ChurchDrawerMenuActivity;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.TutorialCard;

public class CustomCardBuilder implements ChurchDrawerMenuActivity.CardBuilder {

    private static final boolean DEBUG                      = false;
    private static final String  TAG                        = "CustomCardBuilder";

    private final Church church;
    private final ChurchDrawerMenuActivity activity;

    public CustomCardBuilder(ChurchDrawerMenuActivity activity) {
        this.activity = activity;
        this.church = activity.getChurch();
    }


    @Override
    public int getCount() {
        return church.getTutorialCards().size();
    }

    @Override
    public Fragment getFragment(int i) {
        Fragment fragment = null;
        // i must lie in 0 to getCount() - 1, or the list lookup throws.
        TutorialCard tutorialCard = church.getTutorialCards().get( i);

        Bundle args = new Bundle();

        ClickTarget.GOTOITEMTYPE gotoItemType = tutorialCard.getGotoItemType();

        switch (tutorialCard.getCardType()) {

            case Standard :
                // A Standard card aimed at an area or area item borrows that area's built-in
                // title, description, image and button text; if the area id matches no area, no
                // fragment is made and null is returned. Other goto types get a Standard fragment
                // carrying only the card's own fields.
                if ((gotoItemType == ClickTarget.GOTOITEMTYPE.Area) || (gotoItemType == ClickTarget.GOTOITEMTYPE.AreaItem)) {
                    AbstractArea area = church.getAreaById( tutorialCard.getAreaId());
                    if (area != null) {
                        fragment = new StandardCardFragment();
                        args = DefaultStandardCardBuilder.setStandardArgs( activity.getResources(), args, area, i);
                    }
                } else {
                    fragment = new StandardCardFragment();
                }
                break;

            case FullRectangle:
                fragment = new FullRectangleCardFragment();
                break;

            case BorderedRectangle:
                // BorderedRectangle cards are shown with BorderedRectangleCardFragment.
                fragment = new BorderedRectangleCardFragment();
                break;

            case DescriptionRectangle:
                fragment = new DescriptionRectangleCardFragment();
                break;

            default:
                break;
        }
        if (fragment != null) {
            args.putInt( "CARD_INDEX", i);
            // These puts overwrite what setStandardArgs wrote, so a Standard card of type AreaItem
            // keeps AreaItem and its item id rather than the Area type that setStandardArgs sets.
            args.putInt( "ARG_CARD_GOTO_TYPE", tutorialCard.getGotoItemType().ordinal());
            args.putString( "ARG_CARD_AREA_ID", tutorialCard.getAreaId());
            args.putString( "ARG_CARD_AREA_ITEM_ID", tutorialCard.getGotoItemId());
            args.putString( "ARG_CARD_GOTO_URL", tutorialCard.getGotoUrl());
            args.putBoolean( "ARG_CARD_USE_EXTERNAL_BROWSER", tutorialCard.isUseExternalBrowser());
            // Optional fields are added only when non-null, so a card without a title keeps the
            // area's short title from setStandardArgs, or else the key stays absent.
            if (tutorialCard.getTitle()!= null) {
                args.putString("ARG_CARD_TITLE", tutorialCard.getTitle());
            }
            if (tutorialCard.getDescription()!= null) {
                args.putString("ARG_CARD_DESCRIPTION", tutorialCard.getDescription());
            }
            if (tutorialCard.getImageURL()!= null) {
                args.putString("ARG_CARD_IMAGE_URL", tutorialCard.getImageURL());
            }
            if (tutorialCard.getButtonTitle()!= null) {
                args.putString( "ARG_CARD_BUTTON_TEXT", tutorialCard.getButtonTitle());
            }
            if (tutorialCard.getBackgroundColor()!= null) {
                args.putString("ARG_CARD_BACKGROUND_COLOR", tutorialCard.getBackgroundColor());
            }
            fragment.setArguments( args);
        }

        return fragment;
    }
}
