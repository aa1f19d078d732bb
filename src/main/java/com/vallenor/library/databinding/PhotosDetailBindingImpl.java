/*
 * Concrete photos-grid binding: it maps the three id-tagged views and the root RelativeLayout in
 * one pass over the tree and passes the views to the parent class. No variable or field drives any
 * view, so the update cycle is one dirty bit, set by invalidateAll, tested by hasPendingBindings
 * and cleared by executeBindings under the instance lock.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.R;

public class PhotosDetailBindingImpl extends PhotosDetailBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot 0 is the root, so select_item, the spinner and content take 1 to 3 and the array holds
    // 4.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.select_item, 1);
    sViewsWithIds.put(R.id.waitSpinnerProgressBar, 2);
    sViewsWithIds.put(R.id.content, 3);
  }
  // views
  @NonNull
  private final RelativeLayout mboundView0;

  private long mDirtyFlags = -1L;
  public PhotosDetailBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private PhotosDetailBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Parent order is content, selectItem, spinner, which picks slots 3, 1 and 2 in turn.
    super(bindingComponent, root, 0
        , (RecyclerView) bindings[3]
        , (TextView) bindings[1]
        , (ProgressBar) bindings[2]
        );
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit, here only 0x1, means executeBindings has not run since the last
        // invalidateAll.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
  }
}
