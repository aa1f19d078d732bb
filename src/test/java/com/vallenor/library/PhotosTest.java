/*
 * Covers the photo album grid and the image zoom viewer, reusing PodcastsTest's helpers for bar
 * taps, text waits, row lookup and fragment search. The album test opens Photos from More, opens
 * an album and waits until the PhotosAlbumFragment grid has three cells. It checks that a
 * thumbnail was fetched from ChurchServer, taps the second cell, and opens the resulting
 * PhotosViewerActivity to check its pager. The zoom test taps a sermon's image and checks
 * ImageViewerActivity's URL extra and its opening toast. openFromMore is also used by
 * PodcastsTest.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.vallenor.library.fragment.PhotosAlbumFragment;
import com.vallenor.library.media.ImageFragment;
import com.vallenor.server.ChurchServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PhotosTest extends AppTest {

    @Test
    public void albumGridOpensTheTappedPhotoInThePager() {
        AbstractChurchActivity<?> home = AppHost.startHome();
        openFromMore(home, "Photos");
        PodcastsTest.rowOf(PodcastsTest.waitForText(home, "Harvest Festival")).performClick();
        RecyclerView[] grid = new RecyclerView[1];
        // The one-element array lets the lambda keep the grid it found for use after the wait. The
        // condition holds only once the fragment view, the adapter and exactly three child views
        // all exist.
        AppHost.idleUntil(() -> (grid[0] = PodcastsTest.fragment(home.getSupportFragmentManager(), PhotosAlbumFragment.class)
                .getView().findViewById(R.id.content)) != null
                && grid[0].getAdapter() != null && grid[0].getChildCount() == 3, 10000);
        assertTrue(ChurchServer.getReceived().stream().anyMatch(r -> r.path.equals("/photos/a1/thumbs/p2.jpg")));
        grid[0].getChildAt(1).performClick();
        Intent show = AppHost.nextStarted(home);
        assertEquals(PhotosViewerActivity.class.getName(), show.getComponent().getClassName());
        // The second cell has index 1, which reaches the viewer as XTRA_ENTRY_INDEX and must
        // become the pager's current item.
        assertEquals(1, show.getIntExtra("com.vallenor.XTRA_ENTRY_INDEX", -1));

        PhotosViewerActivity viewer = AppHost.open(show);
        ViewPager pager = viewer.findViewById(R.id.panelpager);
        AppHost.idleUntil(() -> pager.getAdapter() != null, 10000);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Harvest Festival", viewer.getTitle().toString());
    }

    @Test
    public void aTappedImageOpensTheZoomViewer() {
        AbstractChurchActivity<?> home = AppHost.startHome();
        PodcastsTest.tapBar(home, "Sermons");
        PodcastsTest.rowOf(PodcastsTest.waitForText(home, "Advent Hope")).performClick();
        AppHost.idleUntil(() -> PodcastsTest.fragment(home.getSupportFragmentManager(), ImageFragment.class) != null, 5000);
        PodcastsTest.fragment(home.getSupportFragmentManager(), ImageFragment.class).getView().findViewById(R.id.photo).performClick();
        Intent zoom = AppHost.nextStarted(home);
        assertEquals(ImageViewerActivity.class.getName(), zoom.getComponent().getClassName());
        assertTrue(zoom.getStringExtra("com.vallenor.library.ImageViewerActivity.XTRA_IMAGE_URL").endsWith("/images/podcast1.png"));
        AppHost.open(zoom);
        // The toast text is read from its custom R.id.toastTitle view, not from a standard toast
        // message.
        assertEquals(home.getString(R.string.imageviewer_tap_message),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTitle)).getText().toString());
    }

    static void openFromMore(AbstractChurchActivity<?> home, String title) {
        PodcastsTest.tapBar(home, "More");
        ListView list = home.findViewById(R.id.list);
        // Clicks every item whose area title matches. Each row view is built with getView so
        // performItemClick has a view, and the position is passed as the id as well.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((com.vallenor.library.area.AbstractArea) list.getAdapter().getItem(i)).getTitle())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        AppHost.idleUntil(() -> true, 0);
    }
}
