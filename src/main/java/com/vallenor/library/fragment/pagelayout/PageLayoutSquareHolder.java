/*
 * Binds a square image tile in a grid. It sets the grid spacing from the area's margin, shows the
 * title only when it has text, and loads the entry image with Picasso, center-cropped into the
 * view with a placeholder shown while loading.
 */
package com.vallenor.library.fragment.pagelayout;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.vallenor.library.R;
import com.vallenor.library.databinding.PageLayoutSquareBinding;
import com.vallenor.library.fragment.PageLayoutFragment;
import com.vallenor.library.util.StringUtils;
import com.squareup.picasso.Picasso;

public class PageLayoutSquareHolder extends AbstractPageLayoutHolder<PageLayoutSquareBinding> {
    private static final String TAG = PageLayoutSquareHolder.class.getSimpleName();
    private static final boolean DEBUG = false;

    public String imageUrl;


    /**
     * Holder for square style tiles on a pagelayout
     */
    public PageLayoutSquareHolder(PageLayoutSquareBinding binding, PageLayoutFragment fragment, MenuItemsAdapter menuAdapter) {
        super(binding, fragment, menuAdapter);
    }

    @Override
    public void bindViewEntry() {
        // Half the margin goes on each side of the tile and is also used as recycler padding. With
        // a margin of 10, every gap between tiles and at both outer edges is 5 + 5 = 10, and the
        // top margin keeps rows 10 apart. An odd margin such as 9 halves to 4, giving 8px side
        // gaps.
        int halfMargin = getPageLayoutArea().getMargin() / 2;
        fragment.mRecyclerView.setPadding(halfMargin, 0, halfMargin, 0);
        ((GridLayoutManager.LayoutParams) itemView.getLayoutParams()).leftMargin = halfMargin;
        ((GridLayoutManager.LayoutParams) itemView.getLayoutParams()).rightMargin = halfMargin;
        ((GridLayoutManager.LayoutParams) itemView.getLayoutParams()).topMargin = getPageLayoutArea().getMargin();
        ((GridLayoutManager.LayoutParams) itemView.getLayoutParams()).bottomMargin = 0;
        // Passing the same params object back makes the tile lay out again with the changed
        // margins.
        itemView.setLayoutParams(itemView.getLayoutParams());

        TextView textViewTitle = binding.itemTitle;

        if (StringUtils.isNotBlank(entry.getTitle())) {
            textViewTitle.setVisibility(View.VISIBLE);
            applyItemStyle(entry, textViewTitle);
        } else {
            textViewTitle.setVisibility(View.GONE);
        }

        if (entry.hasImageURL()) {
            binding.itemImage.setVisibility(View.VISIBLE);
            Picasso.get().load(entry.getImageURL()).fit().centerCrop().placeholder(R.drawable.image_placeholder).into(binding.itemImage);
        } else {
            // INVISIBLE keeps the image's space in the layout, unlike GONE.
            binding.itemImage.setVisibility(View.INVISIBLE);
        }
        binding.itemImage.requestLayout();
        textViewTitle.requestLayout();
        itemView.requestLayout();
    }
}
