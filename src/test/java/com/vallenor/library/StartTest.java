package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vallenor.server.ChurchServer;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void splashOpensTheHomeChurch() {
        AbstractChurchActivity<?> home = AppHost.startHome();
        LibApplication app = LibApplication.getInstance();
        assertEquals("1", home.getChurch().getId());
        assertEquals(app.getHomeActivityClass(home.getChurch()), home.getClass());
        assertTrue(ChurchServer.getReceived().size() > 0);
    }
}
