/*
 * Checks the entries that appear in ck.LOG: ck.apiKey set from the church, one session start, one
 * entry for the home area and one for an opened feed item. The second test refreshes the church
 * and cycles the activity to the background and back, and expects no second session and no
 * repeated area entry.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.flurry.sdk.ck;
import com.vallenor.server.ChurchServer;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

/** Area and item views logged to Flurry once the church's key is set. */
public class AnalyticsTest extends AppTest {

    /** Stats and the agent keep static state across tests in one JVM, as in one process: start as a fresh process. */
    @Before
    public void freshAgent() {
        LibApplication.getInstance().getStats().init(null);
        ck.LOG.clear();
    }

    /**
     * Counts exact matches of the entry in ck.LOG.
     */
    private static int logged(String entry) {
        return Collections.frequency(ck.LOG, entry);
    }

    private static long infoLoads() {
        // Requests for church 1's info.xml that the server has received; a refresh adds one.
        return ChurchServer.getReceived().stream().filter(r -> r.path.equals("/church/1/info.xml")).count();
    }

    @Test
    public void homeAreaAndOpenedItemAreLogged() {
        AbstractChurchActivity<?> home = AppHost.startHome();
        assertEquals("TESTKEY1", ck.apiKey);
        assertTrue(ck.LOG.get(0).startsWith("session "));
        assertEquals(1, logged("event area:home|home"));
        int[] next = {0};
        // Each pass checks whether the row is laid out and otherwise scrolls to the next position,
        // one further each pass, so rows lower in the feed get bound; gives up after 20 seconds.
        AppHost.idleUntil(() -> { // scrolls the feed down to the row
            RecyclerView feed = home.findViewById(R.id.itemsRecyclerView);
            if (row(feed, "Christmas Eve Service") != null) return true;
            if (feed.getAdapter() != null && next[0] < feed.getAdapter().getItemCount()) feed.scrollToPosition(next[0]++);
            return false;
        }, 20000);
        row(home.findViewById(R.id.itemsRecyclerView), "Christmas Eve Service").performClick();
        // The space in the title appears as %20 in the entry.
        String item = "event areapost:event|events {areapost=id:e1|title:Christmas%20Eve%20Service}";
        AppHost.idleUntil(() -> logged(item) > 0, 5000);
        // Exactly one, so the click is not logged twice; the whole log is the failure message.
        assertEquals(ck.LOG.toString(), 1, logged(item));
    }

    /** The feed row showing the title. */
    private static View row(RecyclerView feed, String title) {
        for (int i = 0; feed != null && i < feed.getChildCount(); i++) {
            TextView text = feed.getChildAt(i).findViewById(R.id.title);
            if (text != null && title.contentEquals(text.getText())) return feed.getChildAt(i);
        }
        return null;
    }

    @Test
    public void churchRefreshWithTheSameKeyKeepsTheSession() throws Exception {
        AbstractChurchActivity<?> home = AppHost.startHome();
        home.selectArea(home.getChurch().getAreaById("settings"), null);
        AppHost.idleUntil(() -> true, 0);
        long loads = infoLoads();
        home.findViewById(R.id.refresh_button).performClick();
        AppHost.idleUntil(() -> infoLoads() > loads, 20000);
        // Gives the app's own threads real time to finish after the request arrives; the looper is
        // then turned once.
        Thread.sleep(1000);
        AppHost.idleUntil(() -> true, 0);
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(home); // the user looks at another app for a moment and comes back
        host.callActivityOnStop(home);
        host.callActivityOnRestart(home);
        host.callActivityOnStart(home);
        host.callActivityOnResume(home);
        // Still one session start: neither the refresh with the same data nor the return to the
        // foreground opened another.
        assertEquals(1, ck.LOG.stream().filter(e -> e.startsWith("session ")).count());
        assertEquals(1, logged("event area:settings|settings"));
    }
}
