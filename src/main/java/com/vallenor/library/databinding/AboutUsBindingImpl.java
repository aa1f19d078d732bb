/*
 * Maps the layout's view ids to slots and has ViewDataBinding collect eight views from the root.
 * Those slots are passed to the parent constructor, typed by position. With no variables and no
 * observed fields, a rebind only clears the dirty flag, so binding after construction changes no
 * views.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * This binding declares no variables, so its only state is the dirty flag.
 */
public class AboutUsBindingImpl extends AboutUsBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot 0 is the root, so ids start at 1.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.churchName, 1);
    sViewsWithIds.put(R.id.churchAddress, 2);
    sViewsWithIds.put(R.id.mapContainer, 3);
    sViewsWithIds.put(R.id.callButton, 4);
    sViewsWithIds.put(R.id.servicesButton, 5);
    sViewsWithIds.put(R.id.websiteButton, 6);
    sViewsWithIds.put(R.id.churchDescription, 7);
  }
  // views
  @NonNull
  private final ScrollView mboundView0;

  /**
   * Starts with all bits set; the constructor's invalidateAll narrows it to 1, and executeBindings
   * clears it.
   */
  private long mDirtyFlags = -1L;

  public AboutUsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 8 slots: the root plus the 7 views with ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private AboutUsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The slots are reordered to match the parent's parameters: callButton 4, churchAddress 2,
    // churchDescription 7, churchName 1, mapContainer 3, servicesButton 5, websiteButton 6.
    super(bindingComponent, root, 0
        , (Button) bindings[4]
        , (TextView) bindings[2]
        , (TextView) bindings[7]
        , (TextView) bindings[1]
        , (FrameLayout) bindings[3]
        , (Button) bindings[5]
        , (Button) bindings[6]
        );
    this.mboundView0 = (ScrollView) bindings[0];
    this.mboundView0.setTag(null);
    // Records this binding on the root view so it can be found from the view later.
    setRootTag(root);
    // Marks the binding dirty and schedules a pass, so hasPendingBindings stays true until that
    // pass runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // Reads and writes of the long flag are synchronized on the binding, so a check never sees a
    // half-written value.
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
    // There are no observable fields, so no change ever asks for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // There is nothing to bind; clearing the flag is the whole pass.
      mDirtyFlags = 0;
    }
  }
}
