/*
 * Opens each page layout from the More list and checks where its tiles lead, on a screen that
 * @Config sets to 400 by 1600 dp. The open helper starts home, taps More and the layout name, and
 * waits for a known tile text. It then drains the activity's queue of started intents, so later
 * nextStarted calls only see intents from tile taps. The stacked test grants CALL_PHONE and
 * installs two packages, so the call tile and the two app tiles start direct intents. It records
 * every intent into one string for a single comparison. The second test walks the banner,
 * thumbnail, ministries and featured layouts, waiting on text each one should show.
 */
package com.vallenor.library;

import static com.vallenor.library.PrayerWallTest.find;
import static com.vallenor.library.PrayerWallTest.tap;
import static com.vallenor.library.PrayerWallTest.tapBar;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Page layouts from the More list, and where each tile leads. */
@Config(qualifiers = "w400dp-h1600dp")
public class PageLayoutTest extends AppTest {

    @Test
    public void stackedTilesLeadToTheirTargets() {
        // With CALL_PHONE granted, the Call Us tile is expected to start ACTION_CALL directly. The
        // installed package infos let the last two tiles start VIEW intents on their app links.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        for (String app : new String[]{"com.spotify.music", "com.elvanto.elvanto"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        AbstractChurchActivity<?> home = open("Stacked", "Email the Office");
        StringBuilder sent = new StringBuilder();
        for (String tile : new String[]{"Email the Office", "Call Us", "Text Us", "Welcome Video", "Worship Playlist", "Serve Roster"}) {
            tap(home, tile);
            Intent started = AppHost.nextStarted(home);
            // Each entry is the action (or the short class name when there is no action), a space,
            // the data URI (printed as null when absent) and a semicolon. For example, the call
            // tile adds "android.intent.action.CALL tel:+13035550100;".
            sent.append(started.getAction() != null ? started.getAction() : started.getComponent().getShortClassName()).append(' ').append(started.getData()).append(';');
        }
        assertEquals("android.intent.action.CHOOSER null;android.intent.action.CALL tel:+13035550100;"
                + "android.intent.action.SENDTO smsto:%2B13035550111;.VideoPlayerActivity null;"
                + "android.intent.action.VIEW spotify://playlist/37i9dQZF1DXcb6CQIjdqKy;android.intent.action.VIEW elvanto://;", sent.toString());
        tap(home, "Christmas Eve");
        AppHost.idleUntil(() -> find(home, "Christmas Eve Service") != null, 10000);
        // The event tile switches the activity's area to events instead of starting an activity.
        assertEquals("events", home.getArea().getId());
        home.onBackPressed();
        AppHost.idleUntil(() -> find(home, "Our Website") != null, 5000);
        tap(home, "Our Website");
        // The website tile loads its page into the activity's own web view, which is read through
        // NotesTest.page, rather than starting a browser.
        assertEquals("http://127.0.0.1:8765/church/1/pages/welcome.html",
                shadowOf(NotesTest.page(home)).getLastLoadedUrl());
        home.onBackPressed();
        AppHost.idleUntil(() -> find(home, "Events") != null, 5000);
        tap(home, "Events");
        assertEquals("events", home.getArea().getId());
    }

    @Test
    public void bannerAndOtherLayoutsShowTheirItemsAndFeeds() {
        AbstractChurchActivity<?> home = open("Square", "Email the Office");
        AppHost.idleUntil(() -> PrayerWallTest.shown(home, R.id.banner) != null, 10000);
        PrayerWallTest.shown(home, R.id.banner).performClick();
        AppHost.idleUntil(() -> true, 0);
        assertEquals("events", home.getArea().getId());
        home.onBackPressed();
        String[][] layouts = {{"Thumbnail", "Our Website"}, {"Ministries", "Text Us"}, {"Featured", "Candlelight carols at 6 PM."},
            {"Featured", "Christmas Eve Service"}, {"Featured", "Serving Our City"}};
        // More and the layout are tapped again only when the current area title differs, so the
        // three Featured checks in a row reuse the Featured page that is already open.
        for (String[] layout : layouts) {
            if (!layout[0].equals(home.getArea().getTitle())) {
                tapBar(home, "More");
                tap(home, layout[0]);
            }
            AppHost.idleUntil(() -> find(home, layout[1]) != null, 10000);
        }
    }

    static AbstractChurchActivity<?> open(String layout, String shows) {
        AbstractChurchActivity<?> home = AppHost.startHome();
        tapBar(home, "More");
        tap(home, layout);
        AppHost.idleUntil(() -> find(home, shows) != null, 10000);
        // Each getNextStartedActivity call removes one queued intent, so the empty loop runs until
        // none is left.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // earlier starts (the permission request) are not the tiles'
        }
        return home;
    }
}
