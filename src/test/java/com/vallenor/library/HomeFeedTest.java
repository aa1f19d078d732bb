/*
 * Exercises the home area's news feed against the local ChurchServer. feed waits for the home
 * fragment's RecyclerView to hold an exact row count, and row scrolls through it to bind and find
 * a row by title. The tests then tap each row or its action button and check the intent, dialog or
 * server change that results. Other tests cover the toolbar's overflow entries and pull to
 * refresh, driven through SwipeRefreshLayout's private listener with the server up and then
 * stopped. A last test covers a second campus whose feed drops entries for areas it lacks.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vallenor.server.ChurchServer;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The home news feed: its rows, their actions, pull to refresh and the overflow menu. */
public class HomeFeedTest extends AppTest {

    private static RecyclerView feed(AbstractChurchActivity<?> home, int rows) {
        RecyclerView list = home.getSupportFragmentManager().findFragmentByTag("home").getView()
                .findViewById(R.id.itemsRecyclerView);
        // Waits for an exact count rather than a minimum, so both a partial load and extra rows
        // make the wait time out.
        AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows, 20000);
        return list;
    }

    /** Scrolls the feed to the row titled so and returns the row's view. */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // RecyclerView binds only rows near the visible range. Each position is therefore
            // scrolled to, and the main looper advanced 50 ms, before its view holder is read;
            // otherwise an off-screen holder would be null.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (title.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                return row;
            }
        }
        // Reaching the end means no bound row had that title.
        throw new AssertionError("no row " + title);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowTheirAreaAndActTheirWay() {
        AbstractChurchActivity<?> home = AppHost.startHome();
        // The home church shows 11 rows. The north campus test below expects 8 from the same feed.
        RecyclerView list = feed(home, 11);
        // The church banner heads the feed.
        AppHost.idleUntil(() -> ChurchServer.getReceived().stream().anyMatch(r -> r.path.equals("/images/banner.png")), 20000);
        View alert = row(list, "Weather update");
        assertEquals("Inbox", text(alert, R.id.area));
        // An alert row has no action, so its button is hidden.
        assertEquals(View.GONE, alert.findViewById(R.id.action).getVisibility());

        View event = row(list, "Christmas Eve Service");
        assertEquals("Events", text(event, R.id.area));
        assertEquals("Dec 24, 6 PM", text(event, R.id.date));
        event.findViewById(R.id.action).performClick();
        Intent calendar = shadowOf(home).getNextStartedActivity();
        assertEquals("Christmas Eve Service", calendar.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("120 Main Street", calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        // End minus begin must be 90 minutes, 90 × 60 × 1000 = 5,400,000 ms. This checks the
        // event's length whatever its start time.
        assertEquals(90 * 60 * 1000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0)
                - calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

        row(list, "Healing for my mother").findViewById(R.id.action).performClick();
        // The prayer row's action commits request 101, after which the server's first wall entry
        // holds 5 in its fifth field.
        AppHost.idleUntil(() -> LibApplication.getInstance().isPrayerWallRequestCommited("101"), 20000);
        assertEquals("5", ChurchServer.getPrayerWall("1").get(0)[4]);

        // Registers a single mail app for plain text sends so the share dialog has exactly one
        // target. The type must match the one the share action uses, charset included.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain; charset=utf-8");
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new android.content.pm.ActivityInfo();
        mail.activityInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "org.example.mail.Send";
        mail.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        mail.activityInfo.applicationInfo.packageName = "org.example.mail";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(send, mail);
        row(list, "Five Ways to Pray This Advent").findViewById(R.id.action).performClick();
        // The share action shows the app's own AlertDialog with a resolver grid, which is read
        // directly.
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, ((GridView) share.findViewById(R.id.resolver_grid)).getAdapter().getCount());

        // A tap on a row opens its entry in its area.
        row(list, "Christmas Eve Service").performClick();
        AppHost.idleUntil(() -> "events".equals(home.getArea().getId()), 20000);
        assertEquals("Christmas Eve Service", text(home.getSupportFragmentManager().findFragmentByTag("events").getView(), R.id.title));
        // Back from an entry opened from the feed must return to the home area.
        home.onBackPressed();
        AppHost.idleUntil(() -> true, 0);
        assertEquals("home", home.getArea().getId());
    }

    @Test
    public void overflowMenuOpensChurchDetails() {
        AbstractChurchActivity<?> home = AppHost.startHome();
        feed(home, 11);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // Menu actions are invoked by id, so the overflow never has to be opened.
        toolbar.getMenu().performIdentifierAction(R.id.menu_home_email_us, 0);
        // Email us starts a chooser, so the mail intent sits inside its EXTRA_INTENT.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("office@riverside.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        toolbar.getMenu().performIdentifierAction(R.id.menu_home_direction, 0);
        assertEquals(ChurchMapActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        toolbar.getMenu().performIdentifierAction(R.id.menu_home_web, 0);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("com.vallenor.library.WebBrowserActivity.XTRA_URL").endsWith("/church/1/pages/welcome.html"));
        toolbar.getMenu().performIdentifierAction(R.id.menu_home_services, 0);
        AppHost.idleUntil(() -> true, 0);
        assertEquals("services", home.getArea().getId());
        // Back from services returns home before About us is tried from the same menu.
        home.onBackPressed();
        AppHost.idleUntil(() -> true, 0);
        toolbar.getMenu().performIdentifierAction(R.id.menu_home_about_us, 0);
        AppHost.idleUntil(() -> true, 0);
        assertEquals("aboutus", home.getArea().getId());
    }

    @Test
    public void pullToRefreshRefetchesAndKeepsRowsWhenTheServerIsDown() throws Exception {
        AbstractChurchActivity<?> home = AppHost.startHome();
        RecyclerView list = feed(home, 11);
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_refresh);
        // SwipeRefreshLayout keeps its listener in a private field. Calling it directly does what
        // a swipe would, without touch events.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        long fetched = ChurchServer.getReceived().stream().filter(r -> r.path.equals("/church/1/recent.xml")).count();
        // Setting refreshing first mirrors a real swipe, so the app turning it off marks the
        // refresh as finished.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        AppHost.idleUntil(() -> !swipe.isRefreshing(), 20000);
        // Exactly one more fetch of recent.xml, counted from the server's request log.
        assertEquals(fetched + 1, ChurchServer.getReceived().stream().filter(r -> r.path.equals("/church/1/recent.xml")).count());
        // With the server stopped, the refresh must still end and keep all 11 rows. The finally
        // block restarts the server so later tests can reach it.
        ChurchServer.stop();
        try {
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
            AppHost.idleUntil(() -> !swipe.isRefreshing(), 40000);
            assertEquals(11, list.getAdapter().getItemCount());
        } finally {
            AppHost.startServer();
        }
    }

    @Test
    public void entriesOfAreasTheChurchLacksAreLeftOut() {
        // North campus reads the same feed but has no Instagram, Facebook or Twitter area.
        MainActivity<?> splash = AppHost.launch();
        // A tap on the splash content brings up a list dialog. Item 1 picks the second campus,
        // whose activity is then opened from the started intent.
        splash.findViewById(android.R.id.content).performClick();
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 20000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        AbstractChurchActivity<?> home = AppHost.open(AppHost.nextStarted(splash));
        RecyclerView list = feed(home, 8);
        // row throws if the title is absent, so this checks that an entry of an area the campus
        // has is still listed.
        row(list, "Light of the World");
    }
}
