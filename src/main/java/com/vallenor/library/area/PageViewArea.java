/*
 * Shows a single web page whose URL comes from the "url" attribute of the area's XML definition or
 * from setFakeAreaData. createFragment hands the area's arguments to a PageViewFragment.
 * getArguments puts the URL under both the browser activity key and the browser fragment key, so
 * either one can read it.
 */
package com.vallenor.library.area;

import android.os.Bundle;

import com.vallenor.library.fragment.PageViewFragment;
import com.vallenor.library.model.Church;

import org.w3c.dom.Element;

public class PageViewArea extends AbstractArea<PageViewFragment> {

    public static final String AREA_TYPE = "pageview";

    private String linkUrl;

    public PageViewArea(Church church, String id) {
        super(church, AREA_TYPE, id);
    }

    @Override
    protected PageViewFragment createFragment(Bundle args) {
        PageViewFragment frag = new PageViewFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void initFromXML(Element element) {
        super.initFromXML(element);
        linkUrl = element.getAttribute("url");
    }
    public String getLinkUrl() { return linkUrl; }

    /**
     * For areas set up in code without an XML definition: the URL is set directly and the area is
     * hidden from both menus.
     */
    public void setFakeAreaData(String url) {
        linkUrl = url;
        showInMoreMenu = showInDrawerMenu = false;
    }
    @Override
    public Bundle getArguments() {
        Bundle bundle = super.getArguments();
        bundle.putString("com.vallenor.library.WebBrowserActivity.XTRA_URL", linkUrl);
        bundle.putString("com.vallenor.library.fragment.WebBrowserFragment.ARG_URL", linkUrl);
        return bundle;
    }
}
