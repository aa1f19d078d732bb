/*
 * Opens the About us area from the home activity's menu and checks what it shows from church 1's
 * data, then follows its website and services buttons. The second test serves edited data and
 * checks which controls disappear when their data is missing.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;

public class AboutUsTest extends AppTest {

    /**
     * Runs after every test here, so a test that served an edited copy through serveChurch1 leaves
     * the next test the unedited data folder.
     */
    @After
    public void serveSampleData() {
        AppHost.startServer();
    }

    private static View openAboutUs(AbstractChurchActivity<?> home) {
        shadowOf(home).clickMenuItem(R.id.menu_home_about_us);
        // idleFor moves the main looper's clock on by 300 ms and runs what falls due, so the
        // fragment opened from the menu has its view before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return home.getChurch().getAreaByType("aboutus").getFragment().getView();
    }

    @Test
    public void aboutUsShowsChurchMapAndServiceTimes() {
        AbstractChurchActivity<?> home = AppHost.startHome();
        View root = openAboutUs(home);
        assertEquals("Riverside Downtown", ((TextView) root.findViewById(R.id.churchName)).getText().toString());
        assertEquals("120 Main Street\nDenver, CO, 80202, USA", ((TextView) root.findViewById(R.id.churchAddress)).getText().toString());

        Fragment about = home.getChurch().getAreaByType("aboutus").getFragment();
        // A one-element array, because the map callback is a lambda and can only fill a slot of an
        // effectively final local.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) about.getChildFragmentManager().findFragmentById(R.id.mapContainer)).getMapAsync(m -> map[0] = m);
        AppHost.idleUntil(() -> map[0] != null, 5000);
        assertEquals(1, map[0].markers.size());
        assertEquals(39.7392, map[0].markers.get(0).position.latitude, 1e-6);
        assertEquals(-104.9903, map[0].camera.target.longitude, 1e-6);

        root.findViewById(R.id.websiteButton).performClick();
        assertEquals("http://127.0.0.1:8765/church/1/pages/welcome.html",
                shadowOf(home).getNextStartedActivity().getStringExtra("com.vallenor.library.WebBrowserActivity.XTRA_URL"));

        root.findViewById(R.id.servicesButton).performClick();
        // With a condition that is already true, idleUntil only turns the main looper once, enough
        // for the services area to be shown.
        AppHost.idleUntil(() -> true, 0);
        ListView list = home.getChurch().getAreaByType("services").getFragment().getView().findViewById(R.id.list);
        assertEquals(PixelFormat.OPAQUE, list.getBackground().getOpacity());
        // Rows are added once the services load, so this waits for the three services of the
        // sample data.
        AppHost.idleUntil(() -> list.getChildCount() == 3, 5000);
        View row = list.getChildAt(0);
        assertEquals("SUN", ((TextView) row.findViewById(R.id.serviceDay)).getText().toString());
        assertEquals("Morning Worship", ((TextView) row.findViewById(R.id.serviceTitle)).getText().toString());
        assertEquals("09:00:00 - 10:15:00", ((TextView) row.findViewById(R.id.serviceStart)).getText().toString());
        assertEquals("WED", ((TextView) list.getChildAt(2).findViewById(R.id.serviceDay)).getText().toString());
    }

    @Test
    public void churchWithoutCoordinatesPhoneOrServicesHidesThem() throws IOException {
        // Arguments pair up as from, to: coordinates, phone, the first address line and state with
        // postal code are blanked, and displayServices goes from true to false.
        AppHost.serveChurch1("latitude=\"39.7392\" longitude=\"-104.9903\"", "",
                "phone=\"+13035550100\"", "", "displayServices=\"true\"", "displayServices=\"false\"",
                "address1=\"120 Main Street\"", "", "state=\"CO\" postalCode=\"80202\"", "");
        AbstractChurchActivity<?> home = AppHost.startHome();
        View root = openAboutUs(home);
        // With address1 gone the first line is empty, and without state and postal code only city
        // and country remain; compare the full form in the first test.
        assertEquals("\nDenver, USA", ((TextView) root.findViewById(R.id.churchAddress)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.mapContainer).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.callButton).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.servicesButton).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.websiteButton).getVisibility());
    }
}
