/*
 * Runs ExoplayerDownloadService against media on the local server. It feeds the service ExoPlayer
 * download actions through the add-action intents DownloadService builds. start builds and creates
 * the service with Robolectric, then calls onStartCommand itself to deliver the action. The tests
 * then watch the foreground progress notice, the completion or failure notices posted under ids 2
 * and 3, the service stopping itself, and the files left in the app's external downloads folder.
 */
package com.vallenor.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.offline.ProgressiveDownloadAction;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** ExoplayerDownloadService with DownloadTracker, started by intents as Android does. */
public class MediaDownloadsTest extends AppTest {

    private static final String MEDIA = "http://127.0.0.1:8765/media/";

    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notices =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    private static DownloadAction action(String file, boolean remove, String title) {
        // The title travels as the action's data bytes in UTF-8. A null title gives null data, as
        // the removal below uses.
        return new ProgressiveDownloadAction(Uri.parse(MEDIA + file), remove,
                title == null ? null : title.getBytes(StandardCharsets.UTF_8));
    }

    /** Delivers a start intent to the service as Android would (onStartCommand once created). */
    private static ExoplayerDownloadService start(Intent intent) {
        ExoplayerDownloadService service = Robolectric.buildService(ExoplayerDownloadService.class, intent).create().get();
        // Robolectric's create() runs onCreate only, so onStartCommand is called here with start
        // id 1 to hand over the intent.
        service.onStartCommand(intent, 0, 1);
        return service;
    }

    private ExoplayerDownloadService download(DownloadAction action) {
        return start(DownloadService.buildAddActionIntent(app, ExoplayerDownloadService.class, action));
    }

    private static String text(Notification n, String key) {
        // String.valueOf turns a missing extra into the text null, so a failed assert reports it
        // instead of throwing.
        return String.valueOf(n.extras.getCharSequence(key));
    }

    private File mediaDir() {
        return app.getExternalFilesDir(null);
    }

    @Test
    public void downloadShowsProgressThenCompletedNoticeAndKeepsTheMedia() throws Exception {
        AppHost.startHome();
        ExoplayerDownloadService service = download(action("sermon1.wav", false, "Sermon 1"));
        Notification progress = shadowOf(service).getLastForegroundNotification();
        assertNotNull(progress);
        // While the download runs, the foreground notice is ongoing and on download_channel.
        assertEquals("download_channel", progress.getChannelId());
        assertTrue((progress.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Notice id 2 appears only when the download ends. The foreground notice is gone once the
        // service has stopped itself.
        AppHost.idleUntil(() -> notices.getNotification(2) != null, 20000);
        Notification done = notices.getNotification(2);
        assertEquals("Download completed", text(done, Notification.EXTRA_TITLE));
        assertEquals("Sermon 1", text(done, Notification.EXTRA_TEXT));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(service).getLastForegroundNotification());

        File[] media = new File(mediaDir(), "downloads").listFiles();
        assertEquals(1, media.length);
        // The single downloaded file must match the server's source file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(AppHost.DATA, "media/sermon1.wav").toPath()),
                Files.readAllBytes(media[0].toPath()));
    }

    @Test
    public void failedDownloadGetsFailureNoticeAndRemovalNone() {
        // sermon1 is downloaded first so its completion takes id 2 and the failure gets the next
        // id, 3.
        download(action("sermon1.wav", false, "Sermon 1"));
        download(action("missing.wav", false, "Lost sermon"));
        AppHost.idleUntil(() -> notices.getNotification(2) != null && notices.getNotification(3) != null, 30000);
        Notification failed = notices.getNotification(3);
        assertEquals("Download failed", text(failed, Notification.EXTRA_TITLE));
        assertEquals("Lost sermon", text(failed, Notification.EXTRA_TEXT));

        // A remove action for the finished download, with a null title. It must post no notice, so
        // id 4 stays unused and only the two earlier notices remain.
        ExoplayerDownloadService service = download(action("sermon1.wav", true, null));
        AppHost.idleUntil(() -> shadowOf(service).isStoppedBySelf(), 20000);
        assertEquals(0, new File(mediaDir(), "downloads").listFiles().length);
        assertNull(notices.getNotification(4));
        assertEquals(2, notices.size());
    }
}
