/*
 * Opens sermon notes from the More list with external storage granted. It checks that a note page
 * loads, saves and emails through the host. Robolectric's WebView runs no JavaScript, so loaded
 * calls onPageFinished itself and the save callback is fed the JSON the page would return. The
 * test then checks the server's saved copy, the file under Downloads/sermonNotes, the toast, and
 * the script sent back to the page for email.
 */
package com.vallenor.library;

import static com.vallenor.library.PrayerWallTest.find;
import static com.vallenor.library.PrayerWallTest.tap;
import static com.vallenor.library.PrayerWallTest.tapBar;
import static com.vallenor.library.PrayerWallTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.vallenor.server.ChurchServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Sermon notes, reached from the More list; the page's JavaScript answers are handed in. */
public class NotesTest extends AppTest {

    /**
     * The page's save answer: the url to post to, plus the notes as a JSON string nested inside
     * it, hence the doubled escapes.
     */
    private static final String SAVE = "{\"url\":\"http://127.0.0.1:8765/church/1/notes/n1/save\","
            + "\"json\":\"{\\\"blank1\\\":\\\"light\\\",\\\"blank2\\\":\\\"child\\\"}\"}";

    @Test
    public void notePageSavesToServerAndFileAndEmails() throws Exception {
        AbstractChurchActivity<?> home = openNotes();
        tap(home, "Advent Hope");
        ShadowWebView page = shadowOf(page(home));
        assertEquals("http://127.0.0.1:8765/church/1/notes/n1.html", page.getLastLoadedUrl());
        loaded(home);
        // Once loaded, the host asks the page to fill its blanks from the notes stored for n1.
        assertTrue(page.getLastEvaluatedJavascript().contains("populateFillinNotes(notesInterface.getStoredNotes('n1'))"));

        home.findViewById(R.id.save_notes_button).performClick();
        // Plays the page's reply to the save script, which sets off the post to the url inside it.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue(SAVE);
        AppHost.idleUntil(() -> "Notes saved".equals(toast()), 10000);
        assertEquals("{\"blank1\":\"light\",\"blank2\":\"child\"}", ChurchServer.getSavedNotes("n1"));
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "sermonNotes").listFiles();
        // The saved file holds the note's text, not only the filled blanks.
        assertTrue(new String(Files.readAllBytes(saved[0].toPath())).contains("seen a great light."));

        home.findViewById(R.id.email_notes_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) PrayerWallTest.first(dialog.getWindow().getDecorView(), EditText.class::isInstance)).setText("me@example.org");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A valid address is handed to the page's script, and the dialog closes.
        assertEquals("sendUserNotesToEmailFinal('me@example.org');", page.getLastEvaluatedJavascript());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void badEmailAndFailedSaveAreReported() {
        AbstractChurchActivity<?> home = openNotes();
        assertTrue(find(home, "Light of the World") != null && find(home, "Next Sunday") == null);
        tap(home, "Advent Hope");
        ShadowWebView page = loaded(home);
        home.findViewById(R.id.email_notes_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) PrayerWallTest.first(dialog.getWindow().getDecorView(), EditText.class::isInstance)).setText("not-an-address");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An invalid address keeps the dialog open and shows another dialog over it.
        assertTrue(dialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() != dialog);

        home.findViewById(R.id.save_notes_button).performClick();
        // Pointing the save at a url other than n1's save path makes it fail, and the failure is
        // reported by toast.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue(SAVE.replace("n1/save", "n9/nothing"));
        AppHost.idleUntil(() -> "Could not save the notes".equals(toast()), 10000);
    }

    static WebView page(android.app.Activity activity) {
        return (WebView) PrayerWallTest.first(activity.getWindow().getDecorView(), WebView.class::isInstance);
    }

    /** The page has loaded: the WebView tells its client so. */
    static ShadowWebView loaded(android.app.Activity activity) {
        WebView view = page(activity);
        // The WebView never finishes loading by itself here, so its client is told directly, with
        // the last loaded url.
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        AppHost.idleUntil(() -> true, 0);
        return shadowOf(view);
    }

    private static AbstractChurchActivity<?> openNotes() {
        // Granted first, since saving writes into the public Downloads folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AbstractChurchActivity<?> home = AppHost.startHome();
        tapBar(home, "More");
        tap(home, "Sermon Notes");
        // Waits until the notes list holds Advent Hope, so callers can tap it.
        AppHost.idleUntil(() -> find(home, "Advent Hope") != null, 10000);
        return home;
    }
}
