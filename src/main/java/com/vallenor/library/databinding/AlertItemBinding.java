/*
 * Exposes an alert row's date, description, read-status image and title as public final fields,
 * filled once by the concrete binding, plus a static inflate for the list item layout.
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
 * Binding for listitem_alert: an alert row: read-status dot, date, title and description. Views
 * arrive in field order.
 */
public abstract class AlertItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView date;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView readStatus;

  @NonNull
  public final TextView title;

  /**
   * The view parameters must keep this order, since the subclass casts each slot to the parameter
   * in that position.
   */
  protected AlertItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView date, TextView description, ImageView readStatus, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.date = date;
    this.description = description;
    this.readStatus = readStatus;
    this.title = title;
  }

  @NonNull
  public static AlertItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Passes attachToRoot through, so a list adapter can inflate against the parent without adding
    // the row.
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_alert, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
