/*
 * Acts as the process-wide Application singleton that sets up shared services on create and keeps
 * app-wide state for the rest of the code. onCreate builds the loader, image library, preferences,
 * notification helpers and lifecycle callbacks in a fixed order, then starts a background thread
 * that loads settings and reports success or failure by local broadcast. The current church, a
 * backup of it, in-memory badge counts and a cached set of read alert ids live in fields. Read
 * alerts, push notification opt-ins, prayer wall commits and the home church id are kept in one
 * SharedPreferences file, mostly as delimited strings. Areas are built from type strings and
 * reordered for the tab bar and the "more" list, server messages are formatted from resource
 * strings, and the ExoPlayer download cache, manager and tracker are created lazily on first use.
 */
package com.vallenor.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDexApplication;

import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AboutUsArea;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractFeedArea;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.area.BibleArea;
import com.vallenor.library.area.BlogsArea;
import com.vallenor.library.area.EventsArea;
import com.vallenor.library.area.HomeArea;
import com.vallenor.library.area.LinkArea;
import com.vallenor.library.area.MoreArea;
import com.vallenor.library.area.MultiCampusArea;
import com.vallenor.library.area.NotesArea;
import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.area.PageViewArea;
import com.vallenor.library.area.PhotosArea;
import com.vallenor.library.area.PodCastsArea;
import com.vallenor.library.area.PrayerWallArea;
import com.vallenor.library.area.ServicesArea;
import com.vallenor.library.area.SettingsArea;
import com.vallenor.library.area.ShareUsArea;
import com.vallenor.library.area.VideosArea;
import com.vallenor.library.gcm.GCMSession;
import com.vallenor.library.gcm.ServerUtilities;
import com.vallenor.library.geofences.GeoFencesNotificationUtils;
import com.vallenor.library.model.Alert;
import com.vallenor.library.model.BasicClickTarget;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.PrayRequest;
import com.vallenor.library.util.AlertsNotificationUtils;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.DeviceUuidFactory;
import com.vallenor.library.util.IOUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.Utils;
import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.ProgressiveDownloadAction;
import com.google.android.exoplayer2.source.dash.offline.DashDownloadAction;
import com.google.android.exoplayer2.source.hls.offline.HlsDownloadAction;
import com.google.android.exoplayer2.source.smoothstreaming.offline.SsDownloadAction;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * Subclasses can change behaviour through the protected hooks getAppKey, createActivityCallback
 * and getMulticampusInitializedKey, and through the public overridable methods such as buildArea
 * and loadChurchIconBitmap.
 */
public class LibApplication extends MultiDexApplication {

    /**
     * Action of the local broadcast sent by newBadgeCountBroadcastMessage; the two extras below
     * carry the church id and the count that was passed in.
     */
    public static final String BROADCAST_NEW_BADGET_ACTION = "com.vallenor.BROADCAST_NEW_BADGET_ACTION";
    public static final String XTRA_NEW_BADGET_CHURCH_ID = "com.vallenor.XTRA_NEW_BADGET_CHURCH_ID";
    public static final String XTRA_NEW_BADGET_COUNT = "com.vallenor.XTRA_NEW_BADGET_COUNT";

    /**
     * Action of the local broadcast sent once by broadcastInitializationResult; XTRA_INITIALIZED
     * carries the boolean outcome of the background initialization.
     */
    public static final String BROADCAST_INITIALIZED_ACTION = "com.vallenor.library.BROADCAST_INITIALIZED_ACTION";
    public static final String XTRA_INITIALIZED = "com.vallenor.library.XTRA_INITIALIZED";
    /**
     * Three states: null while the background initialization thread is still running, then true or
     * false once broadcastInitializationResult has run.
     */
    private Boolean asyncInitializedSucessfully = null;
    public static final String PREFS_MULTICAMPUS_INITIALIZED = "com.vallenor.library.PREFS_MULTICAMPUS_INITIALIZED";
    /**
     * The default key ignores the church argument, so one flag covers every church unless a
     * subclass returns a per-church key.
     */
    protected String getMulticampusInitializedKey(Church church){ return PREFS_MULTICAMPUS_INITIALIZED; }

    public static final String XTRA_AREA_ID = "com.vallenor.XTRA_AREA_ID";
    public static final String XTRA_ENTRY_ID = "com.vallenor.XTRA_ENTRY_ID";
    public static final String XTRA_ENTRY_INDEX = "com.vallenor.XTRA_ENTRY_INDEX";
    public static final String XTRA_ENTRY_RETURN_HOME = "com.vallenor.XTRA_ENTRY_RETURN_HOME";
    public static final String XTRA_CHURCH_ALT_ID = "com.vallenor.XTRA_CHURCH_ALT_ID";
    public static final String XTRA_CHURCH_ID = "com.vallenor.XTRA_CHURCH_ID";

    public static final String PREFS_STATS_SENT_TIME = "STATS_SENT_TIME";
    /**
     * Patterns whose %1$s slot is filled in to build one preference key per item.
     */
    public static final String PREFS_SERMON_NOTES_DATA_FORMAT = "PREFS_SERMON_NOTES_DATA_%1$s";
    public static final String PREFS_SERMON_NOTES_EMAIL = "PREFS_SERMON_NOTES_EMAIL";
    public static final String PREFS_CHURCH_LAST_PHOTO_UPDATE_FORMAT = "LAST_PHOTO_UPDATE_%1$s";
    private static final String PREFS_NAME = "ValleNorPrefs";
    private static final String PREFS_HOME_ID = "HOME_CHURCH_ID";
    private static final String PREFS_HOME_GEOFENCES = "HOME_CHURCH_GEOFENCES";
    private static final String PREFS_READ_ALERTS = "PREFS_READ_ALERTS";
    private static final String PREFS_PUSH_NOTIFICATIONS = "PREFS_PUSH_NOTIFICATIONS";
    private static final String PREFS_MEMBERS_PUSH_NOTIFICATIONS = "PREFS_MEMBERS_PUSH_NOTIFICATIONS";
    private static final String PREFS_GROUPS_PUSH_NOTIFICATIONS = "PREFS_GROUPS_PUSH_NOTIFICATIONS";
    private static final String PREFS_GROUPS_PUSH_NOTIFICATIONS_LASTUPDATE = "PREFS_GROUPS_PUSH_NOTIFICATIONS_LASTUPDATE";
    private static final String PREFS_UNSENT_STATS = "UNSENT_STATS";
    private static final String PREFS_COMMITTED_PW_POST = "COMMITTED_PW_POST";
    /**
     * A church id is appended to this prefix, giving each church its own stored counter map.
     */
    private static final String PREFS_COMMITTED_PW_POST_COUNTER_CACHE = "PREFS_COMMITTED_PW_POST_COUNTER_CACHE_";

