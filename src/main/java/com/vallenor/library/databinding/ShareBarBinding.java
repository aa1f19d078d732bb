/*
 * Holds typed references to the three views of the share_bar layout: the root shareBar, the
 * shareButton inside it, and that button's shareButtonIcon. Every inflate overload reaches
 * ViewDataBinding.inflateInternal with R.layout.share_bar, and DataBindingUtil's default component
 * is supplied when the caller gives none. The bind overloads wrap a view that was already inflated
 * from that layout.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public abstract class ShareBarBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout shareBar;

  @NonNull
  public final RelativeLayout shareButton;

  @NonNull
  public final TextView shareButtonIcon;

  /**
   * The subclass passes the views in this order; shareBar is the layout root itself, not a child
   * of it.
   */
  protected ShareBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout shareBar, RelativeLayout shareButton, TextView shareButtonIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.shareBar = shareBar;
    this.shareButton = shareButton;
    this.shareButtonIcon = shareButtonIcon;
  }

  @NonNull
  public static ShareBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ShareBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ShareBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the bar is added to root; with false, root only supplies layout
    // params.
    return ViewDataBinding.inflateInternal(inflater, R.layout.share_bar, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ShareBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.share_bar, null, false, component);
  }

  public static ShareBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
  * @deprecated
   */
  @Deprecated
  public static ShareBarBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view is the root of a share_bar layout, since the layout id decides
    // which binding class ViewDataBinding.bind builds.
    return (ShareBarBinding)ViewDataBinding.bind(component, view, R.layout.share_bar);
  }
}
