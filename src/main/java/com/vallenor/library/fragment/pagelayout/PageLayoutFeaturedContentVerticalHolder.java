/*
 * Binds a featured-content section row. The row is made non-clickable, and both the row and its
 * title take colors derived from the entry's background color. The view-all button is shown with
 * this holder as its click listener. The row's LinearLayout is handed to a new
 * VerticalPagerAdapter, and an AreaLoaderAsyncTask is started with that adapter for the same
 * entry.
 */
package com.vallenor.library.fragment.pagelayout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenor.library.R;
import com.vallenor.library.databinding.PageLayoutFeaturedContentVerticalBinding;
import com.vallenor.library.fragment.PageLayoutFragment;

public class PageLayoutFeaturedContentVerticalHolder extends AbstractPageLayoutHolder<PageLayoutFeaturedContentVerticalBinding> {
    private static final String TAG = PageLayoutFeaturedContentVerticalHolder.class.getSimpleName();
    private static final boolean DEBUG = false;

    public String imageUrl;

    /**
     * Holder for the vertical featured content section of a pagelayout
     */
    public PageLayoutFeaturedContentVerticalHolder(PageLayoutFeaturedContentVerticalBinding binding, PageLayoutFragment fragment, MenuItemsAdapter menuAdapter) {
        super(binding, fragment, menuAdapter);
    }

    @Override
    public void bindViewEntry() {
        // Disabling the row leaves the view-all button as the only click target set up here.
        itemView.setClickable(false);
        itemView.setEnabled(false);

        entry.getGroupInfo();
        itemView.setBackgroundColor(entry.getBackgroundColor());

        TextView titleTextView = (TextView) itemView.findViewById(R.id.title);
        titleTextView.setText(entry.getTitle());
        themeHelper.setComplementaryTextColor(entry.getBackgroundColor(), titleTextView);

        binding.viewAllButton.setVisibility(View.VISIBLE);
        binding.viewAllButton.setOnClickListener(this);
        themeHelper.setBackgroundShadowedColor(entry.getBackgroundColor(), binding.viewAllButton);

        LinearLayout list = binding.list;
        // A new adapter and loader task are created on every bind, so rebinding a reused holder
        // starts another load into the same list.
        VerticalPagerAdapter adapter = new VerticalPagerAdapter(activity, fragment, list, entry);
        new AreaLoaderAsyncTask(activity, fragment, entry, adapter).execute();
    }

}
