/*
 * Loads server content for the app. GETs go through a file cache in the "loader" folder under the
 * app's cache directory, with each URL mapped to a file named by its SHA-1. getCachedInputStream
 * chooses between cache and network, and open adds a cache-only mode for Config.LOAD_FROM_CACHE.
 * loadSettings and loadChurch read XML obtained that way into Config and Church objects. The
 * static post methods send forms or JSON and return the body as a string. GET and church-load
 * failures are logged and become null or false, while post and loadSettings throw.
 */
package com.vallenor.library.util;

import android.graphics.Color;
import android.util.Log;

import com.vallenor.library.Config;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.ServicesArea;
import com.vallenor.library.geofences.GeoFence;
import com.vallenor.library.geofences.GeoFenceNotification;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.NotificationGroup;
import com.vallenor.library.model.Service;
import com.vallenor.library.model.TutorialCard;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The app's loader: one OkHttp client (shared with Picasso), GETs kept as files in the app's cache
 * folder, POSTs, and the reading of the server's settings and church documents.
 */
public class IOUtils {
    private static final String TAG = IOUtils.class.getSimpleName();
    public static final String FAKE_DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.110 Safari/537.36";
    /** The settings document, relative to the configured base URL. */
    private static final String SETTINGS_PART = "settings.xml";
    /**
     * Both media types declare UTF-8, which OkHttp also uses to encode the String bodies given to
     * RequestBody.create.
     */
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Static, so every IOUtils instance and all getHttpClient callers share one connection pool.
     * Connects give up after 15 seconds, and reads after 30 seconds without data.
     */
    private static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    private final LibApplication app;
    /**
     * Lives in the cache directory, where the system may delete files when storage runs low; every
     * reader here treats a missing file as not cached.
     */
    private final File cacheDir;

