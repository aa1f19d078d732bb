/*
 * Feeds a RecyclerView with an area's entries, optionally preceded by a single banner row at
 * position 0. Whether the banner exists is decided at construction and again on each
 * refreshAdapter. getItemCount adds one row for it, getItem shifts positions back by one, and
 * getItemViewType and getItemId give row 0 its own type and id. loadItems has the area load its
 * entries, clearing them first on refresh; ItemsAdapter.refresh then calls refreshAdapter, which
 * copies getItems() and notifies. The banner row binds a null entry, and hideBanner can drop it
 * later.
 */
package com.vallenor.library.fragment.general;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractFeedArea;
import com.vallenor.library.fragment.AbstractChurchFragment;
import com.vallenor.library.fragment.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.Entry;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;

import java.util.List;

public abstract class AreaItemsAdapter<A extends AbstractFeedArea<I, F>, I extends Entry, F extends AbstractChurchFragment, VH extends AreaItemHolder<I, ? extends ViewDataBinding, AF>, AF extends AbstractPullToRefreshListAreaFragment<A, I, F, VH>>
        extends ItemsAdapter<I, A, VH, AF> {

    private static final boolean DEBUG = false;

    private static final String TAG = ItemsAdapter.class.getSimpleName();

    /*
    * Fields
    */

    protected boolean hasBanner = false;

    /*
     * Initialization Methods
     */
    public AreaItemsAdapter(AF fragment) {

        super(fragment);
        // Stable ids let RecyclerView match rows across notifications; getItemId derives them from
        // each entry's id and title.
        setHasStableIds(true);
        // Must follow super, which stores the fragment that setHasBanner reads the area from.
        setHasBanner();
    }

    /*
     * Data Methods
     */
    protected A getArea() {
        return fragment.getArea();
    }

    public LibAbstractActivity getActivity() {
        return (LibAbstractActivity) fragment.getActivity();
    }

    @Override
    public I getItem(int position) {
        // ignore the banner
        if (hasBanner) {
            // With a banner, adapter position 1 maps to list index 0.
            position--;
        }
        // Positions past the end of the list give null, which onBindViewHolder skips.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        int count = items != null ? items.size() : 0;

        // account for the banner
        if (hasBanner) {
            count++;
        }
        return count;
    }

    @Override
    public long getItemId(int position) {
        if (hasBanner && position == 0) {
            // A constant string gives the banner the same id on every refresh.
            return "BANNER".hashCode();
        } else {
            Entry e = getItem(position);

            String title = e.getTitle();
            if (title == null) {
                title = "DUMMY TITLE";
            }
            // Example: an id hash of 4 and a title hash of 2 give (4 + 1) * (2 * 17) = 170. The
            // product is computed in int, so it wraps on overflow before widening to long. A null
            // title is replaced by a fixed string so there is always a hash.
            return (e.getId().hashCode() + 1) * (title.hashCode() * 17);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (hasBanner && position == 0) {
            // Type 0 is the banner row and type 1 is an entry row.
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public List<I> getItems() {
        // Returns the area's own list; refreshAdapter copies it into items.
        return getArea().getEntries();
    }

    public void hideBanner() {
        if (hasBanner) {
            // The flag is cleared before notifying so the count RecyclerView reads back no longer
            // includes the banner row.
            hasBanner = false;
            notifyItemRemoved(0);
        }
    }

    @Override
    public int loadItems(boolean refresh) {
        A area = getArea();

        if (refresh) {
            // On refresh the old entries are dropped first, so the load replaces the list instead
            // of appending to it.
            area.clearEntriesForRefresh();
        }

        return area.loadEntries(refresh);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        Entry item = null;
        // the banner position binds a null item
        if (!hasBanner || position != 0) {
            item = getItem(position);

            // skip positions without an item
            if (item == null) {
                return;
            }
        }

        holder.bindView((I) item);
    }

    @Override
    public void refreshAdapter(boolean refresh, final int previousCount) {
        final boolean hadBanner = hasBanner;
        // Re-evaluated on each refresh because the area's banner URL can change; a banner row that
        // comes or goes shifts every row, so the whole list is then redrawn.
        setHasBanner();
        super.refreshAdapter(refresh || hadBanner != hasBanner, previousCount);
    }

    protected void setHasBanner() {
        AbstractArea area = fragment.getArea();

        // A banner needs both the device check to pass and a non-blank area banner URL.
        // AreaItemHolder passes hideBanner as a callback so the banner can be turned off again.
        hasBanner = DeviceUtil.isSamsungDevice()
                && StringUtils.isNotBlank(area.getBannerURL());
    }

}
