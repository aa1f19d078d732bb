/*
 * Binds a podcast into the text-only detail row: a month/day date box shown only while the adapter
 * sorts by date, then the title and the author.
 */
package com.vallenor.library.fragment.podcasts;

import android.text.format.DateFormat;
import android.view.View;

import com.vallenor.library.databinding.ItemDetailBinding;
import com.vallenor.library.fragment.PodCastsFragment;
import com.vallenor.library.fragment.general.ItemDetailHolder;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.util.StringUtils;

public class PodCastDetailHolder extends ItemDetailHolder<PodCast, PodCastsFragment>
{
    /**
     * Kept so the current sort order is read at bind time, and a changeSorting call followed by a
     * redraw flips the date box on every row.
     */
    private final PodCastAdapter podCastAdapter;

    public PodCastDetailHolder(View v, PodCastsFragment fragment, PodCastAdapter podCastAdapter)
    {
        super(v, fragment, podCastAdapter);
        this.podCastAdapter = podCastAdapter;
    }

    public PodCastDetailHolder(ItemDetailBinding binding, PodCastsFragment fragment, PodCastAdapter podCastAdapter)
    {
        super(binding, fragment, true, false);
        this.podCastAdapter = podCastAdapter;
    }

    @Override
    public void bindViewEntry()
    {
        // Both branches set visibility because a reused holder may still show the box from an
        // earlier bind; a date in March gives month "Mar", and "dd" always gives two digits, such
        // as "07".
        if(podCastAdapter.isSortByDate())
        {
            binding.itemDateBox.setVisibility(View.VISIBLE);
            binding.month.setText(DateFormat.format("MMM", entry.getDate()));
            binding.day.setText(DateFormat.format("dd", entry.getDate()));
        }
        else
            binding.itemDateBox.setVisibility(View.GONE);

        binding.itemTitle.setText(entry.getTitle());
        // A blank or null author writes an empty string, so a recycled row does not keep the
        // previous podcast's author.
        binding.itemDescription1.setText(StringUtils.isNotBlank(entry.getAuthorName()) ? entry.getAuthorName() : "");
    }
}
