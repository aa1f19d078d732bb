/*
 * Checks the share row of the More list. Tapping it should open a dialog listing the apps the
 * package manager offers for plain-text sends; picking one starts a send aimed at that app, and
 * with no such app a toast appears instead. installSharer registers fake resolve entries in
 * Robolectric's package manager. tapShare finds the row by its area id and clicks it.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareAppTest extends AppTest {

    /** An app on the phone that takes shared text. */
    private static void installSharer(String pkg, String label) {
        // Builds the entry by hand; the dialog's label comes from nonLocalizedLabel, and the
        // started component from the package name plus ".Share".
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Share";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        info.activityInfo.applicationInfo.nonLocalizedLabel = label;
        // The entry is tied to a send intent with this exact type string, charset included; the
        // tests expect the app's query to find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain; charset=utf-8"), info);
    }

    /** More in the bottom bar, then the "Share this App" row of its list. */
    private static void tapShare(AbstractChurchActivity<?> home) {
        home.findViewById(R.id.menu).findViewById(4).performClick();
        AppHost.idleUntil(() -> true, 0);
        ListView more = home.getChurch().getAreaByType("more").getFragment().getView().findViewById(R.id.list);
        // The row's position isn't fixed, so it is found by scanning for the area whose id is
        // "share".
        int row = 0;
        while (!"share".equals(((com.vallenor.library.area.AbstractArea) more.getItemAtPosition(row)).getId())) {
            row++;
        }
        // A null view is enough, because the list's click handler is given the position.
        more.performItemClick(null, row, row);
        AppHost.idleUntil(() -> true, 0);
    }

    @Test
    public void shareSendsTheAppLinkToTheChosenApp() {
        AbstractChurchActivity<?> home = AppHost.startHome();
        installSharer("com.example.mail", "Mail");
        installSharer("com.facebook.katana", "Facebook");
        tapShare(home);
        GridView apps = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.resolver_grid);
        // Both registered packages appear in the dialog's grid.
        assertEquals(2, apps.getCount());
        apps.performItemClick(null, 0, 0);
        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.mail.Share", sent.getComponent().getClassName());
        assertEquals("Check out this app", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The first app gets a subject and the link with a lead-in sentence.
        assertEquals("Get our app: http://127.0.0.1:8765/app", sent.getStringExtra(Intent.EXTRA_TEXT));

        tapShare(home);
        apps = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.resolver_grid);
        // The second registered package gets the bare link only, so the text sent depends on which
        // app is picked.
        apps.performItemClick(null, 1, 1);
        assertEquals("http://127.0.0.1:8765/app", shadowOf(home).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutAnAppToShareWithAToastSaysSo() {
        AbstractChurchActivity<?> home = AppHost.startHome();
        // No sharer was installed here, so the share row finds nothing to offer.
        tapShare(home);
        assertEquals("No app available to share", ShadowToast.getTextOfLatestToast());
    }
}
