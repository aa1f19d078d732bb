/*
 * Plays a sermon end to end: setup taps a podcast, presses play and waits for the player's media
 * session to report playing, every MediaPlayer reporting a 60-second track. Robolectric has no
 * media session service, so routeSessionCommands replaces the audio service's session binders with
 * proxies that pass controller commands to the session and session state back to controllers; it
 * must run on the service bindAudioService creates before the church screen binds it. The tests
 * then check notification, speed, seek limits, mini bar, stopping and errors through the
 * controller.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Process;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Registers the empty shadow below in place of Robolectric's own, so controllers run the real
 * MediaController code.
 */
@Config(shadows = AudioTest.SessionServiceController.class)
public class AudioTest extends AppTest {

    private AbstractChurchActivity<?> home;
    private PodCastAudioPlayerActivity player;
    /**
     * Each MediaPlayer's shadow, added by the create listener; copy-on-write so it can grow while
     * tests read it.
     */
    private final List<ShadowMediaPlayer> media = new CopyOnWriteArrayList<>();

    @Before
    public void playSermon() throws Exception {
        // Every data source reports a 60000 ms duration and no preparation delay, so seek
        // positions are held at or below 60000.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> media.add(shadow));
        MainActivity splash = AppHost.launch();
        routeSessionCommands(AppHost.bindAudioService()); // in place before the church screen binds it
        home = AppHost.startHome(splash);
        PodcastsTest.tapBar(home, "Sermons");
        PodcastsTest.rowOf(PodcastsTest.waitForText(home, "Advent Hope")).performClick();
        AppHost.idleUntil(() -> home.findViewById(R.id.playButton).isEnabled(), 5000);
        home.findViewById(R.id.playButton).performClick();
        player = AppHost.open(AppHost.nextStarted(home));
        // state() is -1 until a controller and a playback state exist, so this polls without null
        // checks.
        AppHost.idleUntil(() -> state() == PlaybackStateCompat.STATE_PLAYING, 10000);
    }

