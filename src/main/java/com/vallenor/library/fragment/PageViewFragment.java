/*
 * Web page fragment for a page-view area. The parent browser loads the area's link URL, this
 * fragment adds the area's banner, and the area is logged on each start. Links starting with
 * "app:" become in-app navigation to another area of the same church.
 */
package com.vallenor.library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.vallenor.library.AbstractChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.PageViewArea;
import com.vallenor.library.model.BasicClickTarget;
import com.vallenor.library.util.BannerHelper;

public class PageViewFragment extends WebBrowserFragment {

    private static final String TAG = PageViewFragment.class.getSimpleName();

    private final static boolean DEBUG = false;

    protected BannerHelper bannerHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pageview;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
        savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The area is assumed to be a PageViewArea here and in getUrlArg.
        PageViewArea pageViewArea = (PageViewArea)area;

        bannerHelper = new BannerHelper(activity);
        bannerHelper.setBanner(view, pageViewArea.getBannerURL());



        return view;
    }

    @Override
    protected String getUrlArg() {
        return ((PageViewArea) area).getLinkUrl();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called on every start, so returning to the fragment logs the area again.
        Stats.logArea(activity.getChurch(), area);

    }
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // The text after the 4-character prefix is the target area id, e.g. "app:42" gives "42".
        // An unknown id does nothing, but true is still returned, so the WebView never loads the
        // link. Other URLs go to the parent.
        if (url.startsWith("app:")) {
            String targetId = url.substring(4);
            AbstractArea target = church.getAreaById(targetId);
            if (target != null) {
                BasicClickTarget.AreaClickTarget clickTarget = new
                    BasicClickTarget.AreaClickTarget((AbstractChurchActivity) activity, target);
                activity.handleClick(clickTarget, false);
            }
            return true;

        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
	}

}
