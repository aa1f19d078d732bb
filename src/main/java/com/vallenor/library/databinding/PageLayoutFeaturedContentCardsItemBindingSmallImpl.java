/*
 * Maps the small-screen card item layout onto PageLayoutFeaturedContentCardsItemBinding. Here the
 * root itself is the AdaptableCardView, stored in the inherited cardView field instead of a
 * private root field, and the four id-bearing views fill slots 1 to 4. As in the other bindings,
 * construction tags the root and schedules a rebind that only clears the dirty flag.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;
import com.vallenor.library.fragment.pagelayout.AdaptableCardView;

/**
 * layout-small variant of griditem_featuredcontent_card_item_layout: it shows contentText where
 * the default layout shows description, so description is null here.
 */
public class PageLayoutFeaturedContentCardsItemBindingSmallImpl extends PageLayoutFeaturedContentCardsItemBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot 0 is the root AdaptableCardView, so ids start at 1.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.card_content, 1);
    sViewsWithIds.put(R.id.banner, 2);
    sViewsWithIds.put(R.id.title, 3);
    sViewsWithIds.put(R.id.content_text, 4);
  }

  private long mDirtyFlags = -1L;

  public PageLayoutFeaturedContentCardsItemBindingSmallImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: the card root in slot 0, plus card_content, banner, title and content_text.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private PageLayoutFeaturedContentCardsItemBindingSmallImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One argument is a literal null because this layout has no view for it, so code that reads
    // that field must check for null whenever this variant is inflated. The other arguments follow
    // the table, for example slot 2 for the image and slot 1 for card_content.
    super(bindingComponent, root, 0
        , (ImageView) bindings[2]
        , (LinearLayout) bindings[1]
        , (AdaptableCardView) bindings[0]
        , (TextView) bindings[4]
        , (TextView) null
        , (TextView) bindings[3]
        );
    // cardView holds slot 0, so clearing its tag clears the root's tag before setRootTag records
    // this binding.
    this.cardView.setTag(null);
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
