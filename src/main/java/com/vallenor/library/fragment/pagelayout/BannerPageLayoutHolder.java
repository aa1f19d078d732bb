/*
 * Page layout row that shows a banner image through the fragment's banner helper. It uses the
 * banner item's own image when there is one, and the area's banner URL otherwise.
 */
package com.vallenor.library.fragment.pagelayout;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.vallenor.library.fragment.PageLayoutFragment;
import com.vallenor.library.model.MenuItem;

/**
 * Banner row of a page layout: shows the area's banner image and opens the banner item on tap.
 */
public class BannerPageLayoutHolder extends AbstractPageLayoutHolder<ViewDataBinding> {

    private final MenuItem banner;

    public BannerPageLayoutHolder(View view, PageLayoutFragment fragment, MenuItemsAdapter menuAdapter, MenuItem banner) {
        super(view, fragment, menuAdapter);
        this.banner = banner;
    }

    @Override
    public void bindBanner() {
        String url = banner != null && banner.hasImageURL() ? banner.getImageURL() : getAreaBannerUrl();
        // The first callback re-checks whether the fragment can scroll; the second asks the menu
        // adapter to hide the banner row.
        fragment.getBannerHelper().setBanner(itemView, url, banner, () -> fragment.checkScrollAvailable(), () -> menuAdapter.hideBanner());
    }
}
