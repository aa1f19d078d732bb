/*
 * View holder for area rows that use the item-detail layout. The binding constructor sets the date
 * box and the second description line once, at creation, from list-wide flags rather than per
 * entry. The view constructor goes through the bare-view path and so has no binding.
 */
package com.vallenor.library.fragment.general;

import android.view.View;

import com.vallenor.library.databinding.ItemDetailBinding;
import com.vallenor.library.fragment.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.Entry;

public class ItemDetailHolder<I extends Entry, F extends AbstractPullToRefreshListAreaFragment>
        extends AreaItemHolder<I, ItemDetailBinding, F> {

    public ItemDetailHolder(View view, F fragment,
                            AreaItemsAdapter rvAdapter) {
        super(view, fragment, rvAdapter);
    }

    public ItemDetailHolder(ItemDetailBinding binding, F fragment, boolean hasDate, boolean isMultiLineTitle) {

        super(binding, fragment);

        if (hasDate) {
            binding.itemDateBox.setVisibility(View.VISIBLE);
            // The month and day labels take the church theme color only when the date box is
            // shown.
            activity.getThemeHelper().setChurchThemeColor(binding.month, binding.day);
        } else {
            binding.itemDateBox.setVisibility(View.GONE);
        }

        if (!isMultiLineTitle) {
            // The holder never makes this line visible again, so the choice lasts as long as the
            // holder.
            binding.itemDescription2.setVisibility(View.GONE);
        }
    }
}
