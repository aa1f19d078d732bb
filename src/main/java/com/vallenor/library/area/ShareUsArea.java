/*
 * Turns a menu entry into an action: activating it opens the share dialog with the church's share
 * text and app download link instead of showing a screen, so no fragment is ever created.
 */
package com.vallenor.library.area;

import android.os.Bundle;

import com.vallenor.library.AbstractChurchActivity;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.fragment.AbstractChurchFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.ShareHelper;

/**
 * Create a share modal dialog
 */
public class ShareUsArea extends AbstractArea<AbstractChurchFragment> {
    public static final String AREA_TYPE = "share";
    public static final int SHARE_ICON_ID = 0xf064;
    private static final boolean DEBUG = false;
    private static final String TAG = ShareUsArea.class.getSimpleName();

    public ShareUsArea(Church church, String id) {
        super(church, AREA_TYPE, id);
    }

    /**
     * Builds a ready-to-use share entry whose id is the area type itself, with its title and icon
     * taken from resources and hidden from both menus.
     */
    public static ShareUsArea getInstance(Church church) {
        ShareUsArea area = new ShareUsArea(church, AREA_TYPE);
        area.setTitle(LibApplication.getInstance().getString(R.string.menu_share_this_app));
        area.setFAIcon(SHARE_ICON_ID);
        area.showInDrawerMenu = false;
        area.showInMoreMenu = false;
        area.clearFragment();
        return area;
    }

    /**
     * The same share text fills all three content slots of ShareHelper.
     */
    private void openShareDialog(LibAbstractActivity activity) {
        String subject = activity.getString(R.string.text_share_us_subject);
        String appDownloadLink = application.getAppDownloadLink(activity.getChurch());
        String content = application.getAppShareText(activity.getChurch());
        ShareHelper shareHelper = new ShareHelper(activity, R.string.menu_share_this_app, subject, content, content, content, appDownloadLink);
        shareHelper.share();
    }

    @Override
    protected AbstractChurchFragment createFragment(Bundle args) {
        return null;
    }

    /**
     * Opens the dialog directly and always returns true.
     */
    @Override
    public boolean activate(AbstractChurchActivity activity, Bundle args) {
        openShareDialog(activity);
        return true;
    }

    /**
     * Clearing only hides the drawer entry, since there is no fragment to drop.
     */
    @Override
    protected void clearFragment() {
        showInDrawerMenu = false;
    }

    @Override
    public boolean showTitleInActivityBar() {
        return false;
    }
}
