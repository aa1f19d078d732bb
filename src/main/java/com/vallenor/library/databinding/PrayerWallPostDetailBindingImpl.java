/*
 * Concrete binding for fragment_prayerwall_post that finds its views once and binds no values to
 * them. The constructor maps the inflated tree into a 15-slot array, with slot 0 the root
 * RelativeLayout and slots 1 to 14 the views listed in sViewsWithIds. It then passes each slot to
 * the parent constructor, cast to its widget type. Because nothing is bound, the dirty-flag cycle
 * only records that a rebind was requested, and executeBindings clears it without touching any
 * view.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public class PrayerWallPostDetailBindingImpl extends PrayerWallPostDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its index in the bindings array. These indices must match the casts
        // in the private constructor; for example R.id.button_commit_to_pray at 10 ends up as
        // buttonCommitToPray.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.select_item, 1);
        sViewsWithIds.put(R.id.waitSpinnerProgressBar, 2);
        sViewsWithIds.put(R.id.content, 3);
        sViewsWithIds.put(R.id.prayerwallAuthorLetter, 4);
        sViewsWithIds.put(R.id.prayerwallTitle, 5);
        sViewsWithIds.put(R.id.prayerwallAuthorBlock, 6);
        sViewsWithIds.put(R.id.prayerwallAuthor, 7);
        sViewsWithIds.put(R.id.prayerwallDate, 8);
        sViewsWithIds.put(R.id.prayerwallRequest, 9);
        sViewsWithIds.put(R.id.button_commit_to_pray, 10);
        sViewsWithIds.put(R.id.prayerwallPrayCount, 11);
        sViewsWithIds.put(R.id.commentsList, 12);
        sViewsWithIds.put(R.id.new_comment, 13);
        sViewsWithIds.put(R.id.button_send_comment, 14);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public PrayerWallPostDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the array size: the root at index 0 plus the 14 ids mapped above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private PrayerWallPostDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[10]
            , (android.widget.ImageButton) bindings[14]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.EditText) bindings[13]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ProgressBar) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on the root view, so a
        // later lookup on that view finds the binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so executeBindings runs once after
        // construction.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero flag means a rebind is still pending. Reading under the lock pairs with
            // the writes in invalidateAll and executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 is the only flag in use. Setting it under the lock before requestRebind
                // keeps hasPendingBindings true until executeBindings clears it.
                mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so every change notification is reported as not handled.
        switch (localFieldId) {
        default:
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flags, since no view takes a bound value.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = -1L;
}
