/*
 * Base for tutorial card fragments: a subclass calls readArguments while building its view to turn
 * the argument bundle written by the card builders into a click target, then registers itself as
 * click listener so taps reach the host activity. The host must be a ChurchDrawerMenuActivity,
 * since onClick casts to it.
 */
package com.vallenor.library.tutorialcards;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.vallenor.library.ChurchDrawerMenuActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.model.BasicClickTarget;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;

public abstract class AbstractCardFragment extends Fragment implements View.OnClickListener {
    private static final boolean DEBUG                      = false;
    private static final String  TAG                        = AbstractCardFragment.class.getSimpleName();

    /**
     * Set only by readArguments; it stays null before that call and for goto types other than
     * Area, AreaItem and WebUrl.
     */
    private BasicClickTarget clickTarget;

    /**
     * Builds the click target of the card from its arguments.
     * @param args
     */
    protected void readArguments(Bundle args, Church church) {
        String title=args.getString("ARG_CARD_TITLE");
        // The type arrives as an ordinal, so it decodes correctly only while writer and reader
        // share the enum order; a missing key reads as 0, the first constant.
        ClickTarget.GOTOITEMTYPE gotoType = ClickTarget.GOTOITEMTYPE.values()[ args.getInt( "ARG_CARD_GOTO_TYPE")];
        if (ClickTarget.GOTOITEMTYPE.Area == gotoType) {
            String areaId = args.getString( "ARG_CARD_AREA_ID");
            AbstractArea targetArea = church.getAreaById(areaId);
            clickTarget = new BasicClickTarget( targetArea, title);
        } else if (ClickTarget.GOTOITEMTYPE.AreaItem == gotoType) {
            String areaId   = args.getString( "ARG_CARD_AREA_ID");
            String itemId   = args.getString( "ARG_CARD_AREA_ITEM_ID");
            AbstractArea targetArea = church.getAreaById(areaId);
            clickTarget = new BasicClickTarget( targetArea, itemId, title);
        } else if (ClickTarget.GOTOITEMTYPE.WebUrl == gotoType) {
            String gotoUrl  = args.getString( "ARG_CARD_GOTO_URL");
            boolean useExternalBrowser = args.getBoolean( "ARG_CARD_USE_EXTERNAL_BROWSER");
            clickTarget = new BasicClickTarget( gotoUrl, title, useExternalBrowser);
        } else {
            return;     // No click target for this goto type
        }
    }

    @Override
    public void onClick(View view) {
        // Only the button, image and container views trigger navigation; taps on any other view
        // are ignored.
        if ((view.getId() == R.id.button_goto_tutorial_area) || (view.getId() == R.id.image) || (view.getId() == R.id.container)) {
            ((ChurchDrawerMenuActivity)getActivity()).handleClick(clickTarget,false);
        }
    }
}
