package com.vallenor.library.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractFeedArea;
import com.vallenor.library.fragment.general.ItemsAdapter;
import com.vallenor.library.fragment.general.ViewHolder;
import com.vallenor.library.util.BannerHelper;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.ListItemsLoaderAsyncTask;
import com.vallenor.library.view.EndlessRecyclerOnScrollListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;

public abstract class AbstractPullToRefreshListChurchFragment<I, A extends AbstractArea> extends
        AbstractChurchFragment<A, LibAbstractActivity> {
    private static final String TAG = AbstractPullToRefreshListChurchFragment.class.getSimpleName();
    private static final boolean DEBUG = false;
    private static final String STATE_SELECTED_ITEM = "com.vallenor.AbstractPullToRefreshListAreaFragment.STATE_SELECTED_ITEM";

    private CollapsingToolbarLayout collapsingToolbarLayout;

    protected ListItemsLoaderAsyncTask<I, A> loaderTask = null;

    class LoadMoreScrollListener extends EndlessRecyclerOnScrollListener {

        public LoadMoreScrollListener(LinearLayoutManager linearLayoutManager) {
            super(linearLayoutManager);
        }

        @Override
        public void onLoadMore(int current_page) {
            if (area instanceof AbstractFeedArea && loaderTask != null && loaderTask.getStatus() == AsyncTask.Status.RUNNING) {
                // don't overwrite feed cache with more items
                return;
            }

            LinearLayoutManager layoutManager2 = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
            int firstVisibleItem = layoutManager2.findFirstCompletelyVisibleItemPosition();
            mRecyclerView.getLayoutManager().scrollToPosition(firstVisibleItem);

            loadMore(current_page);
        }
    }

    protected BannerHelper bannerHelper;
    protected ItemsAdapter<I, A, ? extends ViewHolder,
            ? extends AbstractPullToRefreshListChurchFragment<I, A>> adapter;
    protected LinearLayoutManager layoutManager;

    private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;

    public RecyclerView mRecyclerView;
    private SwipeRefreshLayout swipeLayout;
    boolean firstLoad = true;
    protected boolean loadOnStart = true;

    protected int selectedPosition = RecyclerView.NO_POSITION;

    protected abstract <VH extends ViewHolder> ItemsAdapter<I, A, VH,
            ? extends AbstractPullToRefreshListChurchFragment<I, A>> createAdapter();

    protected LinearLayoutManager createLayoutManager() {
        LinearLayoutManager layout = new LinearLayoutManager(activity);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        return layout;
    }

    private void disableScroll() {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
        params.setScrollFlags(0);
        collapsingToolbarLayout.setLayoutParams(params);
    }

    private void enableScroll() {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        collapsingToolbarLayout.setLayoutParams(params);
    }

    protected boolean isFirstLoad() {
        return firstLoad;
    }

    protected void setupRefreshAndScroll() {
        if (swipeLayout != null && layoutManager != null) {
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // make sure loader is still governed by a living fragment
                    if (isAdded()) {
                        // refresh has been pulled down (intentional gesture)
                        if (DeviceUtil.isOnline(application)) {
                            if (mEndlessRecyclerOnScrollListener != null) {
                                mEndlessRecyclerOnScrollListener.reset();
                            }
                            loadItems(true);
                        } else {
                            activity.showNoConnectivityDialog();
                            AbstractPullToRefreshListChurchFragment.this.onItemsLoadComplete(false);
                        }
                    }
                }
            });
            // Enable endless loading on long lists
            if (area instanceof AbstractArea.SupportsLoadMore ||
                    this instanceof AbstractArea.SupportsLoadMore) {
                mEndlessRecyclerOnScrollListener = new LoadMoreScrollListener(layoutManager);
                mRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener);
            }
        }
    }

    public void checkScrollAvailable() {
        if (collapsingToolbarLayout != null && mRecyclerView != null) {
            mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    mRecyclerView.removeOnLayoutChangeListener(this);

                    boolean hasScroll = mRecyclerView.canScrollVertically(1) ||
                            mRecyclerView.canScrollVertically(-1);
                    if (!hasScroll) {
                        disableScroll();
                    } else {
                        enableScroll();
                    }
                }
            });
        }
    }

    protected ListItemsLoaderAsyncTask<I, A> createLoader(boolean shouldForceRefresh) {
        return new ListItemsLoaderAsyncTask<>(this, shouldForceRefresh);
    }

    /**
     * Load new data using an AsyncTask. You can provide
     * addition parameters to that selective loading based on the section type.
     */
    protected void loadItems(boolean shouldForceRefresh) {
        try {
            if (loaderTask != null && loaderTask.getStatus() != AsyncTask.Status.FINISHED) {
                loaderTask.cancel(true);
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }

        if (swipeLayout != null) {
            swipeLayout.setRefreshing(true);
        }

        if (shouldForceRefresh && area instanceof AbstractFeedArea) {
            ((AbstractFeedArea) area).clearEntriesForRefresh();
        }

        loaderTask = createLoader(shouldForceRefresh);
        loaderTask.execute();
    }

    public void frozeListing() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mRecyclerView != null) {
                    mRecyclerView.setLayoutFrozen(true);
                }
            }
        });
    }

    /**
     * Returns the adapter for this fragment.
     */
    public ItemsAdapter<I, A, ? extends ViewHolder,
            ? extends AbstractPullToRefreshListChurchFragment<I, A>> getAdapter() {
        return adapter;
    }

    public BannerHelper getBannerHelper() {
        return bannerHelper;
    }

    public void loadMore(int current_page) {
        if (area instanceof AbstractFeedArea) {
            ((AbstractFeedArea) area).requestNextPage();
        }
        loadItems(false);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState,
            int fragmentLayoutId) {
        View view = inflater.inflate(fragmentLayoutId, container, false);

        bannerHelper = new BannerHelper(activity);

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        collapsingToolbarLayout = view.findViewById(R.id.collapsing_toolbar);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.itemsRecyclerView);
        mRecyclerView.setHasFixedSize(true);

        adapter = this.createAdapter();
        if (adapter != null) {
            mRecyclerView.setAdapter(adapter);
        }

        layoutManager = this.createLayoutManager();
        if (layoutManager != null) {
            mRecyclerView.setLayoutManager(layoutManager);
        }

        setupRefreshAndScroll();

        if (church != null && swipeLayout != null) {
            swipeLayout.setColorSchemeColors(church.getThemeColor());
        }

        // only auto-load the first time.
        loadOnStart = isFirstLoad();
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(STATE_SELECTED_ITEM)) {
                selectedPosition = savedInstanceState.getInt(STATE_SELECTED_ITEM);
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        try {
            if (loaderTask != null && loaderTask.getStatus() != AsyncTask.Status.FINISHED) {
                loaderTask.cancel(true);
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        loaderTask = null;

        // Free possible memory leaks on retained instances
        adapter = null;
        mRecyclerView = null;
        swipeLayout = null; // refresh layout and recycler view were just killed

        layoutManager = null;

        // allow next load to automatically load on start
        firstLoad = true;
        super.onDestroyView();
    }

    /**
     * Called when items are finished loading.
     *
     * @param success true if items loaded successfully.
     */
    public void onItemsLoadComplete(boolean success) {
        if (swipeLayout != null && isLiveFragment()) {
            loaderTask = null;
            if (adapter != null && success) {
                checkScrollAvailable();
                adapter.refreshAdapter(false, 0);
                adapter.notifyDataSetChanged();
            } else if (!success && !firstLoad) {
                // was not loaded.. notify if not a first-load.
                Snackbar.make(getView(), R.string.area_not_updated_snack_message, Snackbar.LENGTH_LONG).show();
            }
            mRecyclerView.setLayoutFrozen(false);
            // reset progress spinner
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (loadOnStart) {
            if (church == null || church.isOnline()) {
                loadItems(false);
                loadOnStart = false;
            }
        }

        if (area != null) {
            Stats.logArea(church, area);
        }
    }

    @Override
    public void onStop() {
        // Cancels loading of items if the fragment is taken out
        if (loaderTask != null && loaderTask.getStatus() != AsyncTask.Status.FINISHED) {
            loaderTask.cancel(true);
            // load again when the fragment starts again
            loadOnStart = true;
        }
        loaderTask = null;
        super.onStop();
    }

    @Override
    public void resetFragment() {
        super.resetFragment();
        if (!isAdded() && getArea() != null) {
            setArguments(getArea().getArguments());
        }
    }

    /**
     * Sets the area associated with this section fragment.
     *
     * @param areaToSet the area to show
     */
    @Override
    public void setArea(A areaToSet) {
        super.setArea(areaToSet);
        if (area != null) {
            Stats.logArea(church, area);
        }
    }

}
