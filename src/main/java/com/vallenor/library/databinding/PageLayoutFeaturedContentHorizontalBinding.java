/*
 * Gives typed, final references to the two views of the horizontal featured-content group: a
 * RecyclerView that holds the items and the view-all button. The binding sets no adapter and no
 * click listener, so whoever holds it must supply both.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.R;

/**
 * Binding for griditem_featuredcontent_horizontal_page_layout: a featured-content group shown as a
 * horizontal list, with a view-all button. Views arrive in field order.
 */
public abstract class PageLayoutFeaturedContentHorizontalBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView horizontalViewPager;

  @NonNull
  public final Button viewAllButton;

  protected PageLayoutFeaturedContentHorizontalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView horizontalViewPager, Button viewAllButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.horizontalViewPager = horizontalViewPager;
    this.viewAllButton = viewAllButton;
  }

  @NonNull
  public static PageLayoutFeaturedContentHorizontalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default binding component. With attachToRoot true, the root of the returned binding
    // is already a child of root.
    return ViewDataBinding.inflateInternal(inflater, R.layout.griditem_featuredcontent_horizontal_page_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
