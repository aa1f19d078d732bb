/*
 * Binds a video into an image row: a Picasso thumbnail or placeholder, the title, an optional
 * author line, and a short-format date on the second description line.
 */
package com.vallenor.library.fragment.videos;

import android.view.View;

import com.vallenor.library.R;
import com.vallenor.library.databinding.ItemImageBinding;
import com.vallenor.library.fragment.VideosFragment;
import com.vallenor.library.fragment.general.AreaItemHolder;
import com.vallenor.library.model.Video;
import com.vallenor.library.util.DateUtils;
import com.squareup.picasso.Picasso;

public class VideoHolder extends AreaItemHolder<Video, ItemImageBinding, VideosFragment>
{
    public VideoHolder(View view, VideosFragment fragment, VideoAdapter adapter)
    {
        super(view, fragment, adapter);
    }

    public VideoHolder(ItemImageBinding binding, VideosFragment fragment)
    {
        super(binding, fragment);
    }

    @Override
    public void bindViewEntry()
    {
        // Forced visible on each bind; without an image URL the static placeholder is set instead
        // of starting a load.
        binding.itemImage.setVisibility(View.VISIBLE);
        if(entry.hasImageURL())
        {
            Picasso.get().load(entry.getImageURL())
                    .fit().centerCrop()
                    .placeholder(R.drawable.image_placeholder)
                    .into(binding.itemImage);
        }
        else
            binding.itemImage.setImageResource(R.drawable.image_placeholder);

		binding.itemTitle.setText(entry.getTitle());
		// Only null hides the author line; an empty author string stays visible as an empty line.
		// Text and visibility are both reset on every bind because holders are reused.
		binding.itemDescription1.setText(entry.getAuthor() != null ? entry.getAuthor() : "");
        binding.itemDescription1.setVisibility(entry.getAuthor() != null ? View.VISIBLE : View.GONE);
		// The date goes to description2, whereas the podcast image row puts it after the author in
		// description1.
		binding.itemDescription2.setText(DateUtils.formatShortDate(activity, entry.getDate()));
    }
}
