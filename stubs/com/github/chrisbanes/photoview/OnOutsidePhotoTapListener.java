// Stand-in for PhotoView's OnOutsidePhotoTapListener: a tap on the view outside the photo; not the real library.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView view);
}
