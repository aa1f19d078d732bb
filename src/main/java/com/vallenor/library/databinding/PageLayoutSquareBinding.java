/*
 * Abstract data-binding class for the square page layout tile, holding final references to its
 * image and title views. inflate creates the concrete binding through inflateInternal with the
 * default binding component, and the constructor stores the views the subclass passes in that
 * order.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Binding for griditem_square_page_layout: a square page layout tile: image with a title. Views
 * arrive in field order.
 */
public abstract class PageLayoutSquareBinding extends ViewDataBinding {
  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView itemTitle;

  /**
   * The subclass passes 0 local fields, since the tile observes no data.
   */
  protected PageLayoutSquareBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView itemImage, TextView itemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemImage = itemImage;
    this.itemTitle = itemTitle;
  }

  @NonNull
  public static PageLayoutSquareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.griditem_square_page_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
