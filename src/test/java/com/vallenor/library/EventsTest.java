/*
 * Exercises the Events area. The list is opened from the bottom bar, then a row is found by
 * scrolling until its title is bound and tapped. The detail screen's calendar, register, share and
 * map actions are checked through the intents they start, with the map activity's private
 * GoogleMap read by reflection. Two event kinds are covered: one at a place of its own, and one
 * held at the church. A last test checks that a time with a UTC suffix parses to the same instant
 * in a non-UTC default zone.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallenor.library.util.ISO8601DateParser;
import com.vallenor.server.ChurchServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.util.TimeZone;

import org.junit.Test;

/** Events: the list, an event's details and actions, and the event map. */
public class EventsTest extends AppTest {

    /** Scrolls the list to the row titled so and taps it. */
    private static void tapRow(RecyclerView list, String title) {
        // Each position is scrolled into view, and the looper runs for 50 ms so the view holder is
        // bound before it is read. If no title matches, the method throws AssertionError.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            TextView t = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.itemTitle);
            if (t != null && title.equals(t.getText().toString())) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                AppHost.idleUntil(() -> true, 0);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static String text(View area, int id) {
        return ((TextView) area.findViewById(id)).getText().toString();
    }

    private static View openEvents(AbstractChurchActivity<?> home) {
        ((BottomNavigationView) home.findViewById(R.id.menu)).setSelectedItemId(1);
        AppHost.idleUntil(() -> true, 0);
        View events = home.getSupportFragmentManager().findFragmentByTag("events").getView();
        RecyclerView list = events.findViewById(R.id.itemsRecyclerView);
        // Waits up to twenty seconds for at least three rows, so the row searches below can find
        // their events.
        AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3, 20000);
        return events;
    }

    @Test
    public void eventDetailOffersCalendarRegisterShareAndMap() throws Exception {
        AbstractChurchActivity<?> home = AppHost.startHome();
        View events = openEvents(home);
        RecyclerView list = events.findViewById(R.id.itemsRecyclerView);
        // The first page of the list is asked for 20 at a time.
        assertTrue(ChurchServer.getReceived().stream().anyMatch(r -> r.path.equals("/church/1/events.xml") && r.query.equals("count=20")));

        tapRow(list, "Christmas Eve Service");
        assertEquals("Christmas Eve Service", text(events, R.id.title));
        assertEquals(View.VISIBLE, events.findViewById(R.id.registerButton).getVisibility());
        // Each action starts an intent. getNextStartedActivity takes them in order, so every check
        // reads the intent of the click just before it.
        events.findViewById(R.id.addToCalendarButton).performClick();
        Intent calendar = shadowOf(home).getNextStartedActivity();
        assertEquals("Christmas Eve Service", calendar.getStringExtra(CalendarContract.Events.TITLE));
        events.findViewById(R.id.registerButton).performClick();
        Intent register = shadowOf(home).getNextStartedActivity();
        assertTrue(register.getStringExtra("com.vallenor.library.WebBrowserActivity.XTRA_URL").endsWith("/church/1/pages/register.html"));
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_share_event, 0);
        // Share starts a chooser, and the mail intent sits inside it under EXTRA_INTENT. The
        // subject is a short date and time, a dash, then the title.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Dec 24, 6 PM - Christmas Eve Service", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // An event with its own place shows the address and a map that opens the event map.
        home.onBackPressed();
        AppHost.idleUntil(() -> true, 0);
        tapRow(list, "Youth Night");
        assertEquals("1500 Park Avenue, Denver, CO", text(events, R.id.direction));
        assertEquals(View.GONE, events.findViewById(R.id.registerButton).getVisibility());
        // Gives the inline map time to settle before its border is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        events.findViewById(R.id.eventMapBorder).performClick();
        EventDetailMapActivity map = AppHost.open(shadowOf(home).getNextStartedActivity());
        // mMap is private in AbstractMapActivity, so reflection is used. The event marker is
        // expected at index 1 of two.
        Field mapField = AbstractMapActivity.class.getDeclaredField("mMap");
        mapField.setAccessible(true);
        AppHost.idleUntil(() -> {
            try {
                GoogleMap m = (GoogleMap) mapField.get(map);
                return m != null && m.markers.size() == 2;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }, 20000);
        GoogleMap m = (GoogleMap) mapField.get(map);
        assertEquals("Youth Night", m.markers.get(1).title);
        assertEquals(39.7480, m.camera.target.latitude, 1e-6);
    }

    @Test
    public void allDayHomeEventGoesToTheCalendarWithoutAnEndAtTheChurch() {
        AbstractChurchActivity<?> home = AppHost.startHome();
        View events = openEvents(home);
        tapRow(events.findViewById(R.id.itemsRecyclerView), "Community Clean-Up Day");
        // The all-day string is formatted with an empty argument and trimmed, so only its fixed
        // text is compared with the end of the date.
        assertTrue(text(events, R.id.date), text(events, R.id.date).endsWith(home.getString(R.string.events_item_date_all_day, "").trim()));
        // A home-location event is mapped at the church, without an address line.
        assertEquals(View.VISIBLE, events.findViewById(R.id.eventMapBorder).getVisibility());
        assertEquals(View.GONE, events.findViewById(R.id.direction).getVisibility());
        assertEquals(View.GONE, events.findViewById(R.id.registerButton).getVisibility());
        events.findViewById(R.id.addToCalendarButton).performClick();
        Intent calendar = shadowOf(home).getNextStartedActivity();
        // An all-day event sends the all-day flag and no end-time extra. The location falls back
        // to the church's street line.
        assertTrue(calendar.getBooleanExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false));
        assertFalse(calendar.hasExtra(CalendarContract.EXTRA_EVENT_END_TIME));
        assertEquals("120 Main Street", calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
    }

    @Test
    public void utcTimesKeepTheirInstantInAnyZone() throws Exception {
        // The default zone is restored in finally, because TimeZone.setDefault is shared JVM state
        // that later tests would otherwise inherit.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
        try {
            assertEquals(Instant.parse("2026-12-24T18:00:00Z").toEpochMilli(),
                    ISO8601DateParser.parse("2026-12-24T18:00:00Z").getTime());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
