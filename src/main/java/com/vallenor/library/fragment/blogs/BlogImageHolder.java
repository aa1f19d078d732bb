/*
 * Binds one blog entry into a thumbnail row: an image loaded by Picasso or a placeholder, the
 * title, an author line hidden when blank, and a second description line that is always hidden.
 */
package com.vallenor.library.fragment.blogs;

import android.view.View;

import com.vallenor.library.R;
import com.vallenor.library.databinding.ItemImageBinding;
import com.vallenor.library.fragment.BlogFragment;
import com.vallenor.library.fragment.general.AreaItemHolder;
import com.vallenor.library.model.BlogEntry;
import com.vallenor.library.util.StringUtils;
import com.squareup.picasso.Picasso;

public class BlogImageHolder extends AreaItemHolder<BlogEntry, ItemImageBinding, BlogFragment> {

    public BlogImageHolder(ItemImageBinding binding, BlogFragment fragment) {
        super(binding, fragment);
    }

    @Override
    public void bindViewEntry() {
        binding.itemImage.setVisibility(View.VISIBLE);
        if (entry.hasImageURL()) {
            // The placeholder shows while the image loads; fit() resizes it to the view's measured
            // bounds and centerCrop() fills them, cropping the overflow.
            Picasso.get().load(entry.getImageURL())
                    .placeholder(R.drawable.image_placeholder).fit().centerCrop()
                    .into(binding.itemImage);
        } else {
            // Setting the placeholder directly keeps a reused row from showing the previous
            // entry's picture.
            binding.itemImage.setImageResource(R.drawable.image_placeholder);
        }
        binding.itemTitle.setText(entry.getTitle());

        if (StringUtils.isNotBlank(entry.getAuthor())) {
            binding.itemDescription1.setVisibility(View.VISIBLE);
            binding.itemDescription1.setText(entry.getAuthor());
        } else {
            binding.itemDescription1.setVisibility(View.GONE);
        }

        binding.itemDescription2.setVisibility(View.GONE);
    }
}