    private static final String TAG = LibApplication.class.getSimpleName();
    /**
     * Held in memory only, so counts are lost when the process dies; only counts above zero are
     * stored, and a missing entry reads as 0.
     */
    private final Map<String, Integer> badgets = new HashMap<>();
    /**
     * Filled lazily by getReadAlertsIds and then updated in place by setAlertsRead, so reads after
     * the first one skip parsing.
     */
    private Set<String> readAlertsIds = null;
    private static final boolean DEBUG = false;

    protected SharedPreferences preferences;
    protected Church currentChurch;
    private String version;
    private Stats stats;
    private List<Church> searchResults;
    protected String userAgent;
    private IOUtils mLoader;
    private Config mConfig;
    private ActivityCallback mActivityCallback;
    private String mDeviceId;
    /**
     * Assigned in onCreate; getInstance, dipToPixels and spToPixels return null or fail if called
     * before that.
     */
    private static LibApplication instance;
    private AlertsNotificationUtils alertsNotificationUtils;
    private GeoFencesNotificationUtils geoFencesNotificationUtils;
    /**
     * Holds the church saved by storeChurchBackUp until restoreChurchBackup puts it back and
     * clears this field.
     */
    private Church churchBackup;

    private File downloadDirectory;
    private Cache downloadCache;
    private DownloadManager downloadManager;
    private DownloadTracker downloadTracker;

    private static final String DOWNLOAD_ACTION_FILE = "actions";
    private static final String DOWNLOAD_TRACKER_ACTION_FILE = "tracked_actions";
    private static final String DOWNLOAD_CONTENT_DIRECTORY = "downloads";

    /**
     * Passed to the DownloadManager as the number of tasks run in parallel; the 5 passed next to
     * it in initDownloadManager is the minimum retry count.
     */
    private static final int MAX_SIMULTANEOUS_DOWNLOADS = 2;

    /**
     * Used by both the manager and the tracker to read back saved actions, covering DASH, HLS,
     * SmoothStreaming and progressive downloads.
     */
    private static final DownloadAction.Deserializer[] DOWNLOAD_DESERIALIZERS =
            new DownloadAction.Deserializer[] {
                    DashDownloadAction.DESERIALIZER,
                    HlsDownloadAction.DESERIALIZER,
                    SsDownloadAction.DESERIALIZER,
                    ProgressiveDownloadAction.DESERIALIZER
            };

    /**
     * Prefers app-specific external storage; getExternalFilesDir returns null when shared storage
     * is not available, so internal storage is the fallback. The choice is cached for later calls.
     */
    private File getDownloadDirectory() {
        if (downloadDirectory == null) {
            downloadDirectory = getExternalFilesDir(null);
            if (downloadDirectory == null) {
                downloadDirectory = getFilesDir();
            }
        }
        return downloadDirectory;
    }

    /**
     * Synchronized so only one SimpleCache is created for the download folder, since SimpleCache
     * does not allow two instances on the same folder.
     */
    private synchronized Cache getDownloadCache() {
        if (downloadCache == null) {
            File downloadContentDirectory = new File(getDownloadDirectory(), DOWNLOAD_CONTENT_DIRECTORY);
            // NoOpCacheEvictor never evicts, so downloaded media stays in the folder until it is
            // removed explicitly.
            downloadCache = new SimpleCache(downloadContentDirectory, new NoOpCacheEvictor());
        }
        return downloadCache;
    }


    /**
     * Both getters call this, so whichever is requested first creates the manager and the tracker
     * together; the null check and synchronization keep it to a single creation.
     */
    private synchronized void initDownloadManager() {
        if (downloadManager == null) {
            // Downloads are written into the shared download cache and fetched over HTTP with the
            // user agent set in onCreate, so this must not run before onCreate finishes.
            DownloaderConstructorHelper downloaderConstructorHelper = new DownloaderConstructorHelper(getDownloadCache(), buildHttpDataSourceFactory());
            File actionFile = new File(getDownloadDirectory(), DOWNLOAD_ACTION_FILE);
            downloadManager = new DownloadManager(downloaderConstructorHelper,
                    MAX_SIMULTANEOUS_DOWNLOADS, 5, actionFile, DOWNLOAD_DESERIALIZERS);
            File trackedActionFile = new File(getDownloadDirectory(), DOWNLOAD_TRACKER_ACTION_FILE);
            // The tracker gets a read-only cache-backed factory and its own action file, separate
            // from the manager's file; registering it as a listener lets it follow download state
            // changes.
            downloadTracker = new DownloadTracker(this, buildDataSourceFactory(), trackedActionFile, DOWNLOAD_DESERIALIZERS);
            downloadManager.addListener(downloadTracker);
        }
    }

    public Church getChurch() {
        return currentChurch;
    }

    public void setChurch(Church currentChurch) {
        this.currentChurch = currentChurch;
    }

    /**
     * A non-blank church-specific link wins; otherwise the Play Store url for this package name is
     * used.
     */
    public String getAppDownloadLink(Church church) {
        if (StringUtils.isNotBlank(church.getAppDownloadLink()))
            return church.getAppDownloadLink();
        return DeviceUtil.getPlayStoreAppUrl(getPackageName());
    }

