/*
 * Pull-to-refresh list fragment for a page-layout area, whose menu type decides both the
 * RecyclerView layout manager and the banner. onItemsLoadComplete skips re-rendering when the
 * area's update date is unchanged. Otherwise it applies banner, background, padding, title and the
 * floating button, then calls the parent, and afterwards swaps in a new layout manager. The
 * FabHelper created in onCreateView handles back presses first and is set up again on each resume.
 */
package com.vallenor.library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.vallenor.library.FabHelper;
import com.vallenor.library.R;
import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.fragment.pagelayout.AbstractPageLayoutHolder;
import com.vallenor.library.fragment.pagelayout.MenuItemsAdapter;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.util.DeviceUtil;

import java.util.Date;

public class PageLayoutFragment
    extends AbstractPullToRefreshListAreaFragment<PageLayoutArea, MenuItem, PageLayoutFragment,
    AbstractPageLayoutHolder<? extends ViewDataBinding>> {

    private static final String TAG = PageLayoutFragment.class.getSimpleName();
    private final static boolean DEBUG = false;

    private FabHelper fab;
    /**
     * Update date of the last rendered area, used to skip identical reloads.
     */
    private Date lastUpdate = null;

    public static PageLayoutFragment newInstance(Bundle args) {

        PageLayoutFragment fragment = new PageLayoutFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected MenuItemsAdapter createAdapter() {
        return new MenuItemsAdapter(this);
    }

    /**
     * Thumbnail, ListView and FeaturedContent use the parent's linear manager. Square is a 2-span
     * grid and Stacked a 6-span grid, both sized per item by mSpanSizeLookup. A null menu type or
     * any other type returns null, and the caller then keeps the current manager.
     */
    @Override
    protected LinearLayoutManager createLayoutManager() {

        GridLayoutManager layoutManager;
        if (area.getMenuType() != null) {
            switch (area.getMenuType()) {
                case Thumbnail:
                case ListView:
                case FeaturedContent: {
                    layoutManager = null;
                    return super.createLayoutManager();
                }
                case Square: {
                    layoutManager = new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false);
                    break;
                }
                case Stacked: {
                    layoutManager = new GridLayoutManager(activity, 6, GridLayoutManager.VERTICAL, false);
                    break;
                }
                default:
                    return null;
            }
        } else {
            return null;
        }

        layoutManager.setSpanSizeLookup(mSpanSizeLookup);
        return layoutManager;
    }

    /**
     * Per-item span comes from the adapter; e.g. a span of 3 in the 6-span Stacked grid fills half
     * a row. Returns 0 while there is no adapter.
     */
    public final GridLayoutManager.SpanSizeLookup mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {

            if (adapter == null) {
                return 0;
            } else {
                return ((MenuItemsAdapter) adapter).getItemSpan(position);
            }

        }
    };

    @Override
    public boolean onBackPressed() {
        // The floating button gets the back press first. fab is only set in onCreateView, so the
        // view must have been created.
        if (fab.onBackPressed()) return true;

        return super.onBackPressed();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        View root = super.onCreateView(inflater, container, savedInstanceState,
            DeviceUtil.isSamsungDevice() ? R.layout.fragment_pulllist_fab_samsung : R.layout
                .fragment_pulllist_fab);

        fab = new FabHelper(activity, this, root);

        // Cleared so the first load after the view is recreated always renders in full.
        lastUpdate = null;

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemsLoadComplete(boolean success) {

        if (!isLiveFragment()) {
            return;
        }

        // Same update date as the last render: the parent is told the load did not succeed, and
        // nothing is redrawn.
        if (lastUpdate != null && lastUpdate.equals(area.getUpdated())) {
            super.onItemsLoadComplete(false);
            return;
        }

        lastUpdate = area.getUpdated();

        // Square and the list-like types get the banner URL plus the first banner, if any, and
        // pass checkScrollAvailable as a callback. Stacked and other types clear the banner.
        switch (area.getMenuType()) {
            case Square:
            case Thumbnail:
            case ListView:
            case FeaturedContent:

                bannerHelper.setBanner(getView(),
                    area.getBannerURL(),
                    area.getBanners().length > 0 ? area.getBanners()[0] : null,
                    () -> checkScrollAvailable()
                );

                break;
            default: {
                bannerHelper.setBanner(getView(),null);
            }
        }

        getView().setBackgroundColor(area.getBackgroundScreenColor());

        // Only ButtonStyle list views get margin padding. All other cases reset it to zero so
        // padding from an earlier render does not persist.
        if (area.getMenuType() == PageLayoutArea.MENUTYPE.ListView &&
            area.getListViewType() == PageLayoutArea.LISTVIEWTYPE.ButtonStyle
        ) {
            int margin = getResources().getDimensionPixelSize(R.dimen
                .pagelayout_listview_button_margin);
            mRecyclerView.setPadding(margin, margin, margin, margin);
        } else {
            mRecyclerView.setPadding(0, 0, 0, 0);
        }

        activity.setTitle(area);

        fab.setupChurch(church);

        // Call super after updating the church
        super.onItemsLoadComplete(success);

        // Built after the parent call, so the menu type of the freshly loaded area picks the
        // manager.
        layoutManager = createLayoutManager();
        if (layoutManager != null) {
            mRecyclerView.setLayoutManager(layoutManager);
        }

        setupRefreshAndScroll();
    }

    @Override
    public void onResume() {
        super.onResume();

        fab.setupChurch(church);
    }

}
