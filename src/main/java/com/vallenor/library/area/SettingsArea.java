/*
 * Serves the settings screen and defines the type names for the related settings, about and
 * contact entries. One SettingsFragment is cached: getFragment creates it on first use and
 * refreshes its arguments from the area on every call. clearFragment drops it so the next call
 * builds a new one, while createFragment always returns a fresh, uncached instance. After XML
 * setup the area is hidden from both menus.
 */
package com.vallenor.library.area;

import android.os.Bundle;

import com.vallenor.library.fragment.SettingsFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;

import org.w3c.dom.Element;

/**
 * The main area with the settings
 */
public class SettingsArea extends AbstractArea<SettingsFragment> {
    public static final String AREA_SETTINGS_TYPE = "settings";
    public static final String AREA_ABOUT_TYPE = "about";
    public static final String AREA_SETTINGS_NOTIFICATIONS_TYPE = "settings_notifications";
    public static final String RATE_AREA_TYPE = "Rate";
    public static final String CONTACT_SUPPORT_AREA_TYPE = "ContactSupport";
    public static final String CALL_US_AREA_TYPE = "CallUs";
    public static final String EMAIL_US_AREA_TYPE = "EmailUs";
    public static final String VISIT_WEBSITE_AREA_TYPE = "VisitWebsite";
    public static final String VISIT_FACEBOOK_AREA_TYPE = "VisitFacebook";
    public static final String VISIT_TWITTER_AREA_TYPE = "VisitTwitter";
    public static final String VISIT_ABOUT_CHURCHLINK_AREA_NAME = "VisitChurchLinkWebsite";
    /**
     * Icon built from a font code and shared by every settings area.
     */
    public static final Icon contactSupportIcon = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf0e0);

    protected SettingsFragment fragment;

    /**
     * The type is passed in explicitly, so the same class can be created with any of the type
     * strings above.
     */
    public SettingsArea(Church church, String type, String id) {
        super(church, type, id);
    }

    @Override
    protected SettingsFragment createFragment(Bundle args) {
        SettingsFragment f = new SettingsFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    protected void clearFragment() {
        fragment = null;
    }

    @Override
    public SettingsFragment getFragment() {
        if (fragment == null) {
            fragment = new SettingsFragment();
        }
        fragment.setArguments(getArguments());
        return fragment;
    }

    @Override
    public void initFromXML(Element element) {
        super.initFromXML(element);
        showInDrawerMenu = false;
        showInMoreMenu = false;
    }
}
