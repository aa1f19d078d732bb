package com.vallenor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Layout that keeps touch events away from its children, except move events when allowed.
 */
public class NoChildEventsLinearLayout extends LinearLayout {

	private boolean mChildCanCaptureTouchEvent = true;

	public NoChildEventsLinearLayout(final Context context) {
		super(context);
	}

	public NoChildEventsLinearLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * When false, moves are taken by this layout too, so children receive no gestures.
	 */
	public void setChildCanCaptureTouchEvent(final boolean value) {
	    mChildCanCaptureTouchEvent = value;
	}
	
	public boolean canChildCaptureTouchEvent() {
	    return mChildCanCaptureTouchEvent;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
	    // Taking down and up events means children never see taps.
	    if (event.getAction() != MotionEvent.ACTION_MOVE) {
	        // Intercept every event that is not a move
	        return true;
	    }
	    if (! mChildCanCaptureTouchEvent) {
	        // Children may not capture moves either, so intercept them too
	        return true;
	    } else {
	        // In all other cases let the normal onInterceptTouchEvent class code apply
	        return super.onInterceptTouchEvent(event);
	    }
	}
}
