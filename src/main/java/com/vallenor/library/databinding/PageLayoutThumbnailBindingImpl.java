/*
 * Concrete thumbnail binding: one pass over the inflated tree fills an eight-slot array whose slot
 * 0, the root, doubles as the card content, so no separate root field is kept. No variables are
 * bound and no fields observed, so one dirty bit that invalidateAll sets, executeBindings clears
 * and hasPendingBindings tests, all under the instance lock, is the whole update cycle.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public class PageLayoutThumbnailBindingImpl extends PageLayoutThumbnailBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot 0 is the root, so the seven ids take slots 1 to 7 and mapBindings below allocates 8.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.itemImage, 1);
    sViewsWithIds.put(R.id.textContainer, 2);
    sViewsWithIds.put(R.id.itemTitle, 3);
    sViewsWithIds.put(R.id.itemSubTitle1, 4);
    sViewsWithIds.put(R.id.itemSubTitle2, 5);
    sViewsWithIds.put(R.id.arrow, 6);
    sViewsWithIds.put(R.id.divider, 7);
  }

  /**
   * The constructor's invalidateAll replaces this all-bits value with 0x1 before any read.
   */
  private long mDirtyFlags = -1L;
  public PageLayoutThumbnailBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private PageLayoutThumbnailBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the parent's field order, not slot order: arrow is bindings[6], cardContent
    // the root at bindings[0].
    super(bindingComponent, root, 0
        , (ImageView) bindings[6]
        , (ConstraintLayout) bindings[0]
        , (View) bindings[7]
        , (ImageView) bindings[1]
        , (TextView) bindings[4]
        , (TextView) bindings[5]
        , (TextView) bindings[3]
        , (LinearLayout) bindings[2]
        );
    // The root is cardContent itself, so its tag is cleared through that field before setRootTag
    // links this binding to root.
    this.cardContent.setTag(null);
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
