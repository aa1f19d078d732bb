/*
 * Checks a start with the church server down: init must report failure and show the no-connection
 * dialog, and neither a tap nor waiting past the splash delay may open a church. The server is
 * stopped before any test in the class creates the app and restarted afterwards, so later classes
 * find it running.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.vallenor.server.ChurchServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Start with the church server down from before the app is created. */
public class StartOfflineTest extends AppTest {

    @BeforeClass
    public static void stopServer() {
        ChurchServer.stop();
    }

    @AfterClass
    public static void restartServer() {
        AppHost.startServer();
    }

    @Test
    public void failedInitShowsNoConnectionAndNeverOpensTheChurch() throws Exception {
        MainActivity<?> splash = AppHost.launch();
        // Compared with Boolean.FALSE, so a null result would fail just as a true one would.
        assertEquals(Boolean.FALSE, LibApplication.getInstance().isAsyncInitializedSucessfully());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(R.string.error_no_connection),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Neither a tap nor the end of the 5 s wait opens the church after a failed init.
        splash.findViewById(android.R.id.content).performClick();
        // Waits for six seconds of real time, longer than the five-second splash wait, with an
        // eight-second limit on the idling.
        long end = System.currentTimeMillis() + 6000;
        AppHost.idleUntil(() -> System.currentTimeMillis() > end, 8000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
