/*
 * Gives callers final, typed references to the eleven views of the listitem_newsfeed row: a
 * CardView, an image container with a play indicator, an action button, an icon, a vertical line,
 * and title, date, area and content texts. Instances come only from the static methods. The
 * inflate overloads without a component use DataBindingUtil's default and delegate to the forms
 * that call ViewDataBinding.inflateInternal with the listitem_newsfeed id. bind attaches to a row
 * that is already inflated. Concrete subclasses locate the views and call the protected
 * constructor.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public abstract class NewsFeedItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton action;

  @NonNull
  public final TextView area;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ConstraintLayout imageContainer;

  @NonNull
  public final ImageView playAction;

  @NonNull
  public final TextView title;

  @NonNull
  public final View verticalLine;

  /**
   * Each argument goes unchecked into the field of the same name. A subclass that swapped two
   * TextView arguments would swap, for example, title and content.
   */
  protected NewsFeedItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton action, TextView area, CardView cardView, TextView content, TextView date,
      ImageView icon, ImageView image, ConstraintLayout imageContainer, ImageView playAction,
      TextView title, View verticalLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.action = action;
    this.area = area;
    this.cardView = cardView;
    this.content = content;
    this.date = date;
    this.icon = icon;
    this.image = image;
    this.imageContainer = imageContainer;
    this.playAction = playAction;
    this.title = title;
    this.verticalLine = verticalLine;
  }

  @NonNull
  public static NewsFeedItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and attachToRoot false, so the caller must add the returned root
    // to a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NewsFeedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing the list's parent with attachToRoot false gives the row its layout parameters
    // without adding it to the parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NewsFeedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // listitem_newsfeed must produce a NewsFeedItemBinding.
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_newsfeed, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static NewsFeedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, LayoutInflater ignores the root element's layout_ attributes at
    // inflation time.
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_newsfeed, null, false, component);
  }

  public static NewsFeedItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NewsFeedItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a listitem_newsfeed hierarchy for the cast and the fields to
    // line up.
    return (NewsFeedItemBinding)ViewDataBinding.bind(component, view, R.layout.listitem_newsfeed);
  }
}