    /**
     * Same choice of link as getAppDownloadLink, but each case is wrapped in a different share
     * text resource.
     */
    public String getAppShareText(Church church) {
        if (StringUtils.isNotBlank(church.getAppDownloadLink()))
            return getString(R.string.text_share_us_branch_link, church.getAppDownloadLink());
        return getString(R.string.text_share_us_custom_app, DeviceUtil.getPlayStoreAppUrl(getPackageName()));
    }

    /**
     * Returns the message unchanged; subclasses can override it to reformat notification bodies.
     */
    public String getAlertMessageBody(String message) {
        return message;
    }

    /**
     * The message argument is ignored. When no church is current, the home church is built from
     * the stored id and loaded from cache only, and it becomes the current church as a side
     * effect; if loading yields null the title is an empty string.
     */
    public String getAlertMessageTitle(String message) {
        if (currentChurch == null) {
            currentChurch = createChurch(getHomeChurchId());
            currentChurch = mLoader.loadChurch(currentChurch, Config.LOAD_FROM_CACHE);
        }
        if (currentChurch != null)
            return currentChurch.getName();
        return "";
    }

    public Church loadMainChurch(Church church, int filter) {
        return mLoader.loadChurch(church, filter);
    }

    public static LibApplication getInstance() {
        return instance;
    }

    public AlertsNotificationUtils getAlertsNotificationUtils() {
        return alertsNotificationUtils;
    }

    public GeoFencesNotificationUtils getGeoFencesNotificationUtils() {
        return geoFencesNotificationUtils;
    }

    public Stats getStats() {
        return stats;
    }

    /**
     * Empty by default; a subclass supplies the key that is put into every server message except
     * unregister.
     */
    protected String getAppKey(){ return ""; }

    protected ActivityCallback createActivityCallback() {
        return new ActivityCallback(this);
    }

    public Boolean isAsyncInitializedSucessfully(){ return asyncInitializedSucessfully; }

    /**
     * Ids are stored as one newline-joined string. An empty stored value gives an empty set, which
     * avoids the single empty-string element that "".split would produce.
     */
    private Set<String> getReadAlertsIds() {
        if (readAlertsIds == null) {
            Set<String> readedAlerts;
            String readedAlertsStr = preferences.getString(PREFS_READ_ALERTS, "");
            if (readedAlertsStr.length() > 0) {
                String[] items = readedAlertsStr.split("\n");
                readedAlerts = new HashSet<>(Arrays.asList(items));
            } else {
                readedAlerts = new HashSet<>();
            }
            readAlertsIds = readedAlerts;
        }
        return readAlertsIds;
    }

    /**
     * Uses its own preference key, separate from the read alerts. It returns whether the id was
     * already recorded: the first call for an id records it and returns false, later calls return
     * true. The stored string is parsed again on every call, with no cache.
     */
    public boolean checkAndSetAlertsResetOnStart(String alertId) {
        String readedAlertsStr = preferences.getString("PREFS_RESET_ALERTS_ON_START", "");
        Set<String> readedAlerts;
        if (readedAlertsStr.length() > 0) {
            String[] items = readedAlertsStr.split("\n");
            readedAlerts = new HashSet<>(Arrays.asList(items));
        } else {
            readedAlerts = new HashSet<>();
        }

        boolean wasAlreadyReaded = readedAlerts.contains(alertId);
        if (!wasAlreadyReaded){
            readedAlerts.add(alertId);

            // The joined order follows HashSet iteration and is not stable; only membership
            // matters when it is read back.
            String ids = TextUtils.join("\n", readedAlerts.toArray());
            SharedPreferences.Editor editor = getSettings().edit();
            editor.putString("PREFS_RESET_ALERTS_ON_START", ids);
            editor.apply();
        }


        return wasAlreadyReaded;
    }

    public boolean isAlertRead(String alertId) {
        Set<String> readedAlerts = getReadAlertsIds();
        return readedAlerts.contains(alertId);
    }

    /**
     * Wraps the single alert in a list to reuse the batch path and its single preferences write.
     */
    public void setAlertRead(Alert alert, boolean read) {
        List<Alert> list = new ArrayList<>();
        list.add(alert);
        setAlertsRead(list, read);
    }

    /**
     * Changes the cached set in place so isAlertRead sees the change at once, sets the flag on
     * each Alert object, then rewrites the whole set to preferences with apply.
     */
    public void setAlertsRead(List<Alert> alerts, boolean read) {
        Set<String> readedAlert = getReadAlertsIds();
        for (Alert alert : alerts) {
            String id = alert.getId();
            if (read) {
                readedAlert.add(id);
            } else {
                readedAlert.remove(id);
            }
            alert.setRead(read);
        }

        String ids = TextUtils.join("\n", readedAlert.toArray());
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(PREFS_READ_ALERTS, ids);
        editor.apply();
    }


    /**
     * Parses "churchId:member1,member2;churchId2:member3". Items with nothing after the colon, or
     * with no colon, are skipped; for example "c1:a,b;c2:" gives {c1={a,b}}.
     */
    private Map<String, Set<String>> getAllGroupNotifications() {

        String groups = getSettings().getString(PREFS_GROUPS_PUSH_NOTIFICATIONS, "");
        String[] items = groups.split(";");
        Map<String, Set<String>> map = new HashMap<>();
        for (String item : items) {
            String[] parts = item.split(":");
            if (parts.length > 1 && parts[1].length() > 0) {
                String[] groupMembers = parts[1].split(",");
                Set<String> set = new HashSet<>(Arrays.asList(groupMembers));
                map.put(parts[0], set);
            }
        }
        return map;
    }

    /**
     * Parses the stored string again on each call, so changing the returned set does not persist
     * anything; unknown churches get a new empty set.
     */
    private Set<String> getChurchGroupNotifications(String churchId) {
        Map<String, Set<String>> map = getAllGroupNotifications();
        if (map.containsKey(churchId)) {
            return map.get(churchId);
        }
        return new HashSet<>();
    }

