/*
 * Tests the prayer wall reached from More. It covers opening a request, praying, commenting and
 * posting a new request; refusing a short comment, a failed send and missing details; and loading
 * the next page when the list is scrolled to the end. Server state is read through
 * ChurchServer.getPrayerWall, whose entries are string arrays read by index. The static helpers
 * are used by other tests too. first walks only shown views, depth-first, so views of hidden
 * fragments never match, and find and shown build on it by text and by id. tap clicks the nearest
 * clickable ancestor or performs an item click on an AdapterView row. tapBar selects a bar item by
 * id, and toast reads the latest toast's title view.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallenor.server.ChurchServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The prayer wall, reached from the More list. */
public class PrayerWallTest extends AppTest {

    @Test
    public void listDetailPrayCommentAndNewRequest() throws InterruptedException {
        AbstractChurchActivity<?> home = openWall();
        tap(home, "Healing for my mother");
        AppHost.idleUntil(() -> find(home, "Praying for you both.") != null, 5000);
        assertFalse(find(home, "by Maria") == null);
        tap(home, "I will pray");
        AppHost.idleUntil(() -> find(home, "5 praying") != null, 10000);
        // Index 4 of the first wall entry holds the count that the detail shows as "5 praying".
        assertEquals("5", ChurchServer.getPrayerWall("1").get(0)[4]);

        ((EditText) home.findViewById(R.id.new_comment)).setText("Amen to that");
        home.findViewById(R.id.button_send_comment).performClick();
        // Waits for the entry array to grow past six fields, then reads the new comment at index
        // 6.
        AppHost.idleUntil(() -> ChurchServer.getPrayerWall("1").get(0).length > 6, 10000);
        assertEquals("Amen to that", ChurchServer.getPrayerWall("1").get(0)[6]);

        shadowOf(home).clickMenuItem(R.id.menu_add_pray_request);
        Activity edit = AppHost.open(AppHost.nextStarted(home));
        ((EditText) edit.findViewById(R.id.prayerwallTitle)).setText("Exams");
        ((EditText) edit.findViewById(R.id.prayerwallDetails)).setText("Focus for my finals.");
        shadowOf(edit).clickMenuItem(R.id.menu_post);
        // A second tap while the first is sending posts nothing more.
        shadowOf(edit).clickMenuItem(R.id.menu_post);
        AppHost.idleUntil(edit::isFinishing, 10000);
        // Queuing a countdown on AsyncTask's serial executor and waiting for it means any work
        // queued there earlier has run before the server list is read.
        CountDownLatch sent = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(sent::countDown);
        sent.await(10, TimeUnit.SECONDS);
        String[] post = ChurchServer.getPrayerWall("1").get(0);
        // The expected join "Exams|Focus for my finals.|" puts fields 1 and 3 first and shows
        // field 2 as empty.
        assertEquals("Exams|Focus for my finals.|", post[1] + "|" + post[3] + "|" + post[2]);
        assertEquals(1, ChurchServer.getPrayerWall("1").stream().filter(p -> p[1].equals("Exams")).count());
    }

    @Test
    public void shortCommentAndFailedPrayAreRefused() {
        AbstractChurchActivity<?> home = openWall();
        tap(home, "Peace for our city");
        AppHost.idleUntil(() -> find(home, "7 praying") != null, 5000);
        assertFalse(find(home, "by Anonymous") == null);
        EditText comment = home.findViewById(R.id.new_comment);
        comment.setText("ok");
        // A two-letter comment leaves the send button disabled.
        assertFalse(home.findViewById(R.id.button_send_comment).isEnabled());
        // Stopping the server makes the pray request fail. The finally block restarts it even if
        // the wait times out, so the rest of this test and later tests still have a server.
        ChurchServer.stop();
        try {
            tap(home, "I will pray");
            AppHost.idleUntil(() -> "Could not send, please try again".equals(toast()), 10000);
        } finally {
            AppHost.startServer();
        }
        // After the failed send the count stays at 7, and no view reads "Praying".
        assertFalse(find(home, "7 praying") == null);
        assertNull(find(home, "Praying"));

        home.onBackPressed();
        AppHost.idleUntil(() -> true, 0);
        shadowOf(home).clickMenuItem(R.id.menu_add_pray_request);
        Activity edit = AppHost.open(AppHost.nextStarted(home));
        ((EditText) edit.findViewById(R.id.prayerwallTitle)).setText("Only a title");
        shadowOf(edit).clickMenuItem(R.id.menu_post);
        // A post with a title but no details is refused with this toast, and the edit screen stays
        // open.
        assertEquals("Please enter details", toast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void scrollingToTheEndShowsTheNextPage() {
        AbstractChurchActivity<?> home = openWall();
        RecyclerView list = shown(home, R.id.itemsRecyclerView);
        // The first page holds 20 items; scrolling far past the end must load the 21st.
        assertEquals(20, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 21, 10000);
        list.scrollToPosition(20);
        AppHost.idleUntil(() -> find(home, "Rain for the farms") != null, 5000);
    }

    static AbstractChurchActivity<?> openWall() {
        AbstractChurchActivity<?> home = AppHost.startHome();
        tapBar(home, "More");
        tap(home, "Prayer Wall");
        AppHost.idleUntil(() -> find(home, "Healing for my mother") != null, 10000);
        // Each getNextStartedActivity call removes one queued intent, so the empty loop runs until
        // none is left.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // earlier starts (the permission request) are not the wall's
        }
        return home;
    }

    /** Taps the bottom-bar button with that title. */
    static void tapBar(Activity activity, String title) {
        BottomNavigationView nav = activity.findViewById(R.id.menu);
        for (int i = 0; i < nav.getMenu().size(); i++) {
            // Selects by item id instead of clicking a view, so the bar's own selection handling
            // makes the switch. contentEquals compares the title as a CharSequence.
            if (title.contentEquals(nav.getMenu().getItem(i).getTitle())) nav.setSelectedItemId(nav.getMenu().getItem(i).getItemId());
        }
        AppHost.idleUntil(() -> true, 0);
    }

    static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTitle)).getText().toString();
    }

    /** The first shown view that passes the test (hidden fragments' views are skipped). */
    static View first(View view, Predicate<View> test) {
        // An unshown view is rejected before it is tested, so nothing in a hidden subtree is
        // searched; children are tried in order.
        if (!view.isShown()) return null;
        if (test.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T shown(Activity activity, int id) {
        return (T) first(activity.getWindow().getDecorView(), v -> v.getId() == id);
    }

    static View find(Activity activity, String text) {
        return first(activity.getWindow().getDecorView(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** Taps the shown text: its clickable ancestor, or its row in a list. */
    static void tap(Activity activity, String text) {
        View label = find(activity, text);
        if (label == null) throw new AssertionError("not shown: " + text);
        // Walks up from the label. A view whose parent is an AdapterView gets an item click at its
        // position and id; otherwise the first clickable view is clicked. Only one tap is made.
        for (View child = label; child != null; child = (View) child.getParent()) {
            if (child.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                int pos = list.getPositionForView(child);
                list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
                break;
            }
            if (child.isClickable()) {
                child.performClick();
                break;
            }
        }
        AppHost.idleUntil(() -> true, 0);
    }
}
