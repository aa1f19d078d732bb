/*
 * Shows prayer requests in a pull-to-refresh list backed by ChurchPrayRequestAdapter and adds a
 * menu action for posting a new request. The add action opens PrayerWallPostEditActivity with the
 * area's arguments only when the device is online, and otherwise shows a warning.
 */
package com.vallenor.library.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.PrayerWallPostEditActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.PrayerWallArea;
import com.vallenor.library.fragment.prayerwall.ChurchPrayRequestAdapter;
import com.vallenor.library.fragment.prayerwall.PayerWallHolder;
import com.vallenor.library.model.PrayRequest;
import com.vallenor.library.util.DeviceUtil;

public class PrayerWallFragment extends AbstractPullToRefreshListAreaFragment<PrayerWallArea, PrayRequest, TwoPanelChurchFragment, PayerWallHolder> {
    private static final boolean DEBUG = false;
    private static final String TAG = PrayerWallFragment.class.getSimpleName();

    @Override
    protected ChurchPrayRequestAdapter createAdapter() {
        return new ChurchPrayRequestAdapter(this);
    }

    @NonNull
    public static PrayerWallFragment newInstance(Bundle args) {
        PrayerWallFragment fragment = new PrayerWallFragment();
        fragment.setArguments(args);
        fragment.setDefaultHasOptionsMenu(true);

        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Samsung devices get a separate pull-list layout, and every other device gets the
        // standard one.
        return super.onCreateView(inflater, container, savedInstanceState, DeviceUtil.isSamsungDevice() ? R.layout.fragment_pulllist_samsung : R.layout.fragment_pulllist);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_prayerwall, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if ( itemId == R.id.menu_add_pray_request) {
            // Connectivity is checked before the editor opens, so offline users get a warning
            // instead; either way the selection counts as handled.
            if(DeviceUtil.isOnline(application)) {
                Intent intent = new Intent(activity, PrayerWallPostEditActivity.class);
                // The area's arguments are forwarded to the editor activity as extras.
                intent.putExtras(getArea().getArguments());
                startActivity(intent);
            } else {
                activity.warningToast(R.string.error_no_connection);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
