/*
 * Sits around the map view and sees every touch first. While a marker's info window is open, a
 * shifted copy of the event goes to the window view, and the map gets the original whenever the
 * window did not consume it. init supplies the map and offset, and the info window adapter reports
 * each shown marker and view through setMarkerWithInfoWindow.
 */
package com.vallenor.library.maps;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Wraps the map and passes touches that fall on the open info window on to the window's view,
 * so its buttons can react although the map only shows them as a bitmap.
 */
public class MapWrapperLayout extends RelativeLayout {
	private GoogleMap map;
	/**
	 * Vertical distance in pixels between the marker's anchor point and the bottom of the info
	 * window (the marker height plus the window's pointer).
	 */
	private int bottomOffsetPixels;
	private Marker marker;
	private View infoWindow;

	public MapWrapperLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must be called before touches can reach the info window.
	 */
	public void init(GoogleMap map, int bottomOffsetPixels) {
		this.map = map;
		this.bottomOffsetPixels = bottomOffsetPixels;
	}

	/**
	 * Called from the info window adapter each time a window is shown.
	 */
	public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
		this.marker = marker;
		this.infoWindow = infoWindow;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = false;
		if (marker != null && marker.isInfoWindowShown() && map != null && infoWindow != null) {
			// The window is centred above the marker, so the event is moved into the window's
			// own coordinates.
			Point point = map.getProjection().toScreenLocation(marker.getPosition());
			// Working on a copy keeps ev in layout coordinates for super.dispatchTouchEvent below;
			// the copy is recycled once the window has seen it.
			MotionEvent copyEv = MotionEvent.obtain(ev);
			// Example: marker anchor at (300, 500), window 200 by 100, offset 40: a touch at (300,
			// 400) becomes (100, 40), measured from the window's top-left corner at (200, 360).
			copyEv.offsetLocation(-point.x + (infoWindow.getWidth() / 2f),
					-point.y + infoWindow.getHeight() + bottomOffsetPixels);
			ret = infoWindow.dispatchTouchEvent(copyEv);
			copyEv.recycle();
		}
		// The map still gets the event when no window element took it.
		return ret || super.dispatchTouchEvent(ev);
	}
}
