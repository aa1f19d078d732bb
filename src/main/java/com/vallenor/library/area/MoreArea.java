/*
 * Provides the More menu area and clears both of its menu-visibility flags, so it is not listed in
 * the drawer or the More menu. getDefault builds one without XML, using the area type as its id, a
 * localized title and an icon decoded from a fixed code. initFromXML resets both flags after the
 * base parse, so configuration cannot turn them back on.
 */
package com.vallenor.library.area;

import android.os.Bundle;

import com.vallenor.library.R;
import com.vallenor.library.fragment.MoreFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;

import org.w3c.dom.Element;

public class MoreArea extends AbstractArea<MoreFragment> {
    public static final  String AREA_TYPE = "more";
    private static final String ICON_CODE = "fa:f0c9";

    public MoreArea(Church church, String id) {
        super(church, AREA_TYPE, id);
    }

    public static MoreArea getDefault(Church church) {
        MoreArea area = new MoreArea(church, AREA_TYPE);
        area.setTitle(church.getContext().getString(R.string.menu_more));
        area.setIcon(Icon.decode(ICON_CODE));
        area.showInDrawerMenu = false;
        area.showInMoreMenu = false;
        return area;
    }

    @Override
    protected MoreFragment createFragment(Bundle arguments) {
        return MoreFragment.newInstance(arguments);
    }

    @Override
    public void initFromXML(Element ele) {
        super.initFromXML(ele);
        showInDrawerMenu = false;
        showInMoreMenu = false;
    }
}
