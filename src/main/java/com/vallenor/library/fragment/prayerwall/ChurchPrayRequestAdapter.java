/*
 * Creates the rows of the prayer wall list, where every row, banner or not, is a PayerWallHolder.
 */
package com.vallenor.library.fragment.prayerwall;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.R;
import com.vallenor.library.area.PrayerWallArea;
import com.vallenor.library.databinding.ItemDetailBinding;
import com.vallenor.library.fragment.PrayerWallFragment;
import com.vallenor.library.fragment.TwoPanelChurchFragment;
import com.vallenor.library.fragment.general.AreaItemsAdapter;
import com.vallenor.library.model.PrayRequest;

public class ChurchPrayRequestAdapter extends AreaItemsAdapter<PrayerWallArea, PrayRequest, TwoPanelChurchFragment, PayerWallHolder, PrayerWallFragment>
{
    public ChurchPrayRequestAdapter(PrayerWallFragment fragment)
    {
        super(fragment);
    }

    @NonNull @Override
    public PayerWallHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View type 0 inflates the banner layout and passes this adapter to the View-based holder
        // constructor; any other type gets an inflated detail binding and a holder built from it,
        // with no adapter reference.
        if(viewType == 0)
        {
            View view = inflater.inflate(R.layout.banner, parent, false);
            return new PayerWallHolder(view, fragment, this);
        }
        else
        {
            ItemDetailBinding binding = ItemDetailBinding.inflate(inflater, parent, false);
            return new PayerWallHolder(binding, fragment);
        }
    }
}
