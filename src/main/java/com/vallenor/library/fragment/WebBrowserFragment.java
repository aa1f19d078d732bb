/*
 * Shows a web page inside the host activity using a WebView that the fragment builds once and
 * keeps in a field, so a rebuilt view reattaches the same WebView instead of reloading it. The
 * URL, title and title-update flag come from the fragment arguments or, when there are none, from
 * the host activity's intent extras. The WebView client and chrome client report back into the
 * fragment: each page start stamps a time that shouldOverrideUrlLoading uses to count fast
 * automatic redirects, and onBackPressed uses that count to jump past them. Every navigation goes
 * through shouldOverrideUrlLoading, which either hands the URL to another app or loads it itself.
 */
package com.vallenor.library.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;

import com.vallenor.library.R;
import com.vallenor.library.area.LinkArea;
import com.vallenor.library.model.Entry;
import com.vallenor.library.util.IOUtils;
import com.vallenor.library.util.StringUtils;

import java.net.URISyntaxException;

/**
 * Subclasses hook in through addJavaScriptInterfaces, which runs before the first page loads, and
 * onPageFinished, which runs after the progress bar is hidden.
 */
public class WebBrowserFragment<I extends Entry> extends AbstractFragment {
    private static final String TAG = WebBrowserFragment.class.getSimpleName();

    private static final boolean DEBUG = false;

    /**
     * Indicates that the title of the page should be set to the page title of the web page to load. Default is true.
     */
    public static final String SET_PAGE_TITLE = WebBrowserFragment.class.getName() + ".SET_PAGE_TITLE";
    /**
     * The title of the web page to load.
     */
    public static final String ARG_TITLE = WebBrowserFragment.class.getName() + ".ARG_TITLE";
    /**
     * The URL of the web page to load.
     */
    public static final String ARG_URL = WebBrowserFragment.class.getName() + ".ARG_URL";

    /**
     * A navigation requested less than this many milliseconds after the last page start counts as
     * an automatic redirect. For example, a start at 0 ms and a request at 400 ms increments
     * redirectCount, while a request at 1500 ms resets it to 0.
     */
    private static final long AUTOMATIC_REDIRECT_THRESHOLD_MILIS = 1000;

    /**
     * Holds the last title shown. It is replaced by the page's own title when shouldSetPageTitle
     * is true, and it is applied to the activity again on every resume.
     */
    protected String pageTitle;

    protected FrameLayout webViewContainer;
    /**
     * Created only once per fragment instance and kept across onDestroyView, which detaches it
     * from webViewContainer so the next onCreateView can attach it again.
     */
    protected WebView webView;

    protected ProgressBar progressBar;

    /**
     * Once an arguments bundle exists, the intent extra is never read, so a fragment made by
     * newInstance, which stores no title, returns null here.
     */
    public String getTitleArg() {
        Bundle args = getArguments();

        return (args != null
                ? args.getString(ARG_TITLE)
                : getActivity().getIntent().getStringExtra("com.vallenor.library.WebBrowserActivity.XTRA_TITLE"));
    }

    protected int getLayoutId() {
        return R.layout.fragment_webbrowser;
    }

    protected String getUrlArg() {
        Bundle args = getArguments();

        return (args != null
                ? args.getString(ARG_URL)
                : getActivity().getIntent().getStringExtra("com.vallenor.library.WebBrowserActivity.XTRA_URL"));
    }

    /**
     * Defaults to true when the flag is absent from whichever source is read.
     */
    protected boolean shouldSetPageTitle() {
        Bundle args = getArguments();

        return (args != null
                ? args.getBoolean(SET_PAGE_TITLE, true)
                : getActivity().getIntent().getBooleanExtra(SET_PAGE_TITLE, true));
    }

    /**
     * Only the URL and the area id are stored, and the title and SET_PAGE_TITLE keys are left out,
     * so the getters fall back to null and true for them.
     */
    public static WebBrowserFragment newInstance(String url, String areaId) {
        WebBrowserFragment fragment = new WebBrowserFragment();

        // Put URL in arguments so it is preserved through fragment lifecycle
        Bundle arguments = new Bundle();
        arguments.putString("com.vallenor.XTRA_AREA_ID", areaId);
        arguments.putString(ARG_URL, url);
        fragment.setArguments(arguments);

        return fragment;
    }

    public void addJavaScriptInterfaces() {
        // useful to override in subclass
    }

