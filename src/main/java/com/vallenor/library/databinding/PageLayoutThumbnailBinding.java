/*
 * Exposes the views of the thumbnail grid-item layout, from its ConstraintLayout card content to
 * the title, two subtitles, image, arrow and divider, as typed fields, and offers static factories
 * to inflate that layout or attach to a view already inflated from it. Overloads without a
 * component argument use DataBindingUtil's default component and forward to the overload that
 * takes one. Inflation ends in ViewDataBinding.inflateInternal and binding in
 * ViewDataBinding.bind, both keyed by griditem_thumbnail_page_layout.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public abstract class PageLayoutThumbnailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView arrow;

  /**
   * Typed as ConstraintLayout, so callers can use its layout API without a cast.
   */
  @NonNull
  public final ConstraintLayout cardContent;

  /**
   * Held only as a View, so anything beyond View methods needs a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView itemSubTitle1;

  @NonNull
  public final TextView itemSubTitle2;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final LinearLayout textContainer;

  /**
   * Each argument lands in the field of the same name, so a subclass must pass the views in this
   * exact order; swapping the two subtitle TextViews still compiles but wires the wrong views.
   */
  protected PageLayoutThumbnailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView arrow, ConstraintLayout cardContent, View divider,
      ImageView itemImage, TextView itemSubTitle1, TextView itemSubTitle2, TextView itemTitle,
      LinearLayout textContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrow = arrow;
    this.cardContent = cardContent;
    this.divider = divider;
    this.itemImage = itemImage;
    this.itemSubTitle1 = itemSubTitle1;
    this.itemSubTitle2 = itemSubTitle2;
    this.itemTitle = itemTitle;
    this.textContainer = textContainer;
  }

  @NonNull
  public static PageLayoutThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PageLayoutThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageLayoutThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // This layout id must yield this binding type. Changing the id alone
    // throws ClassCastException.
    return ViewDataBinding.inflateInternal(inflater, R.layout.griditem_thumbnail_page_layout, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static PageLayoutThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached: null parent and attachToParent false.
    return ViewDataBinding.inflateInternal(inflater, R.layout.griditem_thumbnail_page_layout, null, false, component);
  }

  public static PageLayoutThumbnailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageLayoutThumbnailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of griditem_thumbnail_page_layout as inflated with data
    // binding.
    return (PageLayoutThumbnailBinding)bind(component, view, R.layout.griditem_thumbnail_page_layout);
  }
}
