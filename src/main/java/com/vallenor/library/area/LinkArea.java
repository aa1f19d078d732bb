/*
 * Turns a configured link into an area that opens either in an in-app web page or outside the app.
 * initFromXML reads the URL, classifies it with getLinkType, and normalizes phone, SMS, email and
 * app links. checkUseExternalBrowser decides how a link opens, from the URL first and the area or
 * church setting second. The URL is exposed as a click target and, for video links, as media, and
 * activation passes the area to the activity's click handling.
 */
package com.vallenor.library.area;

import android.net.Uri;
import android.os.Bundle;

import com.vallenor.library.AbstractChurchActivity;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.externalapps.Call;
import com.vallenor.library.externalapps.ElvantoApp;
import com.vallenor.library.externalapps.Email;
import com.vallenor.library.externalapps.SMS;
import com.vallenor.library.externalapps.SpotifyApp;
import com.vallenor.library.fragment.WebBrowserFragment;
import com.vallenor.library.media.Media;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.util.StringUtils;

import org.w3c.dom.Element;

public class LinkArea extends AbstractArea<WebBrowserFragment> implements ClickTarget, Media.MediaProvider {
    private static final boolean DEBUG = false;
    private static final String TAG = LinkArea.class.getSimpleName();
    public static final String LINK_AREA_TYPE = "link";
    public static final String INSTAGRAM_AREA_TYPE = "instagram";
    public static final String FACEBOOK_AREA_TYPE = "facebook";
    public static final String TWITTER_AREA_TYPE = "twitter";
    public static final String GIVE_AREA_TYPE = "give";
    public static final String SPOTIFY_AREA_TYPE = "spotify";

    private Media media;
    protected String url;
    private GOTOITEMTYPE linkType;

    /**
     * The instagram, facebook and twitter types start on the in-app browser, and give and spotify
     * on an external one. Any other type returns early and keeps the base default. The base setter
     * is called directly, so the give guard in the override below does not apply here.
     */
    public LinkArea(Church church, String type, String id) {
        super(church, type, id);

        boolean useExternalBrowser = false;
        if (INSTAGRAM_AREA_TYPE.equals(type)) {
            useExternalBrowser = false;
        } else if (FACEBOOK_AREA_TYPE.equals(type)) {
            useExternalBrowser = false;
        } else if (TWITTER_AREA_TYPE.equals(type)) {
            useExternalBrowser = false;
        } else if (GIVE_AREA_TYPE.equals(type)) {
            useExternalBrowser = true;
        }
        else if (SPOTIFY_AREA_TYPE.equals(type)) {
            useExternalBrowser = true;
        }

        else {
            return;
        }

        super.setUseExternalBrowser(useExternalBrowser);
    }

    public static boolean checkUseExternalBrowser(final String gotoUrl, final AbstractArea area, final Church church) {
        boolean useExternalBrowser = !gotoUrl.startsWith("http") | Media.isYoutubeVideo(gotoUrl) | gotoUrl.endsWith(".pdf") | isBlackListedUrl(gotoUrl) | getLinkType(gotoUrl) != GOTOITEMTYPE.WebUrl;
        if (!useExternalBrowser) {

            if (area != null) {
                useExternalBrowser = area.isUseExternalBrowser();
            } else if (church != null && church.isUseExternalBrowser() != null) {
                useExternalBrowser = church.isUseExternalBrowser();
            }

        }
        return useExternalBrowser;
    }

    /**
     * The checks run in the order shown and the first match decides; a null URL, or one matching
     * none, is a plain web link.
     */
    public static GOTOITEMTYPE getLinkType(String url) {
        GOTOITEMTYPE linkType = GOTOITEMTYPE.WebUrl;

        if (url != null) {
            if (Call.isValidUrl(url)) {
                linkType = GOTOITEMTYPE.PhoneNumber;
            } else if (SMS.isValidUrl(url)) {
                linkType = GOTOITEMTYPE.SMSNumber;
            } else if (Email.isValidUrl(url)) {
                linkType = GOTOITEMTYPE.Email;
            } else if (SpotifyApp.isValidUrl(url)) {
                linkType = GOTOITEMTYPE.Spotify;
            } else if (ElvantoApp.isValidUrl(url)) {
                linkType = GOTOITEMTYPE.Elvanto;
            } else if (Media.isYoutubeVideo(url) || Media.isVimeoVideo(url)) {
                linkType = GOTOITEMTYPE.Video;
            }
        }

        return linkType;
    }

    /**
     * True when the lowercased host contains any of the three listed fragments; a blank URL or one
     * without a host is not listed.
     */
    private static boolean isBlackListedUrl(String url) {
        boolean blackListed = false;
        if (StringUtils.isNotBlank(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null && uri.getHost() != null) {
                String host = uri.getHost().toLowerCase();
                blackListed = !(!host.contains("tithe.ly") && !host.contains("paypal.com") && !host.contains("paypal.me"));
            }
        }
        return blackListed;
    }


