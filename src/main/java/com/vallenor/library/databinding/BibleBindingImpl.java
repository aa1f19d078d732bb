/*
 * Connects the fragment_bible view tree to the fields of BibleBinding and keeps the pending-rebind
 * state that the data-binding runtime polls. The public constructor has mapBindings walk the
 * inflated tree once and fill an array indexed by the slot numbers below. The private constructor
 * casts each slot into place, registers the binding on the root and marks it dirty. No expression
 * targets any view, so a rebind only clears the flag and never changes what is on screen.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.vallenor.library.R;

/**
 * This binding declares no variables, so its only state is the dirty flag.
 */
public class BibleBindingImpl extends BibleBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot 0 is the root, so ids start at 1.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.scroll, 1);
    sViewsWithIds.put(R.id.content, 2);
    sViewsWithIds.put(R.id.waitSpinnerProgressBar, 3);
    sViewsWithIds.put(R.id.prev, 4);
    sViewsWithIds.put(R.id.next, 5);
    sViewsWithIds.put(R.id.bibleIndex, 6);
    sViewsWithIds.put(R.id.tabs, 7);
    sViewsWithIds.put(R.id.viewpager, 8);
  }
  // views
  @NonNull
  private final RelativeLayout mboundView0;

  /**
   * Starts as -1L, with every bit set, so hasPendingBindings reports true even before the
   * constructor reaches invalidateAll.
   */
  private long mDirtyFlags = -1L;

  public BibleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 9 slots: the root plus the 8 views with ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private BibleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the field order of BibleBinding rather than slot order: bibleIndex sits in
    // slot 6, so it takes bindings[6]. A wrong index throws ClassCastException here when the types
    // differ, or silently swaps prev (slot 4) and next (slot 5).
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[6]
        , (TextView) bindings[2]
        , (FloatingActionButton) bindings[5]
        , (FloatingActionButton) bindings[4]
        , (NestedScrollView) bindings[1]
        , (TabLayout) bindings[7]
        , (ViewPager) bindings[8]
        , (ProgressBar) bindings[3]
        );
    this.mboundView0 = (RelativeLayout) bindings[0];
    // Clears the root's own tag; setRootTag then records this binding on the root so it can be
    // looked up from the view.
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
