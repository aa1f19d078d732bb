/*
 * Drives the Bible screen under Robolectric. Each test starts the home activity, opens the Bible
 * from the More tab, and then polls the content view's text, because chapters arrive
 * asynchronously through the JVM's HTTP proxy settings. Those proxy system properties must be set
 * before the home activity starts, and noProxy clears them after every test so no later test
 * inherits them. Assertions combine what the screen shows with ChurchServer's record of the
 * requests it received.
 */
package com.vallenor.library;

import static com.vallenor.library.PrayerWallTest.find;
import static com.vallenor.library.PrayerWallTest.shown;
import static com.vallenor.library.PrayerWallTest.tap;
import static com.vallenor.library.PrayerWallTest.tapBar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.vallenor.server.ChurchServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The Bible, reached from the More list; dbt.io is the stand-in through the JVM's proxy. */
public class BibleTest extends AppTest {

    @Test
    public void readsChaptersAcrossBooksAndFromTheIndex() {
        // openBible leaves the reader on its first chapter. Next moves one chapter on, and two
        // Prev steps then cross back over a book boundary to the last chapter of the previous
        // book.
        AbstractChurchActivity<?> home = openBible();
        home.findViewById(R.id.next).performClick();
        waitText(home, "And the third day there was a marriage in Cana");
        home.findViewById(R.id.prev).performClick();
        waitText(home, "In the beginning was the Word");
        home.findViewById(R.id.prev).performClick();
        waitText(home, "Praise ye the LORD.");
        // Book name and chapter number live in two separate TextViews, so they are joined with a
        // space before being compared.
        assertEquals("Psalms 150", ((TextView) home.findViewById(R.id.book)).getText() + " "
                + ((TextView) home.findViewById(R.id.chapter)).getText());
        View label = home.findViewById(R.id.bibleBookChapter);
        // Takes the colour AppHost.drawnAt reports at x = 5 and half the label's height. It must
        // differ from the book text colour, so a pixel there matching the text colour fails the
        // test.
        assertNotEquals(((TextView) home.findViewById(R.id.book)).getCurrentTextColor(), AppHost.drawnAt(label, 5, label.getHeight() / 2));

        home.findViewById(R.id.bibleBookChapter).performClick();
        // The index fills in asynchronously, so each tap first waits up to five seconds for its
        // row to exist.
        AppHost.idleUntil(() -> find(home, "John") != null, 5000);
        tap(home, "John");
        AppHost.idleUntil(() -> find(home, "21") != null, 5000);
        tap(home, "21");
        waitText(home, "After these things Jesus shewed himself again");
        // Only the newest recorded request is checked: the chosen chapter's fetch must send book
        // and chapter as form fields, not in the path.
        ChurchServer.Received last = ChurchServer.getReceived().get(ChurchServer.getReceived().size() - 1);
        assertEquals("dbt.io /text/verse John 21", last.host + " " + last.path + " " + last.form().get("book_id") + " " + last.form().get("chapter_id"));
    }

    @Test
    public void youVersionOpensTheAppOrOffersTheStore() {
        AbstractChurchActivity<?> home = openBible();
        shadowOf(home).clickMenuItem(R.id.menu_bible_youversion);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> true, 0);
        // With the app package absent, confirming the first dialog must replace it with a second
        // dialog offering the download.
        assertEquals("The YouVersion Bible app is not installed. Download it?", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
        // Registering a package under the expected name turns the next attempt from a store offer
        // into a direct hand-off.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.sirma.mobile.bible.android";
        shadowOf(home.getPackageManager()).installPackage(app);
        // Every intent started so far is drained here, so the nextStarted call after the second
        // tap sees only the view intent.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // earlier starts (the permission request) are not the hand-off
        }
        shadowOf(home).clickMenuItem(R.id.menu_bible_youversion);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent sent = AppHost.nextStarted(home);
        assertEquals(Intent.ACTION_VIEW + " youversion://bible", sent.getAction() + " " + sent.getData());
    }

    @Test
    public void unreachableBibleServiceLeavesTheIndexClosed() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Pointing the proxy at a port with no listener makes every Bible request fail, so no
        // chapter ever loads.
        System.setProperty("http.proxyPort", "9"); // nothing listens there
        AbstractChurchActivity<?> home = AppHost.startHome();
        tapBar(home, "More");
        tap(home, "Bible");
        AppHost.idleUntil(() -> true, 0);
        // With nothing loaded, tapping the label only shows the loading toast, and the index view
        // never appears.
        home.findViewById(R.id.bibleBookChapter).performClick();
        assertEquals(home.getString(R.string.bible_loading), PrayerWallTest.toast());
        assertNull(shown(home, R.id.bibleIndex));
    }

    @After
    public void noProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void waitText(AbstractChurchActivity<?> home, String start) {
        // Polls up to ten seconds for the content text to contain the given start. String.valueOf
        // turns missing text into a string, so contains never sees null.
        AppHost.idleUntil(() -> String.valueOf(((TextView) shown(home, R.id.content)).getText()).contains(start), 10000);
    }

    private static AbstractChurchActivity<?> openBible() {
        // The proxy has to be set before startHome, because requests made while the home activity
        // starts already go through it.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "8765");
        AbstractChurchActivity<?> home = AppHost.startHome();
        tapBar(home, "More");
        tap(home, "Bible");
        waitText(home, "In the beginning was the Word");
        return home;
    }
}
