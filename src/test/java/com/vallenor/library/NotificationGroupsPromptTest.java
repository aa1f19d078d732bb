/*
 * Drives the notification-groups prompt under Robolectric. A push token is fed to
 * GCMessagesListenerService, the home screen is started, and the test waits for a shown dialog
 * that holds the R.id.groups view. One test ticks the second group, presses the neutral button,
 * then polls ChurchServer's device map until that token's entry reports a ping, and checks the
 * groups and churchId it carries. The other presses the same button, reopens the home activity and
 * checks that only one prompt was ever shown. prompts and waitForPrompt both scan ShadowDialog's
 * list of dialogs shown so far, so closed prompts still count.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.vallenor.library.gcm.GCMessagesListenerService;
import com.vallenor.server.ChurchServer;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The notification groups prompt shown when the church's group list is new. */
public class NotificationGroupsPromptTest extends AppTest {

    /**
     * Builds the service with an ACTION_NEW_TOKEN intent carrying the token extra, then runs
     * create and a single startCommand with start id 1.
     */
    private static void newToken(String token) {
        Intent intent = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", token);
        Robolectric.buildService(GCMessagesListenerService.class, intent).create().startCommand(0, 1);
    }

    private static long prompts() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.groups) != null).count();
    }

    private static AlertDialog waitForPrompt() {
        // The count covers every dialog shown so far, not only open ones. The loop below returns
        // the first dialog holding the groups view, so the AssertionError is reached only when the
        // wait ended without one.
        AppHost.idleUntil(() -> prompts() > 0, 20000);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.groups) != null) return (AlertDialog) d;
        }
        throw new AssertionError();
    }

    @Test
    public void promptSavesTheChosenGroupsAndReportsThemToThePushServer() {
        newToken("tok-G1");
        AppHost.startHome();
        AlertDialog prompt = waitForPrompt();
        LinearLayout groups = prompt.findViewById(R.id.groups);
        assertEquals(2, groups.getChildCount());
        assertEquals("Men", ((CompoundButton) groups.getChildAt(0)).getText().toString());
        CompoundButton youth = (CompoundButton) groups.getChildAt(1);
        assertEquals("Youth", youth.getText().toString());
        assertFalse(youth.isChecked());
        youth.performClick();
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        // Waits until the token's device entry shows a ping action, and only then reads the groups
        // and churchId saved with it.
        AppHost.idleUntil(() -> "ping".equals(ChurchServer.getDevices().get("tok-G1").get("action")), 20000);
        Map<String, String> device = ChurchServer.getDevices().get("tok-G1");
        assertEquals("1:ng1", device.get("groups"));
        assertEquals("1", device.get("churchId"));
    }

    @Test
    public void promptShowsOncePerGroupListUpdate() {
        AbstractChurchActivity<?> home = AppHost.startHome();
        waitForPrompt().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Reopens the same activity class with a copy of the first intent. Once that activity has
        // resumed, a count still at 1 shows the prompt was not raised a second time.
        AbstractChurchActivity<?> again = AppHost.open(new Intent(home.getIntent()).setClass(home, home.getClass()));
        AppHost.idleUntil(() -> again.isActivityResumed(), 20000);
        assertEquals(1, prompts());
    }
}
