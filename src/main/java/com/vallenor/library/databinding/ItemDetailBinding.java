/*
 * Gives typed, final references to the views of one listitem_generic_date row: a date box holding
 * month and day, a title and two description lines. Unlike the event rows, it exposes the date box
 * container itself as itemDateBox, alongside the two texts inside it.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Binding for listitem_generic_date: a row with a month/day box, a title and two description lines.
 * Views arrive in field order.
 */
public abstract class ItemDetailBinding extends ViewDataBinding {
  @NonNull
  public final TextView day;

  @NonNull
  public final LinearLayout itemDateBox;

  @NonNull
  public final TextView itemDescription1;

  @NonNull
  public final TextView itemDescription2;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final TextView month;

  /**
   * Five of the six views are TextView, so only the parameter order keeps itemDescription1 and
   * itemDescription2 from trading places.
   */
  protected ItemDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView day, LinearLayout itemDateBox, TextView itemDescription1, TextView itemDescription2,
      TextView itemTitle, TextView month) {
    super(_bindingComponent, _root, _localFieldCount);
    this.day = day;
    this.itemDateBox = itemDateBox;
    this.itemDescription1 = itemDescription1;
    this.itemDescription2 = itemDescription2;
    this.itemTitle = itemTitle;
    this.month = month;
  }

  @NonNull
  public static ItemDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_generic_date, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
