/*
 * Exercises the church map opened from the home screen's Directions menu entry. The JVM proxy
 * points at the local server, and the stub.location property fixes the device position, so route
 * origins and camera targets can be compared exactly. The tap helper has to turn an info-window
 * button's place inside the bubble into screen coordinates. It then feeds a down and an up event
 * to MapWrapperLayout, the layout that routes touches to the bubble's buttons. Properties set in
 * device are cleared after each test.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.vallenor.library.maps.MapWrapperLayout;
import com.vallenor.server.ChurchServer;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The church map, its info window and the driving route to the church. */
public class ChurchMapTest extends AppTest {

    @Before
    public void device() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "8765");
        // The route origin and the show-myself camera target asserted below both come from this
        // fixed device position.
        System.setProperty("stub.location", "39.7000,-105.0500");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void clear() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("stub.location");
    }

    /** Opens the map from the home screen's "Directions" menu entry. */
    private static ChurchMapActivity openMap() {
        AbstractChurchActivity<?> home = AppHost.startHome();
        // The options menu is built asynchronously, so the test waits for the Directions item
        // before clicking it.
        AppHost.idleUntil(() -> shadowOf(home).getOptionsMenu() != null
                && shadowOf(home).getOptionsMenu().findItem(R.id.menu_home_direction) != null, 20000);
        assertTrue(shadowOf(home).clickMenuItem(R.id.menu_home_direction));
        ChurchMapActivity map = AppHost.open(AppHost.nextStarted(home));
        // The map and its markers are ready only after an async setup, so the test waits for both.
        AppHost.idleUntil(() -> map.getMap() != null && !map.getMap().markers.isEmpty(), 20000);
        return map;
    }

    /** A finger tap on a button of the open info window, through the map's wrapper layout. */
    private static void tap(ChurchMapActivity activity, int buttonId) {
        GoogleMap map = activity.getMap();
        View bubble = map.infoWindow;
        bubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        bubble.layout(0, 0, bubble.getMeasuredWidth(), bubble.getMeasuredHeight());
        View button = bubble.findViewById(buttonId);
        // The bubble is placed centred on the marker's screen point and raised by its height plus
        // the offset dimension. Example: anchor (500, 800), bubble 200×100, offset 20, button at
        // left 10, top 60, size 80×30 gives x = 500 − 100 + 10 + 40 = 450 and y = 800 − 100 − 20 +
        // 60 + 15 = 755.
        Point anchor = map.getProjection().toScreenLocation(map.infoWindowMarker.getPosition());
        int offset = activity.getResources().getDimensionPixelSize(R.dimen.maps_infowindow_vertical_offset);
        float x = anchor.x - bubble.getWidth() / 2f + button.getLeft() + button.getWidth() / 2f;
        float y = anchor.y - bubble.getHeight() - offset + button.getTop() + button.getHeight() / 2f;
        MapWrapperLayout wrapper = activity.findViewById(R.id.map_relative_layout);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and point make a plain tap. Each MotionEvent is
        // recycled after dispatch.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
            wrapper.dispatchTouchEvent(e);
            e.recycle();
        }
        // Advances the main looper 200 ms so click work posted by the tap has run before the
        // caller checks results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void mapShowsTheChurchAndItsRouteButtonDrawsTheDrivingRoute() throws Exception {
        ChurchMapActivity activity = openMap();
        GoogleMap map = activity.getMap();
        Marker marker = map.markers.get(0);
        assertEquals("Riverside Downtown", marker.title);
        assertEquals(39.7392, marker.position.latitude, 1e-6);
        assertEquals(18f, map.camera.zoom, 0f);
        assertTrue(map.myLocationEnabled);

        marker.showInfoWindow();
        assertEquals("Riverside Downtown", ((TextView) map.infoWindow.findViewById(R.id.title)).getText().toString());
        tap(activity, R.id.button_showRoute);
        AppHost.idleUntil(() -> !map.polylines.isEmpty(), 20000);
        List<LatLng> route = map.polylines.get(0).points;
        // The polyline must start at the fixed device position and end at the church's longitude.
        assertEquals(39.7, route.get(0).latitude, 1e-5);
        assertEquals(-105.05, route.get(0).longitude, 1e-5);
        assertEquals(-104.9903, route.get(route.size() - 1).longitude, 1e-5);
        // The origin is sent as "39.7,-105.05", the doubles printed without trailing zeros, and
        // the mode is driving.
        assertTrue(ChurchServer.getReceived().stream().anyMatch(r -> r.host.equals(ChurchServer.DIRECTIONS_HOST)
                && r.form().get("origin").equals("39.7,-105.05") && r.form().get("mode").equals("driving")));

        marker.showInfoWindow();
        // A second tap on the same button removes the route, so this step waits for the polylines
        // to be empty.
        tap(activity, R.id.button_showRoute);
        AppHost.idleUntil(() -> map.polylines.isEmpty(), 20000);

        marker.showInfoWindow();
        tap(activity, R.id.button_googleMaps);
        Intent geo = shadowOf(activity).getNextStartedActivity();
        // The geo URI carries the church's coordinates and zoom 16, which differs from the map's
        // own zoom of 18.
        assertTrue(geo.getDataString().startsWith("geo:39.7392,-104.9903?z=16"));
    }

    @Test
    public void menuCentresOnTheDeviceOrChurchAndAFailedRouteLookupOnlyWarns() throws Exception {
        // The port is changed before openMap, so the proxy points at port 1 and the route lookup
        // is expected to fail.
        System.setProperty("http.proxyPort", "1");
        ChurchMapActivity activity = openMap();
        GoogleMap map = activity.getMap();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_show_myself));
        // Centring on the device is waited for, while centring on the church below is checked at
        // once.
        AppHost.idleUntil(() -> map.camera.target.latitude == 39.7, 20000);
        assertEquals(-105.05, map.camera.target.longitude, 1e-9);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_show_church));
        assertEquals(39.7392, map.camera.target.latitude, 1e-9);

        Marker marker = map.markers.get(0);
        marker.showInfoWindow();
        tap(activity, R.id.button_showRoute);
        String warning = activity.getString(R.string.text_warning_no_route_to_church);
        // The warning is a custom toast view, so its text is read from the toastTitle child rather
        // than from a plain toast message.
        AppHost.idleUntil(() -> ShadowToast.getLatestToast() != null && warning.equals(((TextView) ShadowToast
                .getLatestToast().getView().findViewById(R.id.toastTitle)).getText().toString()), 20000);
        assertTrue(map.polylines.isEmpty());
    }
}