    public IOUtils(LibApplication app) {
        this.app = app;
        cacheDir = new File(app.getCacheDir(), "loader");
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    private File getCacheFile(String url) {
        try {
            // The SHA-1 of the URL's UTF-8 bytes names the file. %040x pads with leading zeros, so
            // a digest whose first byte is zero still gives 40 hex digits, and one URL always maps
            // to one name.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(url.getBytes(StandardCharsets.UTF_8));
            return new File(cacheDir, String.format("%040x", new BigInteger(1, digest)));
        } catch (Exception e) {
            // The Java platform requires both SHA-1 and UTF-8, so a failure here is unexpected and
            // surfaces unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Fetches the URL into its cache file (written to a temporary file first, so a failed
     * transfer leaves the old copy). False when the server cannot be reached or does not answer 2xx.
     */
    private boolean download(String url, File file) {
        File tmp = null;
        Response response = null;
        try {
            response = httpClient.newCall(new Request.Builder().url(url).build()).execute();
            // A non-2xx answer leaves any existing cache file untouched.
            if (!response.isSuccessful()) {
                Log.w(TAG, "GET " + url + ": HTTP " + response.code());
                return false;
            }
            // Created on demand, since the folder may have been removed along with the rest of the
            // cache.
            cacheDir.mkdirs();
            tmp = File.createTempFile("download", ".tmp", cacheDir);
            InputStream in = response.body().byteStream();
            OutputStream out = null;
            try {
                out = new FileOutputStream(tmp);
                copy(in, out);
            } finally {
                // out is closed before in, and both are closed before the rename, so the file is
                // complete when it takes the cached copy's place.
                if (out != null) {
                    out.close();
                }
                in.close();
            }
            // renameTo puts the finished download in place of the cache file; a false from it also
            // reports failure.
            return tmp.renameTo(file);
        } catch (Exception e) {
            Log.w(TAG, "GET " + url + " failed: " + e);
            return false;
        } finally {
            // Closing the response returns the connection to the client's pool, even on the early
            // return above.
            if (response != null) {
                response.close();
            }
            // After a successful rename nothing is left at tmp's path; otherwise this removes the
            // partial download.
            if (tmp != null) {
                tmp.delete();
            }
        }
    }

    /**
     * The URL's content, from the cache folder when a copy younger than an hour is there and no
     * refresh is asked for, from the server otherwise; when the server fails the cached copy, of
     * any age, is used. Null when there is neither.
     */
    public InputStream getCachedInputStream(String url, boolean forceRefresh) {
        File file = getCacheFile(url);
        if (forceRefresh || !file.exists()
                || System.currentTimeMillis() - file.lastModified() > Config.HTTP_STALE_ONE_HOUR * 1000L) {
            // The result is ignored: whatever file exists afterwards, fresh or old, is the one
            // that gets opened.
            download(url, file);
        }
        return openCacheFile(file);
    }

    private InputStream openCacheFile(File file) {
        try {
            // The caller owns the returned stream and must close it; a file removed between the
            // check and the open gives null.
            return file.exists() ? new FileInputStream(file) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private InputStream open(String url, int filter) {
        // Any other filter forces a download first and falls back to the cached copy, of any age,
        // when the server fails.
        return filter == Config.LOAD_FROM_CACHE ? openCacheFile(getCacheFile(url)) : getCachedInputStream(url, true);
    }

    public String getCachedString(String url, boolean forceRefresh) {
        InputStream in = getCachedInputStream(url, forceRefresh);
        if (in == null) {
            return null;
        }
        try {
            // readString closes the stream, so nothing here has to; the bytes are decoded as UTF-8
            // whatever charset the server declared.
            return readString(in);
        } catch (IOException e) {
            Log.w(TAG, "read " + url, e);
            return null;
        }
    }

    public void invalidateCachedFile(String url) {
        if (url == null) {
            return;
        }
        // Clears the URL from both caches, the loader's file and Picasso's, so the next load of
        // that URL, image or document, goes back to the server.
        getCacheFile(url).delete();
        Picasso.get().invalidate(url);
    }

    public void clearAlertsCache(String churchId) {
        // The feed URL is built from the string resource with churchId filled in, so it must match
        // the URL the feed was fetched with, or the wrong file is deleted.
        invalidateCachedFile(app.getString(R.string.default_church_alerts_url, churchId));
    }

    public void clearRecentCache(String churchId) {
        invalidateCachedFile(app.getString(R.string.default_church_recent_url, churchId));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        // Copies 8 KB at a time and stops when read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }

    private static String readString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    public static Document getXMLFromStream(InputStream in) throws Exception {
        // Creates a new builder on every call; the caller still owns and closes the stream.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
    }

    private static String post(String url, RequestBody body) throws IOException {
        Response response = httpClient.newCall(new Request.Builder().url(url).post(body).build()).execute();
        try {
            // A non-2xx status becomes an IOException carrying the code; the body is read in full
            // before the finally closes the response.
            if (!response.isSuccessful()) {
                throw new IOException("POST " + url + ": HTTP " + response.code());
            }
            return response.body().string();
        } finally {
            response.close();
        }
    }

    public static String post(String url) throws IOException {
        // An empty form body, so the request is a POST with zero-length content.
        return post(url, RequestBody.create(FORM, ""));
    }

    public static String post(String url, String body) throws IOException {
        return post(url, RequestBody.create(FORM, body));
    }

    /**
     * json is sent as given, with no check that it is valid JSON.
     */
    public static String postJSON(String url, String json) throws IOException {
        return post(url, RequestBody.create(JSON, json));
    }

    /**
     * Reads settings.xml under the base URL (from the cache folder only when the filter is
     * Config.LOAD_FROM_CACHE): root attributes baseUrl and infoUrl, and searchBackground elements.
     * Throws when there is no settings document.
     */
    public Config loadSettings(Config config, int filter) throws Exception {
        // The file name is appended directly, so a base of .../api/ gives .../api/settings.xml;
        // without a trailing slash the name would join the last path segment.
        String url = config.getBaseUrl() + SETTINGS_PART;
        InputStream in = open(url, filter);
        if (in == null) {
            throw new IOException("No settings from " + url);
        }
        Element root;
        try {
            // The stream is closed even when parsing throws, and the exception then leaves
            // loadSettings.
            root = getXMLFromStream(in).getDocumentElement();
        } finally {
            in.close();
        }
        if (root.hasAttribute("baseUrl")) {
            // A baseUrl attribute replaces the base URL in config that this method used to build
            // its own URL.
            config.setBaseUrl(root.getAttribute("baseUrl"));
        }
        if (root.hasAttribute("infoUrl")) {
            config.setInfoUrl(root.getAttribute("infoUrl"));
        }
        NodeList backgrounds = root.getElementsByTagName("searchBackground");
        // Takes searchBackground elements at any depth under the root, in document order; when
        // there are none, the empty array still replaces the previous list.
        String[] urls = new String[backgrounds.getLength()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = backgrounds.item(i).getTextContent().trim();
        }
        config.setSearchBackgrounds(urls);
        return config;
    }

    private static String attr(Element e, String name) {
        // An absent attribute gives null rather than the DOM's empty string, so callers can tell a
        // missing value from an empty one.
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    private static boolean bool(Element e, String name, boolean def) {
        // Any value but "true", in any letter case, reads as false; only a missing attribute gets
        // the default.
        return e.hasAttribute(name) ? Boolean.parseBoolean(e.getAttribute(name)) : def;
    }

    private static Date date(Element e, String name) {
        try {
            // An unparsable date is logged and treated as absent, rather than failing the whole
            // document.
            return e.hasAttribute(name) ? ISO8601DateParser.parse(e.getAttribute(name)) : null;
        } catch (Exception ex) {
            Log.w(TAG, "Invalid date " + name + ": " + e.getAttribute(name));
            return null;
        }
    }

    private static int color(Element e, String name, int def) {
        // Color.parseColor throws on a value it does not know, and inside loadChurch that makes
        // the whole load return null.
        return e.hasAttribute(name) ? Color.parseColor(e.getAttribute(name)) : def;
    }

    private static List<Service> decodeServices(Element areaElt) {
        List<Service> services = new ArrayList<>();
        // getElementsByTagName finds service elements at any depth inside the area; each becomes a
        // Service, with null for missing attributes.
        NodeList nodes = areaElt.getElementsByTagName("service");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element s = (Element) nodes.item(i);
            Service service = new Service();
            service.setDay(attr(s, "day"));
            service.setStart(attr(s, "start"));
            service.setEnd(attr(s, "end"));
            service.setTitle(attr(s, "title"));
            services.add(service);
        }
        return services;
    }

    /**
     * Reads the church document at Config.getChurchInfoUrl(id) (from the cache folder only when
     * the filter is Config.LOAD_FROM_CACHE) into the church: root attributes named after the
     * Church setters, one area element per area (type, id and the attributes the areas read),
     * a multiCampus element, and geoFences, geoFenceNotifications, notificationGroups and
     * tutorialCards elements holding JSON arrays for their decoders. Null when it cannot be read.
     */
    public Church loadChurch(Church church, int filter) {
        // The church's id picks the URL through Config, so two Church objects with the same id
        // share one cache file.
        String url = app.getConfig().getChurchInfoUrl(church.getId());
        try {
            InputStream in = open(url, filter);
            if (in == null) {
                return null;
            }
            Element root;
            try {
                root = getXMLFromStream(in).getDocumentElement();
            } finally {
                in.close();
            }
            // A missing or unparsable updated date never matches below, so in that case the church
            // is always rebuilt.
            Date updated = date(root, "updated");
            // A church already read from a document of the same update time is kept as it is, so
            // the areas that the open screens and menus hold stay the church's own.
            if (church.isLoaded() && updated != null && updated.equals(church.getUpdated())) {
                return church;
            }
            // From here on the church is rebuilt in place. An exception later is logged and
            // returns null, with the church already reset and only partly filled.
            church.reset();
            church.setName(attr(root, "name"));
            church.setUpdated(updated);
            church.setLastPhotosUpdate(date(root, "lastPhotosUpdate"));
            church.setGeoFencesLastUpdate(date(root, "geoFencesLastUpdate"));
            church.setNotificationGroupsLastUpdate(date(root, "notificationGroupsLastUpdate"));
            church.setAddress1(attr(root, "address1"));
            church.setAddress2(attr(root, "address2"));
            church.setCity(attr(root, "city"));
            church.setState(attr(root, "state"));
            church.setPostalCode(attr(root, "postalCode"));
            church.setCountry(attr(root, "country"));
            church.setPhone(attr(root, "phone"));
            church.setEmail(attr(root, "email"));
            church.setLatitude(attr(root, "latitude"));
            church.setLongitude(attr(root, "longitude"));
            church.setDistance(attr(root, "distance"));
            // Defaults differ per flag: online, displayServices and disableSlideoutMenu count as
            // true when absent, and the other flags as false.
            church.setNoPhysicalAddress(bool(root, "noPhysicalAddress", false));
            church.setOnline(bool(root, "online", true));
            church.setWebsite(attr(root, "website"));
            church.setFacebookUser(attr(root, "facebookUser"));
            church.setTwitterUser(attr(root, "twitterUser"));
            church.setYouTubeUser(attr(root, "youTubeUser"));
            church.setLogoURL(attr(root, "logoURL"));
            church.setNavLogoURL(attr(root, "navLogoURL"));
            church.setBannerURL(attr(root, "bannerURL"));
            church.setContactUsURL(attr(root, "contactUsURL"));
            church.setAbouUsURL(attr(root, "aboutUsURL"));
            church.setAboutAppDescription(attr(root, "aboutAppDescription"));
            church.setDescription(attr(root, "description"));
            church.setDenomination(attr(root, "denomination"));
            church.setAppDownloadLink(attr(root, "appDownloadLink"));
            church.setAppSupportEmail(attr(root, "appSupportEmail"));
            church.setAppWebsiteUrl(attr(root, "appWebsiteUrl"));
            church.setFlurryAPIKey(attr(root, "flurryAPIKey"));
            // A missing colour keeps whatever value the church holds after reset.
            church.setThemeColor(color(root, "themeColor", church.getThemeColor()));
            church.setNavBarColor(color(root, "navBarColor", church.getNavBarColor()));
            church.setTabBarBackgroundColor(color(root, "tabBarBackgroundColor", church.getTabBarBackgroundColor()));
            church.setTabBarIconColor(color(root, "tabBarIconColor", church.getTabBarIconColor()));
            church.setTabBarActiveIconColor(color(root, "tabBarActiveIconColor", church.getTabBarActiveIconColor()));
            church.setUseDrawerMenu(bool(root, "useDrawerMenu", false));
            church.setDisableSlideoutMenu(bool(root, "disableSlideoutMenu", true));
            // Three states: null when the attribute is absent, otherwise true or false.
            church.setUseExternalBrowser(root.hasAttribute("useExternalBrowser") ? bool(root, "useExternalBrowser", false) : null);
            church.setDisableGive(bool(root, "disableGive", false));
            church.setDisplayServices(bool(root, "displayServices", true));
            church.setRecentActShowPopupOptions(bool(root, "recentActShowPopupOptions", false));
            church.setShowFloatingGiveButton(bool(root, "showFloatingGiveButton", false));
            church.setFloatingGiveButtonIcon(attr(root, "floatingGiveButtonIcon"));
            church.setFloatingButtonGiveLabel(attr(root, "floatingButtonGiveLabel"));
            church.setFloatingButtonGiveURL(attr(root, "floatingButtonGiveURL"));
            church.setGivingTabURL(attr(root, "givingTabURL"));
            church.setGiveAreaId(attr(root, "giveAreaId"));
            church.setTextToGiveNumber(attr(root, "textToGiveNumber"));
            church.setTextToGiveLabel(attr(root, "textToGiveLabel"));

            // getElementsByTagName collects area elements at any depth, in document order.
            NodeList areas = root.getElementsByTagName("area");
            for (int i = 0; i < areas.getLength(); i++) {
                Element areaElt = (Element) areas.item(i);
                // When buildArea returns null, the element is skipped and takes no index.
                AbstractArea area = app.buildArea(church, areaElt.getAttribute("type"), areaElt.getAttribute("id"), areaElt);
                if (area == null) {
                    continue;
                }
                // originalIndex is the number of areas the church holds before this one is added;
                // with two areas kept so far, it is 2.
                area.setOriginalIndex(church.getAreas().size());
                // initFromXML runs before the services are set and before the area joins the
                // church.
                area.initFromXML(areaElt);
                if (area instanceof ServicesArea) {
                    ((ServicesArea) area).setServices(decodeServices(areaElt));
                }
                app.addAreaToChurch(church, area);
            }

            JSONArray items;
            // Unlike the area search, this walks only the root's direct children, in document
            // order, so a section's position decides when it is read.
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                Element e = (Element) n;
                switch (e.getTagName()) {
                    case "multiCampus":
                        church.decodeChurchElement(e);
                        break;
                    case "tutorialLabel":
                        church.addTutorialLabel(e.getAttribute("name"), e.getTextContent().trim());
                        break;
                    case "geoFences":
                        // The section's text must be a JSON array; a parse error throws into the
                        // catch below, and the load returns null.
                        items = new JSONArray(e.getTextContent().trim());
                        for (int i = 0; i < items.length(); i++) {
                            church.addGeoFence(GeoFence.initFromJSON(church, items.getJSONObject(i)));
                        }
                        break;
                    case "geoFenceNotifications":
                        // after geoFences: a notification needs its fence
                        items = new JSONArray(e.getTextContent().trim());
                        for (int i = 0; i < items.length(); i++) {
                            GeoFenceNotification notification = GeoFenceNotification.initFromJSON(church, items.getJSONObject(i));
                            if (notification != null) {
                                church.addGeoFenceNotification(notification);
                            }
                        }
                        break;
                    case "notificationGroups":
                        items = new JSONArray(e.getTextContent().trim());
                        for (int i = 0; i < items.length(); i++) {
                            NotificationGroup group = NotificationGroup.decodeGroup(items.getJSONObject(i));
                            if (group != null) {
                                church.addNotificationGroup(group);
                            }
                        }
                        break;
                    case "tutorialCards":
                        // Marks the church as using custom cards before any card is added, even
                        // when the array turns out to be empty.
                        church.initializedAsCustomCards();
                        items = new JSONArray(e.getTextContent().trim());
                        for (int i = 0; i < items.length(); i++) {
                            TutorialCard card = TutorialCard.decodeCard(items.getJSONObject(i));
                            if (card != null) {
                                church.addTutorialCard(card);
                            }
                        }
                        break;
                }
            }

            // These two app calls run once every area is in place; setLoaded then lets the next
            // call with the same updated date return early.
            app.fixChurchAreasIndex(church);
            app.fixMoreAreasVisibility(church);
            church.setLoaded();
            return church;
        } catch (Exception e) {
            // Any XML, JSON, date-independent colour or area failure ends here as a logged warning
            // and a null result.
            Log.w(TAG, "loadChurch(" + church.getId() + ") from " + url, e);
            return null;
        }
    }
}
