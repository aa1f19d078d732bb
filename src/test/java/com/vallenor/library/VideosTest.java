/*
 * Checks where a video opens. A list row starts VideoPlayerActivity with the video URL, or the
 * YouTube app when that package is installed. Inside the player, the fragment is chosen from the
 * URL and from whether the YouTube app is present. It reuses PodcastsTest's helpers to tap the bar
 * and find rows; player opens the activity directly with a URL.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import androidx.fragment.app.Fragment;

import com.vallenor.library.media.ExoPlayerFragment;
import com.vallenor.library.media.HTML5VideoFragment;
import com.vallenor.library.media.YoutubePreviewFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class VideosTest extends AppTest {

    @Test
    public void aVideoFromTheListPlaysInTheAppsPlayer() {
        AbstractChurchActivity<?> home = AppHost.startHome();
        PodcastsTest.tapBar(home, "Videos");
        PodcastsTest.rowOf(PodcastsTest.waitForText(home, "Welcome to Riverside")).performClick();
        Intent play = AppHost.nextStarted(home);
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The row's watch URL is passed on unchanged in the VIDEO_URL extra.
        assertEquals("https://www.youtube.com/watch?v=aqz-KE-bpKQ", play.getStringExtra(VideoPlayerActivity.VIDEO_URL));
        VideoPlayerActivity player = AppHost.open(play);
        // without the YouTube app, YouTube plays in the web player
        assertTrue(player.getSupportFragmentManager().findFragmentById(R.id.player) instanceof HTML5VideoFragment);
    }

    @Test
    public void youTubeGoesToItsAppAndThePlayerFitsTheUrl() {
        // Installing the package before the home starts makes the package manager report the
        // YouTube app for the rest of the test.
        PackageInfo youTube = new PackageInfo();
        youTube.packageName = "com.google.android.youtube";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youTube);
        AbstractChurchActivity<?> home = AppHost.startHome();
        PodcastsTest.tapBar(home, "Videos");
        PodcastsTest.rowOf(PodcastsTest.waitForText(home, "Baptism Sunday")).performClick();
        Intent app = AppHost.nextStarted(home);
        // With the app present, the row's video goes straight to that package with its id in the
        // video_id extra.
        assertEquals("com.google.android.youtube", app.getPackage());
        assertEquals("ScMzIvxBSi4", app.getStringExtra("video_id"));

        // With the app present, a YouTube URL gets the preview fragment, another host's page the
        // web player, and a direct media file ExoPlayer.
        assertTrue(player(home, "https://www.youtube.com/watch?v=aqz-KE-bpKQ") instanceof YoutubePreviewFragment);
        assertTrue(player(home, "https://vimeo.com/76979871") instanceof HTML5VideoFragment);
        assertTrue(player(home, "http://127.0.0.1:8765/media/clip.mp4") instanceof ExoPlayerFragment);
    }

    private static Fragment player(AbstractChurchActivity<?> home, String url) {
        // Opens the player without the list, so the church id that a row would pass has to be
        // given explicitly.
        Intent intent = new Intent(home, VideoPlayerActivity.class).putExtra(VideoPlayerActivity.VIDEO_URL, url)
                .putExtra("com.vallenor.XTRA_CHURCH_ID", "1");
        VideoPlayerActivity player = AppHost.open(intent);
        return player.getSupportFragmentManager().findFragmentById(R.id.player);
    }
}
