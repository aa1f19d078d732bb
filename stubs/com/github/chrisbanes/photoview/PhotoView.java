// Stand-in for PhotoView: an ImageView that zooms (double tap steps the scale 1 -> 1.75 -> 3 -> 1, setScale sets it,
// about the tap or the centre) and reports single taps on / outside the shown photo to the listeners set. Not the real library.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    /**
     * These mid and max scales match the library's defaults, but here the scale is applied to the
     * whole view with setScaleX and setScaleY, not to the image matrix as the library does.
     */
    private static final float MID_SCALE = 1.75f, MAX_SCALE = 3f;

    private OnPhotoTapListener photoTapListener;
    private OnOutsidePhotoTapListener outsidePhotoTapListener;
    private final GestureDetector gestures;
    private final PhotoViewAttacher attacher = new PhotoViewAttacher(this);
    private float downX, downY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only single taps, double taps and one-finger drags are handled, unlike the library,
        // which also zooms by pinching and flings a zoomed photo.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                downX = getTranslationX();
                downY = getTranslationY();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF shown = getDisplayRect();
                if (shown != null && shown.contains(e.getX(), e.getY())) {
                    if (photoTapListener != null) {
                        photoTapListener.onPhotoTap(PhotoView.this, (e.getX() - shown.left) / shown.width(),
                                (e.getY() - shown.top) / shown.height());
                    }
                } else if (outsidePhotoTapListener != null) {
                    outsidePhotoTapListener.onOutsidePhotoTap(PhotoView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScaleX();
                setScale(scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : 1f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Pans a zoomed photo by the finger's screen movement, keeping the view covered.
                float s = getScaleX();
                if (s <= 1f || e1 == null) return false;
                setTranslationX(Math.max(-(s - 1) * (getWidth() - getPivotX()),
                        Math.min((s - 1) * getPivotX(), downX + e2.getRawX() - e1.getRawX())));
                setTranslationY(Math.max(-(s - 1) * (getHeight() - getPivotY()),
                        Math.min((s - 1) * getPivotY(), downY + e2.getRawY() - e1.getRawY())));
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        outsidePhotoTapListener = listener;
    }

    public PhotoViewAttacher getAttacher() {
        return attacher;
    }

    public void setScale(float scale) {
        setScale(scale, getWidth() / 2f, getHeight() / 2f);
    }

    /** Scales the view about a point of it; scale 1 puts the photo back in place. */
    public void setScale(float scale, float focusX, float focusY) {
        setPivotX(focusX);
        setPivotY(focusY);
        setScaleX(scale);
        setScaleY(scale);
        if (scale <= 1f) {
            setTranslationX(0);
            setTranslationY(0);
        }
    }

    /** Where the drawable is shown inside the view, in view coordinates, or null without one. */
    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) return null;
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