    @Test
    public void playerDrivesTheSessionNotificationAndMiniBar() {
        assertEquals("Advent Hope", ((TextView) player.findViewById(R.id.title)).getText().toString());
        assertEquals("Advent Hope", notification().extras.getString(Notification.EXTRA_TITLE));
        // Playing keeps the notification ongoing.
        assertTrue((notification().flags & Notification.FLAG_ONGOING_EVENT) != 0);

        player.findViewById(R.id.speed_button).performClick();
        AppHost.idleUntil(() -> true, 0);
        // One tap on the speed button gives 1.25x.
        assertEquals("1.25x", ((TextView) player.findViewById(R.id.speed_button)).getText().toString());

        player.findViewById(R.id.play_button).performClick();
        AppHost.idleUntil(() -> state() == PlaybackStateCompat.STATE_PAUSED, 5000);
        // The speed reaches controllers as a float in the playback state's extras, under the
        // player activity's extra name.
        assertEquals(1.25f, controller().getPlaybackState().getExtras()
                .getFloat("com.vallenor.library.PodCastAudioPlayerActivity.XTRA_SPEED"), 0f);
        // While paused, the notification's second action offers play.
        assertEquals(home.getString(R.string.podcast_play), notification().actions[1].title.toString());

        SeekBar seek = player.findViewById(R.id.seekbar);
        seek.setProgress(20000);
        // Calling the seek bar listener directly applies the new progress as a seek, seen in the
        // session as 20000 ms.
        player.onStopTrackingTouch(seek);
        AppHost.idleUntil(() -> controller().getPlaybackState().getPosition() == 20000, 5000);

        // back on the church screen, the mini player shows the sermon and stops it
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        AppHost.idleUntil(() -> home.findViewById(R.id.mediaplayer_bar).getVisibility() == View.VISIBLE, 5000);
        View bar = home.findViewById(R.id.mediaplayer_bar);
        assertEquals("Advent Hope", ((TextView) bar.findViewById(R.id.title)).getText().toString());
        bar.performClick();
        // Tapping the bar reopens the player for entry s1.
        assertEquals("s1", AppHost.nextStarted(home).getStringExtra("com.vallenor.XTRA_ENTRY_ID"));
        bar.findViewById(R.id.stop_button).performClick();
        AppHost.idleUntil(() -> state() == PlaybackStateCompat.STATE_STOPPED && bar.getVisibility() == View.GONE, 5000);
        // Stopping removes the notification.
        assertEquals(0, nm().getActiveNotifications().length);
        // a headset pause after the stop is ignored
        controller().getTransportControls().pause();
        AppHost.idleUntil(() -> true, 0);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, state());
    }

    @Test
    public void seeksStayInsideTheTrackAndAnErrorOnlyOffersStop() {
        player.findViewById(R.id.play_button).performClick();
        AppHost.idleUntil(() -> state() == PlaybackStateCompat.STATE_PAUSED, 5000);
        long paused = controller().getPlaybackState().getPosition();
        player.findViewById(R.id.fast_forward_button).performClick();
        // Fast forward moves 30000 ms on and rewind 15000 back, held within the track: from a
        // pause at 5000, taps give 35000, then 60000 instead of 65000, 60000 again, and rewind
        // 45000.
        AppHost.idleUntil(() -> controller().getPlaybackState().getPosition() == paused + 30000, 5000);
        player.findViewById(R.id.fast_forward_button).performClick();
        player.findViewById(R.id.fast_forward_button).performClick();
        AppHost.idleUntil(() -> controller().getPlaybackState().getPosition() == 60000, 5000);
        player.findViewById(R.id.rewind_button).performClick();
        AppHost.idleUntil(() -> controller().getPlaybackState().getPosition() == 45000, 5000);

        // opening the player again for the sermon it holds does not start it over
        AppHost.open(new Intent(player.getIntent()));
        AppHost.idleUntil(() -> true, 0);
        // Still the single MediaPlayer and still paused: reopening with the same intent reused the
        // loaded sermon.
        assertEquals(1, media.size());
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state());

        // Makes the shadow report an unknown media error to the player's error listener.
        media.get(0).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        AppHost.idleUntil(() -> state() == PlaybackStateCompat.STATE_ERROR, 5000);
        // In the error state stop is the only action offered.
        assertEquals(PlaybackStateCompat.ACTION_STOP, controller().getPlaybackState().getActions());
        // the completion that follows an error does not stop the service: the error stays shown
        AppHost.idleUntil(() -> true, 0);
        assertEquals(PlaybackStateCompat.STATE_ERROR, state());
        assertEquals(home.getString(R.string.podcast_play), notification().actions[1].title.toString());
    }

    /** MediaController as on a device: it asks the session service (the token's binder), not Robolectric's store. */
    @Implements(MediaController.class)
    public static class SessionServiceController {
    }

    /**
     * Android's media session service hands a controller's commands to the session's callback and
     * the session's metadata and state to the controllers' callbacks; Robolectric has none, so the
     * audio service's session gets binders that do it.
     */
    private static void routeSessionCommands(BackgroundAudioService service) throws Exception {
        // Reads private framework fields by name: the compat session's platform MediaSession, its
        // callback stub, the token's binder and the session's own binder.
        MediaSessionCompat compat = (MediaSessionCompat) field(service, "mMediaSessionCompat");
        MediaSession session = (MediaSession) compat.getMediaSession();
        Object sessionCallbacks = field(session, "mCbStub");
        Object system = field(session.getSessionToken(), "mBinder");
        Object sessionSide = field(session, "mBinder");
        // Controller callbacks registered through the proxy; copy-on-write because
        // setPlaybackState may iterate them while one registers.
        List<Object> controllers = new CopyOnWriteArrayList<>();
        // latest[0] holds the last metadata and latest[1] the last playback state, read back by
        // getMetadata and getPlaybackState.
        Object[] latest = new Object[2];
        ClassLoader loader = session.getClass().getClassLoader();
        Class<?> controllerApi = Class.forName("android.media.session.ISessionController", false, loader);
        Object controllerSide = Proxy.newProxyInstance(loader, new Class<?>[]{controllerApi}, (proxy, method, args) -> {
            String name = method.getName();
            if (name.equals("registerCallback")) return controllers.add(args[1]) ? null : null;
            if (name.equals("unregisterCallback")) return controllers.remove(args[0]) ? null : null;
            if (name.equals("getMetadata")) return latest[0];
            if (name.equals("getPlaybackState")) return latest[1];
            if (name.equals("getPackageName")) return service.getPackageName();
            // Any other controller call goes to the session callback named on plus the capitalised
            // method name, sendCustomAction going to onCustomAction. The callback takes two more
            // arguments: the first stays first, then pid and uid, then the rest, so a call (a, b)
            // reaches onX(a, pid, uid, b).
            String on = name.equals("sendCustomAction") ? "onCustomAction" : "on" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
            for (Method callback : sessionCallbacks.getClass().getMethods()) {
                if (callback.getName().equals(on) && args != null && callback.getParameterCount() == args.length + 2) {
                    Object[] full = new Object[args.length + 2];
                    full[0] = args[0];
                    full[1] = Process.myPid();
                    full[2] = Process.myUid();
                    System.arraycopy(args, 1, full, 3, args.length - 1);
                    return callback.invoke(sessionCallbacks, full);
                }
            }
            // Calls with no matching callback go to the token's original binder.
            return method.invoke(system, args);
        });
        // The session's binder becomes a proxy that answers getController with the controller
        // proxy; the token and the compat controller are then pointed at the controller proxy too,
        // so controllers made from either reach it.
        Class<?> sessionApi = Class.forName("android.media.session.ISession", false, loader);
        set(session, "mBinder", Proxy.newProxyInstance(loader, new Class<?>[]{sessionApi}, (proxy, method, args) -> {
            String name = method.getName();
            if (name.equals("getController")) return controllerSide;
            if (name.equals("setMetadata") || name.equals("setPlaybackState")) {
                // Stores the value and hands it to each registered controller callback's
                // onMetadataChanged or onPlaybackStateChanged.
                latest[name.equals("setMetadata") ? 0 : 1] = args[0];
                for (Object controller : controllers) {
                    for (Method callback : controller.getClass().getMethods()) {
                        if (callback.getName().equals(name.equals("setMetadata") ? "onMetadataChanged" : "onPlaybackStateChanged")) {
                            callback.invoke(controller, args[0]);
                        }
                    }
                }
                return null;
            }
            // Everything else reaches the session's original binder.
            return method.invoke(sessionSide, args);
        }));
        set(session.getSessionToken(), "mBinder", controllerSide);
        set(compat.getController().getMediaController(), "mSessionBinder", controllerSide);
    }

    private static Object field(Object owner, String name) throws Exception {
        return declared(owner, name).get(owner);
    }

    private static void set(Object owner, String name, Object value) throws Exception {
        declared(owner, name).set(owner, value);
    }

    private static Field declared(Object owner, String name) throws Exception {
        // Searches from the object's runtime class up through its superclasses to the first one
        // declaring the name, and opens that field to reflection.
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getName().equals(name)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
    }

    private MediaControllerCompat controller() {
        return MediaControllerCompat.getMediaController(player);
    }

    private int state() {
        MediaControllerCompat controller = controller();
        // -1 means no controller or no state yet.
        return controller == null || controller.getPlaybackState() == null ? -1 : controller.getPlaybackState().getState();
    }

    private NotificationManager nm() {
        return (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification notification() {
        // The first notification the app has posted.
        return shadowOf(nm()).getAllNotifications().get(0);
    }
}
