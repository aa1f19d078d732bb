/*
 * Concrete podcast-detail binding that also drives the nested share-bar binding. Its constructor
 * maps sixteen slots in one tree pass, including the included share_bar layout as a
 * ShareBarBinding, and hands them to the parent. Each lifecycle call forwards to the share bar:
 * invalidateAll invalidates it, hasPendingBindings asks it, setLifecycleOwner passes the owner on,
 * and executeBindings runs its bindings after clearing this one's flags. The share bar is watched
 * as local field 0, whose whole-object change sets dirty bit 0x1, while invalidateAll sets 0x2.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.vallenor.library.BR;
import com.vallenor.library.R;

public class PodCastDetailBindingImpl extends PodCastDetailBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Sixteen slots: 0 is the root, 1 the content layout, 2 the include and 3 to 15 the id-tagged
    // views.
    sIncludes = new ViewDataBinding.IncludedLayouts(16);
    // Within slot 1, the include tagged share_bar fills slot 2 with a binding for the share_bar
    // layout rather than a plain view.
    sIncludes.setIncludes(1, 
      new String[] {"share_bar"},
      new int[] {2},
      new int[] {R.layout.share_bar});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.select_item, 3);
    sViewsWithIds.put(R.id.waitSpinnerProgressBar, 4);
    sViewsWithIds.put(R.id.mediaContainer, 5);
    sViewsWithIds.put(R.id.title, 6);
    sViewsWithIds.put(R.id.authorName, 7);
    sViewsWithIds.put(R.id.date, 8);
    sViewsWithIds.put(R.id.divider1, 9);
    sViewsWithIds.put(R.id.button_panel, 10);
    sViewsWithIds.put(R.id.playButton, 11);
    sViewsWithIds.put(R.id.notesButton, 12);
    sViewsWithIds.put(R.id.downloadButton, 13);
    sViewsWithIds.put(R.id.divider2, 14);
    sViewsWithIds.put(R.id.summary, 15);
  }
  // views
  @NonNull
  private final RelativeLayout mboundView0;

  private long mDirtyFlags = -1L;
  public PodCastDetailBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }
  private PodCastDetailBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 1 declares one observed local field, the share bar, which onFieldChange handles as id 0.
    super(bindingComponent, root, 1
        , (TextView) bindings[7]
        , (LinearLayout) bindings[10]
        , (LinearLayout) bindings[1]
        , (TextView) bindings[8]
        , (View) bindings[9]
        , (View) bindings[14]
        , (Button) bindings[13]
        , (FrameLayout) bindings[5]
        , (Button) bindings[12]
        , (Button) bindings[11]
        , (TextView) bindings[3]
        , (ShareBarBinding) bindings[2]
        , (TextView) bindings[15]
        , (TextView) bindings[6]
        , (ProgressBar) bindings[4]
        );
    // Clears the tag on content, the view holding the include, as is done for the root below.
    this.content.setTag(null);
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // invalidateAll uses bit 0x2; bit 0x1 comes from share-bar changes in onChangeShareBar.
        mDirtyFlags = 0x2L;
    }
    shareBar.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Own flags are clear here, so pending work can still come from the nested binding.
    if (shareBar.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      return true;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    shareBar.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeShareBar((ShareBarBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeShareBar(ShareBarBinding ShareBar, int fieldId) {
    // Only a whole-object change (BR._all) marks this binding dirty; a change to a single
    // share-bar field returns false and leaves the flags alone.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    // Flags are cleared first, then the share bar runs its pending bindings, so nested views
    // update in the same pass.
    ViewDataBinding.executeBindingsOn(shareBar);
  }
}
