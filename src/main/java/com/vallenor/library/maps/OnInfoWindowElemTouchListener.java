/*
 * Turns touches forwarded into an info window into clicks on one element. A down inside the
 * element marks it pressed and redraws the window, and an up schedules a check on a main-thread
 * handler. The check fires onElementClicked only if the press is still active. Leaving the
 * element's bounds or a cancel ends the press and drops any pending check.
 */
package com.vallenor.library.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Touch listener for one button of a marker's info window. The window is drawn as a bitmap, so
 * the pressed state only shows after the window is redrawn (showInfoWindow), and the click is
 * confirmed a moment after the finger is lifted so the pressed state can be seen.
 */
public abstract class OnInfoWindowElemTouchListener implements View.OnTouchListener {
	private static final long CONFIRM_CLICK_DELAY_MILLIS = 150;

	private final View view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Marker marker;
	private boolean pressed = false;

	private final Runnable confirmClickRunnable = new Runnable() {
		@Override
		public void run() {
			if (endPress()) {
				onElementClicked(view, marker);
			}
		}
	};

	public OnInfoWindowElemTouchListener(View view) {
		this.view = view;
		view.setOnTouchListener(this);
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Bounds are in the element's own coordinates, from 0 to width and 0 to height inclusive;
		// any event outside them, a move included, ends the press.
		if (0 <= event.getX() && event.getX() <= view.getWidth() && 0 <= event.getY() && event.getY() <= view.getHeight()) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					startPress();
					break;
				case MotionEvent.ACTION_UP:
					handler.postDelayed(confirmClickRunnable, CONFIRM_CLICK_DELAY_MILLIS);
					break;
				case MotionEvent.ACTION_CANCEL:
					endPress();
					break;
				default:
					break;
			}
		} else {
			// The finger left the button, so the press is dropped.
			endPress();
		}
		// Returns false, so the view's own touch handling still runs after this listener.
		return false;
	}

	private void startPress() {
		if (!pressed) {
			pressed = true;
			// A new down drops any click check still waiting from an earlier up.
			handler.removeCallbacks(confirmClickRunnable);
			view.setPressed(true);
			if (marker != null) {
				marker.showInfoWindow();
			}
		}
	}

	private boolean endPress() {
		if (pressed) {
			pressed = false;
			handler.removeCallbacks(confirmClickRunnable);
			view.setPressed(false);
			if (marker != null) {
				marker.showInfoWindow();
			}
			return true;
		}
		return false;
	}

	protected abstract void onElementClicked(View v, Marker marker);
}
