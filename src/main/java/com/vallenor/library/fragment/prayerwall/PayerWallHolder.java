/*
 * Binds a prayer request into the detail row: the abbreviated month and two-digit day of its date,
 * its title, and its author as the description.
 */
package com.vallenor.library.fragment.prayerwall;

import android.text.format.DateFormat;
import android.view.View;

import com.vallenor.library.databinding.ItemDetailBinding;
import com.vallenor.library.fragment.PrayerWallFragment;
import com.vallenor.library.fragment.general.ItemDetailHolder;
import com.vallenor.library.model.PrayRequest;

public class PayerWallHolder extends ItemDetailHolder<PrayRequest, PrayerWallFragment>
{
    public PayerWallHolder(View v, PrayerWallFragment fragment, ChurchPrayRequestAdapter adapter)
    {
        super(v, fragment, adapter);
    }

    public PayerWallHolder(ItemDetailBinding binding, PrayerWallFragment fragment)
    {
        super(binding, fragment, true, false);
    }

    @Override
    public void bindViewEntry()
    {
        // Unlike the podcast detail row, the date is always written and the date box's visibility
        // is never changed here.
        binding.month.setText(DateFormat.format("MMM", entry.getDate()));
        binding.day.setText(DateFormat.format("dd", entry.getDate()));

        binding.itemTitle.setText(entry.getTitle());
        binding.itemDescription1.setText(entry.getAuthor());
    }
}
