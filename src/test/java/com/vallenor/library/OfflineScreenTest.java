package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 26: the offline screen that LibApplication.showOfflineDialog puts in place of a church activity. */
public class OfflineScreenTest extends AppTest {

    private static final int[] CONTACTS = {R.id.twitter_button, R.id.facebook_button, R.id.phone_button,
            R.id.email_button, R.id.web_button};

    private static OfflineActivity showOffline(LibAbstractActivity from) {
        LibApplication.getInstance().showOfflineDialog(from);
        assertTrue(from.isFinishing());
        Intent next = AppHost.nextStarted(from);
        assertEquals(OfflineActivity.class.getName(), next.getComponent().getClassName());
        return AppHost.open(next);
    }

    @Test
    public void offlineScreenOffersTheChurchContacts() {
        AbstractChurchActivity<?> home = AppHost.startHome();
        OfflineActivity offline = showOffline(home);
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
        OfflineActivity offline = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), OfflineActivity.class));
        for (int id : CONTACTS) {
            assertEquals(View.GONE, offline.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, offline.findViewById(R.id.email_spacer).getVisibility());
    }
}
