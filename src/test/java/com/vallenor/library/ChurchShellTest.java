/*
 * Checks the church shell. The church's settings decide which activity opens, the campus at dialog
 * index 1 or 2 gets a different kind of drawer, and the tests check how each shell changes the
 * current area. The bottom-bar shell goes back to the home area on Back and asks before finishing.
 * The drawer-menu shell pages through cards that open areas. The drawer shell lists areas and
 * shows its inbox and settings items only while the drawer is open.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The church shell: which activity the church's settings choose, and its navigation. */
public class ChurchShellTest extends AppTest {

    /** Starts the app as AppHost.startHome does, picking the campus at the index. */
    private static AbstractChurchActivity<?> startCampus(int index) {
        MainActivity<?> splash = AppHost.launch();
        splash.findViewById(android.R.id.content).performClick();
        // Waits up to twenty seconds for the campus dialog, then clicks the row at the given
        // index.
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 20000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        return AppHost.open(AppHost.nextStarted(splash));
    }

    @Test
    public void bottomBarSwitchesAreasAndBackOnHomeAsksToExit() {
        AbstractChurchActivity<?> home = AppHost.startHome();
        assertEquals(ChurchMenuActivity.class, home.getClass());
        Menu bar = ((BottomNavigationView) home.findViewById(R.id.menu)).getMenu();
        // Titles are joined with a trailing ';' each, so the expected string also ends in ';'.
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < bar.size(); i++) {
            titles.append(bar.getItem(i).getTitle()).append(';');
        }
        assertEquals("Home;Events;Sermons;Videos;More;", titles.toString());
        ((BottomNavigationView) home.findViewById(R.id.menu)).setSelectedItemId(bar.getItem(1).getItemId());
        AppHost.idleUntil(() -> true, 0);
        assertEquals("events", home.getArea().getId());
        // Back from another area returns home; back on home asks before leaving.
        Dialog before = ShadowDialog.getLatestDialog();
        home.onBackPressed();
        AppHost.idleUntil(() -> true, 0);
        assertEquals("home", home.getArea().getId());
        assertSame(before, ShadowDialog.getLatestDialog());
        home.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.activity_church_exit_dialog_text),
                ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        // Confirming exit must finish the activity, not just close the dialog.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> true, 0);
        assertTrue(home.isFinishing());
    }

    @Test
    public void drawerMenuChurchShowsTutorialCardsThatOpenAreas() {
        AbstractChurchActivity<?> home = startCampus(1);
        assertEquals(ChurchDrawerMenuActivity.class, home.getClass());
        assertEquals("2", home.getChurch().getId());
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opening without animation still changes the open state asynchronously, so isDrawerOpen
        // is polled.
        drawer.openDrawer(GravityCompat.START, false);
        AppHost.idleUntil(() -> ((ChurchDrawerMenuActivity<?>) home).isDrawerOpen(), 5000);
        ViewPager pager = home.findViewById(R.id.left_drawer_pager);
        // Five pager pages are expected in the drawer.
        assertEquals(5, pager.getAdapter().getCount());
        // The second page is the first church card: a full-size image that opens Events.
        pager.findViewWithTag(2).findViewById(R.id.image).performClick();
        AppHost.idleUntil(() -> true, 0);
        assertEquals("events", home.getArea().getId());
    }

    @Test
    public void drawerChurchListsAreasWithInboxAndSettingsIcons() {
        AbstractChurchActivity<?> home = startCampus(2);
        assertEquals(ChurchDrawerActivity.class, home.getClass());
        ListView list = home.findViewById(R.id.left_drawer_list);
        // The row view is built straight from the adapter at position 2, so its title can be read
        // without depending on layout.
        assertEquals("Events", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.title)).getText().toString());
        list.performItemClick(null, 2, 2);
        AppHost.idleUntil(() -> true, 0);
        assertEquals("events", home.getArea().getId());
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        // The inbox item stays hidden while the drawer is closed and must become visible once it
        // opens.
        assertFalse(menu.findItem(R.id.menu_church_drawer_inbox).isVisible());
        drawer.openDrawer(GravityCompat.START, false);
        AppHost.idleUntil(() -> ((ChurchDrawerActivity) home).isDrawerOpen(), 5000);
        assertTrue(menu.findItem(R.id.menu_church_drawer_inbox).isVisible());
        assertTrue(menu.findItem(R.id.menu_church_drawer_settings).isVisible());
        // onOptionsItemSelected is called directly with the menu item instead of clicking the
        // toolbar.
        home.onOptionsItemSelected(menu.findItem(R.id.menu_church_drawer_inbox));
        AppHost.idleUntil(() -> true, 0);
        assertEquals("alerts", home.getArea().getId());
    }
}
