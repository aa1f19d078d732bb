/*
 * Binds a featured-content row that shows its group's children as swipeable cards in a
 * WrapHeightViewPager. Each bind resets the padding, sets the title and colors, and attaches a
 * fresh CardsPagerAdapter over the entry. When the group holds a single Area child whose id is
 * LATEST, an AreaLoaderAsyncTask is started with that adapter as its target.
 */
package com.vallenor.library.fragment.pagelayout;

import android.view.View;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.databinding.PageLayoutFeaturedContentCardsBinding;
import com.vallenor.library.fragment.PageLayoutFragment;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.util.StringUtils;

public class PageLayoutFeaturedContentCardsHolder extends AbstractPageLayoutHolder<PageLayoutFeaturedContentCardsBinding> {

  public String imageUrl;

  private static final String TAG = PageLayoutFeaturedContentCardsHolder.class.getSimpleName();
  private static final boolean DEBUG = false;

  private final int baseTopPadding;

  public PageLayoutFeaturedContentCardsHolder(PageLayoutFeaturedContentCardsBinding binding, PageLayoutFragment fragment, MenuItemsAdapter adapter) {
    super(binding, fragment, adapter);
    // The layout's padding is captured once so that each bind can restore it before setTopPadding
    // adds to it; otherwise every rebind without a title would grow the padding by another 3dp.
    this.baseTopPadding = binding.getRoot().getPaddingTop();
  }

  /**
   * Adds nDP density-independent pixels to the current top padding rather than replacing it.
   */
  private void setTopPadding(View v, int nDP) {
    v.setPadding(
        v.getPaddingLeft(),
        v.getPaddingTop() + (int) LibApplication.dipToPixels(nDP),
        v.getPaddingRight(),
        v.getPaddingBottom());
  }

  @Override
  public void bindViewEntry() {
    this.itemView.setClickable(false);
    this.itemView.setEnabled(false);
    this.entry.getGroupInfo();

    this.itemView.setBackgroundColor(this.entry.getBackgroundColor());

    View root = this.binding.getRoot();
    root.setPadding(root.getPaddingLeft(), baseTopPadding, root.getPaddingRight(), root.getPaddingBottom());

    if (StringUtils.isNotBlank(entry.getTitle())) {
      this.binding.title.setVisibility(View.VISIBLE);
      this.binding.title.setText(entry.getTitle());
      themeHelper.setComplementaryTextColor(entry.getBackgroundColor(), this.binding.title);
    } else {
      this.binding.title.setVisibility(View.GONE);
      // Without a title the content sits at the top, so 3dp extra top padding is added on top
      // of the base padding.
      setTopPadding(this.binding.getRoot(), 3);
    }
    WrapHeightViewPager viewPager = this.binding.cardsViewPager;
    final CardsPagerAdapter pagerAdapter = new CardsPagerAdapter(this.activity, this.fragment, this.entry);
    viewPager.setAdapter(pagerAdapter);
    int nCardsMargin = fragment.getResources().getDimensionPixelSize(R.dimen.pagelayout_featuredcontent_cards_margin);
    // Side padding with clipping turned off lets neighbouring cards show at both edges. Pages are
    // separated by half the margin, so 24px of padding gives 12px gaps.
    viewPager.setClipToPadding(false);
    viewPager.setPadding(nCardsMargin, 0, nCardsMargin, 0);
    viewPager.setPageMargin(nCardsMargin / 2);
    viewPager.setCurrentItem(0);
    // Keeps every page alive, one per child.
    viewPager.setOffscreenPageLimit(this.entry.getGroupInfo().getChildren().size());

    if (this.entry.getGroupInfo().getChildren().size() == 1) {
      MenuItem latestMenuItem = (MenuItem) this.entry.getGroupInfo().getChildren().get(0);
      // Only a lone child that points at the LATEST area triggers loading; other groups show the
      // children they already hold.
      if (latestMenuItem.getGotoItemType() == ClickTarget.GOTOITEMTYPE.Area && "LATEST".equals(latestMenuItem.getGotoItemId())) {
        new AreaLoaderAsyncTask(this.activity, this.fragment, latestMenuItem, pagerAdapter).execute();
      }
    }

  }

}
