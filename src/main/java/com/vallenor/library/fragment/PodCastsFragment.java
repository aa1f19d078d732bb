/*
 * Lists podcasts in a pull-to-refresh list backed by PodCastAdapter, with a menu action that
 * toggles between date and alphabetical order. sortByDate is the only state involved:
 * onOptionsItemSelected flips it and hands it to the adapter, and onPrepareOptionsMenu reads it to
 * set the sort item's icon and title.
 */
package com.vallenor.library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;
import com.vallenor.library.area.PodCastsArea;
import com.vallenor.library.fragment.general.AreaItemHolder;
import com.vallenor.library.fragment.podcasts.PodCastAdapter;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.util.DeviceUtil;

public class PodCastsFragment extends AbstractPullToRefreshListAreaFragment<PodCastsArea, PodCast, TwoPanelChurchFragment,
        AreaItemHolder<PodCast, ? extends ViewDataBinding, PodCastsFragment>> {
    private static final boolean DEBUG = false;
    private static final String TAG = PodCastsFragment.class.getSimpleName();

    /**
     * Starts true, so the list opens sorted by date and the menu offers alphabetical order.
     */
    private boolean sortByDate = true;

    @Override
    protected PodCastAdapter createAdapter() {
        return new PodCastAdapter(this);
    }

    @NonNull
    public static PodCastsFragment newInstance(Bundle args) {
        PodCastsFragment fragment = new PodCastsFragment();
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
        inflater.inflate(R.menu.menu_podcasts, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if ( itemId == R.id.menu_podcasts_sort) {
            sortByDate = !sortByDate;
            // Invalidating the menu makes onPrepareOptionsMenu run again, so the icon and title
            // follow the new order.
            activity.supportInvalidateOptionsMenu();
            ((PodCastAdapter) adapter).changeSorting(sortByDate);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_podcasts_sort);
        if (item != null) {
            int descriptionResourceId;
            // The item shows the order a tap would switch to, not the current one: while sorted by
            // date it offers alphabetical sorting, and the reverse.
            if(sortByDate) {
                item.setIcon(R.drawable.ic_sort_by_alpha_black_24dp);
                descriptionResourceId = R.string.menu_sort_alpha;
            } else {
                item.setIcon(R.drawable.ic_sort_by_calendar_black_24dp);
                descriptionResourceId = R.string.menu_sort_date;
            }
            item.setTitle(descriptionResourceId);
            // The icon is re-tinted with the church's nav-bar complementary filter each time the
            // menu is prepared.
            item.getIcon().setColorFilter(church.getNavBarComplementaryColorFilter());
        }
        super.onPrepareOptionsMenu(menu);
    }
}
