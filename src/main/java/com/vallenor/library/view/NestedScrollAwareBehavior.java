/*
 * Slides a ConstraintLayout below the bottom edge or back into place, driven by vertical nested
 * scrolls and by a SwipeRefreshLayout sibling moving. Scrolled content going down hides the layout
 * and going up shows it. The sibling's Y is compared with its first recorded Y against a 25dp
 * threshold converted to pixels.
 */
package com.vallenor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vallenor.library.LibApplication;

/**
 * Special {@link CoordinatorLayout.Behavior} which automatically hide/show
 * a {@link View} based on nested scrolling and the position of a {@link SwipeRefreshLayout}
 */
public class NestedScrollAwareBehavior extends CoordinatorLayout.Behavior<ConstraintLayout> {
	
	private static final boolean DEBUG = false;
	private static final String TAG = "NestedScrollAwareBehavior";

	/**
	 * First Y recorded for the sibling; zero counts as not yet recorded, so it is captured again
	 * while the sibling sits at zero.
	 */
	private int mStartYPosition;
	private final FastOutSlowInInterpolator INTERPOLATOR = new FastOutSlowInInterpolator();
	private final float threshold = LibApplication.dipToPixels(25f);
	
	public NestedScrollAwareBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void animate(@NonNull ConstraintLayout child, boolean show) {
		final ViewPropertyAnimator animator;
		if (show) {
			animator = child
					.animate()
					.translationY(0);
		} else {
			// Moving down by the height plus the bottom margin takes the layout fully off the
			// bottom edge.
			int margin = ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).bottomMargin;
			animator = child
					.animate()
					.translationY(child.getHeight() + margin);
		}
		animator.setInterpolator(INTERPOLATOR).start();
	}

	@Override
	public boolean layoutDependsOn(
			CoordinatorLayout coordinatorLayout,
			ConstraintLayout child,
			View dependency
	) {
		return (dependency instanceof SwipeRefreshLayout);
	}

	@Override
	public boolean onDependentViewChanged(
			CoordinatorLayout coordinatorLayout,
			ConstraintLayout child,
			View dependency
	) {
		boolean changed = false;

		int currentY = (int) dependency.getY();
		if (mStartYPosition == 0) {
			mStartYPosition = currentY;
		}
		// Example with a 50px threshold and a start of 200: a Y of 140 gives 60 and hides; a Y of
		// 230 gives -30 and shows; a Y of 260 gives -60, matches neither branch and returns false.
		float dY = mStartYPosition -currentY;

		if (dY >= threshold) {
			changed = true;
			animate(child, false);
		} else if (dY >= -threshold) {
			changed = true;
			animate(child, true);
		}

		return changed;
	}

	@Override
	public boolean onStartNestedScroll(
			@NonNull CoordinatorLayout coordinatorLayout,
			@NonNull ConstraintLayout child,
			@NonNull View directTargetChild,
			@NonNull View target,
			int axes,
			int type
	) {
		// Accepts vertical nested scrolls so onNestedScroll is delivered for them.
		return axes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
	}
	
	@Override
	public void onNestedScroll(
			@NonNull CoordinatorLayout coordinatorLayout,
			@NonNull ConstraintLayout child,
			@NonNull View target,
			int dxConsumed,
			int dyConsumed,
			int dxUnconsumed,
			int dyUnconsumed,
			int type,
			@NonNull int[] consumed) {
		super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
		if (dyConsumed > 0) {
			animate(child, false);
		} else if (dyConsumed < 0) {
			animate(child, true);
		}
	}
}
