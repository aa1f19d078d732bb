/*
 * Gives typed, final references to the nine views of the listitem_generic_image layout, and static
 * methods that either inflate that layout or attach to one that is already inflated. Every
 * overload without a component argument fills in DataBindingUtil's default component and forwards
 * to a longer overload. As a result, all inflation ends in ViewDataBinding.inflateInternal and all
 * attaching ends in ViewDataBinding.bind, both with the same layout id. The protected constructor
 * sets each field once, from views located by a concrete subclass.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Abstract, so callers see only the view fields; ItemImageBindingImpl finds the views and supplies
 * them.
 */
public abstract class ItemImageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ConstraintLayout cardContent;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView itemDescription1;

  @NonNull
  public final TextView itemDescription2;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final Button itemRegistrationButton;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final LinearLayout textContainer;

  /**
   * Each view is stored exactly as passed, with no checks. _localFieldCount goes to
   * ViewDataBinding, and the subclass passes 0 because it observes nothing.
   */
  protected ItemImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView arrow, ConstraintLayout cardContent, View divider, TextView itemDescription1,
      TextView itemDescription2, ImageView itemImage, Button itemRegistrationButton,
      TextView itemTitle, LinearLayout textContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrow = arrow;
    this.cardContent = cardContent;
    this.divider = divider;
    this.itemDescription1 = itemDescription1;
    this.itemDescription2 = itemDescription2;
    this.itemImage = itemImage;
    this.itemRegistrationButton = itemRegistrationButton;
    this.itemTitle = itemTitle;
    this.textContainer = textContainer;
  }

  @NonNull
  public static ItemImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and attachToRoot false, because the two-argument
    // overload passes those values on.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only supplies layout parameters and the caller adds the
    // returned view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // This layout id must produce an ItemImageBinding.
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_generic_image, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_generic_image, null, false, component);
  }

  public static ItemImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemImageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of a listitem_generic_image hierarchy, so the fields line
    // up with its children.
    return (ItemImageBinding)ViewDataBinding.bind(component, view, R.layout.listitem_generic_image);
  }
}
