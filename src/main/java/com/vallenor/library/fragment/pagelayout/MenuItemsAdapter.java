/*
 * Chooses and creates the row holders for a page-layout fragment's menu items, based on the area's
 * menu type and, for featured content, on each item's group type. An optional banner occupies
 * position 0 with view type 0. setHasBanner decides whether the banner exists, and
 * getItemViewType, getItemSpan and onCreateViewHolder all read that flag. View types are layout
 * resource ids, which onCreateViewHolder maps to their data-binding class and holder. getItemSpan
 * tells the grid how many columns each position covers.
 */
package com.vallenor.library.fragment.pagelayout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;
import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.databinding.PageLayoutFeaturedContentCardsBinding;
import com.vallenor.library.databinding.PageLayoutFeaturedContentHorizontalBinding;
import com.vallenor.library.databinding.PageLayoutFeaturedContentVerticalBinding;
import com.vallenor.library.databinding.PageLayoutListViewBinding;
import com.vallenor.library.databinding.PageLayoutSquareBinding;
import com.vallenor.library.databinding.PageLayoutStackedBinding;
import com.vallenor.library.databinding.PageLayoutThumbnailBinding;
import com.vallenor.library.fragment.PageLayoutFragment;
import com.vallenor.library.fragment.general.AreaItemsAdapter;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.model.MenuItemGroupInfo;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;

public class MenuItemsAdapter extends AreaItemsAdapter<PageLayoutArea, MenuItem, PageLayoutFragment, AbstractPageLayoutHolder<? extends ViewDataBinding>, PageLayoutFragment> {
  private static final String TAG = "MenuItemsAdapter";
  private static final boolean DEBUG = false;

  /**
   * Field initializers run after super(fragment) returns, so getActivity() sees whatever the base
   * constructor has set up.
   */
  final ThemeHelper themeHelper = new ThemeHelper(getActivity());

  public MenuItemsAdapter(PageLayoutFragment fragment) {
    super(fragment);
  }

  @Override
  public long getItemId(int position) {
    // Ids equal adapter positions, so an id names a slot rather than a particular menu item.
    return position;
  }

  public int getItemSpan(int position) {
    // The banner spans 2 columns in Square layouts, 6 in Stacked layouts, and 1 for any other or
    // missing menu type.
    if (hasBanner && position == 0) {
      PageLayoutArea area = fragment.getArea();
      if (area.getMenuType() != null) {
        switch (area.getMenuType()) {
          case Square:
            return 2;
          case Stacked:
            return 6;
          default:
            break;
        }
      }
      return 1;
    } else {
      MenuItem item = getItem(position);
      // A missing item spans 0 columns. In Stacked layouts each item supplies its own span; in
      // every other layout each item spans 1.
      return item != null ?
          getArea().getMenuType() == PageLayoutArea.MENUTYPE.Stacked ? item.getItemSpan() : 1 : 0;
    }
  }

  @Override
  public int getItemViewType(int position) {
    // The banner uses view type 0
    if (hasBanner && position == 0) {
      return 0;
    }

    MenuItem menuItem = getItem(position);
    int viewType;

    switch (getArea().getMenuType()) {
      case Square:
        viewType = R.layout.griditem_square_page_layout;
        break;
      case Thumbnail:
        viewType = R.layout.griditem_thumbnail_page_layout;
        break;
      case ListView:
        viewType = R.layout.griditem_listview_page_layout;
        break;
      case FeaturedContent:
        // Featured content picks a layout per item from its group type, so one list can mix card,
        // horizontal and vertical rows.
        MenuItemGroupInfo ginfo = menuItem.getGroupInfo();
        switch (ginfo.getGroupType()) {
          case Cards:
            viewType = R.layout.griditem_featuredcontent_cards_page_layout;
            break;
          case Horizontal:
            viewType = R.layout.griditem_featuredcontent_horizontal_page_layout;
            break;
          case Vertical:
            viewType = R.layout.griditem_featuredcontent_vertical_page_layout;
            break;
          default:
            // 1 marks a group type that has no dedicated layout; the menu-type default below uses
            // the same value.
            viewType = 1;
            break;
        }
        break;
      case Stacked:
        viewType = R.layout.griditem_stacked_page_layout;
        break;
      default:
        viewType = 1;
        break;

    }
    return viewType;
  }

  @NonNull
  @Override
  public AbstractPageLayoutHolder<? extends ViewDataBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

    LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

    if (viewType == 0) {
      View v = layoutInflater.inflate(R.layout.banner, parent, false);
      // The banner holder receives the area's first banner item, or null when the area lists none.
      return new BannerPageLayoutHolder(v, fragment, this, getArea().getBanners().length > 0 ? getArea().getBanners()[0] : null);
    }

    if (viewType == R.layout.griditem_stacked_page_layout) {
      PageLayoutStackedBinding binding = PageLayoutStackedBinding.inflate(layoutInflater, parent, false);
      return new PageLayoutStackedHolder(binding, fragment, this);
    }
    if (viewType == R.layout.griditem_square_page_layout) {
      PageLayoutSquareBinding binding = PageLayoutSquareBinding.inflate(layoutInflater, parent, false);
      return new PageLayoutSquareHolder(binding, fragment, this);
    }
    if (viewType == R.layout.griditem_thumbnail_page_layout) {
      PageLayoutThumbnailBinding binding = PageLayoutThumbnailBinding.inflate(layoutInflater, parent, false);
      return new PageLayoutThumbnailHolder(binding, fragment, this);
    }
    if (viewType == R.layout.griditem_listview_page_layout) {
      PageLayoutListViewBinding binding = PageLayoutListViewBinding.inflate(layoutInflater, parent, false);
      return new PageLayoutListViewHolder(binding, fragment, this);
    }
    if (viewType == R.layout.griditem_featuredcontent_cards_page_layout) {
      PageLayoutFeaturedContentCardsBinding binding = PageLayoutFeaturedContentCardsBinding.inflate(layoutInflater, parent, false);
      return new PageLayoutFeaturedContentCardsHolder(binding, fragment, this);
    }
    if (viewType == R.layout.griditem_featuredcontent_horizontal_page_layout) {
      PageLayoutFeaturedContentHorizontalBinding binding = PageLayoutFeaturedContentHorizontalBinding.inflate(layoutInflater, parent, false);
      return new PageLayoutFeaturedContentHorizontalHolder(binding, fragment, this);
    }
    if (viewType == R.layout.griditem_featuredcontent_vertical_page_layout) {
      PageLayoutFeaturedContentVerticalBinding binding = PageLayoutFeaturedContentVerticalBinding.inflate(layoutInflater, parent, false);
      return new PageLayoutFeaturedContentVerticalHolder(binding, fragment, this);
    }

    return null;
  }

  @Override
  protected void setHasBanner() {
    final PageLayoutArea menuArea = this.fragment.getArea();

    switch (menuArea.getMenuType()) {
      case Square:
      case Thumbnail:
      case ListView:
      case FeaturedContent:
        // hasBanner becomes true only when DeviceUtil's device check passes and the area has a
        // non-blank banner URL; in every other case it is false.
        hasBanner = !DeviceUtil.isSamsungDevice() || !StringUtils.isNotBlank(menuArea.getBannerURL())
                ? false
                : true;
        if (menuArea.getBanners().length > 0) {
          MenuItem first = menuArea.getBanners()[0];
        }
        break;
      // Stacked layouts, and any unlisted type, never get a banner, so position 0 is an ordinary
      // item.
      case Stacked:
      default:
        hasBanner = false;
        break;
    }

  }
}
