package com.vallenor.library.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.fragment.alerts.AlertHolder;
import com.vallenor.library.fragment.alerts.AlertsAdapter;
import com.vallenor.library.model.Alert;
import com.vallenor.library.model.Icon;
import com.vallenor.library.util.DeviceUtil;

public class AlertsFragment extends AbstractPullToRefreshListAreaFragment<AlertsArea, Alert, TwoPanelChurchFragment, AlertHolder> {

    private static final String TAG = AlertsFragment.class.getSimpleName();
    private static final boolean DEBUG = false;
    public static final String BROADCAST_ALERTS_READ_CHANGED = "BROADCAST_ALERTS_READ_CHANGED";

    public Drawable unreadIconDrawable;

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (activity != null) {
                activity.invalidateOptionsMenu();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    private void confirmAllRead() {
        // confirm the user actually wants to mark ALL alerts as READ?
        final LibAbstractActivity pcontext = activity;
        AlertDialog.Builder dlg = new AlertDialog.Builder(pcontext)
                .setTitle(R.string.dialog_alerts_mark_all_read_title)
                .setMessage(R.string.dialog_alerts_mark_all_read_message)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                application.setAlertsRead(adapter.getItems(), true);

                                Intent intent = new Intent(BROADCAST_ALERTS_READ_CHANGED);
                                LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
                            }
                        })
                .setNegativeButton(R.string.cancel, null);
        pcontext.showDialog(dlg);
    }

    public static AlertsFragment newInstance(Bundle args) {
        AlertsFragment fragment = new AlertsFragment();
        fragment.setArguments(args);
        fragment.setDefaultHasOptionsMenu(true);
        return fragment;
    }

    @Override
    protected AlertsAdapter createAdapter() {
        return new AlertsAdapter(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_alerts, menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = R.layout.fragment_pulllist;
        if (DeviceUtil.isSamsungDevice()) {
            layoutId = R.layout.fragment_pulllist_samsung;
        }
        View view = super.onCreateView(inflater, container, savedInstanceState, layoutId);

        unreadIconDrawable = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf111)
                .getDrawable(Icon.SIZE.ALERT_READ);
        unreadIconDrawable.setColorFilter(getChurch().getThemeColorFilter());

        return view;
    }

    @Override
    public void onItemsLoadComplete(boolean success) {
        super.onItemsLoadComplete(success);
        // make sure the menu updates appropriately
        activity.supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.menu_alerts_mark_all_read) {
            confirmAllRead();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(application).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        int unreadCount = getArea().getUnreadCount();
        MenuItem markAllReadItem = menu.findItem(R.id.menu_alerts_mark_all_read);
        markAllReadItem.setEnabled(unreadCount > 0);
        markAllReadItem.setTitle(unreadCount > 0 ?
                R.string.menu_alerts_mark_all_read : R.string.menu_alerts_all_read_already);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // update the unread status of the items.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        IntentFilter intentFilter = new IntentFilter(BROADCAST_ALERTS_READ_CHANGED);
        LocalBroadcastManager.getInstance(application).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onStart() {
        // do not cause this fragment to load on start.
        loadOnStart = false;
        super.onStart();

        if (church != null) {
            loadItems(true);
        }
    }

}
