package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

public class BlogsTest extends AppTest {

    @Test
    public void anEntryOpensItsPageInTheBrowser() {
        AbstractChurchActivity<?> home = AppHost.startHome();
        PhotosTest.openFromMore(home, "Blog");
        assertNotNull(PodcastsTest.waitForText(home, "Grace Liu"));
        PodcastsTest.rowOf(PodcastsTest.waitForText(home, "Five Ways to Pray This Advent")).performClick();
        Intent page = AppHost.nextStarted(home);
        assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("com.vallenor.library.WebBrowserActivity.XTRA_URL").endsWith("/church/1/pages/blog-b1.html"));
        assertEquals("Five Ways to Pray This Advent", page.getStringExtra("com.vallenor.library.WebBrowserActivity.XTRA_TITLE"));
    }
}
