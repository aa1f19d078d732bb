/*
 * Exposes the views of the fragment_podcast_detail layout as typed fields: title, author, date and
 * summary text, play, notes and download buttons, a button panel, a media container, dividers, a
 * wait spinner, and the included share-bar layout held as its own ShareBarBinding. Static
 * factories inflate the layout or attach to a view already inflated from it; overloads without a
 * component argument use DataBindingUtil's default component and delegate to those with one.
 * Inflation ends in ViewDataBinding.inflateInternal and attachment in ViewDataBinding.bind.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public abstract class PodCastDetailBinding extends ViewDataBinding {
  @NonNull
  public final TextView authorName;

  @NonNull
  public final LinearLayout buttonPanel;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView date;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final Button downloadButton;

  @NonNull
  public final FrameLayout mediaContainer;

  @NonNull
  public final Button notesButton;

  @NonNull
  public final Button playButton;

  @NonNull
  public final TextView selectItem;

  /**
   * Not a view but the nested binding of the included share_bar layout; its own views are reached
   * through it.
   */
  @NonNull
  public final ShareBarBinding shareBar;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  @NonNull
  public final ProgressBar waitSpinnerProgressBar;

  /**
   * Subclasses pass every view and the share-bar binding in this parameter order; each argument
   * lands in the final field of the same name.
   */
  protected PodCastDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView authorName, LinearLayout buttonPanel, LinearLayout content, TextView date,
      View divider1, View divider2, Button downloadButton, FrameLayout mediaContainer,
      Button notesButton, Button playButton, TextView selectItem, ShareBarBinding shareBar,
      TextView summary, TextView title, ProgressBar waitSpinnerProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.authorName = authorName;
    this.buttonPanel = buttonPanel;
    this.content = content;
    this.date = date;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.downloadButton = downloadButton;
    this.mediaContainer = mediaContainer;
    this.notesButton = notesButton;
    this.playButton = playButton;
    this.selectItem = selectItem;
    this.shareBar = shareBar;
    // Marks this binding as the share bar's container, so a rebind the share bar requests is
    // routed through this binding rather than scheduled on its own.
    setContainedBinding(this.shareBar);
    this.summary = summary;
    this.title = title;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @NonNull
  public static PodCastDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PodCastDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent supplies the root's layout params; attachToParent decides whether the root is added
    // to it.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PodCastDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // This layout id must yield this binding type. Keep the id and the type
    // in step.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_podcast_detail, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static PodCastDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_podcast_detail, null, false, component);
  }

  public static PodCastDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PodCastDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of fragment_podcast_detail inflated with data binding; the result
    // is cast to this type.
    return (PodCastDetailBinding)bind(component, view, R.layout.fragment_podcast_detail);
  }
}
