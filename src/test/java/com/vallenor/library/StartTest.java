/*
 * Launches the splash screen, checks that it asks for fullscreen, then follows it to the home
 * activity and checks that the home church is church 1, shown in the activity class LibApplication
 * picks for it, after requests to the server.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.vallenor.server.ChurchServer;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void splashOpensTheHomeChurch() {
        MainActivity splash = AppHost.launch();
        // The splash hides the system bars.
        assertTrue((splash.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        AbstractChurchActivity<?> home = AppHost.startHome(splash);
        LibApplication app = LibApplication.getInstance();
        assertEquals("1", home.getChurch().getId());
        assertEquals(app.getHomeActivityClass(home.getChurch()), home.getClass());
        assertTrue(ChurchServer.getReceived().size() > 0);
    }
}
