/*
 * Drives push handling by starting GCMessagesListenerService directly with Firebase's new-token
 * and message actions and string extras. It then checks ChurchServer's device records, the dialogs
 * shown through ShadowDialog, the posted notification, and the inbox badge in the More screen's
 * menu. waitForAlert polls until the latest dialog is an AlertDialog whose message contains the
 * given text. The tests cover registration, an in-app alert whose neutral button opens its web
 * link, a badge count, an alert after leaving the app that becomes notification id 1, and dropping
 * topic messages and quick repeats.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.vallenor.library.gcm.GCMessagesListenerService;
import com.vallenor.server.ChurchServer;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Push token registration, alerts as dialog or notification, badge counts. */
public class PushMessagesTest extends AppTest {

    /**
     * The alerts' webLink on the local test server; the in-app alert's button must open it as
     * ACTION_VIEW data.
     */
    private static final String LINK = "http://127.0.0.1:8765/church/1/pages/welcome.html";

    /** Starts the messaging service as Firebase does, with the given action and extras. */
    private static void deliver(String action, String... keyValues) {
        Intent intent = new Intent(action);
        // Keys and values alternate, so the varargs must come in an even number.
        for (int i = 0; i < keyValues.length; i += 2) intent.putExtra(keyValues[i], keyValues[i + 1]);
        Robolectric.buildService(GCMessagesListenerService.class, intent).create().startCommand(0, 1);
    }

    private static CharSequence message(Dialog dialog) {
        TextView text = dialog.findViewById(android.R.id.message);
        // A dialog with no standard message view gives an empty string, so callers can check any
        // shown dialog.
        return text == null ? "" : text.getText();
    }

    private static AlertDialog waitForAlert(String text) {
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && message(ShadowDialog.getLatestDialog()).toString().contains(text), 20000);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newTokenIsRegisteredAndAnAlertShowsInTheOpenApp() {
        AbstractChurchActivity<?> home = AppHost.startHome();
        deliver(FirebaseMessagingService.ACTION_NEW_TOKEN, "token", "tok-E1");
        // The device entry is read right after deliver, with no wait, so registration must have
        // reached the server by the time startCommand returns.
        Map<String, String> device = ChurchServer.getDevices().get("tok-E1");
        assertEquals("register", device.get("action"));
        assertEquals("1", device.get("churchId"));
        assertEquals("true", device.get("push"));

        deliver(FirebaseMessagingService.ACTION_MESSAGE, "orgId", "1", "subject", "Picnic moved",
                "alert", "Now at 11am", "webLink", LINK);
        AlertDialog alert = waitForAlert("Now at 11am");
        // The message text begins with the subject and also contains the alert text.
        assertTrue(message(alert).toString().startsWith("Picnic moved"));
        alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppHost.idleUntil(() -> true, 0);
        Intent link = AppHost.nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(LINK, link.getDataString());
    }

    private static String inboxBadge(AbstractChurchActivity<?> activity) {
        Menu menu = shadowOf(activity).getOptionsMenu();
        MenuItem inbox = menu == null ? null : menu.findItem(R.id.menu_more_inbox);
        // null means the menu, the item or its action view is missing. An empty string means the
        // badge view is hidden; otherwise the badge text is returned.
        if (inbox == null || inbox.getActionView() == null) return null;
        TextView badge = inbox.getActionView().findViewById(R.id.menu_badge);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    @Test
    public void aBadgeCountShowsOnTheInboxOfTheOpenMoreScreen() {
        AbstractChurchActivity<?> home = AppHost.startHome();
        home.selectArea(home.getChurch().getAreaByType("more"), null);
        // Waiting for an empty result ensures the badge view exists and is hidden before the
        // message with badge 3 arrives.
        AppHost.idleUntil(() -> "".equals(inboxBadge(home)), 20000);
        deliver(FirebaseMessagingService.ACTION_MESSAGE, "orgId", "1", "badge", "3");
        AppHost.idleUntil(() -> "3".equals(inboxBadge(home)), 20000);
    }

    @Test
    public void alertAfterExitPostsANotificationThatOpensTheChurchWithTheAlert() {
        AbstractChurchActivity<?> home = AppHost.startHome();
        // Back on home must raise an AlertDialog with a positive button, and pressing that button
        // leaves the app before the next alert arrives.
        home.onBackPressed();
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE) != null
                && ((AlertDialog) ShadowDialog.getLatestDialog()).isShowing(), 20000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        deliver(FirebaseMessagingService.ACTION_MESSAGE, "orgId", "1", "subject", "Snow day",
                "alert", "No service today", "webLink", LINK);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The alert must be posted as notification id 1, with the subject as title and the alert
        // as text.
        AppHost.idleUntil(() -> shadowOf(nm).getNotification(1) != null, 20000);
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("Snow day", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("No service today", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The intent saved in the PendingIntent is opened as a tap would open it. It must reopen
        // the same activity class and show the alert there with a neutral button.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        AbstractChurchActivity<?> church = AppHost.open(tap);
        assertSame(home.getClass(), church.getClass());
        AlertDialog alert = waitForAlert("No service today");
        assertNotNull(alert.getButton(DialogInterface.BUTTON_NEUTRAL));
    }

    @Test
    public void topicMessagesAndRepeatsWithinTwoMinutesRaiseNoNewAlert() {
        AppHost.startHome();
        // A message whose from field names a topic must raise no alert. The two identical messages
        // after it check that a repeat is dropped.
        deliver(FirebaseMessagingService.ACTION_MESSAGE, "from", "/topics/news", "orgId", "1",
                "subject", "Topic", "alert", "From a topic");
        deliver(FirebaseMessagingService.ACTION_MESSAGE, "orgId", "1", "subject", "Once", "alert", "Only once");
        AlertDialog first = waitForAlert("Only once");
        first.dismiss();
        deliver(FirebaseMessagingService.ACTION_MESSAGE, "orgId", "1", "subject", "Once", "alert", "Only once");
        // alerts are handled in order, so once a later one shows the repeat has been handled too
        deliver(FirebaseMessagingService.ACTION_MESSAGE, "orgId", "1", "subject", "Next", "alert", "Later news");
        waitForAlert("Later news");
        long shown = ShadowDialog.getShownDialogs().stream()
                .filter(d -> message(d).toString().contains("Only once") || message(d).toString().contains("From a topic"))
                .count();
        // Only the first "Only once" alert counts; the topic message and the repeat add none.
        assertEquals(1, shown);
    }
}
