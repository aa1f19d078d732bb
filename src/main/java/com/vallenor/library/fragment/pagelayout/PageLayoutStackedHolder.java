/*
 * Binds one tile of a stacked grid whose rows are six spans wide. The tile's height comes from the
 * display width or, for the tall sizes, from the recycler view's height. Right and bottom margins
 * are set so that gaps fall between tiles but not after the last column or the last row. Title
 * placement and line count depend on whether an icon is present, and the image view's tag records
 * the URL it shows so that a rebind with the same URL skips reloading.
 */
package com.vallenor.library.fragment.pagelayout;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.vallenor.library.LibApplication;
import com.vallenor.library.databinding.PageLayoutStackedBinding;
import com.vallenor.library.fragment.PageLayoutFragment;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.Icon;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class PageLayoutStackedHolder extends AbstractPageLayoutHolder<PageLayoutStackedBinding> {
    private static final String TAG = PageLayoutStackedHolder.class.getSimpleName();
    private static final boolean DEBUG = false;

    public String imageUrl;

    /**
     * Icon resolution per stacked tile size. FullHalfTall shares the feature resolution, while
     * HalfSquare and FullThirdTall share the third resolution. A tile size missing from the map
     * gives null from get.
     */
    private static final Map<MenuItem.STACKEDTILESIZE, Icon.SIZE> ICON_SIZES = new HashMap<>();

    static {
        ICON_SIZES.put(MenuItem.STACKEDTILESIZE.Half, Icon.SIZE.PAGELAYOUT_STACKED_HALF);
        ICON_SIZES.put(MenuItem.STACKEDTILESIZE.Full, Icon.SIZE.PAGELAYOUT_STACKED_FULL);
        ICON_SIZES.put(MenuItem.STACKEDTILESIZE.Third, Icon.SIZE.PAGELAYOUT_STACKED_THIRD);
        ICON_SIZES.put(MenuItem.STACKEDTILESIZE.Feature, Icon.SIZE.PAGELAYOUT_STACKED_FEATURE);
        ICON_SIZES.put(MenuItem.STACKEDTILESIZE.FullHalfTall, Icon.SIZE.PAGELAYOUT_STACKED_FEATURE);
        ICON_SIZES.put(MenuItem.STACKEDTILESIZE.HalfSquare, Icon.SIZE.PAGELAYOUT_STACKED_THIRD);
        ICON_SIZES.put(MenuItem.STACKEDTILESIZE.FullThirdTall, Icon.SIZE.PAGELAYOUT_STACKED_THIRD);
    }

    /**
     * Holder for stacked tiles on a pagelayout
     */
    public PageLayoutStackedHolder(PageLayoutStackedBinding binding, PageLayoutFragment fragment, MenuItemsAdapter menuAdapter) {
        super(binding, fragment, menuAdapter);
    }

    @Override
    public void bindViewEntry() {
        // Clickability is set in both branches because reused holders carry state from the
        // previous entry.
        ClickTarget.GOTOITEMTYPE gotoItemType = entry.getGotoItemType();
        if (gotoItemType == ClickTarget.GOTOITEMTYPE.None) {
            itemView.setClickable(false);
            itemView.setEnabled(false);
        } else {
            itemView.setClickable(true);
            itemView.setEnabled(true);
        }
        // the total number of items from 0 -> (NumItems - 1) == The last item
        int maxNumberOfItems = menuAdapter.getItemCount() - 1;
        // getSpanGroupIndex with six spans gives the row. If the last item is in row 4, tiles in
        // row 4 get a bottom margin of 0 and tiles in rows 0 to 3 get the area margin.
        int maxvalue = fragment.mSpanSizeLookup.getSpanGroupIndex(maxNumberOfItems, 6);
        int row = fragment.mSpanSizeLookup.getSpanGroupIndex(getAdapterPosition(), 6);
        int marginBottom = (row == maxvalue) ? 0 : getPageLayoutArea().getMargin();
        // Despite its name this starts as the display width, so most tile heights below are
        // fractions of the screen width.
        int height = DeviceUtil.getDisplayWidth(fragment.getActivity());
        int rcViewheight = fragment.mRecyclerView.getHeight();
        int marginRight = 0;
        switch (entry.getStackedTileSize()) {
            case Half:
                // getSpanIndex is the tile's starting column in the six-span row. Only a tile
                // starting at column 0 gets a right margin, which puts the gap between the two
                // halves.
                if (fragment.mSpanSizeLookup.getSpanIndex(getAdapterPosition(), 6) < 1) {
                    marginRight = getPageLayoutArea().getMargin();
                }
                // With a display width of 1080 and a margin of 12, a half tile is (1080 - 24) / 3
                // = 352 high, the same as a third tile.
                height = (height - (getPageLayoutArea().getMargin() * 2)) / 3;
                break;
            case HalfSquare:
                if (fragment.mSpanSizeLookup.getSpanIndex(getAdapterPosition(), 6) < 1) {
                    marginRight = getPageLayoutArea().getMargin();
                }
                height = (height - (getPageLayoutArea().getMargin() * 2)) / 2;
                break;
            case Full:
                height = height / 2;
                break;
            case FullHalfTall:
                // Uses the recycler view's current laid-out height. At 1600 with a margin of 12
                // this gives (1600 - 12) / 2 = 794, so two such tiles plus one margin fill the
                // view.
                height = (rcViewheight - (getPageLayoutArea().getMargin())) / 2;
                break;
            case FullThirdTall:
                // At 1600 with a margin of 12: (1600 - 24) / 3 = 525.
                height = (rcViewheight - (getPageLayoutArea().getMargin() * 2)) / 3;
                break;
            case Feature:
                height = (height * 2) / 3;
                break;
            case Third:
            default:
                // Tiles starting before column 4 get a right margin. With two-span thirds at
                // columns 0, 2 and 4, only the rightmost has none.
                if (fragment.mSpanSizeLookup.getSpanIndex(getAdapterPosition(), 6) < 4) {
                    marginRight = getPageLayoutArea().getMargin();
                }
                height = (height - (getPageLayoutArea().getMargin() * 2)) / 3;
                break;
        }
        ((GridLayoutManager.LayoutParams) itemView.getLayoutParams()).height = height;
        ((GridLayoutManager.LayoutParams) itemView.getLayoutParams()).rightMargin = marginRight;
        ((GridLayoutManager.LayoutParams) itemView.getLayoutParams()).bottomMargin = marginBottom;
        itemView.setLayoutParams(itemView.getLayoutParams());
        itemView.setBackgroundColor(entry.getBackgroundColor());

        boolean hasBitmap = entry.hasImageURL();
        boolean hasIcon = entry.getIcon() != null;
        boolean hasText = false;

        TextView textViewTitle = binding.itemTitle;

        if (StringUtils.isNotBlank(entry.getTitle())) {
            hasText = true;
            applyItemStyle(entry, textViewTitle);
            if (hasIcon) {
                // if we have an icon and text, force the text to be centered
                entry.setTextPlacementVertical(MenuItem.TEXTPLACEMENTVERTICAL.Bottom);
                entry.setTextPlacementHorizontal(MenuItem.TEXTPLACEMENTHORIZONTAL.Center);
                textViewTitle.setSingleLine(false);
                textViewTitle.setMaxLines(2);
                // Fixing both the minimum and maximum at two lines gives the title the same height
                // under every icon, whatever the text length.
                textViewTitle.setMinLines(2);
                int px = (int) LibApplication.dipToPixels(5);
                textViewTitle.setPadding(px, 0, px, (int) entry.getTextSize());
            } else {
                int px = (int) LibApplication.dipToPixels(8);
                int px2 = (int) LibApplication.dipToPixels(2);
                textViewTitle.setPadding(px, px2, px, px2);
                textViewTitle.setSingleLine(true);
                textViewTitle.setMaxLines(1);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textViewTitle.getLayoutParams();
            switch (entry.getTextPlacementVertical()) {
                case Middle:
                    // addRule with 0 removes a rule. Each case clears the other two rules because
                    // the layout params persist from earlier binds of this view.
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    break;
                case Top:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    break;
                case Bottom:
                default:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                    break;
            }
            textViewTitle.setLayoutParams(layoutParams);
        }
        textViewTitle.setVisibility(hasText ? View.VISIBLE : View.GONE);
        if (hasText) {
            if (entry.isShowTextDropShadow()) {
                // A radius of 10 with zero offsets draws a glow around the text; a radius of 0
                // removes the shadow layer.
                textViewTitle.setShadowLayer(10, 0, 0, entry.getTextDropShadowColor());
            } else {
                textViewTitle.setShadowLayer(0, 0, 0, 0);
            }
        }
        ((RelativeLayout.LayoutParams) binding.itemImage.getLayoutParams()).height = height;
        if (hasBitmap) {
            binding.itemImage.setVisibility(View.VISIBLE);
            String ourUrl = entry.getImageURL();
            Object theirUrl = binding.itemImage.getTag();
            // The tag starts null, so the first bind always loads. The tag is left in place when a
            // tile has no image, so a later bind with the same URL reuses the bitmap still held in
            // the view.
            if (!ourUrl.equals(theirUrl)) {
                // the view still shows the image of another URL, so load the new one
                imageUrl = entry.getImageURL();
                binding.itemImage.setTag(entry.getImageURL());
                // Zero left and right leave the view without width until the requested layout
                // runs; Picasso's fit() waits for a laid-out size before loading.
                binding.itemImage.setLeft(0);
                binding.itemImage.setRight(0);
                binding.itemImage.requestLayout();
                // Cancelling first keeps an older request from completing into this view after the
                // URL changed. Clearing the bitmap keeps the old image off screen while the new
                // one loads, since no placeholder is set.
                Picasso.get().cancelRequest(binding.itemImage);
                binding.itemImage.setImageBitmap(null);
                Picasso.get().load(entry.getImageURL()).fit().centerCrop().into(binding.itemImage);
            }
        } else {
            binding.itemImage.setVisibility(View.INVISIBLE);
        }
        if (hasIcon) {
            Drawable icon = entry.getIcon().getDrawable(ICON_SIZES.get(entry.getStackedTileSize()));
            binding.icon.setVisibility(View.VISIBLE);
            binding.icon.setImageDrawable(icon);
            binding.icon.setColorFilter(entry.getIconColor(), PorterDuff.Mode.SRC_IN);
            int iconpadding = (int) entry.getTextSize();
            // allow for a little extra room below the icon if we are going to display text too
            int bottomPadding = hasText ? (int) (iconpadding * 3.1) : iconpadding;
            binding.icon.setPadding(iconpadding, iconpadding, iconpadding, bottomPadding);
            binding.icon.setTag(null);
        } else {
            binding.icon.setVisibility(View.INVISIBLE);
        }
        itemView.requestLayout();
    }
}
