/*
 * Base class of the app tests: the server starts once per class, before any app, and after each
 * test AppHost.reset ends what the test left running.
 */
package com.vallenor.library;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Runs each test in a fresh app, against the church server stand-in started before the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() {
        AppHost.startServer();
    }

    @After
    public void resetHost() {
        AppHost.reset();
    }
}
