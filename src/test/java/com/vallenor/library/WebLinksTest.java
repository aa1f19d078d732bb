/*
 * Checks how web links are handled: the home menu's web item opens the in-app browser on the
 * welcome page, and the Website row of More opens it outside the app. The Welcome area shows the
 * page in a WebView. That WebView's client then routes each link: an external link with an app to
 * handle it goes out as an intent, a page on the same server loads in place, and app:<areaId>
 * switches areas, or is ignored when the id is unknown.
 */
package com.vallenor.library;

import static com.vallenor.library.PrayerWallTest.tap;
import static com.vallenor.library.PrayerWallTest.tapBar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Web page areas, link areas, the in-app browser and app:<areaId> links. */
@Config(qualifiers = "w400dp-h2400dp")
public class WebLinksTest extends AppTest {

    /**
     * The same welcome page is reached in all three ways, so each result is compared to this one
     * value.
     */
    private static final String WELCOME = "http://127.0.0.1:8765/church/1/pages/welcome.html";

    @Test
    public void pageViewLinksAndBrowser() {
        AbstractChurchActivity<?> home = AppHost.startHome();
        // Empties the queue of started activities, since each call removes the one it returns.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // earlier starts (the permission request) are not the links'
        }
        shadowOf(home).clickMenuItem(R.id.menu_home_web);
        Intent browser = AppHost.nextStarted(home);
        Activity web = AppHost.open(browser);
        assertEquals(WELCOME, shadowOf(NotesTest.page(web)).getLastLoadedUrl());

        tapBar(home, "More");
        tap(home, "Website");
        Intent external = AppHost.nextStarted(home);
        // Joins action and data so one assertion checks both.
        assertEquals(Intent.ACTION_VIEW + " " + WELCOME, external.getAction() + " " + external.getData());

        tapBar(home, "More");
        tap(home, "Welcome");
        WebView page = NotesTest.page(home);
        ImageView banner = home.getArea().getFragment().getView().findViewById(R.id.banner);
        // Waits for the banner image, so the page area has finished loading before its URL is
        // checked.
        AppHost.idleUntil(() -> banner.getDrawable() != null, 10000);
        assertEquals(WELCOME, shadowOf(page).getLastLoadedUrl());
        // Registers an app for the donation URL, so the external link has somewhere to go.
        ResolveInfo browserApp = new ResolveInfo();
        browserApp.activityInfo = new ActivityInfo();
        browserApp.activityInfo.packageName = "org.example.browser";
        browserApp.activityInfo.name = "Browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.paypal.com/donate")), browserApp);
        // A link to another host that an app can handle leaves the WebView as a started activity.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.paypal.com/donate");
        assertEquals("https://www.paypal.com/donate", AppHost.nextStarted(home).getDataString());
        // A page on the same server loads inside the WebView instead.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1:8765/church/1/pages/give.html");
        assertEquals("http://127.0.0.1:8765/church/1/pages/give.html", shadowOf(page).getLastLoadedUrl());
        // An app: link to an unknown area id changes nothing.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "app:nowhere");
        assertEquals("welcome", home.getArea().getId());
        // A known id switches the home activity to that area once queued work has run.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "app:events");
        AppHost.idleUntil(() -> true, 0);
        assertEquals("events", home.getArea().getId());
        // Neither app: link started an activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