    /**
     * Parses "churchId:epochMillis;...", for example "c1:1000" maps c1 to new Date(1000). A
     * non-numeric value makes Long.parseLong throw NumberFormatException.
     */
    private Map<String, Date> getAllGroupNotificationsUpdateDates(){

        String groups = getSettings().getString(PREFS_GROUPS_PUSH_NOTIFICATIONS_LASTUPDATE, "");
        String[] items = groups.split(";");
        Map<String, Date> map = new HashMap<>();
        for(String item: items){
            if(!item.isEmpty()) {
                String[] groupDate = item.split(":");
                if (groupDate.length > 1){
                    Date date = new Date(Long.parseLong(groupDate[1]));
                    map.put(groupDate[0], date);
                }
            }
        }
        return map;
    }

    /**
     * Returns null when no update date has been stored for the church.
     */
    public Date getGroupPushNotificationsUpdateDate(String churchId){
        Map<String, Date> dateMap = getAllGroupNotificationsUpdateDates();
        return dateMap.get(churchId);
    }

    public boolean isMemberPushNotificationsEnabled(String memberId) {
        Set<String> members = new HashSet<>(getMemberPushNotificationIds());
        return members.contains(memberId);
    }

    /**
     * Callers copy this set before changing it, because the set returned by getStringSet must not
     * be modified.
     */
    protected Set<String> getMemberPushNotificationIds() {
        return getSettings().getStringSet(PREFS_MEMBERS_PUSH_NOTIFICATIONS, new HashSet<String>());
    }

    public boolean isGroupPushNotificationsEnabled(String churchId, String memberId) {
        Set<String> members = getChurchGroupNotifications(churchId);
        return members.contains(memberId);
    }

    public void setMemberPushNotificationsEnabled(String userId, boolean enable) {
        // A new set is written, not the one from preferences, so the change is really saved and
        // the returned instance is left untouched.
        Set<String> set = new HashSet<>(getMemberPushNotificationIds());
        SharedPreferences.Editor editor = getSettings().edit();
        if (enable) {
            set.add(userId);
        } else {
            set.remove(userId);
        }

        String toLog = "setMemberPushNotificationsEnabled() "+userId+", enabled: "+enable+", set: "+StringUtils.join(set, ",");

        editor.putStringSet(PREFS_MEMBERS_PUSH_NOTIFICATIONS, set);
        editor.apply();
    }