    /**
     * Time of the most recent onPageStarted. It starts at 0, so the first navigation is always far
     * past the threshold and is never counted as a redirect.
     */
    protected long lastLoadStartMillis = 0;
    /**
     * Number of automatic redirects stacked directly on top of the page the user reached, as
     * counted in shouldOverrideUrlLoading.
     */
    protected int redirectCount = 0;

    /**
     * Override back press to provide automatic redirect back
     */
    @Override
    public boolean onBackPressed() {
        // Steps back redirectCount + 1 history entries so the redirect pages are skipped; with
        // redirectCount 2 it moves by -3. With no redirects it takes a single step, and it returns
        // false without asking super when that step is not possible. If the history is too short
        // to skip all the redirects, control falls through to super.
        if (webView != null && webView.canGoBack()) {
            if (redirectCount == 0) {
                if (webView.canGoBackOrForward(-1)) {
                    webView.goBack();

                    return true;
                }

                return false;

            } else if (webView.canGoBackOrForward(-redirectCount - 1)) {
                webView.goBackOrForward(-redirectCount - 1);

                return true;
            }
        }

        return super.onBackPressed();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);

        pageTitle = getTitleArg();

        progressBar = (ProgressBar) view.findViewById(R.id.waitSpinnerProgressBar);
        // Tints the spinner with church's theme colour. Calling mutate gives this ProgressBar its
        // own drawable state, so the tint does not reach other users of the same drawable.
        if (church != null) {
            Drawable progressBarDrawable = progressBar.getIndeterminateDrawable();

            if (progressBarDrawable != null) {
                progressBarDrawable = progressBarDrawable.mutate();
                DrawableCompat.setTint(progressBarDrawable, church.getThemeColor());
                progressBar.setProgressDrawable(progressBarDrawable);
            }
        }

        final String urlString = getUrlArg();
        webViewContainer = (FrameLayout) view.findViewById(R.id.webViewPlaceholder);

        // The WebView is configured and loaded only on first creation. On later calls the retained
        // instance keeps its page and history and is simply reattached at the end.
        if (webView == null) {
            webView = new WebView(activity);
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webView.setFocusable(true);
            webView.setFocusableInTouchMode(true);
            webView.requestFocus(View.FOCUS_DOWN);

            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            final WebSettings webSettings = webView.getSettings();

            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            // Enable JavaScript
            webSettings.setJavaScriptEnabled(true);

            // The user agent is replaced only when LinkArea.useFakeDesktopUserAgent returns true
            // for the initial URL, and later navigations keep whatever agent was set here.
            if (LinkArea.useFakeDesktopUserAgent(urlString)) {
                webSettings.setUserAgentString(IOUtils.FAKE_DESKTOP_USER_AGENT);
            }

            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            // Handle Zoom
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);

            webSettings.setGeolocationEnabled(true);
            webSettings.setGeolocationDatabasePath(application.getFilesDir().getPath() + "databases/");

            // Enable HTML5 local Storage
            webSettings.setDomStorageEnabled(true);
            webSettings.setSaveFormData(true);

