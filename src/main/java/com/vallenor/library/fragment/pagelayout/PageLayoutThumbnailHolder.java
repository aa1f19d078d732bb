/*
 * Binds a thumbnail tile with a title and two optional subtitles, each collapsed with GONE when
 * blank. With an image URL, the row turns transparent and shows the image and arrow. Without one,
 * both are removed and the entry's background color fills the row.
 */
package com.vallenor.library.fragment.pagelayout;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.vallenor.library.R;
import com.vallenor.library.databinding.PageLayoutThumbnailBinding;
import com.vallenor.library.fragment.PageLayoutFragment;
import com.vallenor.library.util.StringUtils;
import com.squareup.picasso.Picasso;

public class PageLayoutThumbnailHolder extends AbstractPageLayoutHolder<PageLayoutThumbnailBinding> {
    private static final String TAG = PageLayoutThumbnailHolder.class.getSimpleName();
    private static final boolean DEBUG = false;

    public String imageUrl;

    /**
     * Holder for thumbnail style tiles on a pagelayout
     */
    public PageLayoutThumbnailHolder(PageLayoutThumbnailBinding binding, PageLayoutFragment fragment, MenuItemsAdapter menuAdapter) {
        super(binding, fragment, menuAdapter);
    }

    @Override
    public void bindViewEntry() {
        TextView textViewTitle = binding.itemTitle;
        TextView textViewSubTitle1 = binding.itemSubTitle1;
        TextView textViewSubTitle2 = binding.itemSubTitle2;

        if (StringUtils.isNotBlank(entry.getTitle())) {
            textViewTitle.setVisibility(View.VISIBLE);
            applyItemStyle(entry, textViewTitle);
        } else {
            textViewTitle.setVisibility(View.GONE);
        }

        // Subtitles here ignore the text-spacer flag and show whenever they have text.
        if (StringUtils.isNotBlank(entry.getSubTitle1())) {
            textViewSubTitle1.setVisibility(View.VISIBLE);
            textViewSubTitle1.setText(entry.getSubTitle1());
        } else {
            textViewSubTitle1.setVisibility(View.GONE);
        }
        if (StringUtils.isNotBlank(entry.getSubTitle2())) {
            textViewSubTitle2.setVisibility(View.VISIBLE);
            textViewSubTitle2.setText(entry.getSubTitle2());
        } else {
            textViewSubTitle2.setVisibility(View.GONE);
        }

        // The arrow follows whether an image is present, not the entry's goto target.
        if (entry.hasImageURL()) {
            binding.itemImage.setVisibility(View.VISIBLE);
            binding.arrow.setVisibility(View.VISIBLE);
            itemView.setBackgroundColor(Color.TRANSPARENT);
            // The placeholder shows until Picasso delivers the center-cropped image sized to the
            // view.
            Picasso.get().load(entry.getImageURL()).fit().centerCrop().placeholder(R.drawable.image_placeholder).into(binding.itemImage);
        } else {
            binding.itemImage.setVisibility(View.GONE);
            itemView.setBackgroundColor(entry.getBackgroundColor());
            binding.arrow.setVisibility(View.GONE);
        }

        // The visibility changes above can change the row's height, so layout is requested on each
        // view from the image up to the fragment's recycler view.
        binding.itemImage.requestLayout();
        textViewTitle.requestLayout();
        itemView.requestLayout();
        fragment.mRecyclerView.requestLayout();
    }
}
