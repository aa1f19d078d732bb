/*
 * Background loader for a featured-content item's feed area. doInBackground resolves the area from
 * the item's church and blocks while the area loads its entries. onPostExecute then forwards the
 * result to the target on the UI thread. The activity and fragment are held weakly so a running
 * load does not keep them alive, while the target is held strongly.
 */
package com.vallenor.library.fragment.pagelayout;

import android.os.AsyncTask;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractFeedArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.fragment.PageLayoutFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.MenuItem;

import java.lang.ref.WeakReference;

/**
 * Loads the feed area a featured-content item points to (by area id, else by area type) off the
 * UI thread, and hands it (null when there is no such feed area) to the target while the activity
 * and fragment are still live.
 */
public class AreaLoaderAsyncTask extends AsyncTask<Void, Void, AbstractFeedArea> {

    public interface LoadedAreaTarget {
        void setLoadedArea(AbstractFeedArea area);
    }

    private final WeakReference<LibAbstractActivity> activityRef;
    private final WeakReference<PageLayoutFragment> fragmentRef;
    private final MenuItem item;
    private final LoadedAreaTarget target;

    public AreaLoaderAsyncTask(LibAbstractActivity activity, PageLayoutFragment fragment, MenuItem item, LoadedAreaTarget target) {
        this.activityRef = new WeakReference<>(activity);
        this.fragmentRef = new WeakReference<>(fragment);
        this.item = item;
        this.target = target;
    }

    @Override
    protected AbstractFeedArea doInBackground(Void... voids) {
        Church church = item.getChurch();
        if (church == null) {
            return null;
        }
        AbstractArea area = church.getAreaById(item.getAreaId());
        if (area == null) {
            // The area type is tried only when no area matches the item's area id.
            area = church.getAreaByType(item.getAreaType());
        }
        if (!(area instanceof AbstractFeedArea)) {
            return null;
        }
        AbstractFeedArea feedArea = (AbstractFeedArea) area;
        // Loads with the refresh flag off; the call blocks, which is why it runs in
        // doInBackground.
        feedArea.loadEntries(false);
        return feedArea;
    }

    @Override
    protected void onPostExecute(AbstractFeedArea area) {
        // If the activity or fragment is gone, the result is dropped and the target is never
        // called.
        if (AbstractFragment.isLiveFragment(activityRef, fragmentRef.get())) {
            target.setLoadedArea(area);
        }
    }
}
