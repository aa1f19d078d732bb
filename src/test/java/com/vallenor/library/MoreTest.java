/*
 * Opens the More tab from the bottom bar and reads the area ids its list adapter holds. It then
 * opens one area from the list, comes back with back, checks the toolbar's settings item, and
 * opens the inbox from the toolbar.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallenor.library.area.AbstractArea;

import org.junit.Test;

/** The More tab lists the areas that do not fit the bottom bar, with Inbox and Settings above. */
public class MoreTest extends AppTest {

    @Test
    public void moreListsTheRemainingAreasAndOpensThem() {
        AbstractChurchActivity<?> home = AppHost.startHome();
        ((BottomNavigationView) home.findViewById(R.id.menu)).setSelectedItemId(4);
        AppHost.idleUntil(() -> true, 0);
        assertEquals("more", home.getArea().getId());
        ListView list = home.getSupportFragmentManager().findFragmentByTag("more").getView().findViewById(R.id.list);
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Adapter items are areas; each id is followed by a space, which the expected string
            // mirrors, trailing space included.
            ids.append(((AbstractArea) list.getAdapter().getItem(i)).getId()).append(' ');
        }
        // The areas after the four bar areas and More, in church order; services, settings, about
        // and the inbox are never listed.
        assertEquals("campuses blog photos prayerwall notes bible pl-stacked pl-square pl-thumbnail "
                + "pl-listview pl-featured aboutus welcome call website give instagram facebook twitter share ",
                ids.toString());
        // Position 1 is blog, second in the list after campuses.
        list.performItemClick(null, 1, 1);
        AppHost.idleUntil(() -> true, 0);
        assertEquals("blog", home.getArea().getId());
        // Back from an area opened from More returns to More, not to home.
        home.onBackPressed();
        AppHost.idleUntil(() -> true, 0);
        assertEquals("more", home.getArea().getId());
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.menu_more_settings).isVisible());
        // The inbox is reached from the toolbar, not the list, and opens the alerts area.
        toolbar.getMenu().performIdentifierAction(R.id.menu_more_inbox, 0);
        AppHost.idleUntil(() -> true, 0);
        assertEquals("alerts", home.getArea().getId());
    }
}
