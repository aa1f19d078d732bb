/*
 * Turns a cached JSON page-layout description into menu items and page-wide settings for a feed
 * area whose list view is a PageLayoutFragment. readEntriesFromCache loads the cached text for the
 * source URL and stops early when its "updated" timestamp matches the one already parsed.
 * Otherwise it decodes the header banners and the main-menu settings, then builds each item. Each
 * style property is resolved in this order: a menu-wide override forced onto every item, then the
 * item's own value, then the menu defaults, then a fixed fallback. decodeBasicMenuItem builds the
 * navigation target shared by banners, items and card children, and may register a PageViewArea
 * with the church for in-app web links. The parsed settings stay in fields that the getters expose
 * between parses.
 */
package com.vallenor.library.area;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.URLUtil;

import androidx.core.graphics.ColorUtils;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.externalapps.ElvantoApp;
import com.vallenor.library.externalapps.SpotifyApp;
import com.vallenor.library.fragment.AbstractChurchFragment;
import com.vallenor.library.fragment.PageLayoutFragment;
import com.vallenor.library.media.Media;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget.GOTOITEMTYPE;
import com.vallenor.library.model.Icon;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.model.MenuItem.STACKEDTILESIZE;
import com.vallenor.library.model.MenuItem.TEXTPLACEMENTHORIZONTAL;
import com.vallenor.library.model.MenuItem.TEXTPLACEMENTVERTICAL;
import com.vallenor.library.model.MenuItem.TEXT_WEIGHT;
import com.vallenor.library.model.MenuItemGroupInfo;
import com.vallenor.library.model.MenuItemGroupInfo.GROUPTYPE;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.IOUtils;
import com.vallenor.library.util.ISO8601DateParser;
import com.vallenor.library.util.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Menu area.
 */
