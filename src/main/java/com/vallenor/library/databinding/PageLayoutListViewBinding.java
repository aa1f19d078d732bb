/*
 * Abstract data-binding class for the list-style page layout tile. It keeps one final reference
 * per view of the layout, so holders reach the views without lookups. inflate builds the concrete
 * binding through the library's inflateInternal with the default binding component. The
 * constructor only stores what the subclass passes, so which view each field holds depends on the
 * subclass's slot order.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Binding for griditem_listview_page_layout: a list-style page layout tile: icon, title, two
 * subtitles, arrow and divider. Views arrive in field order.
 */
public abstract class PageLayoutListViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView arrow;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final FrameLayout iconContainer;

  @NonNull
  public final TextView itemSubTitle1;

  @NonNull
  public final TextView itemSubTitle2;

  @NonNull
  public final TextView itemTitle;

  /**
   * The local field count goes to ViewDataBinding unchanged and sizes the library's table of
   * observed fields; the concrete subclass passes 0.
   */
  protected PageLayoutListViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView arrow, View divider, ImageView icon, FrameLayout iconContainer, TextView
      itemSubTitle1, TextView itemSubTitle2, TextView itemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrow = arrow;
    this.divider = divider;
    this.icon = icon;
    this.iconContainer = iconContainer;
    this.itemSubTitle1 = itemSubTitle1;
    this.itemSubTitle2 = itemSubTitle2;
    this.itemTitle = itemTitle;
  }

  @NonNull
  public static PageLayoutListViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.griditem_listview_page_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
