/*
 * Checks the Blog area opened from the More list. One test requires that a loaded entry hands its
 * page URL and title to WebBrowserActivity. The other requires that a feed loaded while
 * ChurchServer is stopped leaves an empty list, and that a pull to refresh reloads it once the
 * server runs again. Row and text lookups are shared helpers from PhotosTest and PodcastsTest.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vallenor.library.fragment.BlogFragment;
import com.vallenor.server.ChurchServer;

import java.lang.reflect.Field;

import org.junit.Test;

public class BlogsTest extends AppTest {

    @Test
    public void anEntryOpensItsPageInTheBrowser() {
        AbstractChurchActivity<?> home = AppHost.startHome();
        PhotosTest.openFromMore(home, "Blog");
        assertNotNull(PodcastsTest.waitForText(home, "Grace Liu"));
        // rowOf climbs from the title text to its clickable row. The started intent carries its
        // extras under keys prefixed with WebBrowserActivity's full class name.
        PodcastsTest.rowOf(PodcastsTest.waitForText(home, "Five Ways to Pray This Advent")).performClick();
        Intent page = AppHost.nextStarted(home);
        assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("com.vallenor.library.WebBrowserActivity.XTRA_URL").endsWith("/church/1/pages/blog-b1.html"));
        assertEquals("Five Ways to Pray This Advent", page.getStringExtra("com.vallenor.library.WebBrowserActivity.XTRA_TITLE"));
    }

    @Test
    public void aFeedThatFailsToLoadComesWithAPullToRefresh() throws Exception {
        AbstractChurchActivity<?> home = AppHost.startHome();
        // The server stops only after startHome, so the home screen loads but the blog feed
        // request fails.
        ChurchServer.stop();
        PhotosTest.openFromMore(home, "Blog");
        View blog = PodcastsTest.fragment(home.getSupportFragmentManager(), BlogFragment.class).getView();
        SwipeRefreshLayout swipe = blog.findViewById(R.id.swipe_refresh);
        // The failed load must first end the refresh spinner; only then is an empty list a
        // meaningful result.
        AppHost.idleUntil(() -> !swipe.isRefreshing(), 10000);
        RecyclerView list = blog.findViewById(R.id.itemsRecyclerView);
        assertEquals(0, list.getChildCount());
        AppHost.startServer();
        swipe.setRefreshing(true);
        // setRefreshing(true) alone does not notify the listener, so the private mListener field
        // is read by reflection and called directly, as a user's pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertNotNull(PodcastsTest.waitForText(home, "Five Ways to Pray This Advent"));
    }
}
