/*
 * Shows a feed area's entries in a pull-to-refresh list and, after the first load, reselects an
 * entry. The loader it creates forces that first load and then picks the entry from the saved list
 * position or, without one, from the fragment's arguments. selectEntry forwards the entry to a
 * two-panel host fragment if there is one, otherwise lets the activity handle it as a click
 * target. When the area is null only an empty layout is shown.
 */
package com.vallenor.library.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractFeedArea;
import com.vallenor.library.fragment.general.ViewHolder;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.Entry;
import com.vallenor.library.util.ListItemsLoaderAsyncTask;

public abstract class AbstractPullToRefreshListAreaFragment<A extends AbstractFeedArea<I, F>, I extends Entry, F extends AbstractChurchFragment, VH extends ViewHolder> extends AbstractPullToRefreshListChurchFragment<I, A> {
    private static final boolean DEBUG = false;
    private static final String TAG = AbstractPullToRefreshListAreaFragment.class.getSimpleName();

    /**
     * Loader that adds first-load handling on top of the shared list loader.
     */
    protected static class AreaItemsLoaderAsyncTask<A extends AbstractFeedArea<I, F>, I extends Entry, F extends AbstractChurchFragment>

            extends ListItemsLoaderAsyncTask<I, A> {


        public AreaItemsLoaderAsyncTask(AbstractPullToRefreshListAreaFragment<A, I, F, ?> abstractPullToRefreshListAreaFragment, boolean forceUpdate) {
            super(abstractPullToRefreshListAreaFragment, forceUpdate);
        }

        @Override
        protected <N extends AbstractPullToRefreshListChurchFragment<I, A>> boolean isUpdateAvailable(N f, AbstractArea a) {
            // The first load always counts as an update, whatever the superclass decides.
            return f.firstLoad || super.isUpdateAvailable(f, a);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecute(Integer result) {
            AbstractPullToRefreshListAreaFragment<A, I, F, ?> f = (AbstractPullToRefreshListAreaFragment<A, I, F, ?>) fragmentRef.get();

            if (!isLiveFragment(activityRef, f)) return;

            super.onPostExecute(result);

            // Checked again after the superclass has handled the result, before the adapter and
            // area are used.
            if (!isLiveFragment(activityRef, f)) return;

            if (f.firstLoad) {
                // Cleared first so the selection is restored only once per fragment.
                f.firstLoad = false;
                Entry entry = null;
                if (f.selectedPosition != ListView.INVALID_POSITION) {
                    // Any exception from reading the saved position is logged and the entry stays
                    // null, so nothing is selected.
                    try {
                        entry = f.adapter.getItem(f.selectedPosition);
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }
                } else {
                    entry = f.application.getEntryFromIntent(f.church, f.getArguments());
                }
                // The entry is selected only if the area still holds an equal entry.
                if (entry != null && f.area.getEntries().indexOf(entry) >= 0) {
                    f.selectEntry((I) entry);
                }
            }
        }
    }

    @Override
    protected ListItemsLoaderAsyncTask<I, A> createLoader(boolean forceUpdate) {
        return new AreaItemsLoaderAsyncTask<A, I, F>(this, forceUpdate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layout) {
        // Without an area the plain empty layout is returned and no banner is set up.
        if (area == null)
            return inflater.inflate(R.layout.fragment_empty, container, false);

        View view = super.onCreateView(inflater, container, savedInstanceState, layout);

        // checkScrollAvailable is passed to the banner helper as a callback.
        bannerHelper.setBanner(view, area.getBannerURL(), null, this::checkScrollAvailable, null);

        return view;
    }

    /**
     * A two-panel target fragment wins over a two-panel parent. Without either, only a ClickTarget
     * whose goto type is not None is handed to the activity; anything else is ignored.
     */
    public void selectEntry(I entry) {
        if (!isLiveFragment(activity, this)) return;

        Fragment dest = null;
        if (getTargetFragment() instanceof TwoPanelChurchFragment)
            dest = getTargetFragment();
        else if (getParentFragment() instanceof TwoPanelChurchFragment)
            dest = getParentFragment();
        if (dest != null) {
            ((TwoPanelChurchFragment) dest).onItemClick(entry);
        } else {
            if (!(entry instanceof ClickTarget)) {
                return;
            }
            ClickTarget target = (ClickTarget) entry;
            if (target.getGotoItemType() != ClickTarget.GOTOITEMTYPE.None) {
                activity.handleClick(target, false);
                return;
            }
        }

    }
}
