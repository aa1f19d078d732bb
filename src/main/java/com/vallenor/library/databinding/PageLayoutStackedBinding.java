/*
 * Exposes the icon, item image and title views of the stacked grid-item layout as typed fields,
 * and offers static factories that either inflate that layout or attach to a view already inflated
 * from it. Each overload without a component argument fills in DataBindingUtil's default component
 * and forwards to the overload that takes one. The inflate paths end in
 * ViewDataBinding.inflateInternal and the bind paths in ViewDataBinding.bind, both keyed by
 * griditem_stacked_page_layout.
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

public abstract class PageLayoutStackedBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView itemTitle;

  /**
   * Subclasses pass views already found in the inflated tree; the fields are final, so a binding
   * keeps the same view references for its whole life.
   */
  protected PageLayoutStackedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, ImageView itemImage, TextView itemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.itemImage = itemImage;
    this.itemTitle = itemTitle;
  }

  @NonNull
  public static PageLayoutStackedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root to a
    // hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PageLayoutStackedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent supplies layout params for the root; attachToParent decides whether the
    // root is also added to it.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageLayoutStackedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // This layout id must yield this binding type. Changing the id without
    // changing the type throws ClassCastException.
    return ViewDataBinding.inflateInternal(inflater, R.layout.griditem_stacked_page_layout, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static PageLayoutStackedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.griditem_stacked_page_layout, null, false, component);
  }

  public static PageLayoutStackedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageLayoutStackedBinding bind(@NonNull View view, @Nullable Object component) {
    return (PageLayoutStackedBinding)bind(component, view, R.layout.griditem_stacked_page_layout);
  }
}
