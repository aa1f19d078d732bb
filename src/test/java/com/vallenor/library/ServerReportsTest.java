/*
 * Checks that the app posts an endSession form to the push server once it has stayed paused for
 * five seconds, and only for sessions that lasted over a second and already had a registration
 * token. The tests drive pauses and resumes straight through Instrumentation and advance the main
 * looper with idleSeconds. Then posts filters everything ChurchServer has recorded. Each test uses
 * its own token, so posts left in the record by other tests never match.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.vallenor.library.gcm.GCMessagesListenerService;
import com.vallenor.server.ChurchServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Session ends posted to the push server (pings: SettingsTest; the badge clear at start: StartDelayTest). */
public class ServerReportsTest extends AppTest {

    /**
     * Calls lifecycle callbacks directly, so the activity pauses and resumes without any
     * navigation.
     */
    private final Instrumentation host = InstrumentationRegistry.getInstrumentation();

    /** The form of each push-server post with this action and token (the stand-in runs for the whole class). */
    private static List<Map<String, String>> posts(String action, String token) {
        List<Map<String, String>> out = new ArrayList<>();
        // The record holds every request since the server started, so the token is what separates
        // this test's posts from earlier ones.
        for (ChurchServer.Received r : ChurchServer.getReceived()) {
            Map<String, String> form = r.form();
            // The literals are the receivers of equals, so a form without an action or token key
            // simply fails the match.
            if (r.path.equals("/push") && action.equals(form.get("action")) && token.equals(form.get("token"))) out.add(form);
        }
        return out;
    }

    /** Firebase hands the app a new registration token. */
    private static void newToken(String token) {
        // Delivers the token through onStartCommand with the NEW_TOKEN intent, rather than calling
        // onNewToken as SettingsTest does.
        Robolectric.buildService(GCMessagesListenerService.class,
                new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token)).create().startCommand(0, 1);
    }

    private static void idleSeconds(int seconds) {
        // Moves the paused main looper's clock and runs the tasks that fall due within it;
        // wall-clock time does not pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void sessionEndIsReportedFiveSecondsAfterTheLastPause() throws Exception {
        AbstractChurchActivity<?> home = AppHost.startHome();
        newToken("tok-session");
        Thread.sleep(1100); // sessions of a second or less are not reported
        host.callActivityOnPause(home);
        idleSeconds(4);
        // Resuming within five seconds of the first pause cancels that report, and the next pause
        // starts a new count.
        host.callActivityOnResume(home);
        host.callActivityOnPause(home);
        idleSeconds(4);
        // Eight looper seconds have passed since the first pause but only four since the last, so
        // no report yet shows that the count restarted.
        assertEquals(0, posts("endSession", "tok-session").size());
        // This brings the count to five seconds after the last pause; the post travels over the
        // network, hence the separate wait of up to 20 s.
        idleSeconds(1);
        AppHost.idleUntil(() -> posts("endSession", "tok-session").size() > 0, 20000);
        Map<String, String> end = posts("endSession", "tok-session").get(0);
        assertEquals("tok-session", end.get("token"));
        assertEquals("1", end.get("currentChurchId"));
        long start = Long.parseLong(end.get("duration")), stop = Long.parseLong(end.get("basetime"));
        // Requires basetime to exceed duration by more than 1000, which the 1.1 s sleep before the
        // first pause makes possible.
        assertTrue(stop - start > 1000);
    }

    @Test
    public void shortSessionsAndSessionsWithoutTokenAreNotReported() throws Exception {
        AbstractChurchActivity<?> home = AppHost.startHome();
        // This session lasts well under a second and has no token yet, so six seconds of idling
        // must post nothing.
        host.callActivityOnPause(home);
        idleSeconds(6);
        newToken("tok-short");
        // A token now exists, but the resume is followed at once by a pause, so this session is
        // too short as well.
        host.callActivityOnResume(home);
        host.callActivityOnPause(home);
        idleSeconds(6);
        // Gives any post already in flight time to reach the server before asserting that there is
        // none.
        Thread.sleep(500);
        assertEquals(0, posts("endSession", "tok-short").size());
    }
}
