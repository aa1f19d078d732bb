/*
 * Exposes the two named views of griditem_featuredcontent_cards_page_layout, a title TextView and
 * a WrapHeightViewPager for the cards. Both are final fields set by the protected constructor. The
 * inflate overloads fill in DataBindingUtil's default component when none is given and end in
 * ViewDataBinding.inflateInternal with that layout id. bind wraps an already inflated hierarchy
 * through ViewDataBinding.bind.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;
import com.vallenor.library.fragment.pagelayout.WrapHeightViewPager;

public abstract class PageLayoutFeaturedContentCardsBinding extends ViewDataBinding {
  @NonNull
  public final WrapHeightViewPager cardsViewPager;

  @NonNull
  public final TextView title;

  /**
   * Fields are assigned straight from the arguments. The subclass decides which located view fills
   * each one.
   */
  protected PageLayoutFeaturedContentCardsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, WrapHeightViewPager cardsViewPager, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardsViewPager = cardsViewPager;
    this.title = title;
  }

  @NonNull
  public static PageLayoutFeaturedContentCardsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PageLayoutFeaturedContentCardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageLayoutFeaturedContentCardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // This layout id must produce this binding type.
    return ViewDataBinding.inflateInternal(inflater, R.layout.griditem_featuredcontent_cards_page_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PageLayoutFeaturedContentCardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The root is inflated without a parent, so the caller must attach it later.
    return ViewDataBinding.inflateInternal(inflater, R.layout.griditem_featuredcontent_cards_page_layout, null, false, component);
  }

  public static PageLayoutFeaturedContentCardsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageLayoutFeaturedContentCardsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Valid only when view is the root of this layout; the cast relies on the layout id yielding
    // this type.
    return (PageLayoutFeaturedContentCardsBinding)ViewDataBinding.bind(component, view, R.layout.griditem_featuredcontent_cards_page_layout);
  }
}