    /**
     * Defaults to true, including for blank or host-less URLs; only a host containing the listed
     * fragment turns it off.
     */
    public static boolean useFakeDesktopUserAgent(String url) {
        boolean   fakeUser   = true;
        if (StringUtils.isNotBlank(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null && uri.getHost() != null) {
                String host = uri.getHost().toLowerCase();
                if (host.contains("interactio.io")) {
                    fakeUser = false;
                }
            }

        }
        return fakeUser;
    }

    @Override
    protected WebBrowserFragment createFragment(Bundle arguments) {

        // Returns null when the link opens outside the app, so no in-app page is created for it.
        boolean useExternalBrowser = checkUseExternalBrowser(url, this, null);
        if (!useExternalBrowser) {
            WebBrowserFragment fragment = new WebBrowserFragment();
            fragment.setArguments(getArguments());
            return fragment;
        } else {
            return null;
        }
    }

    @Override
    void setUseExternalBrowser(boolean useExternalBrowser) {

        // The condition holds for every type except give, so a give area keeps the
        // external-browser choice made in its constructor, even against the XML attribute.
        if (!GIVE_AREA_TYPE.equals(getAreaType()) || SPOTIFY_AREA_TYPE.equals(getAreaType())) {
            super.setUseExternalBrowser(useExternalBrowser);
        }
    }

    @Override
    public boolean activate(AbstractChurchActivity activity, Bundle args) {
        Stats.logArea(activity.getChurch(), this);
        activity.handleClick(this, false);
        return true;

    }

    @Override
    public String getAreaId() {
        return this.getId();
    }

    @Override
    public String getAreaType() {
        return this.getType();
    }

    @Override
    public Bundle getArguments() {
        // Adds the link URL under both browser keys and stops the page from setting its title.
        Bundle arguments = super.getArguments();
        arguments.putString("com.vallenor.library.WebBrowserActivity.XTRA_URL", url);
        arguments.putString("com.vallenor.library.fragment.WebBrowserFragment.ARG_URL", url);
        arguments.putBoolean("com.vallenor.library.fragment.WebBrowserFragment.SET_PAGE_TITLE", false);

        return arguments;
    }

    @Override
    public String getGotoItemId() {
        return null;
    }

    @Override
    public GOTOITEMTYPE getGotoItemType() {
        return linkType;
    }

    @Override
    public String getGotoUrl() {
        return url;
    }

    @Override
    public Media getMedia() {
        // Built once and cached, and only for video links; other links get null. A URL that
        // matches either video host check is typed as streaming.
        if (media == null) {
            if (linkType == GOTOITEMTYPE.Video) {
                Media.TYPE type = Media.TYPE.MEDIA_TYPE_VIDEO;
                if (Media.isVimeoVideo(url) || Media.isYoutubeVideo(url)) {
                    type = Media.TYPE.MEDIA_TYPE_STREAMING_VIDEO;
                }

                media = new Media();
                media.setType(type);
                media.setUrl(url);
            }
        }
        return media;
    }

    @Override
    public void initFromXML(Element ele) {
        super.initFromXML(ele);

        url = ele.getAttribute("url");
        linkType = LinkArea.getLinkType(url);

        // Applied before the per-type cases, so those cases can still override it.
        if (ele.hasAttribute("extBrowserLink_Android")) {
            setUseExternalBrowser(Boolean.parseBoolean(ele.getAttribute("extBrowserLink_Android")));
        }

        switch (linkType) {

            case PhoneNumber:
                url = Call.normalizeUrl(url);
                // Each of these cases clears the external-browser flag through the base setter,
                // bypassing the give guard.
                super.setUseExternalBrowser(false);
                break;
            case SMSNumber:
                url = SMS.normalizeUrl(url);
                super.setUseExternalBrowser(false);
                break;
            case Email:
                url = Email.normalizeUrl(url);
                super.setUseExternalBrowser(false);
                break;
            case Spotify:
                url = SpotifyApp.normalizeUrl(url);
                super.setUseExternalBrowser(false);
                break;
            case Elvanto:
                url = ElvantoApp.normalizeUrl(url);
                super.setUseExternalBrowser(false);
                break;
            case Video:
                // A video set to open externally is treated as a plain web link, so getMedia gives
                // no media for it.
                if (isUseExternalBrowser()) {
                    linkType = GOTOITEMTYPE.WebUrl;
                }
                break;
        }

        // Trimming comes last, so the link type was detected on the untrimmed URL.
        if (url != null) { url = url.trim(); }

    }

}
