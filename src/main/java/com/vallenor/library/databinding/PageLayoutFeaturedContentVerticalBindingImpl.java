/*
 * Maps the vertical featured-content layout onto its binding with three slots: the LinearLayout
 * root, the view-all button and list. The root and list are both LinearLayout, so only the slot
 * index tells them apart: the root is slot 0 and list is slot 2.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * This binding declares no variables, so its only state is the dirty flag.
 */
public class PageLayoutFeaturedContentVerticalBindingImpl extends PageLayoutFeaturedContentVerticalBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot 0 is the root, so ids start at 1.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.viewAllButton, 1);
    sViewsWithIds.put(R.id.list, 2);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;

  private long mDirtyFlags = -1L;

  public PageLayoutFeaturedContentVerticalBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 3 slots: the root plus the 2 views with ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private PageLayoutFeaturedContentVerticalBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // bindings[0] would also cast to LinearLayout without error, but it is the root, so list would
    // then refer to the whole row instead of the item container.
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[2]
        , (Button) bindings[1]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // Sets the flag under the lock before requestRebind, so a rebind pass that starts right away
    // already sees work pending.
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No variables exist, yet every id is reported as set.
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
