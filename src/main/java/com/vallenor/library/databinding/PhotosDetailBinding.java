/*
 * Exposes the RecyclerView, select-item text and wait spinner of the fragment_photos_grid layout
 * as typed fields, and offers static factories to inflate that layout or attach to a view already
 * inflated from it. Overloads lacking a component argument use DataBindingUtil's default component
 * and delegate to the overload that takes one, so inflation ends in
 * ViewDataBinding.inflateInternal and binding in ViewDataBinding.bind.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.R;

public abstract class PhotosDetailBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView content;

  @NonNull
  public final TextView selectItem;

  @NonNull
  public final ProgressBar waitSpinnerProgressBar;

  /**
   * A subclass passes the three views already found in the tree, in content, selectItem, spinner
   * order; the final fields then never change.
   */
  protected PhotosDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView content, TextView selectItem, ProgressBar waitSpinnerProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.selectItem = selectItem;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @NonNull
  public static PhotosDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PhotosDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent the root gets that parent's layout params; attachToParent says whether it is
    // also added as a child.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PhotosDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // This layout id must yield this binding type. Keep the id and the type
    // in step.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_photos_grid, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static PhotosDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_photos_grid, null, false, component);
  }

  public static PhotosDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PhotosDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of fragment_photos_grid inflated with data binding; the result is
    // cast to this type.
    return (PhotosDetailBinding)bind(component, view, R.layout.fragment_photos_grid);
  }
}
