/*
 * Holds one church's configuration: contact and location details, branding colours, social
 * handles, giving options, multi-campus members and tutorial content, plus its ordered areas,
 * geofences and notification groups. Areas live in one ordered list and two lookup maps, one keyed
 * by id and one by type and type alias; addArea and deleteArea update all three, while moveArea
 * only reorders the list. Colour setters derive a black or white complementary colour and discard
 * cached PorterDuff filters, which the getters then rebuild lazily. reset clears most of this
 * state so the object can be filled again, and the image URL fields feed preloadImages and
 * invalidateImages.
 */
package com.vallenor.library.model;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.geofences.GeoFence;
import com.vallenor.library.geofences.GeoFenceNotification;
import com.vallenor.library.util.ColorUtil;
import com.vallenor.library.util.StringUtils;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Church {

	private static final boolean DEBUG = false;
	private static final String TAG = "Church";

	// Values for tab bar styling
	private static final int ICON_STATE_SELECTED[] = {android.R.attr.state_checked};
	/**
	 * A negative state attribute matches only when that state is absent, so this entry applies to
	 * unchecked items.
	 */
	private static final int ICON_STATE_UNSELECTED[] = {-android.R.attr.state_checked};
	private static final int ICON_STATE_DEFAULT[] = {};
	/**
	 * Order matters because ColorStateList uses the first state set that matches. The empty set
	 * matches every state, so it must stay last as the fallback. The colours in
	 * getTabBarTextColorSelector are listed in this same order.
	 */
	private static final int ICON_STATE_LIST[][] = {ICON_STATE_UNSELECTED, ICON_STATE_SELECTED, ICON_STATE_DEFAULT};

	private static final int COMPLEMENTARY_THEME_BUTTON_STATE_LIST[][] = new int[][]{new int[0]};

	private String id;
	private String name;
	private String address1;
	private String address2;
	private String city;
	private String state;
	private String postalCode;
	private String country;
	private String phone;
	private String email;
	private Date geoFencesLastUpdate;
	private Date notificationGroupsLastUpdate;
	private String latitude;
	private String longitude;
	private String website;
	private String facebookUser;
	private String youTubeUser;
	private String twitterUser;
	private String logoURL;
	private String navLogoURL;
	private String aboutAppDescription;
	private String description;
	private String bannerURL;
	private String contactUsURL;
	private String aboutUsURL;
	private String denomination;
	private Date updated;
	private String appDownloadLink;
	private String appSupportEmail;
	private String appWebsiteUrl;
	private Date lastPhotosUpdate;
	private String masterCampusId;
	private String membersMenuTitle;
	private String flurryAPIKey;
	private String floatingButtonGiveURL;
	private String givingTabURL;
	private String giveAreaId;
	private String homeAreaId;
	private String textToGiveNumber;
	private String textToGiveLabel;
	private String floatingButtonGiveLabel;

	private int tabBarIconColor;
	private int tabBarActiveIconColor;
	private int tabBarBackgroundColor;
	private int themeColor;
	private int navBarColor;
	private int navBarComplementaryColor;
	private int themeComplementaryColor;

	/**
	 * True by default, and reset sets it back to true.
	 */
	private boolean online = true;
	/**
	 * Only setLoaded changes this, and it only ever sets it to true. reset leaves it alone.
	 */
	private boolean loaded;

	/**
	 * Display order of the areas. The first area added to an empty list becomes the home area
	 * through addArea.
	 */
	private List<AbstractArea> areas = new ArrayList<AbstractArea>();
	/**
	 * Maps each area's type and each of its type aliases to that area. A later area with the same
	 * key replaces the earlier entry.
	 */
	private Map<String, AbstractArea> areasByType = new HashMap<String, AbstractArea>();
	private Map<String, AbstractArea> areasById = new HashMap<String, AbstractArea>();

	/**
	 * Taken from the LibApplication singleton at construction. It is used for colour resources and
	 * for the image loader.
	 */
	private final LibApplication mContext;

	private List<MultiCampusMember> members = new ArrayList<MultiCampusMember>();
	/**
	 * Stays null until a card is added or initializedAsCustomCards runs, so callers can tell "no
	 * custom cards" apart from an empty list.
	 */
	private List<TutorialCard> tutorialCards = null;
    private Map<String, String> tutorialLabels = null;
	private List<NotificationGroup> notificationGroups = new ArrayList<>();

	private Map<String, GeoFence> geoFences = new HashMap<String, GeoFence>();
	private Map<String, GeoFenceNotification> geoFenceNotifications = new HashMap<String, GeoFenceNotification>();

	/**
	 * -1 when setDistance gets a value that does not parse.
	 */
	private float distance;

	private boolean displayServices;
	private boolean recentActShowPopupOptions;

	private boolean useDrawerMenu;
	/**
	 * Boxed so it can hold a third state. reset sets it to null, which means no preference was
	 * given.
	 */
	private Boolean useExternalBrowser;
	private boolean disableGive;
	private boolean disableSlideoutMenu;
	private boolean noPhysicalAddress;

	private ColorFilter tabBarIconsColorFilter;
	private ColorFilter tabBarActiveIconColorFilter;

	private boolean showFloatingGiveButton;
	private ColorFilter navBarColorFilter;
	private ColorFilter navBarComplementaryColorFilter;
	private ColorFilter themeColorFilter;
	private ColorFilter themeComplementaryColorFilter;

	private LatLng latLng;

	private Icon floatingGiveButtonIcon;

	/**
	 * Pairs a campus id with its display name. decodeChurchElement builds these from each campus
	 * element.
	 */
	public static class MultiCampusMember {
		private String churchId;
		private String name;

		public MultiCampusMember(String id, String name) {
			this.churchId = id;
			this.name = name;
		}

		public String getChurchId() {
			return churchId;
		}

		public String getName() {
			return name;
		}
	}

	public Church(String id) {
		mContext = LibApplication.getInstance();
		this.id = id;
	}

	/**
	 * Gives a separate drawable built from the mutated drawable's constant state. Changes such as
	 * tinting on the result then do not reach other drawables loaded from the same resource.
	 */
	private Drawable clone(Drawable drawable) {
		return drawable.mutate().getConstantState().newDrawable();
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	/**
	 * A negative index appends. For example, with an empty list, addArea(a, -1) calls
	 * a.setHomeArea() and inserts a at index 0. Any other index must lie between 0 and the list
	 * size, or List.add throws. The area is also registered under its id, its type and every
	 * alias.
	 */
	public void addArea(AbstractArea area, int index) {
		if (areas.size() == 0) {
			area.setHomeArea();
		}
		if (index < 0) {
			index = areas.size();
		}
		areas.add(index, area);

		areasByType.put(area.getType(), area);
		areasById.put(area.getId(), area);

		for (String t : area.getTypeAlias()) {
			areasByType.put(t, area);
		}
	}

	public void addGeoFence(GeoFence geoFence) {
		geoFences.put(geoFence.getId(), geoFence);
	}

	public void addGeoFenceNotification(GeoFenceNotification geoFenceNotification) {
		geoFenceNotifications.put(geoFenceNotification.getId(), geoFenceNotification);
	}

	public void addNotificationGroup(NotificationGroup notificationGroup) {
		// Sorting after every insert keeps the list in NotificationGroup's natural order, so
		// getNotificationGroups never needs its own sort.
		notificationGroups.add(notificationGroup);
		Collections.sort(notificationGroups);
	}

	public void addTutorialCard(TutorialCard tutorialCard) {
		// Creates the list on the first card, so cards added before any reset are kept.
		initializedAsCustomCards();
		tutorialCards.add(tutorialCard);
	}

	public void addTutorialLabel(String label, String value) {
		// The map is created only when the first label arrives. getTutorialLabel falls back to its
		// default while the map is null.
		if (tutorialLabels == null) {
			tutorialLabels = new HashMap<>();
		}
		tutorialLabels.put(label, value);
	}

	/**
	 * Acts only on an element tagged "multiCampus" and ignores any other element. The member list
	 * is cleared and rebuilt from every descendant "campus" element, in document order. The menu
	 * title and master campus id are trimmed, but campus ids and names are stored as read.
	 */
	public void decodeChurchElement(Element chElt) {
		if (chElt.getTagName().equals("multiCampus")) {
			members.clear();
			membersMenuTitle = chElt.getAttribute("menuTitle").trim();
			masterCampusId = chElt.getAttribute("masterCampusId").trim();
			NodeList campuses = chElt.getElementsByTagName("campus");
			for (int i = 0; i < campuses.getLength(); i++) {
				Element campusElt = (Element) campuses.item(i);
				members.add(new MultiCampusMember(campusElt.getAttribute("id"), campusElt.getAttribute("name")));
			}
		}
	}

	/**
	 * Removes the area from the list and from the id map. It also removes the type and alias keys
	 * regardless of which area each key currently points to.
	 */
	public void deleteArea(AbstractArea area) {
		areas.remove(area);
		areasById.remove(area.getId());
		areasByType.remove(area.getType());
		for (String t : area.getTypeAlias()) {
			areasByType.remove(t);
		}
	}

	public String getAboutAppDescription() {
		return aboutAppDescription;
	}

	public String getAboutUsURL() {
		return aboutUsURL;
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	/**
	 * Looks up the area registered as "alert". It returns null when there is none, and the cast
	 * throws if that area is not an AlertsArea.
	 */
	public AlertsArea getAlertsArea() {
		return (AlertsArea) getAreaByType("alert");
	}

	public String getAppDownloadLink() {
		return appDownloadLink;
	}

	public String getAppSupportEmail() {
		return appSupportEmail;
	}

	public String getAppWebsiteUrl() {
		return appWebsiteUrl;
	}

	/**
	 * The cast is unchecked and erased at runtime. A wrong T shows up as a ClassCastException
	 * where the caller assigns the result, not here.
	 */
	@SuppressWarnings("unchecked")
	public <T extends AbstractArea> T getAreaById(String id) {
		return (T) areasById.get(id);
	}

	@SuppressWarnings("unchecked")
	public <T extends AbstractArea> T getAreaByType(String type) {
		return (T) areasByType.get(type);
	}

	/**
	 * Returns -1 when no area has that id, because indexOf finds no match.
	 */
	public int getAreaIndexById(String id) {
		return areas.indexOf(getAreaById(id));
	}

	public int getAreaIndexByType(String type) {
		return areas.indexOf(getAreaByType(type));
	}

	/**
	 * Returns the live list. Adding to or removing from it directly skips the id and type maps, so
	 * use addArea and deleteArea instead.
	 */
	public List<AbstractArea> getAreas() {
		return areas;
	}

	public String getBannerURL() {
		return bannerURL;
	}

	public String getCity() {
		return city;
	}

	/**
	 * Joins the non-empty parts with ", ". For example, city "Springfield" and state "IL" give
	 * "Springfield, IL", state alone gives "IL", and both empty or null give null.
	 */
	public String getCityState() {
		String cityState = null;
		if (city != null && !city.isEmpty()) {
			cityState = city;
		}
		if (state != null && !state.isEmpty()) {
			if (cityState != null) {
				cityState += ", " + state;
			} else {
				cityState = state;
			}
		}
		return cityState;
	}

	public String getContactUsURL() {
		return contactUsURL;
	}

	public LibApplication getContext() {
		return mContext;
	}

	public String getCountry() {
		return country;
	}

	public String getDenomination() {
		return denomination;
	}

	public String getDescription() {
		return description;
	}

	public float getDistance() {
		return distance;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Returns null when no user is set. Otherwise the user name is appended to the profile base
	 * URL as is.
	 */
	public String getFacebookURL() {
		if (facebookUser != null) {
			return "https://www.facebook.com/" + facebookUser;
		}
		return null;
	}

	public String getFacebookUser() {
		return facebookUser;
	}

	public String getFloatingButtonGiveLabel() {
		return floatingButtonGiveLabel;
	}

	public String getFloatingButtonGiveURL() {
		return floatingButtonGiveURL;
	}

	public Icon getFloatingGiveButtonIcon() {
		return floatingGiveButtonIcon;
	}

	public String getFlurryAPIKey() {
		return flurryAPIKey;
	}

	/**
	 * Follows the same rule as getCityState. Address1 "12 Main St" and address2 "Suite 4" give "12
	 * Main St, Suite 4", and both empty give null.
	 */
	public String getFullAddress() {
		String fullAddr = null;
		if (address1 != null && !address1.isEmpty()) {
			fullAddr = address1;
		}
		if (address2 != null && !address2.isEmpty()) {
			if (fullAddr != null) {
				fullAddr += ", " + address2;
			} else {
				fullAddr = address2;
			}
		}
		return fullAddr;
	}

	public GeoFence getGeoFence(String id) {
		return geoFences.get(id);
	}

	public GeoFenceNotification getGeoFenceNotification(String id) {
		return geoFenceNotifications.get(id);
	}

	public Collection<GeoFenceNotification> getGeoFenceNotifications() {
		return geoFenceNotifications.values();
	}

	public Date getGeoFencesLastUpdate() {
		return geoFencesLastUpdate;
	}

	public String getGiveAreaId() {
		return giveAreaId;
	}

	public String getGivingTabURL() {
		return givingTabURL;
	}

	/**
	 * Resolves homeAreaId through the id map. The result is null when the id is unset or no area
	 * has that id.
	 */
	public AbstractArea getHomeArea() {
		return getAreaById(homeAreaId);
	}

	public String getHomeAreaId() {
		return homeAreaId;
	}

	/**
	 * Returns -1 when there is no home area in the list.
	 */
	public int getHomeAreaIndex() {
		return areas.indexOf(getHomeArea());
	}

	public String getId() {
		return id;
	}

	public Date getLastPhotosUpdate() {
		return lastPhotosUpdate;
	}

	/**
	 * Parsed once and cached. setLatitude and setLongitude do not clear the cache, so later
	 * changes are not seen. A blank coordinate gives null (no map); a non-numeric one makes
	 * parseDouble throw.
	 */
	public LatLng getLatLng() {
		if (latLng == null && StringUtils.isNotBlank(latitude) && StringUtils.isNotBlank(longitude)) {
			double lat = Double.parseDouble(latitude);
			double lng = Double.parseDouble(longitude);
			latLng = new LatLng(lat, lng);
		}
		return latLng;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLogoURL() {
		return logoURL;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getMasterCampusId() {
		return masterCampusId;
	}

	public List<MultiCampusMember> getMembers() {
		return members;
	}

	public String getMembersMenuTitle() {
		return membersMenuTitle;
	}

	public String getName() {
		return name;
	}

	public int getNavBarColor() {
		return navBarColor;
	}

	/**
	 * Built on first use and cached. setNavBarColor clears the cache, so the next call picks up
	 * the new colour. SRC_IN paints the drawable in this colour and keeps the drawable's own
	 * alpha, so icons keep their shape.
	 */
	public ColorFilter getNavBarColorFilter() {
		if (navBarColorFilter == null) {
			navBarColorFilter = new PorterDuffColorFilter(navBarColor, PorterDuff.Mode.SRC_IN);
		}
		return navBarColorFilter;
	}

	public int getNavBarComplementaryColor() {
		return navBarComplementaryColor;
	}

	/**
	 * Cached in the same way. Its colour is the black or white chosen in setNavBarColor.
	 */
	public ColorFilter getNavBarComplementaryColorFilter() {
		if (navBarComplementaryColorFilter == null) {
			navBarComplementaryColorFilter = new PorterDuffColorFilter(navBarComplementaryColor, PorterDuff.Mode.SRC_IN);
		}
		return navBarComplementaryColorFilter;
	}

	public String getNavLogoURL() {
		return navLogoURL;
	}

	public List<NotificationGroup> getNotificationGroups() {
		return notificationGroups;
	}

	public Date getNotificationGroupsLastUpdate() {
		return notificationGroupsLastUpdate;
	}

	public String getPhone() {
		return phone;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getState() {
		return state;
	}

	/**
	 * Computed on every call from the nav bar colour with ColorUtil.darken and factor 0.8. It is
	 * not cached, so it always follows the current nav bar colour.
	 */
	public int getStatusBarColor() {
		return ColorUtil.darken(getNavBarColor(), 0.8F);
	}

	public int getTabBarActiveIconColor() {
		return tabBarActiveIconColor;
	}

	/**
	 * Built lazily and cleared by setTabBarActiveIconColor.
	 */
	public ColorFilter getTabBarActiveIconColorFilter() {
		if (tabBarActiveIconColorFilter == null) {
			tabBarActiveIconColorFilter = new PorterDuffColorFilter(tabBarActiveIconColor, PorterDuff.Mode.SRC_IN);
		}
		return tabBarActiveIconColorFilter;
	}

	public int getTabBarBackgroundColor() {
		return tabBarBackgroundColor;
	}

	public int getTabBarIconColor() {
		return tabBarIconColor;
	}

	/**
	 * Built lazily and cleared by setTabBarIconColor.
	 */
	public ColorFilter getTabBarIconColorFilter() {
		if (tabBarIconsColorFilter == null) {
			tabBarIconsColorFilter = new PorterDuffColorFilter(tabBarIconColor, PorterDuff.Mode.SRC_IN);
		}
		return tabBarIconsColorFilter;
	}

	/**
	 * Builds a new list on each call. Unchecked items use the icon colour, checked items use the
	 * active colour, and any other state falls back to the icon colour, matching the order of
	 * ICON_STATE_LIST.
	 */
	public ColorStateList getTabBarTextColorSelector() {
		int[] iconColors = new int[3];
		iconColors[0] = tabBarIconColor;
		iconColors[1] = tabBarActiveIconColor;
		iconColors[2] = tabBarIconColor;
		return new ColorStateList(ICON_STATE_LIST, iconColors);
	}

	public String getTextToGiveLabel() {
		return textToGiveLabel;
	}

	public String getTextToGiveNumber() {
		return textToGiveNumber;
	}

	public int getThemeColor() {
		return themeColor;
	}

	public ColorFilter getThemeColorFilter() {
		if (themeColorFilter == null) {
			themeColorFilter = new PorterDuffColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
		}
		return themeColorFilter;
	}

	public int getThemeComplementaryColor() {
		return themeComplementaryColor;
	}

	public ColorFilter getThemeComplementaryColorFilter() {
		if (themeComplementaryColorFilter == null) {
			themeComplementaryColorFilter = new PorterDuffColorFilter(themeComplementaryColor, PorterDuff.Mode.SRC_IN);
		}
		return themeComplementaryColorFilter;
	}

	/**
	 * Holds a single colour for every state, so it does not change with pressed or checked states.
	 */
	public ColorStateList getThemeComplementarySelector() {
		return ColorStateList.valueOf(getThemeComplementaryColor());
	}

	public ColorStateList getThemeSelector() {
		return ColorStateList.valueOf(getThemeColor());
	}

	public List<TutorialCard> getTutorialCards() {
		return tutorialCards;
    }

    /**
     * Returns defaultValue when no labels were added or when this label has no entry. An entry
     * stored with a null value also yields the default.
     */
    public String getTutorialLabel(String label, String defaultValue) {
        String val = defaultValue;
        if (tutorialLabels != null) {
            String tutorialLabel = tutorialLabels.get(label);
            if (tutorialLabel != null) {
                val = tutorialLabel;
            }
        }
        return val;
    }

	public String getTwitterURL() {
		if (twitterUser != null) {
			return "https://twitter.com/" + twitterUser;
		}
		return null;
	}

	public String getTwitterUser() {
		return twitterUser;
	}

	public Date getUpdated() {
		return updated;
	}

	public String getWebsite() {
		return website;
	}

	public String getYouTubeUser() {
		return youTubeUser;
	}

	/**
	 * Creates the list once and leaves existing cards alone.
	 */
	public void initializedAsCustomCards() {
		if (tutorialCards == null) {
			tutorialCards = new ArrayList<>();
		}
	}

	/**
	 * Drops the loader's cached copies of each non-blank church image URL and of every area's
	 * banner. Area banners are passed without the blank check used for the church's own URLs.
	 */
	public void invalidateImages() {
		if (StringUtils.isNotBlank(logoURL)) {
			mContext.getLoader().invalidateCachedFile(logoURL);
		}
		if (StringUtils.isNotBlank(bannerURL)) {
			mContext.getLoader().invalidateCachedFile(bannerURL);
		}
		if (StringUtils.isNotBlank(contactUsURL)) {
			mContext.getLoader().invalidateCachedFile(contactUsURL);
		}
		if (StringUtils.isNotBlank(aboutUsURL)) {
			mContext.getLoader().invalidateCachedFile(aboutUsURL);
		}
		if (StringUtils.isNotBlank(navLogoURL)) {
			mContext.getLoader().invalidateCachedFile(navLogoURL);
		}

		// Unlike the URLs above, this loop has no blank check and passes each banner URL straight
		// to the loader.
		for (AbstractArea area : areas) {
			String url = area.getBannerURL();
			mContext.getLoader().invalidateCachedFile(url);
		}
	}

	public boolean isDisableGive() {
		return disableGive;
	}

	public boolean isDisableSlideoutMenu() {
		return disableSlideoutMenu;
	}

	public boolean isDisplayServices() {
		return displayServices;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public boolean isNoPhysicalAddress() {
		return noPhysicalAddress;
	}

	public boolean isOnline() {
		return online;
	}

	public boolean isRecentActShowPopupOptions() {
		return recentActShowPopupOptions;
	}

	public boolean isShowFloatingGiveButton() {
		return showFloatingGiveButton;
	}

	public boolean isUseDrawerMenu() {
		return useDrawerMenu;
	}

	/**
	 * Returns null when no preference was given, so unboxing the result without a null check can
	 * throw.
	 */
	public Boolean isUseExternalBrowser() {
		return useExternalBrowser;
	}

	/**
	 * The area is removed first, so the index counts positions in the list without it. For
	 * example, with [A, B, C], moveArea(A, 2) gives [B, C] and then [B, C, A]. Only -1 means
	 * append. The maps are untouched because the id and type do not change.
	 */
	public void moveArea(AbstractArea area, int index) {
		areas.remove(area);
		if (index == -1) {
			index = areas.size();
		}
		areas.add(index, area);
	}

	/**
	 * Picasso's fetch downloads each non-blank URL into its cache without showing it. Area banners
	 * are not preloaded here.
	 */
	public void preloadImages() {
		if (StringUtils.isNotBlank(logoURL)) {
			Picasso.get().load(logoURL).fetch();
		}
		if (StringUtils.isNotBlank(bannerURL)) {
			Picasso.get().load(bannerURL).fetch();
		}
		if (StringUtils.isNotBlank(contactUsURL)) {
			Picasso.get().load(contactUsURL).fetch();
		}
		if (StringUtils.isNotBlank(aboutUsURL)) {
			Picasso.get().load(aboutUsURL).fetch();
		}
		if (StringUtils.isNotBlank(navLogoURL)) {
			Picasso.get().load(navLogoURL).fetch();
		}
	}

	/**
	 * Returns the church to its defaults before it is loaded again. Colours come from app
	 * resources, and setThemeColor and setNavBarColor also recompute the complementary
	 * colours and clear cached filters. Fields this method does not touch keep their values: id,
	 * loaded, updated, lastPhotosUpdate, geoFencesLastUpdate, geofence notifications, the tab bar
	 * filters' last colours, and description state outside this list.
	 */
	public void reset() {
		setName(null);
		setOnline(true);
		setAddress1(null);
		setAddress2(null);
		setPostalCode(null);
		setCity(null);
		setState(null);
		setCountry(null);
		setPhone(null);
		setEmail(null);
		setLatitude(null);
		setLongitude(null);
		setDistance(null); // -1
		setNoPhysicalAddress(false);
		setWebsite(null);
		setAppDownloadLink(null);
		setFacebookUser(null);
		setTwitterUser(null);
		setYouTubeUser(null);
		setAppSupportEmail(null);
		setAppWebsiteUrl(null);
		setDisplayServices(true);
		setRecentActShowPopupOptions(false);
		setDenomination(null);
		setDescription(null);
		setLogoURL(null);
		setContactUsURL(null);
		setAbouUsURL(null);
		setBannerURL(null);
		setNavLogoURL(null);
		// The colour setters are used instead of field writes so the complementary colours are
		// recomputed and the cached filters dropped.
		setThemeColor(ContextCompat.getColor(getContext(), R.color.themeColor));
		setNavBarColor(ContextCompat.getColor(getContext(), R.color.navBarColor));
		setTabBarBackgroundColor(ContextCompat.getColor(getContext(), R.color.tabBarBackgroundColor));
		setTabBarIconColor(ContextCompat.getColor(getContext(), R.color.tabBarIconColor));
		setTabBarActiveIconColor(ContextCompat.getColor(getContext(), R.color.tabBarActiveIconColor));
		setUseDrawerMenu(false);
		setDisableSlideoutMenu(true);
		setUseExternalBrowser(null);
		setDisableGive(false);
		setAboutAppDescription(null);
		// The list and both maps are cleared together to keep them in step. The next addArea then
		// sees an empty list and marks its area as home.
		areas.clear();
		areasByType.clear();
		areasById.clear();
		homeAreaId = null;
		showFloatingGiveButton = false;
		floatingGiveButtonIcon = null;
		floatingButtonGiveLabel = null;
		textToGiveNumber = null;
		textToGiveLabel = null;
		floatingButtonGiveURL = null;
		givingTabURL = null;
		giveAreaId = null;
		members.clear();
		membersMenuTitle = null;
		masterCampusId = null;
		// Set to null rather than cleared, so getTutorialCards again reports that no custom cards
		// exist.
		tutorialCards = null;
		tutorialLabels = null;
		notificationGroupsLastUpdate = null;
		geoFences.clear();
		notificationGroups.clear();
		flurryAPIKey = null;
	}

	public void setAbouUsURL(String aboutUsURL) {
		this.aboutUsURL = aboutUsURL;
	}

	public void setAboutAppDescription(String aboutAppDescription) {
		this.aboutAppDescription = aboutAppDescription;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public void setAppDownloadLink(String appDownloadLink) {
		this.appDownloadLink = appDownloadLink;
	}

	public void setAppSupportEmail(String email) {
		appSupportEmail = email;
	}

	public void setAppWebsiteUrl(String appWebsiteUrl) {
		this.appWebsiteUrl = appWebsiteUrl;
	}

	public void setBannerURL(String bannerURL) {
		this.bannerURL = bannerURL;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setContactUsURL(String contactUsURL) {
		this.contactUsURL = contactUsURL;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setDenomination(String denomination) {
		this.denomination = denomination;
	}

	public void setDescription(String desc) {
		description = desc;
	}

	public void setDisableGive(boolean disableGive) {
		this.disableGive = disableGive;
	}

	public void setDisableSlideoutMenu(boolean disableSlideoutMenu) {
		this.disableSlideoutMenu = disableSlideoutMenu;
	}

	public void setDisplayServices(boolean displayServices) {
		this.displayServices = displayServices;
	}

	/**
	 * Float.parseFloat throws on null and on text that is not a number, and both are caught. So
	 * null or "abc" gives -1, while "2.5" gives 2.5f.
	 */
	public void setDistance(String distanceString) {
		try {
			distance = Float.parseFloat(distanceString);
		} catch (Exception e) {
			distance = -1;
		}
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFacebookUser(String facebookUser) {
		this.facebookUser = facebookUser;
	}

	public void setFloatingButtonGiveLabel(String floatingButtonGiveLabel) {
		this.floatingButtonGiveLabel = floatingButtonGiveLabel;
	}

	public void setFloatingButtonGiveURL(String floatingButtonGiveURL) {
		this.floatingButtonGiveURL = floatingButtonGiveURL;
	}

	/**
	 * The icon is decoded from the string once, when it is set, and the decoded value is stored.
	 */
	public void setFloatingGiveButtonIcon(String floatingGiveButtonIconString) {
		this.floatingGiveButtonIcon = Icon.decode(floatingGiveButtonIconString);
	}

	public void setFlurryAPIKey(String flurryAPIKey) {
		this.flurryAPIKey = flurryAPIKey;
	}

	public void setGeoFencesLastUpdate(Date geoFencesLastUpdate) {
		this.geoFencesLastUpdate = geoFencesLastUpdate;
	}

	public void setGiveAreaId(String giveAreaId) {
		this.giveAreaId = giveAreaId;
	}

	public void setGivingTabURL(String givingTabURL) {
		this.givingTabURL = givingTabURL;
	}

	public void setHomeAreaId(String homeAreaId) {
		this.homeAreaId = homeAreaId;
	}

	public void setLastPhotosUpdate(Date lastPhotosUpdate) {
		this.lastPhotosUpdate = lastPhotosUpdate;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	/**
	 * Sets the flag and nothing clears it, not even reset.
	 */
	public void setLoaded() {
		loaded = true;
	}

	public void setLogoURL(String logoURL) {
		this.logoURL = logoURL;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The complementary colour is white on a dark nav bar and black otherwise. Both filters are
	 * cleared so their getters rebuild them with the new colours.
	 */
	public void setNavBarColor(int navBarColor) {
		this.navBarColor = navBarColor;
		navBarComplementaryColor = ColorUtil.isDarkColor(navBarColor) ? Color.WHITE : Color.BLACK;
		navBarColorFilter = null;
		navBarComplementaryColorFilter = null;
	}

	public void setNavLogoURL(String navLogoURL) {
		this.navLogoURL = navLogoURL;
	}

	public void setNoPhysicalAddress(boolean noPhysicalAddress) {
		this.noPhysicalAddress = noPhysicalAddress;
	}

	public void setNotificationGroupsLastUpdate(Date notificationGroupsLastUpdate) {
		this.notificationGroupsLastUpdate = notificationGroupsLastUpdate;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPostalCode(String postalCodes) {
		postalCode = postalCodes;
	}

	public void setRecentActShowPopupOptions(boolean recentActShowPopupOptions) {
		this.recentActShowPopupOptions = recentActShowPopupOptions;
	}

	public void setShowFloatingGiveButton(boolean showFloatingGiveButton) {
		this.showFloatingGiveButton = showFloatingGiveButton;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Clearing the cached filter makes getTabBarActiveIconColorFilter rebuild it with this colour.
	 */
	public void setTabBarActiveIconColor(int tabBarActiveIconColor) {
		this.tabBarActiveIconColor = tabBarActiveIconColor;
		tabBarActiveIconColorFilter = null;
	}

	/**
	 * No filter depends on this colour, so there is no cache to clear.
	 */
	public void setTabBarBackgroundColor(int color) {
		tabBarBackgroundColor = color;
	}

	/**
	 * Clearing the cached filter makes getTabBarIconColorFilter rebuild it with this colour.
	 */
	public void setTabBarIconColor(int tabBarIconColor) {
		this.tabBarIconColor = tabBarIconColor;
		tabBarIconsColorFilter = null;
	}

	public void setTextToGiveLabel(String textToGiveLabel) {
		this.textToGiveLabel = textToGiveLabel;
	}

	public void setTextToGiveNumber(String textToGiveNumber) {
		this.textToGiveNumber = textToGiveNumber;
	}

	/**
	 * Follows the same rule as setNavBarColor for the theme pair: white on a dark colour, black
	 * otherwise, with both theme filters cleared.
	 */
	public void setThemeColor(int color) {
		this.themeColor = color;
		themeComplementaryColor = ColorUtil.isDarkColor(color) ? Color.WHITE : Color.BLACK;
		themeColorFilter = null;
		themeComplementaryColorFilter = null;
	}

	public void setTwitterUser(String twitterUser) {
		this.twitterUser = twitterUser;
	}

	public void setUpdated(Date updated) {
		this.updated = updated;
	}

	public void setUseDrawerMenu(boolean useDrawerMenu) {
		this.useDrawerMenu = useDrawerMenu;
	}

	public void setUseExternalBrowser(Boolean useExternalBrowser) {
		this.useExternalBrowser = useExternalBrowser;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public void setYouTubeUser(String youTubeUser) {
		this.youTubeUser = youTubeUser;
	}

}
