/*
 * Makes a child depend on every sibling and, whenever a sibling changes, sets the child's height
 * to that sibling's height minus the child's top margin. Example: an 800px sibling and a 100px top
 * margin give a height of 700.
 */
package com.vallenor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class FillParentBehavior extends CoordinatorLayout.Behavior {

	private static final boolean DEBUG = false;
	private static final String TAG = "FillParentBehavior";

	public FillParentBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean layoutDependsOn(final CoordinatorLayout parent, final View child, final View dependency) {
		return true;
	}

	@Override
	public boolean onDependentViewChanged(final CoordinatorLayout parent, final View child, final View dependency) {
		CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
		layoutParams.height = dependency.getHeight() - layoutParams.topMargin;
		child.setLayoutParams(layoutParams);

		return false;
	}

}
