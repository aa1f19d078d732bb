/*
 * Exercises the settings screen reached from the More tab. Its buttons should start store, mail,
 * web and refresh actions, and its notification switches should change LibApplication's
 * preferences and be reported in one ping to the push server. Each test starts the home activity
 * and opens settings with openSettings. It then clicks views and checks either Robolectric's queue
 * of started intents or ChurchServer's record of requests. After every test serveSampleData calls
 * AppHost.startServer again, so a church 1 changed through serveChurch1 is followed by a fresh
 * server start.
 */
package com.vallenor.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.vallenor.library.gcm.GCMessagesListenerService;
import com.vallenor.server.ChurchServer;

import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTest {

    @After
    public void serveSampleData() {
        AppHost.startServer();
    }

    /** More in the bottom bar, then Settings in its toolbar. */
    private static View openSettings(AbstractChurchActivity<?> home) {
        // The idle call with a condition that already holds is used between steps, so the work
        // queued by each click runs before the next lookup.
        home.findViewById(R.id.menu).findViewById(4).performClick();
        AppHost.idleUntil(() -> true, 0);
        shadowOf(home).clickMenuItem(R.id.menu_more_settings);
        AppHost.idleUntil(() -> true, 0);
        // Looks the settings area up by its type and returns its fragment's root view, not the
        // toolbar or the activity.
        return home.getChurch().getAreaByType("settings").getFragment().getView();
    }

    /**
     * Searches the view tree depth first for an exact full-text match, hidden views included.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Intent chosen(AbstractChurchActivity<?> home) {
        // The mail buttons start a chooser, so the intent under test is the one wrapped in
        // EXTRA_INTENT. getNextStartedActivity takes each start off the queue, so successive calls
        // see successive starts.
        return shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void settingsButtonsReachStoreMailWebsiteAndServer() {
        AbstractChurchActivity<?> home = AppHost.startHome();
        View settings = openSettings(home);
        // With the sample data the plain push switch is gone from this screen;
        // plainPushSwitchReportsOnlyANetChange serves a changed church 1 and then expects it to be
        // shown.
        assertEquals(View.GONE, settings.findViewById(R.id.settings_push_notifications).getVisibility());
        TextView email = settings.findViewById(R.id.email_button);
        // Samples the colour drawn behind the email button at x = 1, half way down. It must be
        // opaque and differ in luminance from the text colour by more than 0.3; dark text on
        // white, for example, differs by close to 1.0.
        int behind = AppHost.drawnAt(email, 1, email.getHeight() / 2);
        assertTrue(Color.alpha(behind) == 255 && Math.abs(Color.luminance(behind) - Color.luminance(email.getCurrentTextColor())) > 0.3f);

        settings.findViewById(R.id.rate_app_store_button).performClick();
        assertEquals("market://details?id=com.vallenor.library", shadowOf(home).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.email_button).performClick();
        assertArrayEquals(new String[] {"office@riverside.example"}, chosen(home).getStringArrayExtra(Intent.EXTRA_EMAIL));
        settings.findViewById(R.id.support_button).performClick();
        Intent support = chosen(home);
        assertArrayEquals(new String[] {"support@riverside.example"}, support.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The support subject carries the current church id.
        assertEquals("App support (church 1)", support.getStringExtra(Intent.EXTRA_SUBJECT));
        // The bottom panel opens the in-app browser on church 1's welcome page, passed in the
        // browser's URL extra.
        settings.findViewById(R.id.bottom_panel).performClick();
        assertEquals("http://127.0.0.1:8765/church/1/pages/welcome.html", shadowOf(home).getNextStartedActivity()
                .getStringExtra("com.vallenor.library.WebBrowserActivity.XTRA_URL"));

        // Counts the requests recorded before the click, so that skip(before) searches only those
        // the refresh caused.
        int before = ChurchServer.getReceived().size();
        settings.findViewById(R.id.refresh_button).performClick();
        // A refresh must fetch church 1's info.xml again and then show the up-to-date message
        // somewhere in the window.
        AppHost.idleUntil(() -> ChurchServer.getReceived().stream().skip(before)
                .anyMatch(r -> r.path.equals("/church/1/info.xml")), 10000);
        AppHost.idleUntil(() -> hasText(home.getWindow().getDecorView(), "Already up to date"), 10000);
    }

    @Test
    public void groupAndCampusSwitchesArePingedToThePushServer() {
        AbstractChurchActivity<?> home = AppHost.startHome();
        // Gives the app a token by calling onNewToken directly; the ping asserted at the end
        // carries no token check.
        Robolectric.buildService(GCMessagesListenerService.class).create().get().onNewToken("tok1");
        View settings = openSettings(home);
        settings.findViewById(R.id.settings_group_notifications).performClick();
        AppHost.idleUntil(() -> true, 0);
        View screen = home.getSupportFragmentManager().findFragmentByTag("settings_notifications").getView();
        ViewGroup groups = screen.findViewById(R.id.groups);
        ViewGroup members = screen.findViewById(R.id.members);
        // Men is the first group row and North Campus the second member row, and the first member
        // starts checked.
        CompoundButton men = (CompoundButton) groups.getChildAt(0);
        CompoundButton north = (CompoundButton) members.getChildAt(1);
        assertEquals("Men", men.getText().toString());
        assertEquals("North Campus", north.getText().toString());
        assertTrue(((CompoundButton) members.getChildAt(0)).isChecked());
        men.performClick();
        north.performClick();
        // The clicks are stored at once: Men is group ng2 of church 1, and North Campus is member
        // 2.
        assertTrue(LibApplication.getInstance().isGroupPushNotificationsEnabled("1", "ng2"));
        assertTrue(LibApplication.getInstance().isMemberPushNotificationsEnabled("2"));

        ((CompoundButton) screen.findViewById(R.id.settings_push_notifications)).performClick();
        assertFalse(men.isEnabled() || men.isChecked() || north.isChecked());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        home.onBackPressed();
        home.onBackPressed();
        // The ping is awaited only after both back presses.
        AppHost.idleUntil(() -> ChurchServer.getReceived().stream().anyMatch(r -> r.body.contains("action=ping")), 10000);
        String ping = ChurchServer.getReceived().stream().filter(r -> r.body.contains("action=ping")).findFirst().get().body;
        // The ping carries push=false and an empty members list, yet still lists group 1:ng2 even
        // though that switch shows unchecked.
        assertTrue(ping, ping.contains("&push=false&members=&groups=1:ng2"));
    }

    @Test
    public void plainPushSwitchReportsOnlyANetChange() throws IOException {
        // Serves church 1 with these changes; on that data the test expects the plain push switch
        // to be shown on the main settings screen and to start checked.
        AppHost.serveChurch1("<area type=\"multicampus\" id=\"campuses\" name=\"Campuses\" icon=\"fa:f041\"/>", "",
                "notificationGroups>", "unusedGroups>");
        AbstractChurchActivity<?> home = AppHost.startHome();
        Robolectric.buildService(GCMessagesListenerService.class).create().get().onNewToken("tok1");
        CompoundButton push = openSettings(home).findViewById(R.id.settings_push_notifications);
        assertTrue(push.isShown() && push.isChecked());
        // Off and then on again leaves push as it was, so leaving settings must send no ping.
        push.performClick();
        push.performClick();
        home.onBackPressed();
        push = openSettings(home).findViewById(R.id.settings_push_notifications);
        // Only this third click changes the setting, and leaving settings afterwards must report
        // it.
        push.performClick();
        assertFalse(LibApplication.getInstance().isPushNotificationsEnabled());
        home.onBackPressed();
        AppHost.idleUntil(() -> ChurchServer.getReceived().stream().anyMatch(r -> r.body.contains("action=ping")
                && r.body.contains("&push=false&")), 10000);
        // Exactly one ping in the whole record shows that the off-on pair sent nothing.
        assertEquals(1, ChurchServer.getReceived().stream().filter(r -> r.body.contains("action=ping")).count());
    }
}
