/*
 * Exposes the alert detail layout's date, description, link and title views as public final
 * fields, set once by the concrete binding, plus a static inflate for that layout.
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
 * Binding for fragment_alert_detail: an alert's date, title, description and link button. Views
 * arrive in field order.
 */
public abstract class AlertDetailBinding extends ViewDataBinding {
  @NonNull
  public final TextView date;

  @NonNull
  public final TextView description;

  @NonNull
  public final Button link;

  @NonNull
  public final TextView title;

  /**
   * The views must arrive in this order, since the subclass casts each slot to the parameter in
   * that position.
   */
  protected AlertDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView date, TextView description, Button link, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.date = date;
    this.description = description;
    this.link = link;
    this.title = title;
  }

  @NonNull
  public static AlertDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // attachToRoot is passed through unchanged, and root may be null, in which case nothing is
    // attached.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_alert_detail, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
