/*
 * Drives the app's geofence handling end to end. Starting home registers fences into the static
 * FENCES and INTENTS maps of GeofencingClient. The test then fires a fence's registered
 * PendingIntent with a transition type and ids, and runs whatever job work that broadcast
 * enqueued. WorkKeepingJobScheduler keeps enqueued work, and runJobs replays it by building each
 * target service and calling its onHandleWork. Because the maps and the work queue are static,
 * clearFences empties them before each test. The checks read posted notifications, the resulting
 * dialog, the preferences file, and re-registration after a boot broadcast.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingEvent;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;

/** The church's geofences, their notification and dialog, and re-registration at boot. */
@Config(shadows = GeofencesTest.WorkKeepingJobScheduler.class)
public class GeofencesTest extends AppTest {

    /** Robolectric's JobScheduler drops enqueued work; this one keeps it for runJobs. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkKeepingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static so runJobs can reach it without the shadow instance. It outlives each test, so
         * clearFences must empty it. Entries are work intents in enqueue order.
         */
        static final List<Intent> WORK = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            // Stamping the job's service component onto the work intent is what lets runJobs know
            // which service class to build.
            WORK.add(work.getIntent().setComponent(job.getService()));
            // The parent still records the job, so the normal scheduler bookkeeping and its return
            // value are kept.
            return super.enqueue(job, work);
        }
    }

    /** Runs the enqueued work as the job scheduler would, in its service's onHandleWork. */
    private static void runJobs() throws Exception {
        // Loops until the queue is empty rather than over a snapshot, so work enqueued while
        // earlier work is handled also runs, first in first out.
        while (!WorkKeepingJobScheduler.WORK.isEmpty()) {
            Intent work = WorkKeepingJobScheduler.WORK.remove(0);
            Class<? extends Service> type = Class.forName(work.getComponent().getClassName()).asSubclass(Service.class);
            Service service = Robolectric.buildService(type).create().get();
            // onHandleWork must be declared on the service class itself, since getDeclaredMethod
            // does not search superclasses.
            Method handle = type.getDeclaredMethod("onHandleWork", Intent.class);
            // The method need not be public, so access is switched on before invoking it.
            handle.setAccessible(true);
            handle.invoke(service, work);
        }
    }

    private static final String FENCE = "1:gn1";
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void clearFences() {
        // FENCES, INTENTS and WORK are static, and would otherwise carry fences, intents and
        // queued work from an earlier test into this one.
        GeofencingClient.FENCES.clear();
        GeofencingClient.INTENTS.clear();
        WorkKeepingJobScheduler.WORK.clear();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void transition(int type, String fence) throws Exception {
        // Sends the exact PendingIntent the app registered for the fence, with the extras
        // GeofencingEvent reads, as the location service would on a transition. For an
        // unregistered fence, get returns null and send throws.
        GeofencingClient.INTENTS.get(fence).send(app, 0, new Intent()
                .putExtra(GeofencingEvent.EXTRA_TRANSITION, type).putExtra(GeofencingEvent.EXTRA_IDS, new String[]{fence}));
        // The zero-wait idle comes first so the broadcast is handled, and its work enqueued,
        // before runJobs reads the queue.
        AppHost.idleUntil(() -> true, 0);
        runJobs();
    }

    private long posted(String title) {
        // Counts rather than testing for presence, so a duplicate notice with the same title shows
        // up as 2.
        return shadowOf(notifications).getAllNotifications().stream()
                .filter(n -> title.equals(n.extras.getString(Notification.EXTRA_TITLE))).count();
    }

    private Notification fenceNotification() {
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            // Matches on the title only. It returns the first such notice, or null while none is
            // posted; callers poll it through idleUntil.
            if ("Welcome!".equals(n.extras.getString(Notification.EXTRA_TITLE))) return n;
        }
        return null;
    }

    @Test
    public void enteringTheChurchFenceNotifiesAndOpensTheChurchWithItsDialog() throws Exception {
        AppHost.startHome();
        // The registered fence must carry the church's coordinates, a radius of 150, and enter as
        // its only transition type. The deltas allow for float rounding.
        Geofence fence = GeofencingClient.FENCES.get(FENCE);
        assertEquals(39.7392, fence.latitude, 1e-6);
        assertEquals(-104.9903, fence.longitude, 1e-6);
        assertEquals(150f, fence.radius, 0f);
        assertEquals(Geofence.GEOFENCE_TRANSITION_ENTER, fence.transitionTypes);

        transition(Geofence.GEOFENCE_TRANSITION_ENTER, FENCE);
        AppHost.idleUntil(() -> fenceNotification() != null, 20000);
        Notification n = fenceNotification();
        assertEquals("Glad you are here today.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The notification's content intent is unwrapped to the Intent it would start, and that
        // Intent is opened as the church activity, as a tap on the notice would do.
        AbstractChurchActivity<?> church = AppHost.open(shadowOf(n.contentIntent).getSavedIntent());
        // Waits both for the dialog and for its description view, so the asserts below never see a
        // dialog whose content is not yet in place.
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.description) != null, 20000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Glad you are here today.", ((TextView) dialog.findViewById(R.id.description)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.image).getVisibility());
        // The neutral button opens the welcome page, which the next started intent shows as a link
        // on the local server.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Intent link = AppHost.nextStarted(church);
        assertEquals("http://127.0.0.1:8765/church/1/pages/welcome.html", link.getDataString());
    }

    @Test
    public void fencesThatDoNotRepeatNotifyOnceOnTheirOwnTransitionAndAreRememberedOnDisk() throws Exception {
        AppHost.startHome();
        // An exit on the enter-only gn1 fence must post nothing, so the enter that follows is what
        // posts Welcome!.
        transition(Geofence.GEOFENCE_TRANSITION_EXIT, FENCE);
        transition(Geofence.GEOFENCE_TRANSITION_ENTER, FENCE);
        AppHost.idleUntil(() -> posted("Welcome!") == 1, 20000);
        // A second enter on the same fence must not post again. gn2 is driven by exits instead.
        transition(Geofence.GEOFENCE_TRANSITION_ENTER, FENCE);
        transition(Geofence.GEOFENCE_TRANSITION_EXIT, "1:gn2");
        AppHost.idleUntil(() -> posted("Thanks for coming") == 1, 20000);
        // A repeated exit on gn2. The zero idle then lets any late notice arrive before both
        // counts are checked to be exactly one.
        transition(Geofence.GEOFENCE_TRANSITION_EXIT, "1:gn2");
        AppHost.idleUntil(() -> true, 0);
        assertEquals(1, posted("Welcome!"));
        assertEquals(1, posted("Thanks for coming"));
        // both stay marked after the app's process ends: the settings file holds them
        File prefs = new File(app.getDataDir(), "shared_prefs/ValleNorPrefs.xml");
        // Polls because the app may write preferences asynchronously. The ids appear as XML text
        // nodes, hence the angle brackets around them.
        AppHost.idleUntil(() -> read(prefs).contains(">gn1<") && read(prefs).contains(">gn2<"), 10000);
    }

    private static String read(File file) {
        try {
            // A missing file reads as empty, so the poll keeps waiting instead of failing. A read
            // error is rethrown unchecked so it can leave the lambda.
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void bootRegistersTheHomeChurchFencesAgain() throws Exception {
        AppHost.startHome();
        // Keeps the PendingIntent from the first registration so the one made after boot can be
        // compared with it.
        PendingIntent before = GeofencingClient.INTENTS.get(FENCE);
        // Emptying both maps leaves re-registration as the only way they can hold the fence again.
        GeofencingClient.FENCES.clear();
        GeofencingClient.INTENTS.clear();
        // Restricted to the app's package so only its own receiver gets the boot broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // Boot handling goes through the job scheduler, so the test waits for queued work and then
        // runs it.
        AppHost.idleUntil(() -> !WorkKeepingJobScheduler.WORK.isEmpty(), 20000);
        runJobs();
        assertNotNull(GeofencingClient.FENCES.get(FENCE));
        // PendingIntent equality means the same operation, so the boot path must build its intent
        // the way the first registration did.
        assertTrue(before.equals(GeofencingClient.INTENTS.get(FENCE)));
    }
}
