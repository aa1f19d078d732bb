/*
 * Builds a Picasso transformation that scales a bitmap to the ImageView's current width while
 * keeping its aspect ratio. The view is held through a weak reference, so a pending load does not
 * keep it alive.
 */
package com.vallenor.library.view;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.Transformation;

import java.lang.ref.WeakReference;

public class PicassoTransformation {

	private static final String TAG = "PicassoTransformation";

	public static Transformation getVerticalImageTransformation(final ImageView imageView) {
		final WeakReference<ImageView> weakReference = new WeakReference<>(imageView);
		return new Transformation() {
			@Override public String key() {
				return "getVerticalImageTransformation desiredWidth";
			}

			@Override public Bitmap transform(Bitmap source) {
				ImageView imageView = weakReference.get();
				if (imageView != null) {
					final int targetWidth = imageView.getWidth();

					// Example: a 400×200 source and a 1000px-wide view give a ratio of 0.5 and a
					// height of 500.
					double aspectRatio = (double) source.getHeight() / source.getWidth();
					final int targetHeight = (int) (targetWidth * aspectRatio);
					// Sources shorter than one eighth of the target width are returned unscaled.
					if (source.getHeight() < targetWidth / 8) {
						Log.w(TAG, "Image too small! targetWidth: " + targetWidth
								+ ", sourceWidth: " + source.getHeight());
					} else if (targetWidth > 0 && targetHeight > 0) {
						Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
						// The original is recycled only when scaling produced a new bitmap.
						if (result != source) {
							// Same bitmap is returned if sizes are the same
							source.recycle();
						}
						return result;
					} else {
						Log.w(TAG, "ImageView has no size! targetWidth: "
								+ targetWidth
								+ ", targetHeight: "
								+ targetHeight);
					}
				}
				// Reached when the view is gone, the image is too small or the view has no size,
				// so the image is left unscaled.
				return source;
			}
		};
	}
}
