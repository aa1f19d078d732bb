/*
 * Base activity that keeps one church per screen and handles navigation from it. setupActivity,
 * called from onCreate, restores the church from the intent or the application, applies its
 * status-bar theme, and registers a back-stack listener that keeps the toolbar's up arrow current.
 * setContentView then finds the toolbar and root layout, and onPrepareOptionsMenu tints menu icons
 * with the church's colours. Clicks, URLs, videos, calls and emails are routed to in-app screens
 * or outside apps. The toolbar, the running loader task and the tracked dialog are shared fields
 * that onStop cleans up.
 */
package com.vallenor.library;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractFeedArea;
import com.vallenor.library.area.LinkArea;
import com.vallenor.library.area.MultiCampusArea;
import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.externalapps.Call;
import com.vallenor.library.externalapps.ElvantoApp;
import com.vallenor.library.externalapps.Email;
import com.vallenor.library.externalapps.SMS;
import com.vallenor.library.externalapps.SpotifyApp;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.media.Media;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.ColorUtil;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.LibGoChurchAsyncTask;
import com.vallenor.library.util.PermissionsUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.view.CenteredToolBar;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.lang.ref.WeakReference;

public abstract class LibAbstractActivity<A extends LibApplication> extends AppCompatActivity {
    private static final String TAG = LibAbstractActivity.class.getSimpleName();
    private static final boolean DEBUG = false;
    protected CenteredToolBar toolbar = null;
    protected A app;
    protected ActionBar actionBar;
    protected Church church;
    protected AsyncTask<?, ?, ?> loaderTask;
    protected CharSequence title = "";
    Toast toast;
    private View toolBarProgressBar;
    private ViewGroup rootLayout;
    private ThemeHelper themeHelper = null;
    private AbstractArea area = null;
    private AlertDialog openDialog;
    private boolean restoreChurch;
    private boolean isActivityResumed;

