/*
 * Refreshes the items of a pull-to-refresh list fragment off the main thread. onPreExecute freezes
 * the listing, doInBackground refreshes the fragment's adapter and counts its items, and
 * onPostExecute tells the fragment whether the feed area's last update advanced. Cancellation
 * reports false instead. The activity and fragment are held weakly, and each step does nothing
 * when the fragment is no longer live.
 */
package com.vallenor.library.util;

import android.os.AsyncTask;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractFeedArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.fragment.AbstractPullToRefreshListChurchFragment;
import com.vallenor.library.fragment.general.ItemsAdapter;

import java.lang.ref.WeakReference;
import java.util.Date;

public class ListItemsLoaderAsyncTask<I, A extends AbstractArea> extends AsyncTask<Void, Void, Integer> {

    private static final String TAG = ListItemsLoaderAsyncTask.class.getSimpleName();
    private static final boolean DEBUG = false;

    protected final WeakReference<LibAbstractActivity> activityRef;
    protected final WeakReference<? extends AbstractPullToRefreshListChurchFragment<I, A>> fragmentRef;
    protected final boolean forceRefresh;
    /**
     * Only set for feed areas. It stays null otherwise, which makes isUpdateAvailable report true.
     */
    protected Date lastUpdate;

    public ListItemsLoaderAsyncTask(AbstractPullToRefreshListChurchFragment<I, A> fragment, boolean forceRefresh) {
        this.activityRef = new WeakReference<>((LibAbstractActivity) fragment.getActivity());
        this.fragmentRef = new WeakReference<>(fragment);
        this.forceRefresh = forceRefresh;
        final A area = fragment.getArea();
        if (area instanceof AbstractFeedArea) {
            this.lastUpdate = ((AbstractFeedArea) area).getLastUpdate();
        }
    }

    @Override
    protected Integer doInBackground(Void... ignore) {
        final AbstractPullToRefreshListChurchFragment<I, A> fragment = fragmentRef.get();
        int size = 0;

        if (AbstractFragment.isLiveFragment(activityRef, fragment)) {
            final ItemsAdapter adapter = fragment.getAdapter();

            if (adapter != null) {
                // The adapter refresh runs on the background thread, and forceRefresh is passed
                // through unchanged.
                adapter.refresh(forceRefresh);
                size = adapter.getItemCount();
            }
        }

        // The result is 0 when the fragment is gone or has no adapter.
        return size;
    }

    @Override
    protected void onCancelled(Integer integer) {
        final AbstractPullToRefreshListChurchFragment<I, A> fragment = fragmentRef.get();
        if (!AbstractFragment.isLiveFragment(activityRef, fragment)) {
            return;
        }

        fragment.onItemsLoadComplete(false);
    }

    /**
     * Non-feed areas always report an update, and so does a null time on either side. Otherwise
     * the result is true only if the area's time is strictly later: 10:00 before and 10:05 after
     * gives true, while equal times give false.
     */
    protected <N extends AbstractPullToRefreshListChurchFragment<I, A>> boolean isUpdateAvailable(N fragment, AbstractArea area) {

        if (!(area instanceof AbstractFeedArea)) {
            return true;
        } else {
            AbstractFeedArea feedArea = (AbstractFeedArea) area;
            if (lastUpdate == null || feedArea.getLastUpdate() == null) {
                return true;
            } else {
                return lastUpdate.before(feedArea.getLastUpdate());
            }
        }
    }

    @Override
    protected void onPostExecute(Integer size) {
        final AbstractPullToRefreshListChurchFragment<I, A> fragment = fragmentRef.get();
        if (!AbstractFragment.isLiveFragment(activityRef, fragment)) {
            return;
        }

        // The area is read again here, after the refresh, so its last update can be compared with
        // the snapshot taken in the constructor.
        fragment.onItemsLoadComplete(isUpdateAvailable(fragment, fragment.getArea()));
    }

    @Override
    protected void onPreExecute() {
        final AbstractPullToRefreshListChurchFragment<I, A> fragment = fragmentRef.get();
        if (!AbstractFragment.isLiveFragment(activityRef, fragment)) {
            return;
        }

        fragment.frozeListing();
    }
}
