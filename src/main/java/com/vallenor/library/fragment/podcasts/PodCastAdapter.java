/*
 * Builds and orders the rows of the podcast list. The items held by the generic area adapter are
 * re-sorted in place, either by date or by title. The chosen order is kept in a flag that
 * PodCastDetailHolder reads while binding, to decide whether to show the date box. View type 0
 * gets the banner layout. Every other row becomes a text-only detail holder or an image holder,
 * depending on whether the area shows thumbnails.
 */
package com.vallenor.library.fragment.podcasts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;
import com.vallenor.library.area.PodCastsArea;
import com.vallenor.library.databinding.ItemDetailBinding;
import com.vallenor.library.databinding.ItemImageBinding;
import com.vallenor.library.fragment.PodCastsFragment;
import com.vallenor.library.fragment.TwoPanelChurchFragment;
import com.vallenor.library.fragment.general.AreaItemHolder;
import com.vallenor.library.fragment.general.AreaItemsAdapter;
import com.vallenor.library.model.PodCast;

import java.util.Collections;
import java.util.List;

public class PodCastAdapter extends AreaItemsAdapter<PodCastsArea, PodCast, TwoPanelChurchFragment, AreaItemHolder<PodCast, ? extends ViewDataBinding, PodCastsFragment>, PodCastsFragment>
{
    /**
     * Starts true, so date order and visible date boxes are the default until changeSorting(false)
     * is called.
     */
    private boolean sortByDate = true;

    public PodCastAdapter(PodCastsFragment fragment)
    {
        super(fragment);
    }

    /**
     * Stores the new order first, then sorts the current list in place and redraws every row so
     * detail holders pick up the changed date-box visibility; if no items are loaded yet, only the
     * flag changes.
     */
    public void changeSorting(boolean sortByDate)
    {
        this.sortByDate = sortByDate;
        List<PodCast> items = this.items;
        if(items != null)
        {
            Collections.sort(items, this.sortByDate ? PodCast.DATE_COMPARATOR : PodCast.TITLE_ALPHA_COMPARATOR);
            notifyDataSetChanged();
        }
    }

    public boolean isSortByDate()
    {
        return sortByDate;
    }

    @NonNull @Override
    public AreaItemHolder<PodCast, ? extends ViewDataBinding, PodCastsFragment> onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 0 rows use PodCastDetailHolder through its View constructor, which passes this
        // adapter to the base holder instead of a binding.
        if(viewType == 0)
        {
            View view = inflater.inflate(R.layout.banner, parent, false);
            return new PodCastDetailHolder(view, fragment, this);
        }
        // Determine if the AreaItems are to be displayed with only text (detail) or with images
        else if(getArea().showThumbnails())
        {
            ItemImageBinding binding = ItemImageBinding.inflate(inflater, parent, false);
            return new PodCastImageHolder(binding, fragment);
        }
        else
        {
            ItemDetailBinding binding = ItemDetailBinding.inflate(inflater, parent, false);
            return new PodCastDetailHolder(binding, fragment, this);
        }
    }
}