    /**
     * Recomputes the up arrow each time fragments are pushed or popped, because
     * shouldDisplayHomeUp depends on the back stack and on the current fragments.
     */
    private final FragmentManager.OnBackStackChangedListener onBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            setupDisplayHomeUp();
        }
    };

    /* dialog handling */
    private final DialogInterface.OnDismissListener dialogOnDismissListener = new DialogInterface.OnDismissListener() {
        // Only acts when the given dialog is the one tracked in openDialog and it is still
        // showing. onStop calls this directly with openDialog, so a tracked dialog that is still
        // visible is dismissed and forgotten. Any other dialog, or one already closed, leaves
        // openDialog unchanged.
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (openDialog != null) {
                if (openDialog == dialog && openDialog.isShowing()) {
                    openDialog.dismiss();
                    openDialog = null;
                }
            }
        }
    };

    private PermissionsUtils permissionsUtils = null;

    /**
     * Loads a church in the background and then launches it, or shows the no-connectivity dialog,
     * on the activity held through a weak reference.
     */
    static class LibGoChurchsAsyncTask extends AsyncTask<Void, Void, Boolean> {

        private LibApplication context;
        private boolean fromSearch;
        Church church;
        private WeakReference<LibAbstractActivity> activityRef;

        @Override
        protected Boolean doInBackground(Void... voids) {
            // When the device is offline, loading is limited to the cache; otherwise no flags are
            // passed.
            int flags = DeviceUtil.isOnline(context) ? 0 : Config.LOAD_FROM_CACHE;
            church = context.loadMainChurch(church, flags);
            if (church != null) {
                String homeChurchId = context.getHomeChurchId();
                // Stores the loaded church as the home church only when its id differs from the
                // saved one, which avoids a rewrite on every load.
                if (!church.getId().equals(homeChurchId)) {
                    context.saveHomeChurch(church);
                }
                if (church.getLastPhotosUpdate() != null) {
                    // The setting key is per church, so each church tracks its own last photo
                    // update time.
                    String lastPhotoUpdateKey = String.format("LAST_PHOTO_UPDATE_%1$s", church.getId());
                    long lastPhotoUpdateSetting = context.getSettings().getLong(lastPhotoUpdateKey, 0);
                    // A stored value older than the church's photo timestamp marks its images
                    // stale. The default of 0 means a church never seen before always has its
                    // images invalidated once. The new timestamp is then saved so the next load
                    // with the same timestamp keeps the images.
                    if (lastPhotoUpdateSetting < church.getLastPhotosUpdate().getTime()) {
                        church.invalidateImages();
                    }
                    context.getSettings().edit().putLong(lastPhotoUpdateKey, church.getLastPhotosUpdate().getTime()).apply();
                }
                return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The weak reference may already be cleared, or the activity may be closing by the
            // time loading ends, so UI work is skipped in those cases.
            LibAbstractActivity activity = activityRef.get();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                if (success) {
                    activity.launchChurch(church, fromSearch);
                } else {
                    activity.showNoConnectivityDialog();
                }
            }
        }

    }

    /**
     * Asks for coarse and fine location together, each with its own denial message, and passes the
     * callbacks and the general message on to PermissionsUtils.
     */
    private void checkLocationPermission(Runnable onPermissionGranted, Runnable onPermissionDenied, int noPermissionMessageResId) {
        getPermissionsUtils().checkForPermissions(
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{R.string.dialog_permissions_location_coarse_no_permission, R.string.dialog_permissions_location_fine_no_permission},
                onPermissionGranted, onPermissionDenied, noPermissionMessageResId);
    }

    /**
     * Created lazily so every permission request and its result go through the same
     * PermissionsUtils instance.
     */
    private PermissionsUtils getPermissionsUtils() {
        if (permissionsUtils == null) {
            permissionsUtils = new PermissionsUtils(this);
        }
        return permissionsUtils;
    }

    /**
     * Picks which church to show from the intent. An alternate church id takes the result of
     * storeChurchBackUp, a plain church id takes restoreChurchBackup, and no id keeps the
     * application's current church and its id.
     */
    private void restoreCurrentChurch(Intent intent) {
        Church church;
        String restoreChurchId = intent.getStringExtra("com.vallenor.XTRA_CHURCH_ALT_ID");
        if (StringUtils.isNotBlank(restoreChurchId)) {
            church = app.storeChurchBackUp();
        } else {
            restoreChurchId = intent.getStringExtra("com.vallenor.XTRA_CHURCH_ID");
            if (restoreChurchId != null) {
                church = app.restoreChurchBackup();
            } else {
                church = app.getChurch();
                if (church != null) {
                    restoreChurchId = church.getId();
                }
            }
        }
        // Reloads from cache when there is no church, when its id differs from the requested one,
        // or when it is not fully loaded. An unloaded church with no requested id is reloaded
        // under its own id.
        if (church == null || (restoreChurchId != null && !restoreChurchId.equals(church.getId())) || !church.isLoaded()) {
            if (StringUtils.isBlank(restoreChurchId) && church != null && !church.isLoaded()) {
                restoreChurchId = church.getId();
            }
            if (StringUtils.isNotBlank(restoreChurchId)) {
                church = app.loadMainChurch(app.createChurch(restoreChurchId), Config.LOAD_FROM_CACHE);
            }
        }
        // The result, which may be null, becomes the application's current church and sets this
        // activity's theme.
        app.setChurch(church);
        applyChurchTheme(church);
    }

    protected void setupActivity(Bundle savedInstanceState, boolean restoreChurch) {
        setupActivity(savedInstanceState, restoreChurch, 0);
    }

    /**
     * Work is split around super.onCreate. The window feature is requested and the church restored
     * first, so the church is known before the base class runs. The back-stack listener and up
     * arrow are set up afterwards. Errors while restoring are logged and do not stop creation;
     * onStart tries again.
     */
    protected void setupActivity(Bundle savedInstanceState, boolean restoreChurch, int windowFeature) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // The unchecked cast assumes the application object is of the type A that the subclass
        // declares.
        app = (A) getApplication();
        app.getLoader();
        this.restoreChurch = restoreChurch;

        if (windowFeature != 0) {
            supportRequestWindowFeature(windowFeature);
        }

        if (restoreChurch) {
            try {
                restoreCurrentChurch(getIntent());
            } catch (Exception ex) {
                Stats.logError("ChurchLoad", "", ex);
            }
        }
        super.onCreate(savedInstanceState);

        getSupportFragmentManager().addOnBackStackChangedListener(onBackStackChangedListener);
        setupDisplayHomeUp();
    }

    /**
     * Records the church and, when it is not null, colours the status bar from it. A null church
     * leaves the window as it was.
     */
    void applyChurchTheme(Church church) {
        this.church = church;
        if (this.church != null) {
            Window window = getWindow();
            // Clearing the translucent flag and asking to draw system bar backgrounds is needed
            // for setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int statusBarColor = this.church.getStatusBarColor();
            window.setStatusBarColor(statusBarColor);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decor = window.getDecorView();
                int systemUiVisibility = decor.getSystemUiVisibility();
                // A dark status bar clears the light-status-bar flag so the icons are drawn light;
                // a light colour sets it so the icons are drawn dark. This only runs on API 23 and
                // above.
                if (ColorUtil.isDarkColor(statusBarColor))
                    systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                else
                    systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decor.setSystemUiVisibility(systemUiVisibility);
            }
        }
    }

    void setFullscreenMode(boolean fullscreenMode) {
        // The layout flags always let content extend under the system bars. Fullscreen mode also
        // hides the navigation and status bars and dims them.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        if (fullscreenMode)
            flags |= View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    public void addToolbarViews(View view, RelativeLayout.LayoutParams layoutParams) {
        if (toolbar != null) {
            toolbar.addToolbarViews(view, layoutParams);
        }
    }

    protected String getDebugName() {
        // Produces a name such as "MainActivity[1b6d3586]", where the identity hash in hex tells
        // instances of the same class apart in logs.
        return this.getClass().getSimpleName() + "[" + Integer.toHexString(System.identityHashCode(this)) + "]";
    }

    /**
     * Does nothing until initToolbar has found an action bar. It also recolours the toolbar and
     * re-centres its content, because showing or hiding the arrow changes the space left for the
     * title.
     */
    void updateHomeUp(boolean upVisible) {
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(upVisible);
            actionBar.setDisplayHomeAsUpEnabled(upVisible);
            toolbar.setBackgroundColor(getNavBarColor());
            toolbar.centerContent();
        }
    }

    /**
     * Uses the church's navigation bar colour and falls back to the app's navBarColor resource
     * when no church is set.
     */
    protected int getNavBarColor() {
        if (church != null) {
            return church.getNavBarColor();
        } else {
            return ContextCompat.getColor(this, R.color.navBarColor);
        }
    }

    /**
     * Starts a call to the church's phone number.
     */
    public void callChurch(View view) {
        Church church = getChurch();
        Call.makeCall(this, church.getPhone(), "CallUs", null);
    }

    /**
     * The same string resource is used both for the per-permission message and for the general
     * denial message; no callback runs on denial.
     */
    public void checkCallPermission(Runnable runOnPermissionsGranted) {
        getPermissionsUtils().checkForPermissions(
                new String[]{Manifest.permission.CALL_PHONE},
                new int[]{R.string.dialog_permissions_call_no_permission},
                runOnPermissionsGranted, null, R.string.dialog_permissions_call_no_permission);
    }

    /**
     * The location overloads pass null for the denied callback and 0 for the message id when the
     * caller does not give them.
     */
    public void checkLocationPermission(Runnable runOnPermissionsGranted) {
        checkLocationPermission(runOnPermissionsGranted, null, 0);
    }

    public void checkLocationPermission(Runnable runOnPermissionsGranted, int noPermissionMessageResId) {
        checkLocationPermission(runOnPermissionsGranted, null, noPermissionMessageResId);
    }

    public void checkLocationPermission(Runnable runOnPermissionsGranted, Runnable runOnPermissionsDenied) {
        checkLocationPermission(runOnPermissionsGranted, runOnPermissionsDenied, 0);
    }

    public void checkStoragePermission(Runnable runOnPermissionsGranted) {
        getPermissionsUtils().checkForPermissions(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{R.string.permissions_storage_no_permission}, runOnPermissionsGranted,
                null, R.string.permissions_storage_no_permission);
    }

    /**
     * Every dialog made here is tracked as openDialog, so onStop can dismiss it.
     */
    public AlertDialog createDialog(AlertDialog.Builder builder) {
        return setDialog(builder.create());
    }

    public AlertDialog createDialog(String title, CharSequence message) {
        return createDialog(new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setIcon(R.mipmap.ic_launcher));
    }

    /**
     * Must run after the content view is set, since the toolbar is looked up in the inflated
     * layout. super.setTitle is used so the default title is cleared without overwriting the title
     * field.
     */
    void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolBarProgressBar = toolbar.findViewById(R.id.toolbarIndeterminateProgress);
            super.setTitle("");
            toolbar.setBackgroundColor(getNavBarColor());
        }
        actionBar = getSupportActionBar();
    }

    /**
     * The resource-id toast overloads pass a null message, and the String overloads pass 0 as the
     * resource id; all of them use a long duration.
     */
    public Toast errorToast(@StringRes int stringResId) {
        return app.makeToast(this, stringResId, null, R.drawable.ic_warning_white_24dp, Toast.LENGTH_LONG);
    }

    public Toast errorToast(String errorMessage) {
        return app.makeToast(this, 0, errorMessage, R.drawable.ic_warning_white_24dp, Toast.LENGTH_LONG);
    }

    /**
     * Looked up lazily from the area id extra. This needs both intent extras and a church, and a
     * miss returns null and is tried again on the next call.
     */
    public AbstractArea getArea() {
        if (area == null && getIntent().getExtras() != null && church != null) {
            String areaId = getIntent().getStringExtra("com.vallenor.XTRA_AREA_ID");
            if (StringUtils.isNotBlank(areaId)) {
                area = church.getAreaById(areaId);
            }
        }
        return area;
    }

    public Church getChurch() {
        return church;
    }

    /**
     * With no church, the default navigation bar colour decides the contrast: white on a dark bar,
     * black on a light one.
     */
    public int getMenuItemColor() {
        int menuItemColor;
        if (church != null) {
            menuItemColor = church.getNavBarComplementaryColor();
        } else {
            int bg_color = ContextCompat.getColor(this, R.color.navBarColor);
            menuItemColor = ColorUtil.isDarkColor(bg_color) ? Color.WHITE : Color.BLACK;
        }
        return menuItemColor;
    }

    /**
     * With a church, its own complementary filter is returned and the given colour is ignored.
     */
    public ColorFilter getMenuItemColorFilter(int menuItemColor) {
        if (church != null) {
            return church.getNavBarComplementaryColorFilter();
        } else {
            return new PorterDuffColorFilter(menuItemColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public ColorFilter getMenuItemDisabledColorFilter() {
        return new PorterDuffColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
    }

    public ViewGroup getRootLayout() {
        return rootLayout;
    }

    public ThemeHelper getThemeHelper() {
        if (themeHelper == null) {
            themeHelper = new ThemeHelper(this);
        }
        return themeHelper;
    }

    /**
     * Any running loader is cancelled first so that only one church load is active; the new task
     * is kept in loaderTask for later cancellation.
     */
    public void goChurch(LibAbstractActivity activity, Church church) {
        stopLoaderTasks();
        loaderTask = new LibGoChurchAsyncTask(activity, church, false).execute();
    }

    public void goChurchFromSearch(LibAbstractActivity activity, Church church) {
        stopLoaderTasks();
        loaderTask = new LibGoChurchAsyncTask(activity, church, true).execute();
    }

    public void goUrl(String goUrl, String areaId) {
        goUrl(goUrl, areaId, null);
    }

    public void goUrl(String goUrl, String areaId, AbstractArea area) {
        goUrl(goUrl, areaId, area, null, false);
    }

    public void goUrl(String goUrl, String areaId, AbstractArea area, String fallbackTitle, boolean externalBrowser) {
        if (StringUtils.isNotBlank(goUrl) && (URLUtil.isValidUrl(goUrl) || goUrl.startsWith("market://"))) {
            if (area == null && areaId != null) {
                area = church != null ? church.getAreaById(areaId) : null;
            }
            if (areaId == null && area != null) {
                areaId = area.getId();
            }

            // An explicit request for an outside browser wins; otherwise LinkArea decides from the
            // URL, area and church.
            boolean useExternalBrowser = externalBrowser ? true : LinkArea.checkUseExternalBrowser(goUrl, area, church);
            try {
                Stats.logAction(church.getId(), areaId, "WebBrowser");
                if (goUrl.startsWith("https://www.youtube.com/embed/live_stream?")) {
                    goUrl = "https://gaming.youtube.com/embed/live_stream?" + goUrl.substring(42);
                    useExternalBrowser = true;
                }
                if (useExternalBrowser) {
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(goUrl));
                    // NEW_TASK lets the browser run in its own task rather than on top of this
                    // activity's stack.
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(urlIntent);
                } else {
                    // The area title is used as the in-app browser title only when the caller gave
                    // none.
                    if (StringUtils.isBlank(fallbackTitle) && area != null) {
                        fallbackTitle = area.getTitle();
                    }
                    Intent webBrowserActivityIntent = new Intent(this, WebBrowserActivity.class);
                    webBrowserActivityIntent.putExtra("com.vallenor.XTRA_AREA_ID", areaId);

                    webBrowserActivityIntent.putExtra("com.vallenor.library.WebBrowserActivity.XTRA_URL", goUrl);
                    webBrowserActivityIntent.putExtra("com.vallenor.library.WebBrowserActivity.XTRA_TITLE", fallbackTitle);

                    // The fragment arguments go into the same intent as the activity extras, so
                    // the URL reaches both. The fragment is told not to replace the page title.
                    Bundle arguments = new Bundle();
                    arguments.putString("com.vallenor.library.fragment.WebBrowserFragment.ARG_URL", goUrl);
                    arguments.putBoolean("com.vallenor.library.fragment.WebBrowserFragment.SET_PAGE_TITLE", false);
                    webBrowserActivityIntent.putExtras(arguments);

                    startActivity(webBrowserActivityIntent);
                }
            } catch (ActivityNotFoundException e) {
                // no app available to open the url
                Log.e(TAG, "NOT A VALID URL:>" + goUrl + "<", e);
                warningToast(R.string.warning_unable_to_show_url);
            }
        } else {
            Log.w(TAG, getClass().getSimpleName() + ".goURL() with not valid url!!! " + goUrl);
        }
    }

    /**
     * Dispatches on the target's item type. Area and AreaItem targets need a church and only act
     * inside an AbstractChurchActivity. Other types open an outside app or the browser, and
     * unknown types are ignored.
     */
    public void handleClick(ClickTarget clickTarget, boolean allowSelect) {

        switch (clickTarget.getGotoItemType()) {
            case Area:  // goto the area
                // Looks the area up by id first and falls back to the first match by area type
                // when the id is unknown.
                AbstractArea area = church.getAreaById(clickTarget.getAreaId());
                if (area == null) {
                    area = church.getAreaByType(clickTarget.getAreaType());
                }
                if (area != null && this instanceof AbstractChurchActivity) {
                    AbstractChurchActivity activity = (AbstractChurchActivity) this;
                    activity.selectArea(area, null);
                }
                break;
            case AreaItem:
                AbstractArea gotoArea = church.getAreaById(clickTarget.getAreaId());
                if (gotoArea instanceof AbstractFeedArea && this instanceof AbstractChurchActivity) {
                    AbstractChurchActivity activity = (AbstractChurchActivity) this;
                    ((AbstractFeedArea) gotoArea).showEntry(activity, (RecentEntry) clickTarget, allowSelect);
                }
                break;
            case WebUrl:
                goUrl(clickTarget.getGotoUrl(), clickTarget.getAreaId(), null, clickTarget.getTitle(), clickTarget.isUseExternalBrowser());
                break;
            case Video:
                // Video targets that do not provide media are skipped silently.
                if (clickTarget instanceof Media.MediaProvider)
                    playVideo((Media.MediaProvider) clickTarget);
                break;
            case Email:
                sendEmail(clickTarget.getGotoUrl(), clickTarget.getAreaId(), null);
                break;
            case PhoneNumber:
                Call.makeCall(this, clickTarget.getGotoUrl(), clickTarget.getAreaId(), null);
                break;
            case SMSNumber:
                SMS.sendSMS(this, clickTarget.getGotoUrl(), clickTarget.getAreaId(), null);
                break;
            case Spotify:
                SpotifyApp.openSpotifyApp(this, clickTarget.getGotoUrl());
                break;
            case Elvanto:
                ElvantoApp.openElvantoApp(this);
                break;
            default:
                break;
        }
    }

    public boolean hasLocationPermission() {
        // Either coarse or fine location is enough to count as having permission.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public Toast infoToast(@StringRes int stringResId) {
        return app.makeToast(this, stringResId, null, R.drawable.ic_info_white_24dp, Toast.LENGTH_LONG);
    }

    public Toast infoToast(String infoMessage) {
        return app.makeToast(this, 0, infoMessage, R.drawable.ic_info_white_24dp, Toast.LENGTH_LONG);
    }

    public boolean isActivityResumed() {
        return isActivityResumed;
    }

    /**
     * A church with more than one member that has not been set up as multi-campus first shows the
     * members dialog instead of opening. Otherwise the church becomes current and its home
     * activity is started. CLEAR_TOP is added unless the launch comes from search, so a search
     * result stacks on top while a normal launch clears the activities above.
     */
    public void launchChurch(Church church, boolean fromSearch) {
        if (church.getMembers().size() > 1 && !app.isMulticampusInitialized(church)) {
            MultiCampusArea.openMembersDialog(this, church, false);
        } else {
            app.setChurch(church);
            Intent intent = new Intent(this, app.getHomeActivityClass(church));
            if (!fromSearch) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            intent.putExtra("com.vallenor.XTRA_CHURCH_ID", church.getId());
            intent.putExtra("com.vallenor.ChurchActivity.FROM_SEARCH", fromSearch);
            startActivity(intent);
        }
    }

    public Toast loadingToast(@StringRes int stringResId) {
        return app.makeToast(this, stringResId, null, R.drawable.ic_refresh_white_24dp, Toast.LENGTH_LONG);
    }

    /**
     * The lint warning is suppressed because setupActivity calls super.onCreate itself, after the
     * church has been restored.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        setupActivity(savedInstanceState, true, 0);
    }

    /**
     * If the new intent names a different church than the one shown, the activity restarts itself
     * with that intent and finishes. The same church or no church id keeps the current instance as
     * it is.
     */
    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        String newChurchId = newIntent.getStringExtra("com.vallenor.XTRA_CHURCH_ID");
        if (church != null && newChurchId != null && !newChurchId.equals(church.getId())) {
            startActivity(newIntent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home item is treated as up navigation, which onSupportNavigateUp maps to a
        // back press.
        if (item.getItemId() == android.R.id.home) {
            return onSupportNavigateUp();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Tints each icon with the normal filter when the item is enabled and with light grey when
        // it is disabled. It only runs when some item is visible, and the toolbar is re-centred
        // afterwards because menu items change the free space.
        if (menu.hasVisibleItems()) {
            int menuItemColor = getMenuItemColor();
            ColorFilter menuItemColorFilter = getMenuItemColorFilter(menuItemColor);
            ColorFilter menuItemDisabledColorFilter = getMenuItemDisabledColorFilter();
            for (int menuItemIndex = 0; menuItemIndex < menu.size(); menuItemIndex++) {
                MenuItem menuItem = menu.getItem(menuItemIndex);
                Drawable menuIcon = menuItem.getIcon();
                if (menuIcon != null) {
                    menuIcon.setColorFilter(menuItem.isEnabled() ? menuItemColorFilter : menuItemDisabledColorFilter);
                }
            }
        }
        if (toolbar != null) {
            toolbar.centerContent();
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        getPermissionsUtils().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Reapplies the church colour on each resume, which also covers a church set by onStart after
     * initToolbar used the default colour.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (church != null) {
            if (toolbar != null) {
                toolbar.setBackgroundColor(getNavBarColor());
            }
        }
    }

    /**
     * Retries restoring the church when it is still missing, for example after an error during
     * setupActivity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (church == null) {
            if (restoreChurch) {
                restoreCurrentChurch(getIntent());
            }
        }
    }

    /**
     * Cleans up before the base class stops. The toast is cancelled, any unfinished loader is
     * stopped so it cannot launch screens later, and the tracked dialog is dismissed.
     */
    @Override
    protected void onStop() {
        if (toast != null) {
            toast.cancel();
        }
        stopLoaderTasks();
        dialogOnDismissListener.onDismiss(openDialog);
        super.onStop();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Copies all of this activity's intent extras, including church and area ids, to the map
     * screen.
     */
    public void openChurchDirectionMap(View view) {
        Intent directionIntent = new Intent(this, ChurchMapActivity.class);
        directionIntent.putExtras(getIntent());
        startActivity(directionIntent);
    }

    public void playVideo(Media.MediaProvider mediaProvider) {
        if (mediaProvider != null) {
            Media media = mediaProvider.getMedia();
            if (media != null && media.getUrl() != null) {
                // YouTube media plays in the standalone YouTube player only when the YouTube
                // service reports SUCCESS. All other media, and YouTube media when the service is
                // unavailable, use VideoPlayerActivity. The arguments come from the provider, with
                // the media's own parameters added. Media without a URL is ignored.
                if (media.isYoutubeVideo()
                        && YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(app).equals(YouTubeInitializationResult.SUCCESS)) {
                    startActivity(YouTubeStandalonePlayer.createVideoIntent(this, DeviceUtil.getGoogleApiKey(LibApplication.getInstance()), media.getYoutubeId()));
                } else {
                    Intent intent = new Intent(getApplication(), VideoPlayerActivity.class);
                    Bundle arguments = mediaProvider.getArguments();
                    media.addMediaParameters(arguments);
                    intent.putExtras(arguments);
                    startActivity(intent);
                }
            }
        } else {
            Log.w(TAG, getDebugName() + ".playVideo() No video entry to play!");
        }
    }

    /**
     * Starts an email to the church's address.
     */
    public void sendChurchEmail(View view) {
        Church church = getChurch();
        // Passes "EmailUs" as the category and no area to sendEmail.
        sendEmail(church.getEmail(), "EmailUs", null);
    }

    public void sendEmail(String recipient, String category, AbstractArea area) {
        Email.sendEmail(this, recipient, null, null, category, area);
    }

    public void setActivityResumed(boolean resumed) {
        this.isActivityResumed = resumed;
    }

    public void setArea(AbstractArea newArea) {
        this.area = newArea;
    }

    /**
     * Takes the first child of the content frame as the root layout only when it is a ViewGroup,
     * then sets up the toolbar from the inflated layout.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResId) {
        super.setContentView(layoutResId);
        ViewGroup contentView = findViewById(android.R.id.content);
        View mainView = contentView.getChildAt(0);
        if (mainView instanceof ViewGroup) {
            rootLayout = (ViewGroup) mainView;
        }
        initToolbar();
    }

    @Override
    public void setContentView(View view) {
        // Here the given view itself becomes the root layout, which assumes it is a ViewGroup.
        super.setContentView(view);
        rootLayout = (ViewGroup) view;
        initToolbar();
    }

    public AlertDialog setDialog(AlertDialog openDialog) {
        this.openDialog = openDialog;
        this.openDialog.setOnDismissListener(dialogOnDismissListener);
        return this.openDialog;
    }

    /**
     * Does nothing for a null area or one that hides its title in the bar. Title and logo are
     * applied only once a PageLayoutArea has loaded; for an unloaded one only the stored title
     * changes.
     */
    public void setTitle(final AbstractArea area) {
        if (area != null) {
            if (!area.showTitleInActivityBar())
                return;
            title = area.showAreaTitle() ? area.getLongTitle() : null;
            if (!(area instanceof PageLayoutArea) || ((PageLayoutArea) area).isLoaded()) {
                String navLogo = null;
                // Logo choice: a home area uses the church's nav logo when set, otherwise any area
                // uses its own nav bar logo. A logo replaces the text title, and without one a
                // 10dp left inset is applied while the right inset is kept.
                if (area.isHomeArea() && StringUtils.isNotBlank(church.getNavLogoURL())) {
                    navLogo = church.getNavLogoURL();
                } else if (StringUtils.isNotBlank(area.getNavBarLogoURL())) {
                    navLogo = area.getNavBarLogoURL();
                }
                if (toolbar != null) {
                    if (navLogo != null) {
                        toolbar.showTitleImage();
                        toolbar.setImageUrl(navLogo);
                        title = null;
                    } else {
                        toolbar.showTitleText();
                        int margin = (int) LibApplication.dipToPixels(10f);
                        toolbar.setContentInsetsAbsolute(margin, toolbar.getContentInsetRight());
                    }
                }
                if (title != null) {
                    setTitle(title);
                }
                supportInvalidateOptionsMenu();
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Keeps the last title in the field as well, so toolbar code can read it back.
        this.title = title;
        super.setTitle(title);
    }

    public void setToolbarProgressBarIndeterminateVisibility(boolean newVisisiblity) {
        if (toolBarProgressBar != null) {
            toolBarProgressBar.setVisibility(newVisisiblity ? View.VISIBLE : View.GONE);
        }
    }

    public void setUpIndicator() {
        updateHomeUp(true);
    }

    public void setupDisplayHomeUp() {
        updateHomeUp(shouldDisplayHomeUp());
    }

    /**
     * An empty back stack with fragments present lets the first AbstractFragment found decide. If
     * there is none, or the back stack is not empty, the arrow shows only when there is something
     * to pop.
     */
    public boolean shouldDisplayHomeUp() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        boolean canGoBack = fragmentManager.getBackStackEntryCount() > 0;
        int fragmentCount = fragmentManager.getFragments().size();
        if (!canGoBack && fragmentCount > 0) {
            for (int i = 0; i < fragmentCount; i++) {
                Fragment fragment = fragmentManager.getFragments().get(i);
                if (fragment instanceof AbstractFragment) {
                    return ((AbstractFragment) fragment).shouldDisplayHomeUp();
                }
            }
        }
        return canGoBack;
    }

    /**
     * Returns the dialog that createDialog just stored as openDialog.
     */
    public AlertDialog showDialog(AlertDialog.Builder builder) {
        createDialog(builder).show();
        return openDialog;
    }

    public void showNoConnectivityDialog() {
        showDialog(new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(R.string.error_no_connection)
                .setIcon(R.mipmap.ic_launcher));
    }

    public void showToolbarViews() {
        if (toolbar != null) {
            toolbar.showToolbarViews();
        }
    }

    /**
     * Only cancels a task that has not finished, with interruption allowed, and always clears the
     * reference so a new task can be stored.
     */
    public void stopLoaderTasks() {
        if (loaderTask != null && loaderTask.getStatus() != AsyncTask.Status.FINISHED) {
            loaderTask.cancel(true);
        }
        loaderTask = null;
    }

    /**
     * Opens the church's website, if it has one.
     */
    public void visitChurchWebsite(View view) {
        Church church = getChurch();
        String goUrl = church.getWebsite();
        // Sites that are null or empty are ignored. "VisitWebsite" is passed as the area id, which
        // goUrl uses for its stats entry and area lookup.
        if (goUrl != null && !goUrl.isEmpty()) {
            goUrl(goUrl, "VisitWebsite");
        }
    }

    public Toast warningToast(@StringRes int stringResId) {
        return app.makeToast(this, stringResId, null, R.drawable.ic_warning_white_24dp, Toast.LENGTH_LONG);
    }

    public Toast warningToast(String warningMessage) {
        return app.makeToast(this, 0, warningMessage, R.drawable.ic_warning_white_24dp, Toast.LENGTH_LONG);
    }
}
