/*
 * Exercises the Sermons list and its detail pane. The tests cover playing, sharing, downloading
 * and deleting an audio sermon, the media preview that follows the chosen sermon, and notes links
 * that depend on whether Sermon Notes has been loaded. Each test starts home, reaches the list
 * through the bottom bar, taps a row found by its text, then checks intents popped with
 * AppHost.nextStarted. The static helpers are shared with other tests: tapBar clicks the bar's
 * item view at the menu index, waitForText polls the window for exact text, fragment searches
 * nested fragment managers depth-first, and rowOf climbs to the RecyclerView row.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallenor.library.fragment.PodCastDetailFragment;
import com.vallenor.library.fragment.PodCastsFragment;
import com.vallenor.library.media.ImageFragment;
import com.vallenor.library.media.YoutubePreviewFragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;

public class PodcastsTest extends AppTest {

    @Test
    public void sermonPlaysSharesDownloadsAndDeletes() throws Exception {
        AbstractChurchActivity<?> home = AppHost.startHome();
        tapBar(home, "Sermons");
        rowOf(waitForText(home, "Advent Hope")).performClick();
        // The detail pane is reached through the play button's root view. Its author name is
        // polled until it is non-empty before the text is compared.
        View detail = home.findViewById(R.id.playButton).getRootView();
        AppHost.idleUntil(() -> ((TextView) detail.findViewById(R.id.authorName)).getText().length() > 0, 5000);
        assertEquals("Pastor Ann Reed", ((TextView) detail.findViewById(R.id.authorName)).getText().toString());

        home.findViewById(R.id.playButton).performClick();
        Intent play = AppHost.nextStarted(home);
        assertEquals(PodCastAudioPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("s1", play.getStringExtra("com.vallenor.XTRA_ENTRY_ID"));

        home.findViewById(R.id.shareButton).performClick();
        // The share button starts a chooser; the mail intent checked below is the EXTRA_INTENT
        // parcelled inside it.
        Intent mail = AppHost.nextStarted(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Advent Hope", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("/media/sermon1.wav"));

        // With storage write granted, the download button queues a DownloadManager request, which
        // the shadow records so the test can read its destination.
        shadowOf(home.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TextView download = home.findViewById(R.id.downloadButton);
        download.performClick();
        AppHost.idleUntil(() -> true, 0);
        ShadowDownloadManager sdm = shadowOf((DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, sdm.getRequestCount());
        DownloadManager.Request request = sdm.getRequest(0);
        // The expected file name is the title with its space turned into an underscore, then the
        // entry id and the media extension: Advent Hope and s1 give Advent_Hope_s1.wav.
        File file = new File(shadowOf(request).getDestination().getPath());
        assertTrue(file.getPath(), file.getPath().endsWith("podcasts/Advent_Hope_s1.wav"));
        // A one-byte file, a successful status and the completion broadcast are what the app sees
        // of a finished download. After them the button reads podcast_delete, and a second click
        // removes the file.
        Files.write(file.toPath(), new byte[]{1});
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        home.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        AppHost.idleUntil(() -> download.getText().equals(home.getString(R.string.podcast_delete)), 5000);
        download.performClick();
        AppHost.idleUntil(() -> !file.exists(), 5000);
        assertEquals(home.getString(R.string.podcast_donwload), download.getText().toString());
    }

    @Test
    public void previewFollowsTheSermonsMediaAndNotesOpenItsPage() {
        AbstractChurchActivity<?> home = AppHost.startHome();
        tapBar(home, "Sermons");
        rowOf(waitForText(home, "Light of the World")).performClick();
        // For this sermon the media container is expected to hold a YoutubePreviewFragment, with
        // play and download disabled.
        AppHost.idleUntil(() -> home.findViewById(R.id.mediaContainer).getVisibility() == View.VISIBLE, 5000);
        PodCastDetailFragment detail = fragment(home.getSupportFragmentManager(), PodCastDetailFragment.class);
        assertTrue(detail.getChildFragmentManager().findFragmentById(R.id.mediaContainer) instanceof YoutubePreviewFragment);
        assertFalse(home.findViewById(R.id.playButton).isEnabled());
        assertFalse(home.findViewById(R.id.downloadButton).isEnabled());

        home.findViewById(R.id.notesButton).performClick();
        Intent page = AppHost.nextStarted(home);
        assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("com.vallenor.library.WebBrowserActivity.XTRA_URL").endsWith("/church/1/notes/n2.html"));
        // With no Sermon Notes list loaded, the notes page opens under the sermons area.
        assertEquals("sermons", page.getStringExtra("com.vallenor.XTRA_AREA_ID"));

        rowOf(waitForText(home, "Advent Hope")).performClick();
        AppHost.idleUntil(() -> true, 0);
        // Choosing the audio sermon replaces the child fragment in the same container with an
        // ImageFragment and enables play again.
        assertTrue(detail.getChildFragmentManager().findFragmentById(R.id.mediaContainer) instanceof ImageFragment);
        assertTrue(home.findViewById(R.id.playButton).isEnabled());
    }

    @Test
    public void notesOpenInSermonNotesOnceThatListIsLoaded() {
        AbstractChurchActivity<?> home = AppHost.startHome();
        PhotosTest.openFromMore(home, "Sermon Notes");
        // Waiting for a notes title ensures the Sermon Notes list has loaded before the test
        // switches to Sermons.
        waitForText(home, "Light of the World");
        tapBar(home, "Sermons");
        View[] row = new View[1];
        // Searching only the PodCastsFragment view stops a same-titled view elsewhere in the
        // window from matching.
        AppHost.idleUntil(() -> fragment(home.getSupportFragmentManager(), PodCastsFragment.class) != null
                && (row[0] = find(fragment(home.getSupportFragmentManager(), PodCastsFragment.class).getView(), "Advent Hope")) != null, 10000);
        rowOf(row[0]).performClick();
        View detail = fragment(home.getSupportFragmentManager(), PodCastDetailFragment.class).getView();
        AppHost.idleUntil(() -> detail.findViewById(R.id.notesButton).isEnabled(), 5000);
        detail.findViewById(R.id.notesButton).performClick();
        // the note opens as a Sermon Notes page, not as a plain web page of the sermon
        Intent note = AppHost.nextStarted(home);
        assertEquals(WebBrowserActivity.class.getName(), note.getComponent().getClassName());
        assertEquals("notes", note.getStringExtra("com.vallenor.XTRA_AREA_ID"));
        assertTrue(note.getStringExtra("com.vallenor.library.WebBrowserActivity.XTRA_URL").endsWith("/church/1/notes/n1.html"));
    }

    static void tapBar(AbstractChurchActivity<?> home, String title) {
        BottomNavigationView bar = home.findViewById(R.id.menu);
        Menu menu = bar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // The bar's first child holds one item view per menu entry, in menu order, so a match
            // at index i clicks item view i.
            if (title.equals(menu.getItem(i).getTitle().toString())) {
                ((ViewGroup) bar.getChildAt(0)).getChildAt(i).performClick();
            }
        }
        AppHost.idleUntil(() -> true, 0);
    }

    static TextView waitForText(AbstractChurchActivity<?> home, String text) {
        TextView[] found = new TextView[1];
        // Searches the whole decor view, hidden views included, unlike PrayerWallTest.find, which
        // skips views that are not shown.
        AppHost.idleUntil(() -> (found[0] = find(home.getWindow().getDecorView(), text)) != null, 10000);
        return found[0];
    }

    @SuppressWarnings("unchecked")
    static <F extends Fragment> F fragment(FragmentManager manager, Class<F> type) {
        for (Fragment f : manager.getFragments()) {
            // Depth-first: a fragment of the type is returned at once; otherwise its child
            // fragments are searched before the next sibling. The result is null when nothing
            // matches.
            F found = type.isInstance(f) ? (F) f : fragment(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View rowOf(View view) {
        // The view must sit inside a RecyclerView; the loop climbs parents until it reaches the
        // RecyclerView's direct child, which is the row.
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static TextView find(View view, String text) {
        // An exact match on the text's string form, checked before the children, so an outer
        // TextView wins over those inside it.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