public class PageLayoutArea extends AbstractFeedArea<MenuItem, PageLayoutFragment>
        implements AbstractArea.FabAwareArea {
    /**
     * Area type.
     */
    public static final String AREA_TYPE = "pagelayout";
    /**
     * Debug flag.
     */
    private static final boolean DEBUG = false;
    /**
     * Text size names.
     */
    private static final String TEXT_SIZE_XXSMALL = "XXSmall";
    /**
     * Each name is a key in all three size tables below, so the same JSON value maps to a
     * different dimension depending on the menu style.
     */
    private static final String TEXT_SIZE_XSMALL = "XSmall";
    private static final String TEXT_SIZE_SMALL = "Small";
    private static final String TEXT_SIZE_NORMAL = "Normal";
    private static final String TEXT_SIZE_LARGE = "Large";
    private static final String TEXT_SIZE_XLARGE = "XLarge";
    private static final String TEXT_SIZE_XXLARGE = "XXLarge";
    /**
     * Tag for logging.
     */
    private static final String TAG = "PageLayoutArea";
    /**
     * Size table for every menu type except ListView. Per-item "textSize" names are always looked
     * up here, even in a ListView menu.
     */
    private static final Map<String, Integer> textSizes = new HashMap<>();
    /**
     * Used by getTextSize only when the menu is a ListView and listViewType is ButtonStyle.
     */
    private static final Map<String, Integer> listViewButtonsTextSizes;
    /**
     * Used by getTextSize for a ListView whose listViewType is anything other than ButtonStyle.
     */
    private static final Map<String, Integer> listViewIconsTextSizes;

    static {
        // All three tables are filled once when the class is loaded and are only read after that.
        textSizes.put(TEXT_SIZE_XXSMALL, R.dimen.pagelayout_title_size_xxsmall);
        textSizes.put(TEXT_SIZE_XSMALL, R.dimen.pagelayout_title_size_xsmall);
        textSizes.put(TEXT_SIZE_SMALL, R.dimen.pagelayout_title_size_small);
        textSizes.put(TEXT_SIZE_NORMAL, R.dimen.pagelayout_title_size_normal);
        textSizes.put(TEXT_SIZE_LARGE, R.dimen.pagelayout_title_size_large);
        textSizes.put(TEXT_SIZE_XLARGE, R.dimen.pagelayout_title_size_xlarge);
        textSizes.put(TEXT_SIZE_XXLARGE, R.dimen.pagelayout_title_size_xxlarge);

        listViewButtonsTextSizes = new HashMap<>();
        listViewButtonsTextSizes.put(TEXT_SIZE_XXSMALL, R.dimen.pagelayout_title_listview_buttons_size_xxsmall);
        listViewButtonsTextSizes.put(TEXT_SIZE_XSMALL, R.dimen.pagelayout_title_listview_buttons_size_xsmall);
        listViewButtonsTextSizes.put(TEXT_SIZE_SMALL, R.dimen.pagelayout_title_listview_buttons_size_small);
        listViewButtonsTextSizes.put(TEXT_SIZE_NORMAL, R.dimen.pagelayout_title_listview_buttons_size_normal);
        listViewButtonsTextSizes.put(TEXT_SIZE_LARGE, R.dimen.pagelayout_title_listview_buttons_size_large);
        listViewButtonsTextSizes.put(TEXT_SIZE_XLARGE, R.dimen.pagelayout_title_listview_buttons_size_xlarge);
        listViewButtonsTextSizes.put(TEXT_SIZE_XXLARGE, R.dimen.pagelayout_title_listview_buttons_size_xxlarge);

        listViewIconsTextSizes = new HashMap<>();
        listViewIconsTextSizes.put(TEXT_SIZE_XXSMALL, R.dimen.pagelayout_title_listview_icons_size_xxsmall);
        listViewIconsTextSizes.put(TEXT_SIZE_XSMALL, R.dimen.pagelayout_title_listview_icons_size_xsmall);
        listViewIconsTextSizes.put(TEXT_SIZE_SMALL, R.dimen.pagelayout_title_listview_icons_size_small);
        listViewIconsTextSizes.put(TEXT_SIZE_NORMAL, R.dimen.pagelayout_title_listview_icons_size_normal);
        listViewIconsTextSizes.put(TEXT_SIZE_LARGE, R.dimen.pagelayout_title_listview_icons_size_large);
        listViewIconsTextSizes.put(TEXT_SIZE_XLARGE, R.dimen.pagelayout_title_listview_icons_size_xlarge);
        listViewIconsTextSizes.put(TEXT_SIZE_XXLARGE, R.dimen.pagelayout_title_listview_icons_size_xxlarge);
    }

    /**
     * Banners.
     */
    private MenuItem[] banners = new MenuItem[0];
    /**
     * Header type.
     */
    private PAGEHEADERTYPE pageHeaderType;
    /**
     * Type of menu.
     */
    private MENUTYPE menuType = MENUTYPE.None;
    /**
     * Set from optString, so it is the empty string rather than null when the payload has no
     * "navBarLogoUrl".
     */
    private String navBarLogoURL;
    /**
     * Pixel margin derived from menuType during a full parse; it is 0 for menu types without a
     * margin rule.
     */
    private int margin;
    /**
     * A required colour, so a payload without "backgroundScreenColor" ends the parse with an
     * exception.
     */
    private int backgroundScreenColor;
    /**
     * Menu-wide text size in pixels. The value -1 marks a Stacked menu whose size must be chosen
     * per item from its tile size.
     */
    private float defaultItemTextSize;
    /**
     * Read by decodeBasicMenuItem as the fallback for "useExtBrowserAndroid". Banners are decoded
     * before this field is recomputed, so they see the value from the previous parse, or false on
     * the first one.
     */
    private boolean defaultItemUseExtBrowser;
    /**
     * The override flags are true only when the current payload's "overrides" object carries the
     * matching key. ListView menus also force the horizontal-placement flag on. While a flag is
     * set, per-item values for that property are ignored.
     */
    private boolean overrideItemTextPlacementHorizontal;
    private boolean overrideItemTextPlacementVertical;
    private boolean overrideItemBackgroundColor;
    private boolean overrideItemTextOpacity;
    private boolean overrideItemTextColor;
    private boolean overrideItemTextSize;
    private boolean overrideItemLabelColor;
    private boolean overrideItemLabelOpacity;
    private boolean overrideShadowColor;
    private boolean overrideIsTextSpacer;
    private boolean overrideStackedTileSize;
    private boolean overrideTextDropShadowColor;
    private boolean overrideShowTextDropShadow;
    private boolean overrideItemUseExtBrowser;
    private boolean overrideItemTextWeight;
    private boolean doNotDisplayIcons;
    private boolean showFloatingGiveButton;
    /**
     * Null until the first full parse; after that it defaults to Normal when the payload omits it.
     */
    private LISTVIEWTYPE listViewType;
    /**
     * Every area in this map is deleted from the church, and the map is cleared, each time new
     * cached data is read.
     */
    private Map<String, PageViewArea> childWebLinkAreas = new HashMap<>();
    /**
     * Timestamp of the payload behind the current entries; equal timestamps make
     * readEntriesFromCache skip rebuilding.
     */
    private Date updated;

    /**
     * Passes the area type and a source URL built from a string resource formatted with the
     * church's id.
     */
    public PageLayoutArea(Church church, String id) {
        super(church, AREA_TYPE, id, LibApplication.getInstance().getString(R.string
                .default_church_blogs_url, church.getId()));
    }

    /**
     * Decodes basic menu item info into newly created menu item object.
     *
     * @param itemObject JSON object
     * @param id         id for an area created for the item's web link
     * @return new menu item object
     * @throws JSONException in case of JSON errors
     */
    private MenuItem decodeBasicMenuItem(JSONObject itemObject, final String id) throws JSONException {
        // Returns a new item each call; the caller decides whether it becomes a banner, a menu
        // entry or a card child.
        MenuItem item = new MenuItem(church);
        item.setTitle(itemObject.optString("title", null));
        // valueOf throws IllegalArgumentException for an unknown or missing name. The caller's
        // catch-all then stops the whole parse.
        final GOTOITEMTYPE gotoItemType = GOTOITEMTYPE.valueOf(itemObject.getString("gotoType"));
        String areaId = itemObject.optString("areaId", null);
        String gotoItemId = itemObject.optString("gotoItemId", null);
        // An explicit per-object value wins; otherwise the menu-wide default from the last
        // computed defaults applies.
        final boolean useExternalBrowser = itemObject.optBoolean("useExtBrowserAndroid", defaultItemUseExtBrowser);
        // Starts as the declared type and may be rewritten below, so the switch further down acts
        // on the resolved type, not on the JSON value.
        GOTOITEMTYPE effectiveGotoItemType = gotoItemType;
        String gotoUrl = itemObject.optString("gotoUrl", null);
        if (gotoItemType == GOTOITEMTYPE.WebUrl) {
            // A WebUrl with no URL cannot be opened, so the item is made inert.
            if (gotoUrl == null) {
                effectiveGotoItemType = GOTOITEMTYPE.None;
            } else {
                // retrieve actual item type from the value of URL.
                if (!useExternalBrowser) {
                    // Only links opened inside the app are reclassified by URL pattern. An
                    // external-browser link keeps the WebUrl type.
                    effectiveGotoItemType = LinkArea.getLinkType(gotoUrl);
                }
                if (effectiveGotoItemType == GOTOITEMTYPE.WebUrl) {
                    // When the link stays internal, a PageViewArea with the caller's id is added
                    // to the church. The item then points at that area instead of the URL. For
                    // example, banner 2 targets the area id getId() + "/Banners/PageView/2".
                    if (!useExternalBrowser && !LinkArea.checkUseExternalBrowser(gotoUrl, this, church)) {
                        PageViewArea fakeArea = new PageViewArea(church, id);
                        fakeArea.setFakeAreaData(gotoUrl);
                        fakeArea.setTitle(item.getTitle());
                        effectiveGotoItemType = GOTOITEMTYPE.Area;
                        // The area id replaces the JSON areaId and clears gotoItemId, so
                        // navigation resolves purely through the newly added area.
                        areaId = id;
                        gotoItemId = null;
                        church.addArea(fakeArea, -1);
                    }
                }
            }
        }
        // Set before the switch because the Area case may lower it to None.
        item.setGotoItemType(effectiveGotoItemType);
        item.setAreaType(itemObject.optString("areaType", null));
        item.setAreaId(areaId);
        item.setGotoItemId(gotoItemId);
        switch (effectiveGotoItemType) {
            case Email:
            case PhoneNumber:
            case SMSNumber:
                // Contact-style targets read their address from "value", not from "gotoUrl".
                item.setGotoUrl(itemObject.optString("value", null));
                break;
            case WebUrl:
                item.setGotoUrl(gotoUrl);
                item.setUseExternalBrowser(useExternalBrowser);
                break;
            case Video:
                item.setVideoURL(gotoUrl);
                item.setUseExternalBrowser(useExternalBrowser);
                break;
            case Area:
                // An Area target whose areaType is "none" is kept as data but made non-navigable.
                if ("none".equals(item.getAreaType())) {
                    item.setGotoItemType(GOTOITEMTYPE.None);
                }
                break;
            case Spotify:
                // Spotify and Elvanto links are normalised by their helper classes and always open
                // outside the app, whatever useExtBrowserAndroid says.
                gotoUrl = SpotifyApp.normalizeUrl(gotoUrl);
                item.setGotoUrl(gotoUrl);
                item.setUseExternalBrowser(true);
                break;
            case Elvanto:
                gotoUrl = ElvantoApp.normalizeUrl(gotoUrl);
                item.setGotoUrl(gotoUrl);
                item.setUseExternalBrowser(true);
                break;
        }

        // optString returns an empty string for a missing key, and isValidUrl rejects it, so no
        // media is set. A YouTube or Vimeo URL goes to videoURL and can replace one set by a Video
        // target above.
        final String imageUrl = itemObject.optString("imageUrl").trim();
        if (URLUtil.isValidUrl(imageUrl)) {
            if (Media.isYoutubeVideo(imageUrl) || Media.isVimeoVideo(imageUrl)) {
                item.setVideoURL(imageUrl);
            } else {
                item.setImageURL(imageUrl);
            }
        }
        int textColor = Color.BLACK;
        if (itemObject.has("textColor")) {
            // Color.parseColor throws IllegalArgumentException on a malformed colour string, which
            // aborts the caller's parse.
            textColor = Color.parseColor(itemObject.getString("textColor"));
        }
        // Alpha is forced to 255, so "#80ff0000" becomes opaque red. For menu entries,
        // readEntriesFromCache later replaces both colours and applies opacity; banners and card
        // children keep these opaque values.
        textColor = ColorUtils.setAlphaComponent(textColor, 255);
        item.setTextColor(textColor);

        int labelColor = Color.WHITE;
        if (itemObject.has("labelColor")) {
            labelColor = Color.parseColor(itemObject.getString("labelColor"));
        }
        labelColor = ColorUtils.setAlphaComponent(labelColor, 255);
        item.setLabelColor(labelColor);

        return item;
    }

    /**
     * Resolves a dimension resource to whole pixels with the app's resources; Android rounds the
     * scaled value to an int.
     */
    private int getPixelSize(int dimenId) {
        return getApplication().getResources().getDimensionPixelSize(dimenId);
    }

    /**
     * Picks the table from menuType and listViewType, so both must already be set for the current
     * payload. Returns null for a name not in the table, and callers choose their own fallback.
     */
    private Integer getTextSize(String textSizeName) {
        Map<String, Integer> textSizes;
        if (menuType != MENUTYPE.ListView) {
            textSizes = PageLayoutArea.textSizes;
        } else {
            if (listViewType == LISTVIEWTYPE.ButtonStyle) {
                textSizes = listViewButtonsTextSizes;
            } else {
                textSizes = listViewIconsTextSizes;
            }
        }
        return textSizes.get(textSizeName);
    }

    /**
     * Called by the base area when it needs its fragment; the arguments are handed on unchanged.
     */
    @Override
    protected PageLayoutFragment createFragment(Bundle args) {
        return PageLayoutFragment.newInstance(args);
    }

    /**
     * Entries come from the JSON payload in readEntriesFromCache, so the XML-based entry factory
     * is never used to build items here.
     */
    @Override
    protected MenuItem createEntry(Church church, Element config) {
        // it is not used.
        return null;
    }

    @Override
    protected int readEntriesFromCache(final boolean forceRefresh) {
        // A pending refresh request is folded into this call and consumed, so it triggers at most
        // one forced load.
        boolean refresh = forceRefresh | refreshPending;
        refreshPending = false;
        int addedCount = 0;
        IOUtils loader = getApplication().getLoader();
        int backgroundColor;
        int textColor;
        int labelColor;
        int shadowColor;
        boolean defaultShowTextDropShadow;
        int textDropShadowColor;
        TEXTPLACEMENTHORIZONTAL defaultTextPlacementHorizontal;
        TEXTPLACEMENTVERTICAL defaultTextPlacementVertical;
        STACKEDTILESIZE defaultStackedTileSize;
        float defaultTextOpacity;
        float defaultLabelOpacity;
        TEXT_WEIGHT defaultTextWeight;
        boolean defaultIsTextSpacer;
        int iconColor;
        String textSizeName;

        try {
            // A null result means nothing is cached; the method then returns 0 without touching
            // the existing entries or settings.
            String cachedData = loader.getCachedString(getSourceUrl(), refresh);
            if (cachedData != null) {
                // Child page-view areas are removed from the church before the timestamp check, so
                // this happens on every read that finds cached data.
                for (PageViewArea pageViewArea : childWebLinkAreas.values()) {
                    church.deleteArea(pageViewArea);
                }
                childWebLinkAreas.clear();
                JSONObject jo = new JSONObject(cachedData);
                // getString throws when "updated" is missing, ending the read through the
                // catch-all with no entries added.
                final Date updated = ISO8601DateParser.parse(jo.getString("updated"));
                if ((this.updated != null) && (this.updated.equals(updated))) {
                    // Same payload as last time: the current entries are kept and their count is
                    // returned as if they had just been added.
                    return getEntriesCount();
                }
                // Clearing resets updated to null through the override below; the new timestamp is
                // stored right after.
                clearEntries();
                this.updated = updated;
                loaded = true;
                JSONObject joHeader = jo.getJSONObject("pageHeader");
                pageHeaderType = PAGEHEADERTYPE.valueOf(joHeader.getString("pageHeaderType"));
                JSONArray ja = joHeader.getJSONArray("banners");
                banners = new MenuItem[ja.length()];
                for (int bannerIndex = 0; bannerIndex < banners.length; bannerIndex++) {
                    JSONObject joBanner = ja.getJSONObject(bannerIndex);
                    // Banner ids are based on their array position, for example getId() +
                    // "/Banners/PageView/0" for the first banner.
                    final String id = getId() + "/Banners/PageView/" + bannerIndex;
                    MenuItem item = decodeBasicMenuItem(joBanner, id);
                    banners[bannerIndex] = item;
                }
                JSONObject joMainMenu = jo.getJSONObject("mainMenu");
                menuType = MENUTYPE.valueOf(joMainMenu.getString("menuType"));
                navBarLogoURL = jo.optString("navBarLogoUrl");
                // Only non-Stacked menus use the first banner's image as the area banner. It can
                // be null when that banner carried a video instead of an image.
                if ((menuType != MENUTYPE.Stacked) && (banners.length > 0)) {
                    bannerUrl = banners[0].getImageURL();
                }
                backgroundScreenColor = Color.parseColor(joMainMenu.getString("backgroundScreenColor"));
                if (menuType == MENUTYPE.Stacked) {
                    final int marginStep = getPixelSize(R.dimen.pagelayout_stacked_margin_step);
                    final int defaultMargin = getApplication().getResources().getInteger(R.integer.pagelayout_stacked_default_margin);
                    // Stacked margin is the step size times a non-negative count. For example, a 4
                    // px step and "margin": 3 give 12 px, and -2 is clamped to 0 px. A missing key
                    // uses the integer resource as the count.
                    margin = (int) ((float) marginStep * Math.max(0, joMainMenu.optInt("margin", defaultMargin)));
                } else if (menuType == MENUTYPE.Square) {
                    final int squareMarginStep = getPixelSize(R.dimen.pagelayout_square_margin_step);
                    // Square menus ignore the JSON margin and always use five steps.
                    margin = (int) (squareMarginStep * 5f);
                } else if (menuType == MENUTYPE.Thumbnail) {
                    // Thumbnail menus reuse the xsmall title size dimension as their margin.
                    margin = getPixelSize(R.dimen.pagelayout_title_size_xsmall);
                } else {
                    margin = 0;
                }
                doNotDisplayIcons = joMainMenu.optBoolean("doNotDisplayIcons");
                showFloatingGiveButton = joMainMenu.optBoolean("showFloatingGiveButton");
                // Must be set before any getTextSize call, because ListView size lookups depend on
                // it. An unrecognised name throws and ends the parse.
                listViewType = LISTVIEWTYPE.valueOf(joMainMenu.optString("listViewType", LISTVIEWTYPE.Normal.name()));

                JSONObject joDefaults = joMainMenu.optJSONObject("defaults");
                // Missing defaults or overrides become empty objects, so every has() check below
                // is simply false instead of needing a null test.
                if (joDefaults == null) {
                    joDefaults = new JSONObject();
                }
                JSONObject joOverrides = joMainMenu.optJSONObject("overrides");
                if (joOverrides == null) {
                    joOverrides = new JSONObject();
                }
                // Compute defaults.
                overrideItemTextPlacementHorizontal = overrideItemTextPlacementVertical = overrideItemBackgroundColor
                        = overrideItemTextOpacity = overrideItemTextColor = overrideItemTextSize
                        = overrideItemLabelColor = overrideItemLabelOpacity = overrideShadowColor
                        = overrideIsTextSpacer = overrideStackedTileSize = overrideTextDropShadowColor
                        = overrideShowTextDropShadow = overrideItemUseExtBrowser = overrideItemTextWeight = false;
                if (joOverrides.has("stackedTileSize")) {
                    // The override flags are fields and are reset above on each full parse, so
                    // an override applies only while the payload carries it.
                    overrideStackedTileSize = true;
                    // An override key must hold a valid enum name; valueOf throws otherwise.
                    defaultStackedTileSize = STACKEDTILESIZE.valueOf(joOverrides.getString("stackedTileSize"));
                } else {
                    if (!joDefaults.has("stackedTileSize")) {
                        defaultStackedTileSize = STACKEDTILESIZE.Half;
                    } else {
                        defaultStackedTileSize = STACKEDTILESIZE.valueOf(joDefaults.getString("stackedTileSize"));
                    }
                }
                String defaultBackgroundColor;
                if (joOverrides.has("backgroundColor")) {
                    overrideItemBackgroundColor = true;
                    defaultBackgroundColor = joOverrides.getString("backgroundColor");
                } else {
                    // Without an override or a default, items get opaque white backgrounds.
                    defaultBackgroundColor = joDefaults.optString("backgroundColor", "#ffffffff");
                }
                backgroundColor = Color.parseColor(defaultBackgroundColor);
                if (joOverrides.has("textPlacementHorizontal")) {
                    overrideItemTextPlacementHorizontal = true;
                    defaultTextPlacementHorizontal = TEXTPLACEMENTHORIZONTAL.valueOf(joOverrides.optString
                            ("textPlacementHorizontal"));
                } else {
                    if (!joDefaults.has("textPlacementHorizontal")) {
                        defaultTextPlacementHorizontal = TEXTPLACEMENTHORIZONTAL.Left;
                    } else {
                        defaultTextPlacementHorizontal = TEXTPLACEMENTHORIZONTAL.valueOf(joDefaults.getString
                                ("textPlacementHorizontal"));
                    }
                }
                // ListView menus always place text on the left and mark the choice as an override,
                // so item values and the JSON override are both ignored.
                if (menuType == MENUTYPE.ListView) {
                    overrideItemTextPlacementHorizontal = true;
                    defaultTextPlacementHorizontal = TEXTPLACEMENTHORIZONTAL.Left;
                }
                if (joOverrides.has("textPlacementVertical")) {
                    overrideItemTextPlacementVertical = true;
                    defaultTextPlacementVertical = TEXTPLACEMENTVERTICAL.valueOf(joOverrides.optString
                            ("textPlacementVertical"));
                } else {
                    if (!joDefaults.has("textPlacementVertical")) {
                        defaultTextPlacementVertical = TEXTPLACEMENTVERTICAL.Bottom;
                    } else {
                        defaultTextPlacementVertical = TEXTPLACEMENTVERTICAL.valueOf(joDefaults.getString
                                ("textPlacementVertical"));
                    }
                }
                if (joOverrides.has("textOpacity")) {
                    overrideItemTextOpacity = true;
                    // getDouble throws if the override is not numeric, whereas the default path
                    // below falls back to 1.
                    defaultTextOpacity = (float) joOverrides.getDouble("textOpacity");
                } else {
                    defaultTextOpacity = (float) joDefaults.optDouble("textOpacity", 1);
                }
                // Clamped so that a value such as 1.4 becomes 1 before it is later turned into an
                // alpha byte.
                defaultTextOpacity = Utils.minMax(0, 1, defaultTextOpacity);
                String defaultTextColor;
                if (joOverrides.has("textColor")) {
                    overrideItemTextColor = true;
                    defaultTextColor = joOverrides.getString("textColor");
                } else {
                    defaultTextColor = joDefaults.optString("textColor", "#ff000000");
                }
                textColor = Color.parseColor(defaultTextColor);
                // Text size order for non-Stacked menus: overrides.textSize2 in dp, then
                // overrides.textSize by name, then defaults.textSize2, then defaults.textSize with
                // "Small" as fallback. Stacked menus ignore every textSize2 key.
                if ((menuType == MENUTYPE.Stacked) || !joOverrides.has("textSize2")) {
                    if (joOverrides.has("textSize")) {
                        overrideItemTextSize = true;
                        // An unknown override name falls back to the small title dimension from
                        // the main table, even for ListView menus.
                        Integer dimenId = getTextSize(joOverrides.getString("textSize"));
                        if (dimenId == null) {
                            dimenId = R.dimen.pagelayout_title_size_small;
                        }
                        defaultItemTextSize = getPixelSize(dimenId);
                    } else if ((menuType != MENUTYPE.Stacked) && joDefaults.has("textSize2")) {
                        // For example, defaults {"textSize2": 18} makes 18 the fallback for items
                        // that set no size of their own, converted by dipToPixels.
                        defaultItemTextSize = LibApplication.dipToPixels(joDefaults.getInt("textSize2"));
                    } else if ((menuType == MENUTYPE.Stacked) && !joDefaults.has("textSize")) {
                        // should be computed after item's tile size has been determined.
                        defaultItemTextSize = -1;
                    } else {
                        // A default name missing from the table falls back to Small for
                        // non-Stacked menus. For Stacked menus the field is left unchanged.
                        Integer dimenId = getTextSize(joDefaults.optString("textSize", TEXT_SIZE_SMALL));
                        if (dimenId != null) {
                            defaultItemTextSize = getPixelSize(dimenId);
                        } else if (menuType != MENUTYPE.Stacked) {
                            defaultItemTextSize = getPixelSize(getTextSize(TEXT_SIZE_SMALL));
                        }
                    }
                } else {
                    overrideItemTextSize = true;
                    // Reached only for non-Stacked menus whose overrides carry textSize2; every
                    // item then gets this size.
                    defaultItemTextSize = LibApplication.dipToPixels(joOverrides.getInt("textSize2"));
                }
                if (joOverrides.has("textWeight")) {
                    overrideItemTextWeight = true;
                    defaultTextWeight = TEXT_WEIGHT.valueOf(joOverrides.optString("textWeight"));
                } else {
                    if (!joDefaults.has("textWeight")) {
                        defaultTextWeight = TEXT_WEIGHT.Normal;
                    } else {
                        defaultTextWeight = TEXT_WEIGHT.valueOf(joDefaults.getString
                                ("textWeight"));
                    }
                }
                if (joOverrides.has("labelOpacity")) {
                    overrideItemLabelOpacity = true;
                    defaultLabelOpacity = (float) joOverrides.getDouble("labelOpacity");
                } else {
                    // Without a value, stacked menus get half-opaque labels and other menus get
                    // fully transparent ones.
                    defaultLabelOpacity = (float) joDefaults.optDouble("labelOpacity", menuType == MENUTYPE.Stacked ? 0.5 : 0);
                }
                // An override opacity, like a default one, is clamped to 0..1.
                defaultLabelOpacity = Utils.minMax(0, 1, defaultLabelOpacity);
                if (joOverrides.has("labelColor")) {
                    overrideItemLabelColor = true;
                    labelColor = Color.parseColor(joOverrides.getString("labelColor"));
                } else {
                    // Without an override or a default, labels are transparent white; Stacked
                    // menus instead start from a colour resource. The alpha chosen here is
                    // replaced per item by the label opacity.
                    int defLabelColor = Color.argb(0, 255, 255, 255);
                    if (menuType == MENUTYPE.Stacked) {
                        defLabelColor = getApplication().getResources().getColor(R.color.pageLayout_stacked_label_color);
                    }
                    labelColor = joDefaults.has("labelColor") ? Color.parseColor(joDefaults.getString("labelColor")) :
                            defLabelColor;
                }
                // Icon colour has no override flag. Without overrides or defaults it follows the
                // resolved text colour.
                if (joOverrides.has("iconColor")) {
                    iconColor = Color.parseColor(joOverrides.getString("iconColor"));
                } else if (joDefaults.has("iconColor")) {
                    iconColor = Color.parseColor(joDefaults.getString("iconColor"));
                } else {
                    iconColor = textColor;
                }
                if (joOverrides.has("useExtBrowserAndroid")) {
                    overrideItemUseExtBrowser = true;
                    // This also becomes the fallback that decodeBasicMenuItem uses for the items
                    // and card children decoded after this point.
                    defaultItemUseExtBrowser = joOverrides.getBoolean("useExtBrowserAndroid");
                } else {
                    defaultItemUseExtBrowser = joDefaults.optBoolean("useExtBrowserAndroid", false);
                }

                // Shadow color.
                if (joOverrides.has("shadowColor")) {
                    overrideShadowColor = true;
                    shadowColor = Color.parseColor(joOverrides.getString("shadowColor"));
                } else if (joDefaults.has("shadowColor")) {
                    shadowColor = Color.parseColor(joDefaults.getString("shadowColor"));
                } else {
                    // Shadows default to the menu text colour when no shadow colour is given
                    // anywhere.
                    shadowColor = textColor;
                }
                // Text spacer.
                if (joOverrides.has("isTextSpacer")) {
                    overrideIsTextSpacer = true;
                    defaultIsTextSpacer = joOverrides.getBoolean("isTextSpacer");
                } else {
                    // has() is checked first so that a missing default is false rather than an
                    // exception.
                    defaultIsTextSpacer = (joDefaults.has("isTextSpacer") && joDefaults.getBoolean("isTextSpacer"));
                }
                // Text drop shadow color.
                String defaultTextDropShadowColor;
                if (joOverrides.has("textDropShadowColor")) {
                    overrideTextDropShadowColor = true;
                    defaultTextDropShadowColor = joOverrides.getString("textDropShadowColor");
                } else {
                    // A drop-shadow colour is always resolved, but it is applied only to Stacked
                    // items that show a drop shadow.
                    defaultTextDropShadowColor = joDefaults.has("textDropShadowColor") ?
                            joDefaults.getString("textDropShadowColor") : "#ff999999";
                }
                textDropShadowColor = Color.parseColor(defaultTextDropShadowColor);

                // Show text drop shadow.
                if (joOverrides.has("showTextDropShadow")) {
                    overrideShowTextDropShadow = true;
                    defaultShowTextDropShadow = joOverrides.getBoolean("showTextDropShadow");
                } else {
                    defaultShowTextDropShadow = joDefaults.has("showTextDropShadow") && joDefaults.getBoolean
                            ("showTextDropShadow");
                }
                // The items array is required; without it the parse stops after the settings have
                // been updated and no entries are added.
                ja = joMainMenu.getJSONArray("items");
                // Create items.
                for (int itemIndex = 0; itemIndex < ja.length(); itemIndex++) {
                    JSONObject joItem = ja.getJSONObject(itemIndex);

                    // Disabled items are skipped. Their index still counts toward the page-view
                    // id, but not toward addedCount.
                    if (joItem.optBoolean("disabled")) {
                        continue;
                    }

                    // The page-view id uses the raw array index while the entry id uses the added
                    // count. For example, if items 1 and 2 are disabled, item 4 gets
                    // ".../Items/PageView/4" and id feedURL + "-2".
                    final String id = getId() + "/Items/PageView/" + itemIndex;
                    MenuItem item = decodeBasicMenuItem(joItem, id);

                    // Determine item id
                    item.setId(getFeedURL() + "-" + addedCount); // addedCount counts added entries.

                    item.setSubTitle1(joItem.optString("subTitle1"));
                    item.setSubTitle2(joItem.optString("subTitle2"));

                    // The tile size is resolved before the text size because the Stacked text-size
                    // fallback below reads it from the item.
                    if (overrideStackedTileSize) {
                        item.setStackedTileSize(defaultStackedTileSize);
                    } else {
                        item.setStackedTileSize(joItem.has("stackedTileSize") ? STACKEDTILESIZE.valueOf(joItem
                                .getString("stackedTileSize")) : defaultStackedTileSize);
                    }

                    if (overrideItemBackgroundColor) {
                        item.setBackgroundColor(backgroundColor);
                    } else {
                        // An item colour replaces the menu background unless the background is
                        // overridden; parseColor throws on malformed input.
                        item.setBackgroundColor(joItem.has("backgroundColor") ?
                                Color.parseColor(joItem.getString("backgroundColor")) : backgroundColor);
                    }

                    if (overrideItemTextPlacementHorizontal) {
                        item.setTextPlacementHorizontal(defaultTextPlacementHorizontal);
                    } else {
                        item.setTextPlacementHorizontal(joItem.has("textPlacementHorizontal") ?
                                TEXTPLACEMENTHORIZONTAL.valueOf(joItem.getString("textPlacementHorizontal"))
                                : defaultTextPlacementHorizontal);
                    }

                    if (overrideItemTextPlacementVertical) {
                        item.setTextPlacementVertical(defaultTextPlacementVertical);
                    } else {
                        item.setTextPlacementVertical(joItem.has("textPlacementVertical") ?
                                TEXTPLACEMENTVERTICAL.valueOf(joItem.getString("textPlacementVertical"))
                                : defaultTextPlacementVertical);
                    }

                    float itemTextOpacity;
                    if (!overrideItemTextOpacity) {
                        // Per-item opacity is clamped the same way as the default, so -0.2 becomes
                        // 0.
                        itemTextOpacity = (float) joItem.optDouble("textOpacity", defaultTextOpacity);
                        itemTextOpacity = Utils.minMax(0, 1, itemTextOpacity);
                    } else {
                        itemTextOpacity = defaultTextOpacity;
                    }

                    int itemTextColor = textColor;
                    if (!overrideItemTextColor && joItem.has("textColor")) {
                        itemTextColor = Color.parseColor(joItem.getString("textColor"));
                    }
                    // Opacity becomes the alpha byte by truncation: 0.5 gives 127, and 1 gives
                    // 255, whatever alpha the colour string had.
                    itemTextColor = ColorUtils.setAlphaComponent(itemTextColor, (int) (itemTextOpacity * 255));
                    item.setTextColor(itemTextColor);

                    if (overrideItemTextSize) {
                        item.setTextSize(defaultItemTextSize);
                    } else {
                        float itemTextSize = defaultItemTextSize;
                        // Per-item order: textSize2 in dp (non-Stacked only), then a textSize name
                        // from the main table, then the tile-size rule for Stacked menus still
                        // carrying the -1 marker.
                        if ((menuType != MENUTYPE.Stacked) && joItem.has("textSize2")) {
                            itemTextSize = LibApplication.dipToPixels(joItem.getInt("textSize2"));
                        } else if (joItem.has("textSize")) {
                            textSizeName = joItem.getString("textSize");
                            // Item names always use the main table, not getTextSize, so ListView
                            // tables do not apply here. An unknown name keeps the menu default.
                            Integer dimenId = textSizes.get(textSizeName);
                            if (dimenId != null) {
                                itemTextSize = getPixelSize(dimenId);
                            }
                        } else if ((menuType == MENUTYPE.Stacked) && (defaultItemTextSize == -1)) {
                            // compute actual text size for the given tile size.
                            int dimenId;
                            // For example, a Stacked item with tile size Third and no size keys
                            // anywhere gets the third-size dimension. A tile size not listed keeps
                            // -1.
                            switch (item.getStackedTileSize()) {
                                case Feature:
                                case FullThirdTall:
                                case FullHalfTall:
                                    dimenId = R.dimen.pagelayout_title_stacked_size_featured;
                                    break;
                                case Full:
                                    dimenId = R.dimen.pagelayout_title_stacked_size_full;
                                    break;
                                case Half:
                                case HalfSquare:
                                    dimenId = R.dimen.pagelayout_title_stacked_size_half;
                                    break;
                                case Third:
                                    dimenId = R.dimen.pagelayout_title_stacked_size_third;
                                    break;
                                default:
                                    dimenId = 0;
                            }
                            if (dimenId != 0) {
                                itemTextSize = getPixelSize(dimenId);
                            }
                        }
                        item.setTextSize(itemTextSize);

                    }

                    if (overrideItemTextWeight) {
                        item.setTextWeight(defaultTextWeight);
                    } else {
                        item.setTextWeight(joItem.has("textWeight") ? TEXT_WEIGHT.valueOf(joItem.getString
                                ("textWeight")) : defaultTextWeight);
                    }
                    float itemLabelOpacity;
                    if (!overrideItemLabelOpacity) {
                        // Item label opacity falls back to the clamped default and is clamped
                        // again after reading.
                        itemLabelOpacity = (float) joItem.optDouble("labelOpacity", defaultLabelOpacity);
                        itemLabelOpacity = Utils.minMax(0, 1, itemLabelOpacity);
                    } else {
                        itemLabelOpacity = defaultLabelOpacity;
                    }
                    int itemLabelColor = labelColor;
                    if (!overrideItemLabelColor && joItem.has("labelColor")) {
                        itemLabelColor = Color.parseColor(joItem.getString("labelColor"));
                    }
                    // As with text, the label alpha comes from opacity: with a 0.5 opacity the
                    // label alpha is 127 regardless of the colour string.
                    itemLabelColor = ColorUtils.setAlphaComponent(itemLabelColor, (int) (255 * itemLabelOpacity));
                    item.setLabelColor(itemLabelColor);
                    // An item's own iconColor is honoured unless the label colour is overridden;
                    // otherwise the menu icon colour applies.
                    final int itemIconColor = !overrideItemLabelColor && joItem.has("iconColor") ?
                            Color.parseColor(joItem.getString("iconColor")) : iconColor;
                    item.setIconColor(itemIconColor);
                    // With the override set, the item value is ignored. Otherwise the item value
                    // wins over the menu default.
                    item.setUseExternalBrowser(overrideItemUseExtBrowser ? defaultItemUseExtBrowser
                            : joItem.optBoolean("useExtBrowserAndroid", defaultItemUseExtBrowser));
                    item.setIcon(Icon.decode(joItem.optString("icon")));
                    final int itemShadowColor = !overrideShadowColor && joItem.has("shadowColor") ?
                            Color.parseColor(joItem.getString("shadowColor")) : shadowColor;
                    item.setShadowColor(itemShadowColor);
                    boolean itemIsTextSpacer;
                    // An item's spacer value applies unless the spacer override is set; the result
                    // also drives the ListView case below.
                    if (!overrideIsTextSpacer && joItem.has("isTextSpacer")) {
                        itemIsTextSpacer = joItem.getBoolean("isTextSpacer");
                    } else {
                        itemIsTextSpacer = defaultIsTextSpacer;
                    }
                    item.setTextSpacer(itemIsTextSpacer);

                    switch (menuType) {
                        case FeaturedContent:
                            item.setOnceContentText(joItem.optString("textContent", null));
                            // getJSONObject throws when "featuredContentDisplayInfo" is missing,
                            // so every FeaturedContent item must carry it or the parse stops here.
                            final JSONObject jsonObjDisplayInfo = joItem.getJSONObject("featuredContentDisplayInfo");
                            if (jsonObjDisplayInfo != null) {
                                MenuItemGroupInfo groupInfo = new MenuItemGroupInfo();
                                item.setGroupInfo(groupInfo);
                                final GROUPTYPE groupType = GROUPTYPE.valueOf(jsonObjDisplayInfo.getString
                                        ("displayType"));
                                groupInfo.setGroupType(groupType);
                                groupInfo.setShowTitle(jsonObjDisplayInfo.getBoolean("showTitle"));
                                groupInfo.setShowDate(jsonObjDisplayInfo.getBoolean("showDate"));
                                switch (groupType) {
                                    case Vertical:
                                        // Vertical groups always show three items; Horizontal
                                        // groups take their limit from JSON, defaulting to 10.
                                        groupInfo.setMaxItemsToDisplay(3);
                                        break;
                                    case Horizontal:
                                        groupInfo.setMaxItemsToDisplay(jsonObjDisplayInfo.optInt("maxItemsToDisplay", 10));
                                        groupInfo.setPlaceholderImgUrl(jsonObjDisplayInfo.optString("placeholderImgUrl",
                                                null));
                                        break;
                                    case Cards:
                                        // Card children go through the same basic decoding as
                                        // banners, so internal web links also add page-view areas.
                                        // For example, child 1 of item 4 uses getId() +
                                        // "/Items/PageView/4/Cards/1".
                                        final JSONArray jsonArray = joItem.getJSONArray("children");
                                        for (int childIndex = 0; childIndex < jsonArray.length(); childIndex++) {
                                            final JSONObject jsonObjectNestedItem = jsonArray.getJSONObject(childIndex);
                                            final String childId = id + "/Cards/" + childIndex;
                                            final RecentEntry recentEntry = decodeBasicMenuItem
                                                    (jsonObjectNestedItem, childId);
                                            final String childContentText = jsonObjectNestedItem.optString("textContent",
                                                    null);
                                            recentEntry.setOnceContentText(childContentText);
                                            groupInfo.addChildren(recentEntry);
                                        }
                                        break;
                                }
                            }
                            break;
                        case ListView:
                            // A ListView spacer is forced to centred, transparent, non-navigable
                            // text without an icon, overriding values resolved above.
                            if (itemIsTextSpacer) {
                                item.setTextPlacementHorizontal(TEXTPLACEMENTHORIZONTAL.Center);
                                item.setBackgroundColor(Color.TRANSPARENT);
                                item.setGotoItemType(GOTOITEMTYPE.None);
                                item.setIcon(null);
                            }
                            break;
                        case Stacked:
                            boolean itemShowTextDropShadow;
                            // Drop-shadow settings apply only to Stacked menus; other menu types
                            // never set them.
                            if (!overrideShowTextDropShadow && joItem.has("showTextDropShadow")) {
                                itemShowTextDropShadow = joItem.getBoolean("showTextDropShadow");
                            } else {
                                itemShowTextDropShadow = defaultShowTextDropShadow;
                            }
                            item.setShowTextDropShadow(itemShowTextDropShadow);
                            // The shadow colour is resolved only when the shadow is shown, so
                            // hidden shadows leave the item's colour untouched.
                            if (itemShowTextDropShadow) {
                                int itemTextDropShadowColor;
                                if (!overrideTextDropShadowColor && joItem.has("textDropShadowColor")) {
                                    itemTextDropShadowColor = Color.parseColor(joItem.getString("textDropShadowColor"));
                                } else {
                                    itemTextDropShadowColor = textDropShadowColor;
                                }
                                item.setTextDropShadowColor(itemTextDropShadowColor);
                            }
                            break;
                    }

                    // Add to the list.
                    addedCount++;
                    // The counter is increased before the entry is added, so the next item's id
                    // uses the next number.
                    addEntry(item);
                }
            }
        } catch (Exception e) {
            // Any JSON, colour or enum error ends the parse. Entries added so far stay, and the
            // count of them is returned. The new timestamp is already stored, so a later read of
            // the same data returns that count without parsing again.
            e.printStackTrace();
        }
        return addedCount;
    }

    @Override
    public void clearEntries() {
        // Forgetting the timestamp as well makes the next readEntriesFromCache do a full parse,
        // even if the cached data is unchanged.
        super.clearEntries();
        updated = null;
    }

    @Override
    public void clearEntriesForRefresh() {
        // Entries are only cleared when the cached data changes.
    }

    /**
     * Holds the menu's screen background colour from the last full parse; it is 0 before any
     * parse.
     */
    public int getBackgroundScreenColor() {
        return backgroundScreenColor;
    }

    /**
     * Returns the field itself, an empty array until a payload with banners has been parsed.
     */
    public MenuItem[] getBanners() {
        return banners;
    }

    /**
     * This area has no separate detail screen.
     */
    @Override
    public AbstractChurchFragment getDetailFragment() {
        return null;
    }

    @Override
    public AbstractChurchFragment getListFragment() {
        // The list screen is this area's own PageLayoutFragment from createFragment.
        return getFragment();
    }

    public LISTVIEWTYPE getListViewType() {
        return listViewType;
    }

    /**
     * Pixel value computed from menuType during the last full parse.
     */
    public int getMargin() {
        return margin;
    }

    public MENUTYPE getMenuType() {
        // Stays None until a payload is parsed.
        return menuType;
    }

    @Override
    public String getNavBarLogoURL() {
        return navBarLogoURL;
    }

    /**
     * Null until the first full parse sets it from "pageHeaderType".
     */
    public PAGEHEADERTYPE getPageHeaderType() {
        return pageHeaderType;
    }

    public Date getUpdated() {
        // Null before the first parse and after clearEntries.
        return updated;
    }

    @Override
    public void initFromXML(Element parentElement) {
        // Adds nothing to the base class; the layout comes from JSON in readEntriesFromCache.
        super.initFromXML(parentElement);
    }

    public boolean isDoNotDisplayIcons() {
        // Read straight from "doNotDisplayIcons"; false when the key is missing.
        return doNotDisplayIcons;
    }

    @Override
    public boolean isShowFloatingGiveButton() {
        return showFloatingGiveButton;
    }

    /**
     * Type of icon style of ListViews.
     */
    public static enum LISTVIEWTYPE {
        /**
         * ButtonStyle selects the button size table for ListView menus; Normal selects the icon
         * size table.
         */
        Normal, ButtonStyle
    }

    /**
     * Type of page header.
     */
    public static enum PAGEHEADERTYPE {
        /**
         * Parsed by name from "pageHeaderType", so JSON values must match these constants exactly.
         */
        Single, SplitPane, Slider
    }

    /**
     * Type of menu.
     */
    public static enum MENUTYPE {
        /**
         * None is only the starting value. Stacked, Square and Thumbnail each get their own margin
         * rule, while ListView and FeaturedContent change item decoding.
         */
        None, Stacked, Square, Thumbnail, ListView, FeaturedContent
    }
}
