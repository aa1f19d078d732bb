/*
 * Gives typed, final references to the views of one listitem_event_image row: the image, the
 * title, the description line and the registration button. The binding assigns no content itself,
 * so callers set it on the fields directly.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Binding for listitem_event_image: an event row with an image, title, date text and register
 * button. Views arrive in field order.
 */
public abstract class EventImageItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView itemDescription1;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final Button itemRegistrationButton;

  @NonNull
  public final TextView itemTitle;

  protected EventImageItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView itemDescription1, ImageView itemImage, Button itemRegistrationButton, TextView
      itemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemDescription1 = itemDescription1;
    this.itemImage = itemImage;
    this.itemRegistrationButton = itemRegistrationButton;
    this.itemTitle = itemTitle;
  }

  @NonNull
  public static EventImageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // When root is null, the layout parameters of the row's root are not taken from a parent.
    // Passing the parent with attachToRoot false keeps them.
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_event_image, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
