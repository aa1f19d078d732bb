/*
 * Binds a podcast into an image row: a cropped thumbnail loaded by Picasso or a placeholder, the
 * title, and one description line that combines the author with a medium-format date.
 */
package com.vallenor.library.fragment.podcasts;

import android.view.View;

import com.vallenor.library.R;
import com.vallenor.library.databinding.ItemImageBinding;
import com.vallenor.library.fragment.PodCastsFragment;
import com.vallenor.library.fragment.general.AreaItemHolder;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.StringUtils;
import com.squareup.picasso.Picasso;

public class PodCastImageHolder extends AreaItemHolder<PodCast, ItemImageBinding, PodCastsFragment>
{
    public PodCastImageHolder(ItemImageBinding binding, PodCastsFragment fragment)
    {
        super(binding, fragment);
    }

    @Override
    public void bindViewEntry()
    {
        // Forced visible on every bind, whatever its state in the layout.
        binding.itemImage.setVisibility(View.VISIBLE);
        // Without a URL the placeholder is set directly; with one, the placeholder shows until
        // Picasso finishes fitting and center-cropping the download into the view.
        if(entry.hasImageURL())
        {
            Picasso.get()
                    .load(entry.getImageURL())
                    .placeholder(R.drawable.image_placeholder)
                    .fit().centerCrop().into(binding.itemImage);
        }
        else
            binding.itemImage.setImageResource(R.drawable.image_placeholder);

        binding.itemTitle.setText(entry.getTitle());
        StringBuilder builder = new StringBuilder();
        // Author and date are joined as "author | date"; a blank or null author leaves only the
        // formatted date, with no leading separator.
        if(StringUtils.isNotBlank(entry.getAuthorName()))
        {
            builder.append(entry.getAuthorName());
            builder.append(" | ");
        }
        builder.append(DateUtils.formatMediumDate(fragment.getActivity(), entry.getDate()));
        binding.itemDescription1.setText(builder.toString());
        // The second description line is not used in this row and is hidden.
        binding.itemDescription2.setVisibility(View.GONE);
    }
}
