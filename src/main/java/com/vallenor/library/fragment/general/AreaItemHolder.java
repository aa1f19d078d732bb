package com.vallenor.library.fragment.general;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.vallenor.library.AbstractChurchActivity;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.fragment.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.Entry;

/**
 * The item ViewHolder base for all area items
 */
public class AreaItemHolder<I extends Entry, VDB extends ViewDataBinding, F extends AbstractPullToRefreshListAreaFragment> extends ViewHolder<VDB> {

    /*
     * Fields
     */
    protected final LibAbstractActivity activity;

    protected I entry;
    protected final F fragment;

    protected final AreaItemsAdapter adapter;

    public AreaItemHolder(View view, F fragment, AreaItemsAdapter rvAdapter) {
        super(view);
        // The owning activity must be an AbstractChurchActivity here, or this cast throws
        // ClassCastException when the holder is created.
        this.activity = (AbstractChurchActivity) fragment.getActivity();
        this.fragment = fragment;
        this.adapter = rvAdapter;
    }

    /**
     * Holders built from a binding have no adapter, so the banner error callback in bindBanner
     * must not be reached through this constructor.
     */
    public AreaItemHolder(VDB binding, F fragment) {
        super(binding);
        this.activity = (LibAbstractActivity) fragment.getActivity();
        this.fragment = fragment;
        this.adapter = null;
    }

    /**
     * Support Method that binds the banner
     */
    public void bindBanner() {

        // When the banner fails the adapter drops it, which shifts every item position down by
        // one.
        fragment.getBannerHelper().setBanner(itemView, getAreaBannerUrl(), () -> fragment.checkScrollAvailable(), () -> adapter.hideBanner());
    }

    /**
     * Binds a View to the binding for a particular item, or the banner when the item is null
     */
    public void bindView(I entry) {

        // A null entry marks the banner row; the stored entry keeps its old value, so a recycled
        // banner holder can still route clicks to a previous entry.
        if (entry == null) {

            bindBanner();
        } else {

            this.entry = entry;
            bindViewEntry();
        }
    }

    /**
     * Binds the ViewEntry data to the binding
     */
    public void bindViewEntry() {
    }

    /*
     * Listener Methods
     */
    @Override
    public void onClick(View view) {
        // Runs only for binding-based holders, since the view constructor clears the click
        // listener.
        super.onClick(view);

        if (entry != null) {
            fragment.selectEntry(entry);
        }
    }

    /*
     * Helper Methods
     */

    protected String getAreaBannerUrl() {

        return fragment.getArea().getBannerURL();
    }
}
