/*
 * Holds typed references to the views of the fragment_prayerwall_post layout, so callers reach
 * them as fields instead of looking each one up by id. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout id. When no binding component is given,
 * DataBindingUtil's default component is filled in. Both bind overloads instead wrap a view that
 * is already inflated, through ViewDataBinding.bind. The concrete subclass supplies the view
 * instances to the protected constructor, which stores each one once in a final field.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public abstract class PrayerWallPostDetailBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonCommitToPray;

  @NonNull
  public final ImageButton buttonSendComment;

  @NonNull
  public final LinearLayout commentsList;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final EditText newComment;

  @NonNull
  public final TextView prayerwallAuthor;

  @NonNull
  public final LinearLayout prayerwallAuthorBlock;

  @NonNull
  public final TextView prayerwallAuthorLetter;

  @NonNull
  public final TextView prayerwallDate;

  @NonNull
  public final TextView prayerwallPrayCount;

  @NonNull
  public final TextView prayerwallRequest;

  @NonNull
  public final TextView prayerwallTitle;

  @NonNull
  public final TextView selectItem;

  @NonNull
  public final ProgressBar waitSpinnerProgressBar;

  /**
   * _localFieldCount is passed through to ViewDataBinding as the number of observed fields. The
   * views arrive in the order listed here and each goes to the matching final field, so adding a
   * view to the layout means adding a parameter and a field in the same position.
   */
  protected PrayerWallPostDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonCommitToPray, ImageButton buttonSendComment, LinearLayout commentsList,
      LinearLayout content, EditText newComment, TextView prayerwallAuthor,
      LinearLayout prayerwallAuthorBlock, TextView prayerwallAuthorLetter, TextView prayerwallDate,
      TextView prayerwallPrayCount, TextView prayerwallRequest, TextView prayerwallTitle,
      TextView selectItem, ProgressBar waitSpinnerProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonCommitToPray = buttonCommitToPray;
    this.buttonSendComment = buttonSendComment;
    this.commentsList = commentsList;
    this.content = content;
    this.newComment = newComment;
    this.prayerwallAuthor = prayerwallAuthor;
    this.prayerwallAuthorBlock = prayerwallAuthorBlock;
    this.prayerwallAuthorLetter = prayerwallAuthorLetter;
    this.prayerwallDate = prayerwallDate;
    this.prayerwallPrayCount = prayerwallPrayCount;
    this.prayerwallRequest = prayerwallRequest;
    this.prayerwallTitle = prayerwallTitle;
    this.selectItem = selectItem;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @NonNull
  public static PrayerWallPostDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // This goes through the two-argument overload, so it is the same as passing a null root and
    // attachToRoot false with the default component: the view gets no parent and no parent layout
    // params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PrayerWallPostDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root and attachToRoot follow LayoutInflater: with attachToRoot true the new view is added to
    // root, and with false root only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PrayerWallPostDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component argument lets a caller use a DataBindingComponent other than the default one;
    // the other overloads pass the default.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_prayerwall_post, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PrayerWallPostDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_prayerwall_post, null, false, component);
  }

  public static PrayerWallPostDetailBinding bind(@NonNull View view) {
    // The view must be the root of a fragment_prayerwall_post layout, because ViewDataBinding.bind
    // is given that layout id to pick the binding class that the result is cast to.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
  * @deprecated
   */
  @Deprecated
  public static PrayerWallPostDetailBinding bind(@NonNull View view, @Nullable Object component) {
    return (PrayerWallPostDetailBinding)ViewDataBinding.bind(component, view, R.layout.fragment_prayerwall_post);
  }
}
