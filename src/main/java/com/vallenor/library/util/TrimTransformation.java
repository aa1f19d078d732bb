/*
 * Finds the bounding box of pixels that are neither almost transparent nor almost white, row by
 * row, and crops the bitmap to it.
 */
package com.vallenor.library.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops away the empty border of an image (logo): rows and columns at
 * the edges whose pixels are all transparent or near white.
 */
public class TrimTransformation implements Transformation {
    private static final int ALPHA_THRESHOLD = 16;
    private static final int WHITE_THRESHOLD = 240;

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] row = new int[width];
        // Bounds start inverted (left at width, right at -1) so the first non-empty pixel sets all
        // four; if right is still -1 afterwards, no such pixel was found.
        int left = width, right = -1, top = height, bottom = -1;
        for (int y = 0; y < height; y++) {
            // Reads one row at a time into a reused buffer rather than the whole image at once.
            source.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                if (!isEmpty(row[x])) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    bottom = y;
                }
            }
        }
        // Nothing but border, or no border at all: the image is kept as it is.
        if (right < 0 || (left == 0 && top == 0 && right == width - 1 && bottom == height - 1)) {
            return source;
        }
        // E.g. content from x 10 to 89 gives width 89 - 10 + 1 = 80.
        Bitmap trimmed = Bitmap.createBitmap(source, left, top, right - left + 1, bottom - top + 1);
        if (trimmed != source) {
            // Picasso expects the source to be recycled when a different bitmap is returned.
            source.recycle();
        }
        return trimmed;
    }

    private static boolean isEmpty(int pixel) {
        // E.g. opaque 245,245,245 is empty because every channel is at least 240; any pixel with
        // alpha below 16 is empty whatever its colour.
        return Color.alpha(pixel) < ALPHA_THRESHOLD
                || (Color.red(pixel) >= WHITE_THRESHOLD && Color.green(pixel) >= WHITE_THRESHOLD && Color.blue(pixel) >= WHITE_THRESHOLD);
    }

    @Override
    public String key() {
        return "trim()";
    }
}
