/*
 * Checks the three ways to give from the home church activity. The floating give button opens a
 * menu that starts an SMS or a view of the giving page. Page-layout areas show or hide their own
 * button according to their menu. The More list carries a give entry. Each test starts home
 * through AppHost, waits for views with idleUntil, and reads started intents from the activity's
 * shadow or from AppHost.nextStarted.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.area.AbstractArea;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The floating give button, its menu, and the give area. */
public class GivingTest extends AppTest {

    /**
     * The giving page on the local server. Both the menu entry and the give area must open this
     * same address.
     */
    private static final String GIVE_PAGE = "http://127.0.0.1:8765/church/1/pages/give.html";

    @Test
    public void giveButtonMenuOffersTextToGiveAndTheGivingPage() {
        AbstractChurchActivity<?> home = AppHost.startHome();
        View fab = home.findViewById(R.id.fabGiveFloatButton);
        // Clicks are made only once the button is shown, as it may start out hidden.
        AppHost.idleUntil(() -> fab.isShown(), 20000);
        View browser = home.findViewById(R.id.fabNavigator);

        fab.performClick();
        // The browser entry is clickable only while the menu is open. Here that shows the click
        // opened the menu; the same check after back shows it closed.
        assertTrue(browser.isClickable());
        assertEquals("Text to give", ((TextView) home.findViewById(R.id.fabTextLabel)).getText().toString());
        assertEquals("Give", ((TextView) home.findViewById(R.id.fabNavigatorLabel)).getText().toString());
        browser.performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(GIVE_PAGE, web.getDataString());

        home.findViewById(R.id.fabText).performClick();
        Intent sms = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto", sms.getData().getScheme());
        // The number to text is the scheme-specific part of the smsto URI.
        assertEquals("+13035550199", sms.getData().getSchemeSpecificPart());

        // back closes the open menu instead of asking to leave the app
        int dialogs = ShadowDialog.getShownDialogs().size();
        home.onBackPressed();
        AppHost.idleUntil(() -> true, 0);
        assertFalse(browser.isClickable());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    private static View fabOf(AbstractChurchActivity<?> activity, String areaId) {
        // Selects the area with a null second argument, then waits until the fragment tagged with
        // the area id exists and has a view, since it is attached later.
        activity.selectArea(activity.getChurch().getAreaById(areaId), null);
        AppHost.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(areaId) != null
                && activity.getSupportFragmentManager().findFragmentByTag(areaId).getView() != null, 20000);
        // Looks up fabContainer inside that area's fragment view, not the whole activity, so
        // another area's button is never returned.
        return activity.getSupportFragmentManager().findFragmentByTag(areaId).getView().findViewById(R.id.fabContainer);
    }

    @Test
    public void pageLayoutsShowTheGiveButtonOnlyWhereTheirMenuAsksForIt() {
        AbstractChurchActivity<?> home = AppHost.startHome();
        View stacked = fabOf(home, "pl-stacked");
        AppHost.idleUntil(() -> stacked.getVisibility() == View.VISIBLE, 20000);
        View square = fabOf(home, "pl-square");
        // The tiles list shares the button's parent. Waiting for it to fill means the layout has
        // been built before GONE is checked, so a button that is merely not yet shown cannot pass.
        RecyclerView tiles = ((View) square.getParent()).findViewById(R.id.itemsRecyclerView);
        AppHost.idleUntil(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 0, 20000);
        assertEquals(View.GONE, square.getVisibility());
    }

    @Test
    public void giveAreaInTheMoreListOpensTheGivingPageOutsideTheApp() {
        AbstractChurchActivity<?> home = AppHost.startHome();
        home.selectArea(home.getChurch().getAreaByType("more"), null);
        AppHost.idleUntil(() -> home.findViewById(R.id.list) != null, 20000);
        ListView list = home.findViewById(R.id.list);
        // The loop keeps the last row whose id is give. If no row has that id, the index stays -1.
        int give = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if ("give".equals(((AbstractArea<?>) list.getItemAtPosition(i)).getId())) give = i;
        }
        // Clicks by position with no row view. The list's listener gets the give index as both
        // position and id.
        list.performItemClick(null, give, give);
        Intent web = AppHost.nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(GIVE_PAGE, web.getDataString());
    }
}
