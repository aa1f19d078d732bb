/*
 * Helpers every test uses to run the app under Robolectric: they serve the church data from a
 * local folder, launch the splash as the launcher would, open the activities it starts and turn
 * the main looper until a condition holds. Tests begin with launch or startHome, call idleUntil
 * wherever the app works on its own threads, and AppTest calls reset after each test.
 */
package com.vallenor.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.media.MediaBrowserService;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.Picasso;
import com.vallenor.server.ChurchServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part of a run under Robolectric: the church server stand-in on this machine, the
 * launcher start, and the main looper turned while the app's own threads work.
 */
public final class AppHost {

    /**
     * Resolved against the working directory of the test run.
     */
    public static final File DATA = new File("stubs/church-data");

    private AppHost() {
    }

    /** Starts the stand-in afresh, with the data folder's posts and nothing received. */
    public static void startServer() {
        // Checked exceptions from the server start are rethrown unchecked, so callers need no
        // throws clause.
        try {
            ChurchServer.start(ChurchServer.DEFAULT_PORT, DATA);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Serves a copy of the data folder whose church 1 document has the given replacements. */
    public static void serveChurch1(String... fromTo) throws IOException {
        Path copy = Files.createTempDirectory("church-data");
        // Files.walk visits a folder before its contents, so each folder is created before its
        // files, since copying a folder path makes an empty folder. The data root maps to the temp
        // folder itself, which exists and is skipped.
        try (Stream<Path> files = Files.walk(AppHost.DATA.toPath())) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path to = copy.resolve(AppHost.DATA.toPath().relativize(f).toString());
                if (!Files.isDirectory(to)) {
                    Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        Path info = copy.resolve("church/1/info.xml");
        String xml = Files.readString(info);
        // Applied in order, each pair replacing every literal occurrence; an odd count throws
        // ArrayIndexOutOfBoundsException on the last from. Example: ("a", "", "b", "c") deletes a,
        // then turns b into c.
        for (int i = 0; i < fromTo.length; i += 2) {
            xml = xml.replace(fromTo[i], fromTo[i + 1]);
        }
        Files.writeString(info, xml);
        // Restarts the server on the same port with the edited copy.
        ChurchServer.start(ChurchServer.DEFAULT_PORT, copy.toFile());
    }

    /** Turns the main looper until the condition holds, failing after the timeout. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        // The deadline is wall-clock time. With a condition already true the loop never runs and
        // only the final idle happens, which tests use to run queued main-thread work once.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Sleeping between turns gives the app's background threads time to post their
                // results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Runs what the last change posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the view alone and returns the colour of its pixel at x, y (transparent where it draws nothing). */
    public static int drawnAt(View view, int x, int y) {
        // The view must be laid out: createBitmap throws on a zero width or height.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn.getPixel(x, y);
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so each call yields a started
        // activity only once.
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 20000);
        return next[0];
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            // The intent must name its component explicitly; setup creates, starts and resumes the
            // activity.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Kept so reset can pause the splash started by the last launch.
     */
    private static ActivityController<MainActivity> splashController;

    /** Launches MainActivity as the launcher does and waits until its init has ended. */
    public static MainActivity launch() {
        bindAudioService();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        splashController = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity splash = splashController.get();
        // The init flag stays null until init ends and then holds its result, so this waits for
        // success or failure alike.
        idleUntil(() -> LibApplication.getInstance().isAsyncInitializedSucessfully() != null, 20000);
        return splash;
    }

    /** Lets activities bind BackgroundAudioService, which Robolectric does not start by itself. */
    public static BackgroundAudioService bindAudioService() {
        BackgroundAudioService service = Robolectric.buildService(BackgroundAudioService.class).create().get();
        // Any bindService for this component now receives the binder this one instance returns for
        // the media browser interface.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BackgroundAudioService.class),
                service.onBind(new Intent(MediaBrowserService.SERVICE_INTERFACE)));
        return service;
    }

    /**
     * Starts the app, taps the splash and opens the home church's activity; where the church has
     * several campuses, the user picks the first one in the dialog that is forced first.
     */
    public static AbstractChurchActivity<?> startHome() {
        return startHome(launch());
    }

    /** As startHome(), from a splash that launch() has already started. */
    public static AbstractChurchActivity<?> startHome(MainActivity splash) {
        splash.findViewById(android.R.id.content).performClick();
        Intent[] next = new Intent[1];
        // The splash either starts the church activity or, for a church with several campuses,
        // shows a campus list dialog.
        idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null
                || ShadowDialog.getLatestDialog() instanceof AlertDialog, 20000);
        if (next[0] == null) {
            ListView campuses = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            // Picks the first campus, position 0, then waits for the start.
            campuses.performItemClick(null, 0, 0);
            next[0] = nextStarted(splash);
        }
        return open(next[0]);
    }

    /**
     * Ends what a test leaves running: the splash's delay task, and Picasso's one instance a
     * process, which the app sets in each test's onCreate.
     */
    public static void reset() {
        // Pausing the splash cancels its delay task, which would otherwise end in the next test.
        if (splashController != null) {
            splashController.pause();
            splashController = null;
        }
        try {
            // Picasso keeps its instance in this static field; clearing it lets the next test's
            // onCreate set a new one.
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
