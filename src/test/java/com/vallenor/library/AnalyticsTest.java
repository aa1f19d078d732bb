package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.flurry.sdk.ck;
import com.vallenor.server.ChurchServer;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

/** Job 29: area and item views logged to Flurry once the church's key is set. */
public class AnalyticsTest extends AppTest {

    /** Stats and the agent keep static state across tests in one JVM, as in one process: start as a fresh process. */
    @Before
    public void freshAgent() {
        LibApplication.getInstance().getStats().init(null);
        ck.LOG.clear();
    }

    private static int logged(String entry) {
        return Collections.frequency(ck.LOG, entry);
    }

    private static long infoLoads() {
        return ChurchServer.getReceived().stream().filter(r -> r.path.equals("/church/1/info.xml")).count();
    }

    @Test
    public void homeAreaAndOpenedItemAreLogged() {
        AbstractChurchActivity<?> home = AppHost.startHome();
        assertEquals("TESTKEY1", ck.apiKey);
        assertTrue(ck.LOG.get(0).startsWith("session "));
        assertEquals(1, logged("event area:home|home"));
        RecyclerView feed = home.findViewById(R.id.itemsRecyclerView);
        AppHost.idleUntil(() -> feed.getChildCount() > 1, 10000);
        feed.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ck.LOG.toString(), 1,
                logged("event areapost:event|events {areapost=id:e1|title:Christmas%20Eve%20Service}"));
    }

    @Test
    public void churchRefreshWithTheSameKeyKeepsTheSession() throws Exception {
        AbstractChurchActivity<?> home = AppHost.startHome();
        home.selectArea(home.getChurch().getAreaById("settings"), null);
        AppHost.idleUntil(() -> true, 0);
        long loads = infoLoads();
        home.findViewById(R.id.refresh_button).performClick();
        AppHost.idleUntil(() -> infoLoads() > loads, 10000);
        Thread.sleep(1000);
        AppHost.idleUntil(() -> true, 0);
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(home); // the user looks at another app for a moment and comes back
        host.callActivityOnStop(home);
        host.callActivityOnRestart(home);
        host.callActivityOnStart(home);
        host.callActivityOnResume(home);
        assertEquals(1, ck.LOG.stream().filter(e -> e.startsWith("session ")).count());
        assertEquals(1, logged("event area:settings|settings"));
    }
}
