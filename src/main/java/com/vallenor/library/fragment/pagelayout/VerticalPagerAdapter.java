/*
 * Lays out the entries of one menu group as a vertical list of rows added directly to a
 * LinearLayout, using adapter-style create and bind methods without a RecyclerView. When the area
 * loader delivers a feed area through setLoadedArea, previous rows and children are cleared and up
 * to the group's maximum count of entries are copied into the menu item's group info. Each copied
 * entry then gets a freshly inflated holder, is bound by position and is appended to the layout.
 * Binding loads the row image with Picasso, sets title and date, and routes clicks through the
 * holder to the activity. Activity and fragment are held weakly.
 */
package com.vallenor.library.fragment.pagelayout;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractFeedArea;
import com.vallenor.library.fragment.PageLayoutFragment;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class VerticalPagerAdapter implements AreaLoaderAsyncTask.LoadedAreaTarget {
    private static final boolean DEBUG = false;
    private static final String TAG = "VerticalPagerAdapter";

    /**
     * Weak references mean this adapter does not by itself keep the activity or fragment
     * reachable; each use calls get() again.
     */
    private final WeakReference<LibAbstractActivity> activityRef;
    private final WeakReference<PageLayoutFragment> fragmentRef;

    private final LinearLayout groupLayout;

    private ArrayList<VerticalPagerAdapterViewHolder> holders = new ArrayList<>();

    private final MenuItem item;

    /**
     * Created lazily on first bind and shared by every row image; the radius comes from a
     * dimension resource and the margin is 0.
     */
    private RoundedCornersTransformation verticalImageRoundedCornersTransformation;

    public VerticalPagerAdapter(LibAbstractActivity activity, PageLayoutFragment fragment, LinearLayout groupLayout, MenuItem item) {
        activityRef = new WeakReference<>(activity);
        fragmentRef = new WeakReference<>(fragment);
        this.groupLayout = groupLayout;
        this.item = item;
    }

    /**
     * Returns the transformation to be used for vertical mode images
     */
    private RoundedCornersTransformation getVerticalImageRoundedCornersTransformation() {
        // Built only once, so the activity must still be alive on the first call.
        if (verticalImageRoundedCornersTransformation == null) {
            Activity activity = activityRef.get();
            verticalImageRoundedCornersTransformation = new RoundedCornersTransformation(activity.getResources().getDimensionPixelSize(R.dimen.pagelayout_vertical_image_radius), 0);
        }

        return verticalImageRoundedCornersTransformation;
    }

    /**
     * Returns the configured maximum, not the number of loaded children; positions past the
     * children are skipped by the guard in onBindViewHolder.
     */
    public int getItemCount() {
        return item.getGroupInfo().getMaxItemsToDisplay();
    }

    public void onBindViewHolder(@NonNull VerticalPagerAdapterViewHolder holder, int position) {
        LibAbstractActivity activity = activityRef.get();
        PageLayoutFragment fragment = fragmentRef.get();

        // A position beyond the loaded children returns early and leaves the holder unbound, with
        // no entry and no click listener.
        if (item.getGroupInfo().getChildren().size() <= position) {
            return;
        }

        // The cast requires every group child to be a RecentEntry.
        RecentEntry child = (RecentEntry) item.getGroupInfo().getChildren().get(position);
        holder.child = child;

        String imageURL = child.getImageURL();
        // A blank entry image falls back to the logo URL; if that is blank too, the else branch
        // hides the image.
        if (!StringUtils.isNotBlank(imageURL)) {
            imageURL = activity.getChurch().getLogoURL();
        }
        if (StringUtils.isNotBlank(imageURL)) {
            holder.image.setVisibility(View.VISIBLE);
            Picasso.get().load(imageURL)
                    .fit()
                    .centerCrop()
                    .transform(getVerticalImageRoundedCornersTransformation())
                    .into(holder.image);
        } else {
            // INVISIBLE rather than GONE keeps the image's space, so rows with and without images
            // stay aligned.
            holder.image.setVisibility(View.INVISIBLE);
        }
        holder.title.setText(child.getTitle());
        String description = DateUtils.formatMediumDate(activity, child.getDate());
        holder.subtitle.setText(description);
        // Rows are clickable only when the entry has a goto target; otherwise the listener is
        // cleared so the row ignores taps.
        if (child.getGotoItemType() != ClickTarget.GOTOITEMTYPE.None) {
            holder.itemView.setOnClickListener(holder);
        } else {
            holder.itemView.setOnClickListener(null);
        }
    }

    @NonNull
    public VerticalPagerAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The parent supplies layout params but the view is not attached here; setLoadedArea adds
        // it with addView.
        View view = inflater.inflate(R.layout.griditem_featuredcontent_vertical_item_layout, parent, false);
        return new VerticalPagerAdapterViewHolder(view);
    }

    @Override
    public void setLoadedArea(AbstractFeedArea area) {
        // Clearing both the children and the views keeps a reload from appending a second set of
        // rows.
        if (item.getGroupInfo().getChildren().size() > 0) {
            item.getGroupInfo().clearChildren();
            groupLayout.removeAllViews();
        }
        if (area != null) {
            // For example, a maximum of 5 with 3 entries in the area gives 3 rows; a maximum of 2
            // with 6 entries gives 2.
            int itemCount = Math.min(item.getGroupInfo().getMaxItemsToDisplay(), area.getEntriesCount());
            List children = area.getEntries();
            for (int positionIndex = 0; positionIndex < itemCount; positionIndex++) {
                // The child must be added before binding, because onBindViewHolder reads it back
                // from the group info by position; reversing these steps would hit its guard and
                // leave the row empty.
                item.getGroupInfo().addChildren((ClickTarget) children.get(positionIndex));

                // The position is passed as the view type, which onCreateViewHolder ignores.
                VerticalPagerAdapterViewHolder holder = onCreateViewHolder(groupLayout, positionIndex);
                onBindViewHolder(holder, positionIndex);
                groupLayout.addView(holder.itemView);
            }
        }
    }

    /**
     * Holds one row's views and its entry, and acts as the row's click listener.
     */
    public class VerticalPagerAdapterViewHolder implements View.OnClickListener {

        /**
         * Set during binding; stays null for a holder that was never bound, which onClick then
         * ignores.
         */
        private RecentEntry child;
        private final View itemView;
        private final ImageView image;
        private final TextView title;
        private final TextView subtitle;

        public VerticalPagerAdapterViewHolder(View itemView) {
            this.itemView = itemView;
            this.image = (ImageView) itemView.findViewById(R.id.itemImage);
            this.title = (TextView) itemView.findViewById(R.id.itemTitle);
            this.subtitle = (TextView) itemView.findViewById(R.id.itemDescription);
        }

        @Override
        public void onClick(View v) {
            LibAbstractActivity activity = activityRef.get();
            // A click after the activity has been released does nothing.
            if (activity == null) {
                return;
            }
            if (child != null) {
                activity.handleClick(child, true);
            }
        }
    }
}
