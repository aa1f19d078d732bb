// Stand-in for PhotoView's PhotoViewAttacher: here the zoom lives in the PhotoView itself, and update() (called when
// a new image is set) puts a PhotoView back to scale 1. Not the real library.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public class PhotoViewAttacher {
    private final ImageView imageView;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
    }

    public void update() {
        if (imageView instanceof PhotoView) ((PhotoView) imageView).setScale(1f);
    }
}
