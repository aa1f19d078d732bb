package com.vallenor.library.fragment.general;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.fragment.AbstractPullToRefreshListChurchFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Data adapter for RecyclerView for ListItem data.
 *
 * @param <I>  the item type
 * @param <A>  the area type
 * @param <VH> the view holder type
 */
public abstract class ItemsAdapter<I, A extends AbstractArea, VH extends ViewHolder, CF extends AbstractPullToRefreshListChurchFragment<I, A>>
        extends RecyclerView.Adapter<VH> {

    private static final boolean DEBUG = false;
    private static final String TAG = "ItemsAdapter";

    // Data Sets
    protected List<I> items;

    // The Fragment
    public CF fragment;

    /**
     * Default constructor
     *
     * @param fragment the fragment owning the list
     */
    public ItemsAdapter(CF fragment) {

        this.fragment = fragment;
    }

    /**
     * Constructor for a fixed list of entries with no updates
     *
     * @param entries the entries to show
     */
    public ItemsAdapter(List<I> entries) {

        this.items = entries;
    }

    public void clear() {
        // Cleared at once, but views are told on the main thread, so getItemCount may already
        // return 0 before the notify runs.
        items = null;

        // run on the UiThread
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /*
     * Data Methods
     */
    public I getItem(int position) {
        return this.items != null && items.size() > position ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return this.items != null ? items.size() : 0;
    }

    public abstract List<I> getItems();

    protected abstract int loadItems(boolean refresh);

    public int refresh(final boolean firstLoad) {

        // Taken before loading so the insert range later starts at the old end, e.g. 10 old items
        // plus 5 new notifies inserted(10, 5).
        final int oldCount = getItemCount();

        // load the Data
        int added = loadItems(firstLoad);

        // make sure that fragment is still live after coming back from background
        if (AbstractFragment.isLiveFragment(fragment)) {

            // refresh the UI
            refreshAdapter(firstLoad, oldCount);

            return added;

        }
        // else the fragment is no longer live, so nothing to update
        else {
            // Returns 0 and skips refreshAdapter, so items keeps its old snapshot even though the
            // area has loaded new data.
            return 0;
        }
    }

    /*
     * Initialization Methods
     */
    public void refreshAdapter(final boolean firstLoad, final int previousCount) {

        // update data structure with reference
        List<I> latestEntries = getItems();

        if (latestEntries == null) {
            // Never left null after a refresh, so size checks below are safe.
            items = new ArrayList<I>();
        } else {
            // copy so changes to the source list don't affect the adapter
            items = new ArrayList<I>(latestEntries);
        }

        if (firstLoad) {

            if (this.items.size() > 0) {
                // make sure its run on the UI Thread
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The whole list was replaced, so every row is rebound.
                        notifyDataSetChanged();
                    }
                });
            }
        }
        // append the newly loaded items
        else if (previousCount > 0) {
            // make sure its run on the UI Thread
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Assumes the list only grew; a smaller snapshot gives a negative count.
                    notifyItemRangeInserted(previousCount, getItemCount() - previousCount);
                }
            });
        }
    }
}
