/*
 * Holds the views of griditem_featuredcontent_card_item_layout: an AdaptableCardView, its
 * LinearLayout content, a banner image, a title, and two texts marked @Nullable because a subclass
 * may pass null for them. The overloads without a component use DataBindingUtil's default.
 * Inflation ends in ViewDataBinding.inflateInternal with that layout id, and bind casts the result
 * of ViewDataBinding.bind on an existing view. The protected constructor stores each view once in
 * a final field.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;
import com.vallenor.library.fragment.pagelayout.AdaptableCardView;

public abstract class PageLayoutFeaturedContentCardsItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView banner;

  @NonNull
  public final LinearLayout cardContent;

  @NonNull
  public final AdaptableCardView cardView;

  /**
   * The implementation in this package always passes null here, so callers must check before using
   * it.
   */
  @Nullable
  public final TextView contentText;

  /**
   * Nullable by declaration; it holds a view only when the subclass finds a description id.
   */
  @Nullable
  public final TextView description;

  @NonNull
  public final TextView title;

  /**
   * Null is accepted for contentText and description; the other arguments are stored unchecked.
   */
  protected PageLayoutFeaturedContentCardsItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView banner, LinearLayout cardContent, AdaptableCardView cardView,
      TextView contentText, TextView description, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.banner = banner;
    this.cardContent = cardContent;
    this.cardView = cardView;
    this.contentText = contentText;
    this.description = description;
    this.title = title;
  }

  @NonNull
  public static PageLayoutFeaturedContentCardsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, through the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PageLayoutFeaturedContentCardsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageLayoutFeaturedContentCardsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // This layout id must produce this binding type.
    return ViewDataBinding.inflateInternal(inflater, R.layout.griditem_featuredcontent_card_item_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PageLayoutFeaturedContentCardsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, the root's layout_ attributes are not applied at inflation.
    return ViewDataBinding.inflateInternal(inflater, R.layout.griditem_featuredcontent_card_item_layout, null, false, component);
  }

  public static PageLayoutFeaturedContentCardsItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageLayoutFeaturedContentCardsItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a card item hierarchy, or the cast fails.
    return (PageLayoutFeaturedContentCardsItemBinding)ViewDataBinding.bind(component, view, R.layout.griditem_featuredcontent_card_item_layout);
  }
}
