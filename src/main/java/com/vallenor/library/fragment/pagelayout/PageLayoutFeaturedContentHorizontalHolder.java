/*
 * Binds a featured-content row that shows a title, an optional rounded banner image, an optional
 * view-all button and a horizontal RecyclerView of cards. Each bind computes the card width and
 * height from the banner view width and gives them to a new HorizontalPagerAdapter. The same
 * adapter is passed to an AreaLoaderAsyncTask, which fills the entry's children once the load
 * finishes. The rounded-corner transformation and the spacing decoration are built on first use
 * and reused across binds.
 */
package com.vallenor.library.fragment.pagelayout;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.Config;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.databinding.PageLayoutFeaturedContentHorizontalBinding;
import com.vallenor.library.fragment.PageLayoutFragment;
import com.vallenor.library.model.MenuItemGroupInfo;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class PageLayoutFeaturedContentHorizontalHolder extends AbstractPageLayoutHolder<PageLayoutFeaturedContentHorizontalBinding> {
  private static final String TAG = PageLayoutFeaturedContentHorizontalHolder.class.getSimpleName();
  private static final boolean DEBUG = false;

  public String imageUrl;
  private RoundedCornersTransformation horizontalBannerRoundedCornersTransformation;
  private HorizontalItemOffsetDecoration horizontalItemOffsetDecoration;

  public PageLayoutFeaturedContentHorizontalHolder(PageLayoutFeaturedContentHorizontalBinding binding, PageLayoutFragment fragment, MenuItemsAdapter adapter) {
    super(binding, fragment, adapter);
  }

  private RoundedCornersTransformation getHorizontalBannerRoundedCornersTransformation() {
    if (horizontalBannerRoundedCornersTransformation == null) {
      // The radius comes from the card radius dimension; the 0 is the transformation's margin.
      int radius = fragment.getResources().getDimensionPixelSize(R.dimen.home_activity_card_radius);
      horizontalBannerRoundedCornersTransformation = new RoundedCornersTransformation(radius, 0);
    }
    return horizontalBannerRoundedCornersTransformation;
  }

  private HorizontalItemOffsetDecoration getHorizontalItemOffsetDecoration() {
    if (horizontalItemOffsetDecoration == null) {
      // Each side of a card gets a quarter of the margin dimension: 16px is halved to 8, then
      // halved again to an offset of 4px on the left and right.
      int nCardMargin = fragment.getResources().getDimensionPixelSize(R.dimen.pagelayout_featuredcontent_margin) / 2;
      horizontalItemOffsetDecoration = new HorizontalItemOffsetDecoration(nCardMargin / 2);
    }
    return horizontalItemOffsetDecoration;
  }

  @Override
  public void bindViewEntry() {
    this.itemView.setClickable(false);
    this.itemView.setEnabled(false);
    MenuItemGroupInfo ginfo = this.entry.getGroupInfo();

    this.itemView.setBackgroundColor(this.entry.getBackgroundColor());

    TextView titleTextView = this.itemView.findViewById(R.id.title);
    titleTextView.setText(entry.getTitle());
    themeHelper.setComplementaryTextColor(entry.getBackgroundColor(), titleTextView);

    // The view-all button shows only when the group caps its items below 500. Otherwise it is
    // INVISIBLE rather than GONE, so it keeps its space in the header.
    if (ginfo.getMaxItemsToDisplay() < 500) {
      this.binding.viewAllButton.setVisibility(View.VISIBLE);
      // Clicks go to the holder's own listener.
      this.binding.viewAllButton.setOnClickListener(this);
      themeHelper.setBackgroundShadowedColor(entry.getBackgroundColor(), this.binding.viewAllButton);
    } else {
      this.binding.viewAllButton.setVisibility(View.INVISIBLE);
    }

    RecyclerView recyclerView = this.binding.horizontalViewPager;
    View bannerContainer = this.itemView.findViewById(R.id.banner_container);
    ImageView bannerImageView = bannerContainer.findViewById(R.id.banner);
    ViewGroup.MarginLayoutParams recyclerViewLayoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();

    int nCardsMargin = fragment.getResources().getDimensionPixelSize(R.dimen.pagelayout_featuredcontent_cards_margin);
    int nCardMargin = nCardsMargin / 2;

    // With a banner, the card list is pushed down by half the cards margin. Without one, the
    // margin is reset to 0, since a recycled row may still carry it.
    if (entry.hasImageURL()) {
      bannerContainer.setVisibility(View.VISIBLE);
      recyclerViewLayoutParams.topMargin = nCardMargin;

      // Clearing the recycled image keeps a previous row's banner from showing while the new one
      // loads.
      bannerImageView.setImageDrawable(null);
      Picasso.get()
          .load(entry.getImageURL())
          .centerCrop()
          .fit()
          .transform(getHorizontalBannerRoundedCornersTransformation())
          .into(bannerImageView);

    } else {
      bannerContainer.setVisibility(View.GONE);
      recyclerViewLayoutParams.topMargin = 0;
    }

    // Add the offset decoration only once, as the view may be rebound
    if (recyclerView.getItemDecorationCount() == 0) {
      recyclerView.addItemDecoration(getHorizontalItemOffsetDecoration());
    }

    // The card width is 55% of the banner view width minus half the cards margin: with 1000px and
    // a 32px margin, (int)(550 - 16) = 534.
    int itemWidth = (int) (Config.getBannerViewWidth(fragment.getActivity()) * HorizontalPagerAdapter.CARD_WIDTH - nCardMargin);


    int textSize = fragment.getResources().getDimensionPixelSize(R.dimen.pagelayout_featuredcontent_horizontal_text_size);
    // The height fits a 16:9 image plus the title text and 10dp: 534 * 9 / 16 = 300.375, plus a
    // 40px text size and 30px for 10dp at density 3, gives (int) 370.375 = 370.
    int itemHeight = (int) (itemWidth * 9f / 16f + textSize + LibApplication.dipToPixels(10));

    final HorizontalPagerAdapter pagerAdapter = new HorizontalPagerAdapter(this.activity, this.fragment, this.entry, itemWidth, itemHeight);
    recyclerView.setAdapter(pagerAdapter);

    // The list height is fixed to exactly one card's height.
    recyclerViewLayoutParams.height = itemHeight;

    recyclerView.setLayoutParams(recyclerViewLayoutParams);
    recyclerView.setClipToPadding(false);
    // Side padding is the cards margin minus a quarter of it (32 - 8 = 24px), and clipping is off
    // so cards scroll under the edges.
    recyclerView.setPadding(nCardsMargin - nCardMargin / 2, 0, nCardsMargin - nCardMargin / 2, 0);

    // A fixed size lets RecyclerView skip re-measuring itself when the adapter's contents change.
    recyclerView.setHasFixedSize(true);

    // Starts a load for this entry on every bind; the result reaches the adapter through
    // setLoadedArea.
    new AreaLoaderAsyncTask(this.activity, this.fragment, this.entry, pagerAdapter).execute();
  }


  private static class HorizontalItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int mItemOffset;

    public HorizontalItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
      this(context.getResources().getDimensionPixelSize(itemOffsetId));
    }

    public HorizontalItemOffsetDecoration(int itemOffset) {
      mItemOffset = itemOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      super.getItemOffsets(outRect, view, parent, state);
      // Applies the same offset on the left and right and none above or below.
      outRect.set(mItemOffset, 0, mItemOffset, 0);
    }
  }

}
