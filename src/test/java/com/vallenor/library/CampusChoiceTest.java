/*
 * Covers campus choice on a multi-campus church. A tap on the splash shows a dialog listing the
 * campuses, and the chosen row opens that church's activity, turns on its member push
 * notifications and stores it as the home church, so the next launch skips the dialog. The
 * campuses area in the More list reuses the same dialog, and picking the current campus there must
 * start nothing. Location permission is granted before each launch.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.server.ChurchServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class CampusChoiceTest extends AppTest {

    private static ListView campusDialog() {
        // Waits up to twenty seconds until the newest dialog is a showing AlertDialog, then
        // returns its list of campus rows.
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 20000);
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    /** Launcher start and splash tap, location already allowed (geofences ask for it); returns the splash. */
    private static MainActivity<?> tapSplash() {
        // Location is granted first, so a permission request cannot come in place of the splash
        // flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity<?> splash = AppHost.launch();
        splash.findViewById(android.R.id.content).performClick();
        return splash;
    }

    @Test
    public void forcedChoiceOpensTheChosenCampusAndIsNotAskedAgain() {
        MainActivity<?> splash = tapSplash();
        ListView campuses = campusDialog();
        assertEquals("North Campus", campuses.getItemAtPosition(1));
        // Position 1 must map to church id "2", which also opens the drawer-menu shell.
        campuses.performItemClick(null, 1, 1);
        Intent next = AppHost.nextStarted(splash);
        AbstractChurchActivity<?> north = AppHost.open(next);
        assertEquals("2", north.getChurch().getId());
        assertEquals(ChurchDrawerMenuActivity.class, north.getClass());
        assertTrue(LibApplication.getInstance().isMemberPushNotificationsEnabled("2"));
        assertEquals("2", LibApplication.getInstance().getHomeChurchId());

        // The dialog record is cleared first, so the null check that follows proves no campus
        // dialog appeared on the second launch.
        ShadowDialog.reset();
        splash = tapSplash();
        next = AppHost.nextStarted(splash);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("2", next.getStringExtra("com.vallenor.XTRA_CHURCH_ID"));
    }

    @Test
    public void campusesAreaSwitchesOnlyToAnotherCampus() {
        MainActivity<?> splash = tapSplash();
        campusDialog().performItemClick(null, 0, 0);
        AbstractChurchActivity<?> home = AppHost.open(AppHost.nextStarted(splash));
        // The bottom-bar view with id 4 is tapped to reach the area whose fragment holds the More
        // list.
        home.findViewById(R.id.menu).findViewById(4).performClick();
        AppHost.idleUntil(() -> true, 0);
        ListView more = home.getChurch().getAreaByType("more").getFragment().getView().findViewById(R.id.list);
        int row = 0;
        // Rows are matched by area id, not position. The loop has no bound, so it relies on a
        // campuses row being present.
        while (!"campuses".equals(((AbstractArea) more.getItemAtPosition(row)).getId())) {
            row++;
        }
        more.performItemClick(null, row, row);
        // Row 0 is the campus already open, so this pick starts nothing; only the row 2 pick below
        // produces an intent.
        campusDialog().performItemClick(null, 0, 0);
        more.performItemClick(null, row, row);
        campusDialog().performItemClick(null, 2, 2);
        // the same campus again changes nothing: the first church opened is the other campus
        Intent next = AppHost.nextStarted(home);
        assertEquals("3", next.getStringExtra("com.vallenor.XTRA_CHURCH_ID"));
        AbstractChurchActivity<?> south = AppHost.open(next);
        assertEquals("Riverside South", south.getChurch().getName());
        assertEquals(ChurchDrawerActivity.class, south.getClass());
        // The switch must also make the app fetch the new campus's info.xml from the server.
        assertTrue(ChurchServer.getReceived().stream().anyMatch(r -> r.path.equals("/church/3/info.xml")));
    }
}
