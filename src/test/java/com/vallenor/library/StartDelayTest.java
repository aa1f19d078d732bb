package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.vallenor.server.ChurchServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The splash, left alone, opens the home church once init has succeeded and the wait is over. */
public class StartDelayTest extends AppTest {

    @Test
    public void splashOpensTheHomeChurchAfterTheDelay() {
        long start = System.currentTimeMillis();
        MainActivity<?> splash = AppHost.launch();
        LibApplication app = LibApplication.getInstance();
        // Settings came from the server's settings.xml.
        assertTrue(ChurchServer.getReceived().stream().anyMatch(r -> r.path.equals("/settings.xml")));
        assertTrue(app.getConfig().getSearchBackgrounds()[0].endsWith("/images/search.png"));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Church 1 has campuses: the forced choice comes up once the wait is over.
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 20000);
        assertTrue(System.currentTimeMillis() - start >= 5000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent next = AppHost.nextStarted(splash);
        assertEquals(ChurchMenuActivity.class.getName(), next.getComponent().getClassName());
        AbstractChurchActivity<?> home = AppHost.open(next);
        assertEquals("1", home.getChurch().getId());
        // The lifecycle callbacks registered at onCreate track the activity in front.
        assertEquals(home, app.getCurrentActivity());
    }
}
