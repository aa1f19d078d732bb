/*
 * Hides the floating action button while nested-scrolling content moves forward and shows it again
 * when the content moves back. CoordinatorLayout first asks onStartNestedScroll whether this
 * behavior follows a scroll, and only when that returns true does it pass each scroll step to
 * onNestedScroll. That method then chooses hide or show from the sign of the vertical distance the
 * scrolling view consumed.
 */
package com.vallenor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Behavior that hides the floating action button when scrolling down and shows it when scrolling up.
 */
public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {
    private static final String TAG = "ScrollAwareFABBehavior";
    private static final boolean DEBUG = false;

    public ScrollAwareFABBehavior(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                               @NonNull FloatingActionButton child,
                               @NonNull View target,
                               int dxConsumed,
                               int dyConsumed,
                               int dxUnconsumed,
                               int dyUnconsumed)
    {
        // The base behavior handles the step first, before the visibility decision below.
        super.onNestedScroll(coordinatorLayout,child,target,dxConsumed,dyConsumed,dxUnconsumed,dyUnconsumed);
        // A positive dyConsumed means the target scrolled toward its end; the visibility check
        // keeps further scroll steps from starting hide again.
        if(dyConsumed>0 && child.getVisibility()==View.VISIBLE){
            child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton fab) {
                    super.onShown(fab);
                    // Marks the button INVISIBLE once it is hidden, which the show branch's
                    // not-VISIBLE test then detects.
                    fab.setVisibility(View.INVISIBLE);
                }
            });
        } else if(dyConsumed<0&&child.getVisibility()!=View.VISIBLE){
            child.show();
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                       @NonNull FloatingActionButton child,
                                       @NonNull View directTargetChild,
                                       @NonNull View target,
                                       int axes) {
        // Only an axes value exactly equal to SCROLL_AXIS_VERTICAL is accepted here; any other
        // combination is left to the base behavior.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
                || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes);
    }

}
