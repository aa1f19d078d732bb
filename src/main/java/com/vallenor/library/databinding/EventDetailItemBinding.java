/*
 * Gives typed, final references to the views of one listitem_event_date row: the month and day
 * text, the title, the description line and the registration button. The protected constructor
 * just stores what the subclass resolved.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Binding for listitem_event_date: an event row with a month/day box, title, date text and register
 * button. Views arrive in field order.
 */
public abstract class EventDetailItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView day;

  @NonNull
  public final TextView itemDescription1;

  @NonNull
  public final Button itemRegistrationButton;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final TextView month;

  /**
   * day, month, itemTitle and itemDescription1 are all TextView, so the argument order is the only
   * thing that ties each field to its view.
   */
  protected EventDetailItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView day, TextView itemDescription1, Button itemRegistrationButton, TextView itemTitle,
      TextView month) {
    super(_bindingComponent, _root, _localFieldCount);
    this.day = day;
    this.itemDescription1 = itemDescription1;
    this.itemRegistrationButton = itemRegistrationButton;
    this.itemTitle = itemTitle;
    this.month = month;
  }

  @NonNull
  public static EventDetailItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_event_date, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
