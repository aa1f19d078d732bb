/*
 * Gives typed, final references to the views of the fragment_event_detail layout: the heading with
 * icon and date, the calendar and registration buttons, the map container, the direction text and
 * the description. Instances come from inflate. A subclass resolves the views and passes them to
 * the protected constructor, which stores each one exactly once.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Binding for fragment_event_detail: an event's title, icon, date, buttons, map border, address and
 * description. Views arrive in field order.
 */
public abstract class EventDetailBinding extends ViewDataBinding {
  @NonNull
  public final Button addToCalendarButton;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView direction;

  @NonNull
  public final TextView eventDescription;

  @NonNull
  public final FrameLayout eventMapBorder;

  @NonNull
  public final ImageView icon;

  /**
   * addToCalendarButton and registerButton are both Button, and four fields are TextView, so the
   * compiler does not catch an argument in the wrong position.
   */
  @NonNull
  public final Button registerButton;

  @NonNull
  public final TextView title;

  protected EventDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button addToCalendarButton, TextView date, TextView direction, TextView eventDescription,
      FrameLayout eventMapBorder, ImageView icon, Button registerButton, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addToCalendarButton = addToCalendarButton;
    this.date = date;
    this.direction = direction;
    this.eventDescription = eventDescription;
    this.eventMapBorder = eventMapBorder;
    this.icon = icon;
    this.registerButton = registerButton;
    this.title = title;
  }

  @NonNull
  public static EventDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Inflates fragment_event_detail with the default binding component, which may be null. With
    // attachToRoot false the caller adds getRoot() to a parent.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_event_detail, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
