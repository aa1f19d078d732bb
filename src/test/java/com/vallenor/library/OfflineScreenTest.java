/*
 * Checks OfflineActivity in two cases: when a church document marked online="false" sends the home
 * activity there, and when the screen is opened with no church loaded. The first test changes the
 * served church tag, sees home finish and start OfflineActivity, then checks the title and that
 * every button in CONTACTS is visible. It also checks that the twitter and facebook buttons start
 * pages whose XTRA_URL extra holds the church's links. The second test checks that all those
 * buttons and the email spacer are gone.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The offline screen that LibApplication.showOfflineDialog puts in place of a church activity. */
public class OfflineScreenTest extends AppTest {

    /**
     * Contact buttons checked in both tests; the first expects each VISIBLE and the second expects
     * each GONE.
     */
    private static final int[] CONTACTS = {R.id.twitter_button, R.id.facebook_button, R.id.phone_button,
            R.id.email_button, R.id.web_button};

    /** A church whose document says it is offline opens on the offline screen from the launcher. */
    @Test
    public void offlineScreenOffersTheChurchContacts() throws IOException {
        // The two tag strings differ only in online="false", and the test expects that attribute
        // to make home finish and hand over to the offline screen.
        AppHost.serveChurch1("<church id=\"1\" ", "<church id=\"1\" online=\"false\" ");
        AbstractChurchActivity<?> home = AppHost.startHome();
        assertTrue(home.isFinishing());
        Intent next = AppHost.nextStarted(home);
        assertEquals(OfflineActivity.class.getName(), next.getComponent().getClassName());
        OfflineActivity offline = AppHost.open(next);
        assertEquals("Riverside Downtown", offline.getTitle().toString());
        for (int id : CONTACTS) {
            assertEquals(View.VISIBLE, offline.findViewById(id).getVisibility());
        }
        offline.findViewById(R.id.twitter_button).performClick();
        Intent twitter = AppHost.nextStarted(offline);
        assertEquals("https://twitter.com/riversidechurch",
                twitter.getStringExtra("com.vallenor.library.WebBrowserActivity.XTRA_URL"));
        offline.findViewById(R.id.facebook_button).performClick();
        assertEquals("https://www.facebook.com/riversidechurch",
                AppHost.nextStarted(offline).getStringExtra("com.vallenor.library.WebBrowserActivity.XTRA_URL"));
    }

    /** Android brings the offline screen back after the process was ended: no church is loaded. */
    @Test
    public void withoutAChurchNoContactIsOffered() {
        // An intent naming only the class, with no church extras, as when the screen is recreated
        // after the process ended.
        OfflineActivity offline = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), OfflineActivity.class));
        for (int id : CONTACTS) {
            assertEquals(View.GONE, offline.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, offline.findViewById(R.id.email_spacer).getVisibility());
    }
}
