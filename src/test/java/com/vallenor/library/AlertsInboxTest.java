/*
 * Opens the alerts inbox through the more screen and checks read state: opening an alert marks it
 * read, the menu can mark it unread again, and its link opens a view intent. The second test seeds
 * the stored read list before the app starts and uses the mark-all action with its confirmation
 * dialog.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.area.AlertsArea;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AlertsInboxTest extends AppTest {

    /** More in the bottom bar, then Inbox in its toolbar; waits for the two alerts of the feed. */
    private static RecyclerView openInbox(AbstractChurchActivity<?> home) {
        home.findViewById(R.id.menu).findViewById(4).performClick();
        // A condition that is already true makes idleUntil turn the main looper just once, so the
        // more screen's menu is in place before its item is clicked.
        AppHost.idleUntil(() -> true, 0);
        shadowOf(home).clickMenuItem(R.id.menu_more_inbox);
        RecyclerView[] list = new RecyclerView[1];
        // Each pass looks the list up again, since it appears only after the inbox opens, and
        // succeeds once it is on screen with both rows of the feed, within 10 seconds.
        AppHost.idleUntil(() -> (list[0] = (RecyclerView) shown(home.getWindow().getDecorView(), R.id.itemsRecyclerView)) != null
                && list[0].getChildCount() == 2, 10000);
        return list[0];
    }

    /** The view with this id that is on screen (hidden areas keep their views). */
    static View shown(View view, int id) {
        // isShown is false when this view or any ancestor is not visible, so a hidden area's whole
        // subtree is skipped here.
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        // Depth-first in child order; the first shown match wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean unreadDot(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.readStatus).getVisibility() == View.VISIBLE;
    }

    @Test
    public void alertDetailMarksReadAndOpensItsLink() {
        AbstractChurchActivity<?> home = AppHost.startHome();
        RecyclerView list = openInbox(home);
        assertEquals("Weather update", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertTrue(unreadDot(list, 0));

        list.getChildAt(0).performClick();
        AppHost.idleUntil(() -> true, 0);
        // The detail is taken as the link's parent, so its title and banner are looked up inside
        // it.
        View detail = (View) shown(home.getWindow().getDecorView(), R.id.link).getParent();
        assertEquals("Weather update", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.banner_container).getVisibility());
        AlertsArea area = home.getChurch().getAreaByType("alert");
        // One of the two alerts is now read.
        assertEquals(1, area.getUnreadCount());
        assertTrue(LibApplication.getInstance().isAlertRead("al1"));
        // The inbox row updates while the detail is open, its unread dot hidden.
        assertFalse(unreadDot(list, 0));

        shadowOf(home).clickMenuItem(R.id.menu_alert_mark_unread);
        AppHost.idleUntil(() -> true, 0);
        assertFalse(LibApplication.getInstance().isAlertRead("al1"));
        assertTrue(unreadDot(list, 0));

        detail.findViewById(R.id.link).performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1:8765/church/1/pages/welcome.html", link.getDataString());
    }

    @Test
    public void storedReadAlertsAndMarkAllRead() {
        // Written with commit, which finishes before returning, and before the app starts, so the
        // app starts with al1 already marked read.
        RuntimeEnvironment.getApplication().getSharedPreferences("ValleNorPrefs", Context.MODE_PRIVATE)
                .edit().putString("PREFS_READ_ALERTS", "al1").commit();
        AbstractChurchActivity<?> home = AppHost.startHome();
        RecyclerView list = openInbox(home);
        assertFalse(unreadDot(list, 0));
        assertTrue(unreadDot(list, 1));
        MenuItem markAll = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_alerts_mark_all_read);
        // While al2 is unread the action is enabled; after marking all it is disabled and
        // retitled.
        assertTrue(markAll.isEnabled());

        shadowOf(home).clickMenuItem(R.id.menu_alerts_mark_all_read);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Nothing is marked until the dialog is confirmed.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> true, 0);
        assertFalse(unreadDot(list, 1));
        assertTrue(LibApplication.getInstance().isAlertRead("al2"));
        // Looked up again from the toolbar so the assertions see the item as the menu holds it
        // now.
        markAll = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_alerts_mark_all_read);
        assertFalse(markAll.isEnabled());
        assertEquals("All read", markAll.getTitle().toString());
    }
}
