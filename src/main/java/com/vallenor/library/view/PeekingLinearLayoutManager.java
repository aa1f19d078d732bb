package com.vallenor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * There are scenarios where the width or height of a RecyelerView is constrained to an explicit
 * value (I.e. 13dp or via a ConstraintLayout where the width is set to 0dp) yet we want to allow
 * the RecyclerView to scroll and the individual items be "peeking".  However the adapter's child
 * layout will use
 * height=&quot;wrap_content&quot;<BR>
 * When the layout is rendered, this leads to a situation where the child views render at their
 * minimum size which can cause a UI crash (i.e. setLayoutParams throwing bad metrics exceptions.
 * <P>
 * With this class, the default width (horizontal orientation) or height (vertical orientation)
 * is scaled by a fixed ratio of the available space.
 * To use with the child layout, set
 * <P>
 * android:layoutWidth=&quot;dp&quot;<BR>
 * android:layoutHeight=&quot;dp&quot;<BR>
 * </P>
 * in order that the LayoutParams can be populated in code and if the dimension is not considered
 * then the constraints will get violated with an error and issues with the ConstraintLayout.
 */
public class PeekingLinearLayoutManager extends LinearLayoutManager {

	/**
	 * Each item takes 55% of the free length along the scroll axis, so the next item shows at the
	 * edge.
	 */
	private final float ratio;

	public PeekingLinearLayoutManager(Context context) {
		super(context);
		ratio = 0.55F;
	}

	public PeekingLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
		ratio = 0.55F;
	}

	public PeekingLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		ratio = 0.55F;
	}

	/**
	 * Width minus padding; this is 0 before the RecyclerView has been laid out.
	 */
	private float getHorizontalSpace() {
		return getWidth() - getPaddingStart() - getPaddingEnd();
	}

	private float getVerticalSpace() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	private RecyclerView.LayoutParams scaledLayoutParams(RecyclerView.LayoutParams lp) {
		switch (getOrientation()) {
			case HORIZONTAL:
				// Example: width 1000 with padding 50 on each side gives 900 * 0.55 = 495 px per
				// item.
				lp.width = (int) (getHorizontalSpace() * ratio);
				break;
			case VERTICAL:
				lp.height = (int) (getVerticalSpace() * ratio);
				break;
		}
		return lp;
	}

	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams() {
		return scaledLayoutParams(super.generateDefaultLayoutParams());
	}

	@Override
	public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
		return scaledLayoutParams(super.generateLayoutParams(c, attrs));
	}

	@Override
	public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
		return scaledLayoutParams(super.generateLayoutParams(lp));
	}

}
