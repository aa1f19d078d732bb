/*
 * Concrete binding for the list-style tile. The constructor first maps the inflated view tree into
 * an eight-slot array keyed by the id table. It then casts each slot to the type the parent's
 * field needs and marks everything dirty, so a rebind is scheduled. With no variables or observed
 * fields, executeBindings has nothing to set and only clears the dirty flag. The flag is read and
 * written under the object's lock because rebind requests and checks can come from other threads.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * This binding declares no variables, so its only state is the dirty flag.
 */
public class PageLayoutListViewBindingImpl extends PageLayoutListViewBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot 0 is the root, so ids start at 1.
    sViewsWithIds = new SparseIntArray();
    // Each slot number must match the index the private constructor casts; moving one without the
    // other hands the parent the wrong view or throws a ClassCastException.
    sViewsWithIds.put(R.id.iconContainer, 1);
    sViewsWithIds.put(R.id.icon, 2);
    sViewsWithIds.put(R.id.itemTitle, 3);
    sViewsWithIds.put(R.id.itemSubTitle1, 4);
    sViewsWithIds.put(R.id.itemSubTitle2, 5);
    sViewsWithIds.put(R.id.arrow, 6);
    sViewsWithIds.put(R.id.divider, 7);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;

  /**
   * All bits set means everything stays pending until the first executeBindings clears it.
   */
  private long mDirtyFlags = -1L;

  public PageLayoutListViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 8 slots: the root plus the 7 views with ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private PageLayoutListViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[6]
        , (View) bindings[7]
        , (ImageView) bindings[2]
        , (FrameLayout) bindings[1]
        , (TextView) bindings[4]
        , (TextView) bindings[5]
        , (TextView) bindings[3]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the tag the mapping step read from the root; setRootTag then stores this binding on
    // the root view.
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
