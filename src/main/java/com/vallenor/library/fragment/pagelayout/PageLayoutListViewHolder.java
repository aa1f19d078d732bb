/*
 * Binds one list-style tile. The title, two subtitles, icon, arrow and divider are each shown,
 * hidden or kept as a blank gap according to the entry, and a text-spacer entry drops the
 * subtitles, icon and arrow. The area's list view type then chooses between a button look, with a
 * bottom margin and 3dp padding, and a flat row with a one-pixel light gray divider. Layout params
 * are edited in place, so the method ends by requesting layout on the title, the row and the
 * fragment's recycler view.
 */
package com.vallenor.library.fragment.pagelayout;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.databinding.PageLayoutListViewBinding;
import com.vallenor.library.fragment.PageLayoutFragment;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.Icon;
import com.vallenor.library.util.StringUtils;

public class PageLayoutListViewHolder extends AbstractPageLayoutHolder<PageLayoutListViewBinding> {
    private static final String TAG = PageLayoutListViewHolder.class.getSimpleName();
    private static final boolean DEBUG = false;

    public String imageUrl;

    /**
     * Holder for list view style tiles on a pagelayout
     */
    public PageLayoutListViewHolder(PageLayoutListViewBinding binding, PageLayoutFragment fragment, MenuItemsAdapter menuAdapter) {
        super(binding, fragment, menuAdapter);
    }

    @Override
    public void bindViewEntry() {
        itemView.setBackgroundColor(entry.getBackgroundColor());

        TextView textViewTitle = binding.itemTitle;
        TextView textViewSubTitle1 = binding.itemSubTitle1;
        TextView textViewSubTitle2 = binding.itemSubTitle2;

        if (StringUtils.isNotBlank(entry.getTitle())) {
            textViewTitle.setVisibility(View.VISIBLE);
            applyItemStyle(entry, textViewTitle);
            // Clears any background drawable on the title view so the row's own color shows behind
            // it.
            textViewTitle.setBackgroundResource(0);
        } else {
            textViewTitle.setVisibility(View.GONE);
        }

        // A text spacer hides both subtitles even when they have text.
        if (!entry.isTextSpacer() && StringUtils.isNotBlank(entry.getSubTitle1())) {
            textViewSubTitle1.setVisibility(View.VISIBLE);
            textViewSubTitle1.setText(entry.getSubTitle1());
        } else {
            textViewSubTitle1.setVisibility(View.GONE);
        }
        if (!entry.isTextSpacer() && StringUtils.isNotBlank(entry.getSubTitle2())) {
            textViewSubTitle2.setVisibility(View.VISIBLE);
            textViewSubTitle2.setText(entry.getSubTitle2());
        } else {
            textViewSubTitle2.setVisibility(View.GONE);
        }

        // The area-wide flag and text spacers remove the whole icon column with GONE. Otherwise
        // the column stays and holds either a tinted icon or an INVISIBLE one that keeps its
        // width.
        if (getPageLayoutArea().isDoNotDisplayIcons() || entry.isTextSpacer()) {
            binding.iconContainer.setVisibility(View.GONE);
        } else if (entry.getIcon() != null) {
            // if the icon exists, show icon
            binding.iconContainer.setVisibility(View.VISIBLE);
            binding.icon.setVisibility(View.VISIBLE);
            binding.icon.setImageDrawable(entry.getIcon().getDrawable(Icon.SIZE.PAGELAYOUT_LISTVIEW));
            binding.icon.setColorFilter(entry.getIconColor(), PorterDuff.Mode.SRC_IN);
        } else {
            // no icon, show a gap
            binding.iconContainer.setVisibility(View.VISIBLE);
            binding.icon.setVisibility(View.INVISIBLE);
        }

        // show arrow only on tiles that goto things
        if (!entry.isTextSpacer() && entry.getGotoItemType() != ClickTarget.GOTOITEMTYPE.None) {
            binding.arrow.setVisibility(View.VISIBLE);
            binding.arrow.setColorFilter(entry.getIconColor(), PorterDuff.Mode.SRC_IN);
        } else {
            binding.arrow.setVisibility(View.GONE);
        }
        if (entry.isTextSpacer()) {
            binding.divider.setVisibility(View.INVISIBLE);
        } else {
            binding.divider.setVisibility(View.VISIBLE);
            // The int cast truncates, so a pixel value below 1 gives a zero-height divider.
            binding.divider.getLayoutParams().height = (int) LibApplication.dipToPixels(0.5f);
            binding.divider.setBackgroundColor(entry.getShadowColor());
        }

        if (getPageLayoutArea().getListViewType() == PageLayoutArea.LISTVIEWTYPE.ButtonStyle) {
            ((RecyclerView.LayoutParams) itemView.getLayoutParams()).bottomMargin = fragment.getResources().getDimensionPixelSize(R.dimen.pagelayout_listview_button_item_margin);
            int px = (int) LibApplication.dipToPixels(3);
            itemView.setPadding(px, px, px, 0);
            // The row gets 3dp of padding on the left, top and right, while the bottom 3dp goes on
            // the divider view instead.
            itemView.findViewById(R.id.divider).setPadding(0, 0, 0, px);
        } else {
            // This branch shows the divider even for a text spacer. It replaces the INVISIBLE
            // state, 0.5dp height and shadow color set above with a visible 1px light gray line.
            binding.divider.setVisibility(View.VISIBLE);
            binding.divider.setBackgroundColor(fragment.getResources().getColor(R.color.lightGray));
            binding.divider.getLayoutParams().height = 1;
            ((RecyclerView.LayoutParams) itemView.getLayoutParams()).bottomMargin = 0;
        }
        textViewTitle.requestLayout();
        itemView.requestLayout();
        fragment.mRecyclerView.requestLayout();
    }

}
