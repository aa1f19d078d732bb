/*
 * Builds the pages of a featured-content cards pager from the item's group children, each one a
 * recent entry rendered into an inflated card binding. Pages are created and destroyed on demand
 * and rebuilt wholesale on notifyDataSetChanged. setLoadedArea calls that after refilling the
 * children from a loaded feed area. All taps go through one listener, which reads the entry from
 * the card's tag and passes it to the activity; the activity is held weakly.
 */
package com.vallenor.library.fragment.pagelayout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.PagerAdapter;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.area.AbstractFeedArea;
import com.vallenor.library.databinding.PageLayoutFeaturedContentCardsItemBinding;
import com.vallenor.library.fragment.PageLayoutFragment;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.model.MenuItemGroupInfo;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Pager adapter with one card per child of a featured-content cards group; also receives the area
 * loaded for a "LATEST" placeholder group.
 */
public class CardsPagerAdapter extends PagerAdapter implements AreaLoaderAsyncTask.LoadedAreaTarget, View.OnClickListener {
    /**
     * Fraction of the pager width each card takes when there are several, leaving a tenth for the
     * next card.
     */
    public static final float CARD_WIDTH = 0.9f;

    private final WeakReference<LibAbstractActivity> activityRef;
    private final MenuItem item;

    /**
     * The fragment is not kept; the area loader checks that it is still live.
     */
    public CardsPagerAdapter(LibAbstractActivity activity, PageLayoutFragment fragment, MenuItem item) {
        this.activityRef = new WeakReference<>(activity);
        this.item = item;
    }

    @Override
    public int getCount() {
        return item.getGroupInfo().getChildren().size();
    }

    /**
     * A single card takes the full width; with more, the next card peeks in.
     */
    @Override
    public float getPageWidth(int position) {
        return getCount() > 1 ? CARD_WIDTH : 1f;
    }

    /**
     * ViewPager treats POSITION_NONE as a removed page, so every visible card is destroyed and
     * re-instantiated from the current children.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // pages are rebuilt when the children change
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PageLayoutFeaturedContentCardsItemBinding binding = PageLayoutFeaturedContentCardsItemBinding.inflate(LayoutInflater.from(container.getContext()), container, false);
        MenuItemGroupInfo ginfo = item.getGroupInfo();
        // The cast assumes every child of a cards group is a RecentEntry.
        RecentEntry entry = (RecentEntry) ginfo.getChildren().get(position);

        // Alpha is forced to 255 so the card is opaque whatever alpha the label colour carries;
        // for example, 0x80FF0000 becomes 0xFFFF0000.
        binding.cardContent.setBackgroundColor(ColorUtils.setAlphaComponent(item.getLabelColor(), 255));
        int textColor = ColorUtils.setAlphaComponent(item.getTextColor(), 255);

        // The entry's own image wins; when neither it nor the placeholder is set, no image is
        // requested.
        String imageUrl = entry.hasImageURL() ? entry.getImageURL() : ginfo.getPlaceholderImgUrl();
        if (StringUtils.isNotBlank(imageUrl)) {
            Picasso.get().load(imageUrl).fit().centerCrop().into(binding.banner);
        }

        // The title shows only when the group both asks for titles and does not turn them off.
        if (ginfo.isShowTitle() && !ginfo.isNoTitles()) {
            binding.title.setVisibility(View.VISIBLE);
            binding.title.setText(entry.getTitle());
            binding.title.setTextColor(textColor);
        } else {
            binding.title.setVisibility(View.GONE);
        }

        StringBuilder text = new StringBuilder();
        if (ginfo.isShowDate() && entry.getDate() != null) {
            text.append(DateUtils.formatMediumDate(container.getContext(), entry.getDate()));
        }
        if (StringUtils.isNotBlank(entry.getContentOrSummary())) {
            // The blank test uses the plain content, but the shown text is its HTML rendering,
            // trimmed. With both a date and content the text is the date, a newline, then the
            // content; with only one of them no separator is added.
            text.append(text.length() > 0 ? "\n" : "").append(entry.getContentOrSummaryHTML().toString().trim());
        }
        // Only one of the two text views exists, depending on which layout variant was inflated.
        TextView description = binding.description != null ? binding.description : binding.contentText;
        if (description != null) {
            description.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
            description.setText(text);
            description.setTextColor(textColor);
        }

        binding.cardView.setTag(entry);
        binding.cardView.setOnClickListener(entry.getGotoItemType() != ClickTarget.GOTOITEMTYPE.None ? this : null);
        // The page must be added to the container here; the returned root is the key that
        // isViewFromObject compares and destroyItem removes.
        container.addView(binding.getRoot());
        return binding.getRoot();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void onClick(View v) {
        LibAbstractActivity activity = activityRef.get();
        if (activity != null) {
            activity.handleClick((RecentEntry) v.getTag(), true);
        }
    }

    @Override
    public void setLoadedArea(AbstractFeedArea area) {
        // Children are replaced, not appended, so a repeated load does not duplicate cards.
        item.getGroupInfo().clearChildren();
        if (area != null) {
            // Cards groups carry no display limit of their own; they take the horizontal default of 10.
            int max = item.getGroupInfo().getMaxItemsToDisplay() > 0 ? item.getGroupInfo().getMaxItemsToDisplay() : 10;
            // For example, 25 entries and no group limit give 10 cards, and 3 entries give 3.
            int count = Math.min(max, area.getEntriesCount());
            List<ClickTarget> entries = area.getEntries();
            for (int i = 0; i < count; i++) {
                item.getGroupInfo().addChildren(entries.get(i));
            }
        }
        notifyDataSetChanged();
    }
}