            // Called after the settings are applied and before the first loadUrl below, so
            // interfaces a subclass adds are in place when the first page runs.
            addJavaScriptInterfaces();

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                }

                @Override
                public void onPageFinished(final WebView view, final String url) {
                    super.onPageFinished(view, url);

                    // Hides the in-layout spinner before handing control to the overridable
                    // onPageFinished.
                    progressBar.setVisibility(View.GONE);

                    WebBrowserFragment.this.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                    // We need to capture last load start time to differentiate between automatic redirects and legit ones
                    lastLoadStartMillis = System.currentTimeMillis();

                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);

                    // An error hides the spinner and shows the WebView's description in an error
                    // toast.
                    progressBar.setVisibility(View.GONE);

                    activity.errorToast(getString(R.string.webbrowser_undetermined_error, description));
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String loadingUrl) {
                    // Delegating here sends every link the page follows through the fragment's own
                    // routing.
                    return WebBrowserFragment.this.shouldOverrideUrlLoading(view, loadingUrl);
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                    // With no activity to host a dialog, the origin is denied at once.
                    if (activity == null) {
                        callback.invoke(origin, false, false);
                        return;
                    }

                    // OK, Cancel and dismissal each call the callback exactly once, and the retain
                    // argument false means the answer is not remembered for later requests.
                    new AlertDialog.Builder(activity)
                            .setMessage(getString(R.string.webbrowser_geolocation_prompt, origin))
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.invoke(origin, true, false))
                            .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.invoke(origin, false, false))
                            .setOnCancelListener(dialog -> callback.invoke(origin, false, false))
                            .show();
                }

                @Override
                public void onProgressChanged(WebView view, int progress) {
                    super.onProgressChanged(view, progress);

                    if (activity == null)
                        return;

                    // Only full progress hides the toolbar indicator that is shown before each
                    // loadUrl.
                    if (progress == 100) {
                        activity.setToolbarProgressBarIndeterminateVisibility(false);
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    if (activity == null)
                        return;

                    // When the flag is false, pageTitle keeps the argument title, and onResume
                    // shows that one instead.
                    if (shouldSetPageTitle()) {
                        pageTitle = title;

                        activity.setTitle(pageTitle);
                    }
                }
            });

            // A blank URL leaves an empty WebView and never turns on the toolbar indicator.
            if (StringUtils.isNotBlank(urlString)) {
                activity.setToolbarProgressBarIndeterminateVisibility(true);

                webView.loadUrl(urlString);
            }
        }

        // Runs on every view creation. It works for a retained WebView only because onDestroyView
        // removed it from the old container.
        webViewContainer.addView(webView);

        return view;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            try {
                // Detaching here is what lets the retained WebView be added to the next container.
                // Failures are only logged, so super.onDestroyView still runs.
                webViewContainer.removeAllViews();
                webView.stopLoading();

                if (activity != null)
                    activity.setToolbarProgressBarIndeterminateVisibility(false);

            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }

        super.onDestroyView();
    }

    public void onPageFinished(final WebView view, final String url) {
        // Sub-class to override
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses js, media play, etc. in this view
        try {
            // Calls WebView.onPause through reflection. Any failure, including a null webView
            // before a view exists, is swallowed.
            Class.forName("android.webkit.WebView").getMethod("onPause", null).invoke(webView, (Object[]) null);

        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (StringUtils.isNotBlank(pageTitle))
            activity.setTitle(pageTitle);

        // Resume suspended js, media playback, etc.
        try {
            Class.forName("android.webkit.WebView").getMethod("onResume", null).invoke(webView, (Object[]) null);

        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Requires onCreateView to have run, since webView is used here without a null check.
        webView.saveState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // A first creation has no state; Android's WebView ignores null, the Robolectric host's throws.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }
    }

    /**
     * Always returns true, so the WebView never loads a URL by itself: this method either starts
     * another app, drops the request, or calls loadUrl. A missing activity or a blank URL drops
     * it.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
        if (activity == null || StringUtils.isBlank(newUrl))
            return true;

        try {
            if (newUrl.startsWith("intent://")) {
                final Context context = view.getContext();
                final Intent intent = Intent.parseUri(newUrl, Intent.URI_INTENT_SCHEME);

                if (intent != null) {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);

                    view.stopLoading();

                    PackageManager packageManager = context.getPackageManager();
                    // When no default activity matches, the browser_fallback_url extra replaces
                    // the URL, and if that extra is absent the blank check below drops the
                    // request. A URL that fails to parse goes on unchanged.
                    ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

                    if (info != null) {
                        context.startActivity(intent);

                        return true;

                    } else {
                        final String fallbackUrl = intent.getStringExtra("browser_fallback_url");

                        newUrl = fallbackUrl;
                    }
                }
            }
        } catch (URISyntaxException e) {
        }

        if (StringUtils.isBlank(newUrl)) {
            return true;
        }

        // Whether a URL goes to an external app is decided by LinkArea.checkUseExternalBrowser,
        // using this fragment's area and church.
        if (LinkArea.checkUseExternalBrowser(newUrl, area, church)) {
            // Let an external app handle the URL
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));

            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);

            } else {
                final String errorMessage = "No Intent available to handle action " + newUrl;
            }

        } else {
            // Auto increase awaiting redirect count
            redirectCount = ((System.currentTimeMillis() - lastLoadStartMillis) < AUTOMATIC_REDIRECT_THRESHOLD_MILIS ? redirectCount + 1 : 0);

            // we load the url into WebView and have control of the loading process
            activity.setToolbarProgressBarIndeterminateVisibility(true);

            // Loading through loadUrl restarts the cycle: onPageStarted stamps a new
            // lastLoadStartMillis, and the next request is measured against it.
            webView.loadUrl(newUrl);
        }

        return true;
    }
}
