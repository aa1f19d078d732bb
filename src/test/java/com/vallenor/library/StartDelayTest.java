/*
 * Starts the app as it runs on a device that has already registered for push, and lets the splash
 * screen run on its own. The test checks that settings.xml was fetched and that a clearBadge post
 * went out for the stored token. It also checks that nothing opens before the five-second wait,
 * and that church 1's campus choice then leads to ChurchMenuActivity for church 1. RegisteredApp
 * writes the push preferences before the base class's onCreate, so init finds them.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.vallenor.server.ChurchServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The splash, left alone, opens the home church once init has succeeded and the wait is over. */
@Config(application = StartDelayTest.RegisteredApp.class)
public class StartDelayTest extends AppTest {

    /** The app on a device where it registered for push on an earlier run. */
    public static class RegisteredApp extends LibApplication {
        @Override
        public void onCreate() {
            // commit writes synchronously, so the values are in place before super.onCreate reads
            // them.
            getSharedPreferences("GCMSession", MODE_PRIVATE).edit().putBoolean("GCM_SENT_TOKEN_TO_SERVER", true)
                    .putString("FIREBASE_TOKEN", "token1").commit();
            super.onCreate();
        }
    }

    @Test
    public void splashOpensTheHomeChurchAfterTheDelay() {
        // The wait is in real time, so wall-clock time is taken here and compared against 5000 ms
        // once the dialog shows.
        long start = System.currentTimeMillis();
        MainActivity<?> splash = AppHost.launch();
        LibApplication app = LibApplication.getInstance();
        // Settings came from the server's settings.xml.
        assertTrue(ChurchServer.getReceived().stream().anyMatch(r -> r.path.equals("/settings.xml")));
        assertTrue(app.getConfig().getSearchBackgrounds()[0].endsWith("/images/search.png"));
        // Init clears the badge count on the push server for the registered token.
        AppHost.idleUntil(() -> ChurchServer.getReceived().stream().anyMatch(r -> r.path.equals("/push")
                && "clearBadge".equals(r.form().get("action")) && "token1".equals(r.form().get("token"))
                && "1".equals(r.form().get("churchId"))), 5000);
        // The badge is cleared while the splash is still waiting, before any activity has been
        // started.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Church 1 has campuses: the forced choice comes up once the wait is over.
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 20000);
        assertTrue(System.currentTimeMillis() - start >= 5000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent next = AppHost.nextStarted(splash);
        assertEquals(ChurchMenuActivity.class.getName(), next.getComponent().getClassName());
        AbstractChurchActivity<?> home = AppHost.open(next);
        assertEquals("1", home.getChurch().getId());
        // The lifecycle callbacks registered at onCreate track the activity in front.
        assertEquals(home, app.getCurrentActivity());
    }
}
