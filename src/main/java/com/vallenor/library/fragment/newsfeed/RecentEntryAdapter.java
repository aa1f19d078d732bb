/*
 * Feeds the home news feed list from the home area. Loading and publishing are split:
 * refreshEntries does the blocking load and leaves a copied list in a volatile field.
 * refreshAdapter, on the UI thread, swaps that list in and recomputes whether a banner row leads
 * the list. Every position-based method shifts by one when the banner is present, so both values
 * must be set before the list is redrawn. Holders are given the fragment and this adapter, and
 * every row shares the package-visible icons, filter and width.
 */
package com.vallenor.library.fragment.newsfeed;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.HomeArea;
import com.vallenor.library.area.ShareUsArea;
import com.vallenor.library.databinding.NewsFeedItemBinding;
import com.vallenor.library.fragment.HomeFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the home news feed. refreshEntries loads the home area off the UI thread into a pending
 * list; refreshAdapter (UI thread) publishes it. Row 0 is the church banner when hasBanner is true.
 */
public class RecentEntryAdapter extends RecyclerView.Adapter<NewsFeedItemHolder> {

    private final HomeFragment fragment;
    private final Church church;

    /**
     * SRC_IN draws the light gray colour wherever the drawing is opaque, keeping its shape but
     * replacing its colours.
     */
    final ColorFilter lightGrayFilter;
    // add to calendar, share and commit to pray actions
    final Icon calendarIcon = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf073);
    final Icon shareIcon = new Icon(Icon.TYPE.FONTAWESOME_FONT, ShareUsArea.SHARE_ICON_ID);
    final Icon prayIcon = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf164);
    /**
     * Screen width in pixels, read once at construction; being final, it does not follow later
     * size changes.
     */
    final int bannerWidth;

    private List<RecentEntry> entries = new ArrayList<>();
    /**
     * Written by the loading thread and read on the UI thread; volatile makes the finished list
     * visible there.
     */
    private volatile List<RecentEntry> loadedEntries;
    private boolean hasBanner = false;

    public RecentEntryAdapter(HomeFragment fragment, Church church) {
        this.fragment = fragment;
        this.church = church;
        LibApplication app = LibApplication.getInstance();
        lightGrayFilter = new PorterDuffColorFilter(ContextCompat.getColor(app, R.color.lightGray), PorterDuff.Mode.SRC_IN);
        bannerWidth = app.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Loads the home area's entries; runs off the UI thread.
     */
    public void refreshEntries(boolean refresh) {
        HomeArea area = fragment.getArea();
        if (refresh) {
            area.clearEntriesForRefresh();
        }
        area.loadEntries(refresh);
        // Copied, so later changes to the area's own list don't reach the list the adapter shows
        // until the next publish.
        loadedEntries = new ArrayList<>(area.getEntries());
    }

    /**
     * Publishes the entries loaded by refreshEntries; runs on the UI thread.
     */
    public void refreshAdapter() {
        if (loadedEntries != null) {
            // The field is null until the first load completes; until then the current list is
            // kept.
            entries = loadedEntries;
        }
        hasBanner = DeviceUtil.isSamsungDevice() && !fragment.getArea().isIgnoreBannerImg()
                && StringUtils.isNotBlank(church.getBannerURL());
    }

    private RecentEntry getItem(int position) {
        // With a banner, position 3 maps to entries index 2; position 0 never gets here, because
        // onBindViewHolder binds that row with null.
        return entries.get(hasBanner ? position - 1 : position);
    }

    @Override
    public int getItemCount() {
        // For example, three entries plus a banner give four rows.
        return entries.size() + (hasBanner ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return hasBanner && position == 0 ? 0 : 1;
    }

    @NonNull
    @Override
    public NewsFeedItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.banner, parent, false);
            return new NewsFeedItemHolder(view, fragment, this);
        }
        return new NewsFeedItemHolder(NewsFeedItemBinding.inflate(inflater, parent, false), fragment, this);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsFeedItemHolder holder, int position) {
        // The banner row gets a null entry, and every row also learns whether the banner is
        // present.
        holder.bindView(hasBanner && position == 0 ? null : getItem(position), hasBanner);
    }
}
