/*
 * Declares an area of type "aboutus" that shows an AboutUsFragment, along with four FontAwesome
 * glyph icons exposed as constants for callers.
 */
package com.vallenor.library.area;

import android.os.Bundle;

import com.vallenor.library.fragment.AboutUsFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;

public class AboutUsArea extends AbstractArea<AboutUsFragment>{
    public static final Icon DIRECTION_AREA_ICON = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf041);
    public static final Icon EMAIL_US_AREA_ICON = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf0e0);
    public static final Icon CALL_US_AREA_ICON = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf095);
    public static final Icon VISIT_WEBSITE_AREA_ICON = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xF108);

    public static final String AREA_TYPE = "aboutus";

    public AboutUsArea(Church church, String id) {
        super(church, AREA_TYPE, id);
    }

    @Override
    protected AboutUsFragment createFragment(Bundle args) {
        AboutUsFragment aboutUsFragment = new AboutUsFragment();
        aboutUsFragment.setArguments(args);
        return aboutUsFragment;
    }
}
