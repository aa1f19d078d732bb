/*
 * Holds the data shared by every screen area: the owning church, a fixed type and id, and display
 * settings that initFromXML reads from an XML element. It keeps one fragment per area, built
 * lazily through the subclass's createFragment and reused on later getFragment calls with
 * refreshed church and area ids. initFromXML drops the cached fragment, so the fragment built next
 * reflects the new settings. Short and long titles each fall back on the other when blank.
 */
package com.vallenor.library.area;

import android.os.Bundle;

import com.vallenor.library.AbstractChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;
import com.vallenor.library.util.StringUtils;

import org.w3c.dom.Element;

public abstract class AbstractArea<F extends AbstractFragment> {
    private static final String TAG = "AbstractArea";
    private static final boolean DEBUG = false;
    /**
     * Empty array shared by all areas and returned by getTypeAlias unless a subclass overrides it.
     */
    private static final String[] defaulAlias = new String[0];
    /**
     * Taken from LibApplication.getInstance() when the area is constructed.
     */
    protected final LibApplication application = LibApplication.getInstance();
    Church church;
    String longTitle;
    String title;
    String bannerUrl;
    private Icon icon;
    private final String type;
    private final String id;
    private int originalIndex;
    private boolean ignoreBannerImg;
    /**
     * Left null while unset, so initFromXML can fall back to the church's setting;
     * isUseExternalBrowser reads null as false.
     */
    private Boolean useExternalBrowser = null;
    /**
     * Null when the XML has no showMenuCard attribute, and isShowMenuCard passes that null through
     * unchanged.
     */
    private Boolean showMenuCard;
    private boolean showInMoreList;
    private boolean homeArea;
    protected boolean showInDrawerMenu = true;
    protected boolean showInMoreMenu = true;
    /**
     * Null until the first getFragment call and again after clearFragment.
     */
    private F mFragment = null;

    protected AbstractArea(Church church, String type, String id) {
        this.church = church;
        this.type = type;
        this.id = id;
    }

    LibApplication getApplication() {
        return application;
    }

    protected abstract F createFragment(Bundle args);

    void setIcon(Icon icon) {
        this.icon = icon;
    }

    void setUseExternalBrowser(boolean useExternalBrowser) {
        this.useExternalBrowser = useExternalBrowser;
    }


    public boolean activate(AbstractChurchActivity activity, Bundle args) {
        return false;
    }

    protected void clearFragment() {
        mFragment = null;
    }

    /**
     * Builds a new bundle on each call, holding the church id and this area's id.
     */
    public Bundle getArguments() {
        Bundle args = new Bundle();
        args.putString("com.vallenor.XTRA_CHURCH_ID", getChurch().getId());
        args.putString("com.vallenor.XTRA_AREA_ID", id);
        return args;
    }

    public String getBannerURL() {
        return bannerUrl;
    }

    public Church getChurch() {
        return church;
    }

    public F getFragment() {
        // On first use the fragment is created from the bundle; afterwards the cached fragment's
        // own bundle must already exist, as it does when createFragment called setArguments.
        Bundle args = getArguments();
        if (mFragment == null) {
            mFragment = createFragment(args);
        } else {
            // reuse the cached fragment with fresh arguments
            mFragment.getArguments().clear();
            mFragment.getArguments().putAll(args);
        }
        return mFragment;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the long title unless it is blank, otherwise title, which may itself be null; a null
     * longTitle with title "Events" gives "Events".
     */
    public String getLongTitle() {
        if (StringUtils.isNotBlank(longTitle)) {
            return longTitle;
        }
        return title;
    }

    public String getNavBarLogoURL() {
        return null;
    }

    public int getOriginalIndex() {
        return originalIndex;
    }

    public String getShortTitle() {
        if (StringUtils.isNotBlank(title)) {
            return title;
        }
        return longTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String[] getTypeAlias() {
        return defaulAlias;
    }

    public void initFromXML(Element xmlEl) {
        title = xmlEl.hasAttribute("name") ? xmlEl.getAttribute("name") : null;
        longTitle = xmlEl.hasAttribute("lname") ? xmlEl.getAttribute("lname") : null;
        ignoreBannerImg = xmlEl.hasAttribute("ignoreBannerImg") && Boolean.parseBoolean(xmlEl.getAttribute("ignoreBannerImg"));
        // The banner is skipped when ignoreBannerImg is true: ignoreBannerImg="true" with
        // bannerImg="x.png" leaves bannerUrl null.
        bannerUrl = ignoreBannerImg == false && xmlEl.hasAttribute("bannerImg") ? xmlEl.getAttribute("bannerImg") : null;
        icon = Icon.decode(xmlEl.getAttribute("icon"));

        // The element's own attribute wins; the church default applies only while the flag is
        // still null, so a value set earlier survives a re-parse.
        if (xmlEl.hasAttribute("extBrowserLink_Android")) {
            useExternalBrowser = Boolean.parseBoolean(xmlEl.getAttribute("extBrowserLink_Android"));
        } else if (useExternalBrowser == null && church.isUseExternalBrowser() != null) {
            useExternalBrowser = church.isUseExternalBrowser();
        }

        // An absent attribute reads as false, so the area is shown unless hideInMoreMenu is
        // "true"; the result also overwrites the drawer and more-list flags, discarding values set
        // earlier.
        showInMoreMenu = !Boolean.valueOf(xmlEl.getAttribute("hideInMoreMenu"));
        showInMoreList = showInDrawerMenu = showInMoreMenu;
        if (xmlEl.hasAttribute("showMenuCard")) {
            showMenuCard = Boolean.valueOf(xmlEl.getAttribute("showMenuCard"));
        } else {
            showMenuCard = null;
        }

        // Clears the cached fragment so the next getFragment builds one with the newly parsed
        // settings.
        clearFragment();
    }

    public boolean isHomeArea() {
        return homeArea;
    }

    public boolean isIgnoreBannerImg() {
        return ignoreBannerImg;
    }

    public boolean isShowInDrawerMenu() {
        return showInDrawerMenu;
    }

    public boolean isShowInMoreList() {
        return showInMoreList;
    }

    public boolean isShowInMoreMenu() {
        return showInMoreMenu;
    }

    public Boolean isShowMenuCard() {
        return showMenuCard;
    }

    public boolean isUseExternalBrowser() {
        return useExternalBrowser != null ? useExternalBrowser : false;
    }

    public void setFAIcon(int faCharCode) {
        icon = new Icon(Icon.TYPE.FONTAWESOME_FONT, faCharCode);
    }

    /**
     * Marks the area as home and records its id on the church; no method here unsets it.
     */
    public void setHomeArea() {
        homeArea = true;
        church.setHomeAreaId(id);
    }

    public void setLongTitle(String longTitle) {
        this.longTitle = longTitle;
    }

    public void setOriginalIndex(int originalIndex) {
        this.originalIndex = originalIndex;
    }

    public void setShowInMoreList(boolean showInMoreList) {
        this.showInMoreList = showInMoreList;
    }

    public void setShowInMoreMenu(boolean showInMoreMenu) {
        this.showInMoreMenu = showInMoreMenu;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean showAreaTitle() {
        return true;
    }

    public boolean showTitleInActivityBar() {
        return true;
    }

    /**
     * Marker interface with no methods.
     */
    public interface SupportsLoadMore {
    }

    /**
     * Implemented by areas that report whether the floating give button should be shown.
     */
    public interface FabAwareArea {
        boolean isShowFloatingGiveButton();
    }
}
