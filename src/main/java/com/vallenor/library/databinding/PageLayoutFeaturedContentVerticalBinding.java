/*
 * Gives typed, final references to the two views of the vertical featured-content group: a
 * LinearLayout named list and the view-all button. list is a plain LinearLayout and not a
 * recycling list, so items must be added to it as child views.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Binding for griditem_featuredcontent_vertical_page_layout: a featured-content group shown as a
 * vertical list, with a view-all button. Views arrive in field order.
 */
public abstract class PageLayoutFeaturedContentVerticalBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout list;

  @NonNull
  public final Button viewAllButton;

  protected PageLayoutFeaturedContentVerticalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout list, Button viewAllButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.list = list;
    this.viewAllButton = viewAllButton;
  }

  @NonNull
  public static PageLayoutFeaturedContentVerticalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.griditem_featuredcontent_vertical_page_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
