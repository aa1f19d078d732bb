/*
 * Checks hand-offs to other apps: a call from the More list, a text and an e-mail from page-layout
 * tiles, and tiles for two third-party packages. A missing package leads to a confirm dialog and a
 * store link, while an installed one is launched directly. Helpers search the decor view
 * depth-first for the visible tile list and for a TextView by its text. Packages are registered
 * with the shadow package manager to switch between the two cases. Permission requests are skipped
 * or answered so the next started intent is the actual hand-off.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.area.AbstractArea;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Calls, texts, e-mail and the Spotify and Elvanto apps, or their store pages (YouVersion: BibleTest). */
public class ExternalAppsTest extends AppTest {

    private static AbstractChurchActivity<?> openArea(String areaId) {
        AbstractChurchActivity<?> home = AppHost.startHome();
        // The area is selected by id directly, so the test does not depend on navigating the bar.
        home.selectArea(home.getChurch().getAreaById(areaId), null);
        AppHost.idleUntil(() -> true, 0);
        return home;
    }

    /** Taps the More list's row for the area titled so. */
    private static void tapMoreRow(AbstractChurchActivity<?> home, String title) {
        ListView list = home.findViewById(R.id.list);
        // Every row whose area title matches is clicked, and no row is skipped once one has
        // matched.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((AbstractArea) list.getAdapter().getItem(i)).getTitle())) {
                list.performItemClick(null, i, i);
            }
        }
    }

    private static View withText(View view, String text) {
        // Depth-first search; contentEquals compares the String with the view's CharSequence text
        // character by character.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static RecyclerView shownList(View view) {
        // isShown also requires every ancestor to be visible, so lists on hidden pages are passed
        // over.
        if (view instanceof RecyclerView && view.isShown()) return (RecyclerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = shownList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the page-layout tile showing the text, scrolling the tiles to it. */
    private static void tapTile(AbstractChurchActivity<?> home, String text) {
        AppHost.idleUntil(() -> shownList(home.getWindow().getDecorView()) != null
                && shownList(home.getWindow().getDecorView()).getAdapter().getItemCount() > 0, 10000);
        RecyclerView tiles = shownList(home.getWindow().getDecorView());
        // Scrolls one position at a time until a view with the text is bound, then climbs from
        // that text to the tile's item view and clicks it.
        for (int i = 0; withText(tiles, text) == null && i < tiles.getAdapter().getItemCount(); i++) {
            tiles.scrollToPosition(i);
            AppHost.idleUntil(() -> true, 0);
        }
        tiles.findContainingItemView(withText(tiles, text)).performClick();
    }

    private static void install(String packageName) {
        // Both the package info and its application info carry the package name.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The next app the activity starts (a permission request may come first). */
    private static Intent nextApp(AbstractChurchActivity<?> home) {
        // A one-element array lets the lambda keep the last intent it polled. Each poll consumes
        // one started intent, so permission requests are discarded on the way.
        Intent[] next = new Intent[1];
        AppHost.idleUntil(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null
                && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next[0].getAction()), 20000);
        return next[0];
    }

    private static void tapPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void callUsRowPlacesTheCall() {
        // With the permission granted up front, the call starts at once with ACTION_CALL.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        AbstractChurchActivity<?> home = openArea("more");
        tapMoreRow(home, "Call Us");
        Intent call = AppHost.nextStarted(home);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+13035550100", call.getDataString());
    }

    @Test
    public void callWaitsForThePermission() {
        AbstractChurchActivity<?> home = openArea("more");
        tapMoreRow(home, "Call Us");
        AppHost.idleUntil(() -> true, 0);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        // Without the grant, a permission request comes first. Answering it through
        // onRequestPermissionsResult makes the app start the call it held back.
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CALL_PHONE, asked[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:+13035550100", AppHost.nextStarted(home).getDataString());
    }

    @Test
    public void missingSpotifyOffersTheStoreAndElvantoOpens() {
        AbstractChurchActivity<?> home = openArea("pl-stacked");
        tapTile(home, "Worship Playlist");
        // The positive button of the offer dialog leads to a market details link for the missing
        // package.
        tapPositive();
        assertEquals("market://details?id=com.spotify.music", nextApp(home).getDataString());
        install("com.elvanto.elvanto");
        tapTile(home, "Serve Roster");
        Intent elvanto = nextApp(home);
        assertEquals("elvanto://", elvanto.getDataString());
        // The installed package is launched with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((elvanto.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void textUsAndEmailTilesOpenTheirApps() {
        AbstractChurchActivity<?> home = openArea("pl-stacked");
        tapTile(home, "Text Us");
        Intent sms = nextApp(home);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto", sms.getScheme());
        // The number travels as the scheme-specific part of an smsto URI sent with ACTION_SENDTO.
        assertEquals("+13035550111", sms.getData().getSchemeSpecificPart());
        tapTile(home, "Email the Office");
        Intent chooser = nextApp(home);
        // E-mail goes through a chooser. The wrapped intent has type message/rfc822 and the
        // recipient as the first EXTRA_EMAIL entry.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("office@riverside.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