    /**
     * Parses all churches, adds or removes the user for one church, drops the church once its set
     * is empty, then writes every church back in the same "church:ids;..." form. Example: stored
     * "c1:a", disabling a for c1 empties the set, removes c1, and stores "".
     */
    public void setGroupPushNotificationsEnabled(String churchId, String userId, boolean enable) {
        Map<String, Set<String>> map = getAllGroupNotifications();
        Set<String> members = map.get(churchId);
        if (members  == null)
            members = new HashSet<>();

        if (enable){
            members.add(userId);
            // The put is only needed when the set was newly created; for an existing church the
            // set from the map is changed in place.
            map.put(churchId, members);
        } else {
            members.remove(userId);
        }

        if (members.isEmpty()){
            map.remove(churchId);
        }

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Set<String>> entry: map.entrySet()){
            if (!entry.getValue().isEmpty()) {
                if (sb.length() > 0) sb.append(";");
                sb.append(entry.getKey());
                sb.append(":");
                sb.append(TextUtils.join(",", entry.getValue()));
            }
        }

        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(PREFS_GROUPS_PUSH_NOTIFICATIONS, sb.toString());
        editor.apply();
    }

    /**
     * Overwrites the date for one church and writes all entries back as epoch milliseconds;
     * updateDate must not be null, since getTime is called on every value.
     */
    public void setGroupPushNotificationsUpdateDate(String churchId, Date updateDate){
        Map<String, Date> map = getAllGroupNotificationsUpdateDates();
        map.put(churchId, updateDate);

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Date> entry: map.entrySet()){
            if (sb.length() > 0) sb.append(";");
            sb.append(entry.getKey());
            sb.append(":");
            sb.append(entry.getValue().getTime());
        }

        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(PREFS_GROUPS_PUSH_NOTIFICATIONS_LASTUPDATE, sb.toString());
        editor.apply();
    }

    /**
     * Empty string when push notifications are off, otherwise the member ids joined with commas.
     */
    private String getServerFavoritesIdsWithNotifications(){
        String favorites = "";
        if (isPushNotificationsEnabled()){
            favorites = StringUtils.join(getMemberPushNotificationIds(), ",");
        }

        return  favorites;
    }

    /**
     * The stored group string is sent unchanged, in the same "church:ids;..." form that
     * getAllGroupNotifications parses.
     */
    private String getServerNotificationGroups(){
        return getSettings().getString(PREFS_GROUPS_PUSH_NOTIFICATIONS, "");
    }

    public SharedPreferences getSettings() {
        return preferences;
    }

    public void setPushNotificationsEnabled(boolean enable) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean(PREFS_PUSH_NOTIFICATIONS, enable);
        editor.apply();

    }

    /**
     * Defaults to enabled when the user has never changed the setting.
     */
    public boolean isPushNotificationsEnabled() {
        return getSettings().getBoolean(PREFS_PUSH_NOTIFICATIONS, true);
    }

    /**
     * A positive count is stored for the church; zero or less removes its entry. The broadcast
     * carries the count that was passed in.
     */
    public void newBadgeCountBroadcastMessage(String churchId, int count){
        if (count > 0) {
            badgets.put(churchId, count);
        } else {
            badgets.remove(churchId);
        }

        if (getBadgetCount(churchId) >= 0) {
            Intent intentCount = new Intent(BROADCAST_NEW_BADGET_ACTION);
            intentCount.putExtra(XTRA_NEW_BADGET_CHURCH_ID, churchId);
            intentCount.putExtra(XTRA_NEW_BADGET_COUNT, count);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intentCount);
        }
    }

    public int getBadgetCount(String churchId) {
        Integer badget = badgets.get(churchId);
        return badget != null ? badget : 0;
    }

    /**
     * The server call runs on a new thread so no network work happens on the caller's thread; the
     * local count is cleared and broadcast at once without waiting for it, and server failures are
     * only logged.
     */
    public void clearBadgetCount(final String churchId){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String refreshToken = GCMSession.getRegistrationToken(LibApplication.this);
                    if (StringUtils.isNotBlank(refreshToken))
                        ServerUtilities.clearBadgetCount(LibApplication.this, refreshToken);
                } catch (Exception e) {
                    Log.w(TAG, "ClearBadgetsCount() Exception clearing badgets!!", e);
                }
            }
        }).start();
        newBadgeCountBroadcastMessage(churchId, 0);
    }

    /**
     * "more" is never valid when the drawer menu is in use. Otherwise the result is true for
     * any area other than "give", and for "give" areas only while giving is enabled.
     */
    public boolean isValidArea(Church church, AbstractArea area) {
        boolean useSlideoutMenu = "more".equals(area.getType()) && church.isUseDrawerMenu();
        if (useSlideoutMenu)
            return false;

        return !"give".equals(area.getType())
                || !church.isDisableGive();
    }

    /**
     * The church id is ignored; the default always decodes the app launcher icon.
     */
    public Bitmap loadChurchIconBitmap(String churchId) {
        return BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
    }

    /**
     * Order matters: instance is set first so the static helpers work, mLoader comes before
     * setupPicasso because Picasso uses its HTTP client, and mConfig and mLoader exist before
     * asyncInitialization starts its thread, which uses both.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Loads the ThreeTen backport time zone data before any date-time code of that library
        // runs.
        AndroidThreeTen.init(this);
        // Worked out once and reused in every server message.
        mDeviceId = new DeviceUuidFactory(this).getDeviceUuid().toString();
        mLoader = new IOUtils(this);
        mConfig = new Config(this);
        setupPicasso();
        preferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        alertsNotificationUtils = new AlertsNotificationUtils(this);
        geoFencesNotificationUtils = new GeoFencesNotificationUtils(this);
        // Returns at once; the result comes later through the initialization broadcast and
        // isAsyncInitializedSucessfully.
        asyncInitialization();
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, version stays null.
            e.printStackTrace();
        }

        stats = new Stats(this);
        // Three lifecycle callbacks are registered: statistics, activity tracking (replaceable
        // through createActivityCallback), and the audio player.
        registerActivityLifecycleCallbacks(stats);

        mActivityCallback = createActivityCallback();
        registerActivityLifecycleCallbacks(mActivityCallback);

        AudioPlayerActivityCallback audioCallback = new AudioPlayerActivityCallback(this);
        registerActivityLifecycleCallbacks(audioCallback);

        // The user agent feeds buildHttpDataSourceFactory, which both downloads and streaming use.
        userAgent = Util.getUserAgent(this, "ExoPlayerDemo");
    }


    /**
     * Installs the process-wide Picasso instance with an OkHttp3 downloader that shares the
     * loader's HTTP client; Picasso only accepts one singleton per process, so this must run only
     * once.
     */
    private void setupPicasso() {
        Picasso.Builder builder = new Picasso.Builder(this);
        builder.downloader(new OkHttp3Downloader(mLoader.getHttpClient()));

        Picasso.setSingletonInstance(builder.build());
    }

    public List<Church> getSearchResults() {
        return searchResults;
    }

    public void setSearchResults(List<Church> searchResults) {
        this.searchResults = searchResults;
    }

    /**
     * Falls back to the configured church id resource when no home church has been saved.
     */
    public String getHomeChurchId() {
        return preferences.getString(PREFS_HOME_ID, getString(R.string.config_churchId));
    }

    /**
     * Always the configured resource id, whatever home church is saved.
     */
    public String getMasterChurchId() {
        return getString(R.string.config_churchId);
    }

    public Config getConfig() {
        return mConfig;
    }

    public IOUtils getLoader() {
        return mLoader;
    }

    public Church createChurch(String id) {
        return new Church(id);
    }

    /**
     * Differs from getHomeChurchId only when a blank id was stored.
     */
    protected String getHomeOrMasterChurchId(){
        String id = getHomeChurchId();
        if (StringUtils.isBlank(id))
            id = getMasterChurchId();

        return id;
    }

    /**
     * Maps an area type string to an area object. It returns null for unknown types, for "give"
     * when giving is disabled, and for "more" when the drawer menu is in use; "link" and
     * "pageview" choose between an external link and an in-app page.
     */
    public AbstractArea buildArea(Church church, String type, String id, Element element) {
        AbstractArea area = null;
        if ("home".equals(type)) {
            area = new HomeArea(church, id);
        } else if ("event".equals(type)) {
            area = new EventsArea(church, id);
        } else if ("podcast".equals(type)) {
            area = new PodCastsArea(church, id);
        } else if ("prayerwall".equals(type)) {
            area = new PrayerWallArea(church, id);
        } else if ("blog".equals(type)) {
            area = new BlogsArea(church, id);
        } else if ("video".equals(type)) {
            area = new VideosArea(church, id);
        } else if ("photoalbum".equals(type)) {
            area = new PhotosArea(church, id);
        } else if ("alert".equals(type)) {
            area = new AlertsArea(church, id);
        } else if ("instagram".equals(type)
                || "facebook".equals(type)
                || "twitter".equals(type)) {
            area = new LinkArea(church, type, id);
        } else if ("link".equals(type) ||
                "pageview".equals(type)) {
            if (element != null) {
                // The attribute must be present and parse as true; Boolean.parseBoolean ignores
                // case, and any other value counts as false.
                boolean useExternalBrowser = element.hasAttribute("extBrowserLink_Android")
                        && Boolean.parseBoolean(element.getAttribute("extBrowserLink_Android"));
                String href = element.getAttribute("url");

                // Either the explicit flag or LinkArea's own check of the url forces a LinkArea;
                // for example a "pageview" element with extBrowserLink_Android="true" becomes a
                // LinkArea.
                if (useExternalBrowser || LinkArea.checkUseExternalBrowser(href, null, church)) {
                    area = new LinkArea(church, type, id);
                } else {
                    area = new PageViewArea(church, id);
                }
            } else {
                // Without an XML element the type alone decides: "link" becomes a LinkArea and
                // "pageview" an in-app page.
                if ("link".equals(type)) {
                    area = new LinkArea(church, type, id);
                } else {
                    area = new PageViewArea(church, id);
                }
            }
        } else if ("give".equals(type)) {
            if (!church.isDisableGive()) {
                area = new LinkArea(church, type, id);
            }
        } else if ("settings".equals(type) ||
                "about".equals(type)) {
            area = new SettingsArea(church, type, id);
        } else if ("aboutus".equals(type)) {
            area = new AboutUsArea(church, id);
        } else if ("more".equals(type)) {
            if (!church.isUseDrawerMenu()) {
                area = new MoreArea(church, id);
            }
        } else if ("services".equals(type)) {
            area = new ServicesArea(church, id);
        } else if ("multicampus".equals(type)) {
            area = new MultiCampusArea(church, type, id);
        } else if ("bible2".equals(type)) {
            area = new BibleArea(church, id);
        } else if ("pagelayout".equals(type)) {
            area = new PageLayoutArea(church, id);
        } else if ("notedoc".equals(type)) {
            area = new NotesArea(church, id);
        } else if ("share".equals(type)) {
            area = new ShareUsArea(church, id);
        }

        return area;
    }

    public void addAreaToChurch(Church church, AbstractArea area) {
        addAreaToChurch(church, area, -1);
    }

    public void addAreaToChurch(Church church, AbstractArea area, int index) {
        church.addArea(area, index);
    }

    /**
     * Writes into the caller's editor without applying, so it can be batched with other changes;
     * the stored home geofences are reset to an empty string at the same time.
     */
    public void saveHomeChurch(SharedPreferences.Editor editor, Church church) {
        editor.putString(PREFS_HOME_ID, church.getId());
        editor.putString(PREFS_HOME_GEOFENCES, "");
    }

    /**
     * Convenience overload that owns its editor and applies the change itself.
     */
    public void saveHomeChurch(Church church) {
        SharedPreferences.Editor editor = preferences.edit();
        saveHomeChurch(editor, church);
        editor.apply();
    }

    /**
     * Returns an empty string when no church is current, so server messages get "" instead of
     * failing.
     */
    protected String getCurrentChurchId(){
        return currentChurch != null ? currentChurch.getId() : "";
    }

    /**
     * Arguments are positional and must match the placeholders in the resource string. Register
     * and ping send the home-or-master church id, while the badge and end-session messages send
     * the home id plus the current church id.
     */
    public final String getServerRegisterMessage(String refreshToken){
        return getString(R.string.config_GCMRegisterContent, "google",
                refreshToken, getHomeOrMasterChurchId(), getAppKey(), mDeviceId, getResources().getBoolean(R.bool.config_isCustomApp)
                , getPackageName(), isPushNotificationsEnabled(), getServerFavoritesIdsWithNotifications(), getServerNotificationGroups());
    }

    public final String getServerPingMessage(String refreshToken){
        return getString(R.string.config_GCMPing, "google",
                refreshToken, getHomeOrMasterChurchId(), getAppKey(), mDeviceId, getResources().getBoolean(R.bool.config_isCustomApp)
                , getPackageName(), isPushNotificationsEnabled(), getServerFavoritesIdsWithNotifications(), getServerNotificationGroups());
    }

    public final String getServerClearBadgetsMessage(String refreshToken){
        return getString(R.string.config_GCMClearBadgetCountContent, "google",
                refreshToken, getHomeChurchId(),
                getAppKey(), mDeviceId, getResources().getBoolean(R.bool.config_isCustomApp)
                , getPackageName(), getCurrentChurchId(), isPushNotificationsEnabled(), getServerFavoritesIdsWithNotifications(), getServerNotificationGroups());
    }

    public final String getServerSetBadgetsCountMessage(String refreshToken, int clearedBadgets){
        return getString(R.string.config_GCMSetBadgetCountContent, "google",
                refreshToken, getHomeChurchId(),
                getAppKey(), mDeviceId, getResources().getBoolean(R.bool.config_isCustomApp)
                , getPackageName(), getCurrentChurchId(), clearedBadgets, isPushNotificationsEnabled(), getServerFavoritesIdsWithNotifications(), getServerNotificationGroups());

    }

    /**
     * Unlike the other messages, unregister sends only the token, device id, custom-app flag and
     * package name.
     */
    public final String getServerUnregisterMessage(String refreshToken){
        return getString(R.string.config_GCMUnregisterContent, refreshToken, mDeviceId, getResources().getBoolean(R.bool.config_isCustomApp), getPackageName());
    }

    public final String getServerEndSessionMessage(String refreshToken, long sessionStart, long sessionEnd){
        return getString(R.string.config_GCMEndSession, "google",
                refreshToken, getHomeChurchId(),
                getAppKey(), mDeviceId, getResources().getBoolean(R.bool.config_isCustomApp)
                , getPackageName(), getCurrentChurchId(), isPushNotificationsEnabled(), getServerFavoritesIdsWithNotifications(), getServerNotificationGroups(),
                sessionStart, sessionEnd);
    }

    /**
     * Loads from the network when online (filter 0) and from cache only when offline. Clearing
     * badges has its own try so its failure does not mark initialization as failed; any exception
     * from loading settings broadcasts false. mConfig is replaced from this background thread.
     */
    private void asyncInitialization() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int filter = DeviceUtil.isOnline(getApplicationContext()) ? 0 : Config.LOAD_FROM_CACHE;
                    mConfig = mLoader.loadSettings(mConfig, filter);
                    try{
                        String refreshToken = GCMSession.getRegistrationToken(LibApplication.this);
                        if (StringUtils.isNotBlank(refreshToken))
                            ServerUtilities.clearBadgetCount(LibApplication.this, refreshToken);
                    } catch (Exception e){
                        Log.w(TAG, "Exception clearing badgets", e);
                    }
                    broadcastInitializationResult(true);
                } catch (Exception e){
                    Log.w(TAG, "Exception initializing", e);
                    broadcastInitializationResult(false);
                }
            }
        }).start();
    }

    /**
     * The field is set before broadcasting so a receiver that calls isAsyncInitializedSucessfully
     * sees the new value.
     */
    private void broadcastInitializationResult(boolean success){
        asyncInitializedSucessfully = success;
        Intent intentCount = new Intent(BROADCAST_INITIALIZED_ACTION);
        intentCount.putExtra(XTRA_INITIALIZED, success);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intentCount);
    }


    /**
     * For example 16dp on a screen with density 2.0 gives 32px.
     */
    public static float dipToPixels(float dipValue) {
        DisplayMetrics metrics = LibApplication.getInstance().getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    /**
     * Unlike dip, sp also scales with the user's font size setting.
     */
    public static float spToPixels(float spValue) {
        DisplayMetrics metrics = LibApplication.getInstance().getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, metrics);
    }

    /**
     * Sends a ping with the current settings on a new thread when a registration token exists;
     * there is no try/catch here, unlike clearBadgetCount.
     */
    public void reportHomeOrFavoritesChanges(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String refreshToken = GCMSession.getRegistrationToken(LibApplication.this);
                if (StringUtils.isNotBlank(refreshToken))
                    ServerUtilities.ping(LibApplication.this, refreshToken);
            }
        }).start();
    }

    /**
     * Adds the request id to one global set and stores the pray count in the church's own counter
     * map; both go through a single editor so they are applied together.
     */
    public void commitPrayerWallPost(String churchId, String requestId, int prayCount) {
        Set<String> commitedPwPostsSet = getSettings().getStringSet(PREFS_COMMITTED_PW_POST, new HashSet<String>());
        Set<String> commitedPwPosts = new HashSet<>(commitedPwPostsSet);
        commitedPwPosts.add(requestId + "");

        Map<String, Integer> commitCounterMap = Utils.loadIntegerMap(getSettings(), PREFS_COMMITTED_PW_POST_COUNTER_CACHE + churchId);
        commitCounterMap.put(requestId+"", prayCount);
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putStringSet(PREFS_COMMITTED_PW_POST, commitedPwPosts);
        Utils.saveMap(editor, PREFS_COMMITTED_PW_POST_COUNTER_CACHE + churchId, commitCounterMap);
        editor.apply();
    }

    /**
     * The committed set is shared by all churches and is not cleared by
     * resetPrayerWallPostCommits.
     */
    public boolean isPrayerWallRequestCommited(String requestId) {
        Set<String> commitedPwPostsSet = getSettings().getStringSet(PREFS_COMMITTED_PW_POST, new HashSet<String>());

        return commitedPwPostsSet.contains(requestId + "");
    }

    /**
     * A count cached by commitPrayerWallPost wins over the request's own count; for example
     * committed with 7 while the request reports 5 returns 7.
     */
    public int getPrayerWallPostCommits(String churchId, PrayRequest request) {
        Map<String, Integer> commitCounterMap = Utils.loadIntegerMap(getSettings(), PREFS_COMMITTED_PW_POST_COUNTER_CACHE + churchId);
        Integer count = commitCounterMap.get(request.getId());
        return count != null ? count : request.getPrayCount();
    }

    /**
     * Removes only this church's counter map, so later counts come from the requests again while
     * committed ids stay marked.
     */
    public void resetPrayerWallPostCommits(String churchId) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.remove(PREFS_COMMITTED_PW_POST_COUNTER_CACHE + churchId);
        editor.apply();
    }

    /**
     * Reads the area and entry ids from the given Bundle. It returns null when the church or
     * bundle is null, the area id is blank, or the area is missing or not a feed area. Entries are
     * loaded in the calling thread when not yet loaded, exceptions are logged with null returned,
     * and the unchecked cast means a wrong T fails at the caller.
     */
    public <T extends Entry> T getEntryFromIntent(Church church, Bundle savedInstanceState) {
        Entry entry = null;
        if (church != null && savedInstanceState != null) {
            try {
                String areaId = savedInstanceState.getString(XTRA_AREA_ID);
                if (StringUtils.isNotBlank(areaId)) {
                    AbstractArea area = church.getAreaById(areaId);
                    if (area != null) {
                        String entryId = savedInstanceState.getString(XTRA_ENTRY_ID);
                        if (area instanceof AbstractFeedArea) {
                            AbstractFeedArea feedArea = (AbstractFeedArea) area;
                            if (!feedArea.isLoaded())
                                feedArea.loadEntries(false);

                            entry = feedArea.getEntryById(entryId);
                        }
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
        return (T) entry;
    }

    // TOAST LOADING
    public Toast makeToast(Activity activity, int stringId, String str, int iconId, int duration) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View v = inflater.inflate(R.layout.toast_loading, null);
        if (iconId > 0) {
            ImageView img = (ImageView) v.findViewById(R.id.toastIcon);
            img.setImageResource(iconId);
        }

        TextView txt = (TextView) v.findViewById(R.id.toastTitle);
        if (str != null)
            txt.setText(str);
        else
            txt.setText(stringId);


        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(duration);
        toast.setView(v);
        toast.show();
        return toast;
    }

    /**
     * Multicampus is taken out first so it does not affect the check of the "more" index. Then
     * "more" goes back to its original index, or a default one is added at 4, and finally
     * multicampus is put at 0 for the drawer menu or just after "more".
     */
    public void fixChurchAreasIndex(Church church) {
        MultiCampusArea multiCampusArea = (MultiCampusArea) church.getAreaByType("multicampus");
        if (multiCampusArea != null) {
            church.getAreas().remove(multiCampusArea);
        }

        AbstractArea moreArea = church.getAreaByType("more");
        if (moreArea != null) {
            if (church.getAreaIndexByType("more") != moreArea.getOriginalIndex()) {
                church.moveArea(moreArea, moreArea.getOriginalIndex());
            }
        } else {
            church.addArea(MoreArea.getDefault(church), 4);
        }

        // Restore multicampus
        if (multiCampusArea != null) {
            if (church.isUseDrawerMenu()) {
                church.addArea(multiCampusArea, 0);
            } else {
                int moreAreaIndex = church.getAreaIndexByType("more");
                if (moreAreaIndex > -1) {
                    church.moveArea(multiCampusArea, moreAreaIndex + 1);
                } else {
                    church.moveArea(multiCampusArea, -1);
                }
            }
        }
    }

    /**
     * Not applied with the drawer menu. Menu areas fill up to 4 slots before the "more" area is
     * met, or up to 5 counting "more" once it has been met, with multicampus kept out after it;
     * the rest move into the more list. Example: A to F all menu, then More: A to D shown, E and F
     * hidden, More is the fifth, two hidden so it stays. Areas not shown in the menu are also kept
     * out of the list.
     */
    public void fixMoreAreasVisibility(Church church) {

        if (church.isUseDrawerMenu()) return;

        int hiddenAreasCount = 0;
        int visibleAreasCount = 0;
        AbstractArea hiddenArea = null;
        AbstractArea moreArea = null;
        for (AbstractArea area : church.getAreas()) {
            if (area.isShowInMoreMenu() || (area instanceof MoreArea)) {
                if (area instanceof MoreArea) {
                    moreArea = area;
                    visibleAreasCount += 1;
                    area.setShowInMoreMenu(true);
                    area.setShowInMoreList(false);
                } else if (visibleAreasCount < 4 && moreArea == null) {
                    visibleAreasCount += 1;
                    area.setShowInMoreMenu(true);
                    area.setShowInMoreList(false);
                } else if (visibleAreasCount < 5 && moreArea != null && !(area instanceof MultiCampusArea)) {
                    visibleAreasCount += 1;
                    area.setShowInMoreMenu(true);
                    area.setShowInMoreList(false);
                } else {
                    hiddenArea = area;
                    hiddenAreasCount += 1;
                    area.setShowInMoreMenu(false);
                    area.setShowInMoreList(true);
                }
            } else {
                area.setShowInMoreList(false);
            }
        }

        if (moreArea != null) {

            // A "more" tab holding a single area is not worth it: the tab is removed and that one
            // hidden area goes back to the menu. With zero hidden areas hiddenArea is null
            // and only the tab is removed.
            if (hiddenAreasCount < 2) {
                church.deleteArea(moreArea);

                if (hiddenArea != null) {
                    hiddenArea.setShowInMoreMenu(true);
                    hiddenArea.setShowInMoreList(false);
                }
                return;
            }

            // Move the menu-visible areas that follow the more area in front of it, keeping their order
            int index = church.getAreas().indexOf(moreArea);
            int offset = 0;
            int moved = 0;
            while (index + 1 + offset < church.getAreas().size()) {
                AbstractArea area = church.getAreas().get(index + 1 + offset);
                ++offset;

                if (area.isShowInMoreMenu()) {
                    church.moveArea(area, index + moved);
                    ++moved;
                }
            }
        }
    }


    /**
     * These four delegate to the callback created in onCreate, so they only work after onCreate
     * has run.
     */
    public void setExited() {
        mActivityCallback.setExited();
    }

    public int getActivityCount() {
        return mActivityCallback.getActivityCount();
    }

    public boolean isExited() {
        return mActivityCallback.isExited();
    }

    public LibAbstractActivity getCurrentActivity() {
        return mActivityCallback.getCurrentActivity();
    }

    /**
     * Defaults to false until initializeMulticampus stores true under the same key.
     */
    public boolean isMulticampusInitialized(Church church) {
        return preferences.getBoolean(getMulticampusInitializedKey(church), false);
    }

    public void initializeMulticampus(Church church) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(getMulticampusInitializedKey(church), true);
        editor.apply();
    }

    /**
     * Starts OfflineActivity and finishes the caller so going back does not return to it.
     */
    public void showOfflineDialog(LibAbstractActivity activity) {
        Intent intent = new Intent(this, OfflineActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Reads from the download cache first and falls back to the default upstream factory, which
     * wraps HTTP, on a miss; the null sink factory means playback never writes into the cache.
     */
    public DataSource.Factory buildDataSourceFactory() {
        return buildReadOnlyCacheDataSource(new DefaultDataSourceFactory(this, buildHttpDataSourceFactory()), getDownloadCache());
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory() {
        return new DefaultHttpDataSourceFactory(userAgent);
    }

    private static CacheDataSourceFactory buildReadOnlyCacheDataSource(
            DefaultDataSourceFactory upstreamFactory, Cache cache) {
        return new CacheDataSourceFactory(
                cache,
                upstreamFactory,
                new FileDataSourceFactory(),
                /* cacheWriteDataSinkFactory= */ null,
                2,
                /* eventListener= */ null);
    }

    public DownloadManager getDownloadManager() {
        initDownloadManager();
        return downloadManager;
    }

    public DownloadTracker getDownloadTracker() {
        initDownloadManager();
        return downloadTracker;
    }

    /**
     * A null church or a church using the drawer menu gets ChurchDrawerActivity; otherwise a
     * disabled slideout menu picks ChurchMenuActivity, and any other church gets
     * ChurchDrawerMenuActivity.
     */
    public Class getHomeActivityClass(Church church) {
        return (church == null || church.isUseDrawerMenu())
                ? ChurchDrawerActivity.class : (church.isDisableSlideoutMenu()) ? ChurchMenuActivity.class : ChurchDrawerMenuActivity.class;
    }

    /**
     * Returns null by default; a subclass can supply extra items for the bottom of the drawer.
     */
    public List<BasicClickTarget> getDrawerBottomListItems(AbstractChurchActivity activity) {
        return null;
    }

    /**
     * Compares only with the home church id; no favorites list is checked here.
     */
    public boolean isHomeOrFavorite(String churchId) {
        return  getHomeChurchId().equals(churchId);
    }

    /**
     * Saves the reference itself, not a copy, so later changes to that church object show in the
     * backup.
     */
    public Church storeChurchBackUp(){
        churchBackup = currentChurch;
        return churchBackup;
    }

    /**
     * Does nothing when no backup exists; the backup is cleared after use, so a second call keeps
     * the current church.
     */
    public Church restoreChurchBackup(){
        if (churchBackup != null) {
            currentChurch = churchBackup;
            churchBackup = null;
        }
        return currentChurch;
    }
}
