/*
 * Church activity variant with only a bottom navigation menu. initLayout creates the menu helper
 * when a church is loaded, and area selections are mirrored into it. After each successful church
 * refresh, the menu is rebuilt and the previously open area is selected again by its index. On
 * start, a warning toast appears once if the device is offline.
 */
package com.vallenor.library;

import android.annotation.SuppressLint;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.util.DeviceUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class ChurchMenuActivity<A extends LibApplication> extends AbstractChurchActivity<A> {

    private static final boolean DEBUG = false;
    private static final String TAG = ChurchMenuActivity.class
            .getSimpleName();

    private ButtonMenuHelper buttonMenuHelper;
    private boolean noConnectionalertShown;

    @Override
    protected void onAreaSelected(AbstractArea area) {
        buttonMenuHelper.showArea(area);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_church_menu);

        if (church == null)
            return;

        buttonMenuHelper = new ButtonMenuHelper(this,
                (BottomNavigationView) findViewById(R.id.menu));

        noConnectionalertShown = false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        boolean noConnection = !DeviceUtil.isOnline(this);
        if (noConnection && !noConnectionalertShown) {
            noConnectionalertShown = true;
            warningToast(R.string.warning_no_connection);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean refreshChurch() {
        final boolean refreshed = super.refreshChurch();
        if (refreshed && church != null) {
            initToolbar();

            // Read before the menu is rebuilt so the open area can be selected again afterwards; a
            // value of -1 skips that step.
            int forceOpenedAreaIndex = getCurrentAreaIndex();

            buttonMenuHelper.refreshChurch(church);
            if (forceOpenedAreaIndex != -1) {
                onAreaSelected(church.getAreas().get(forceOpenedAreaIndex));
            }
            // The title is set last, after any reselection.
            setTitle(church.getHomeArea());

        }
        return refreshed;
    }

}
