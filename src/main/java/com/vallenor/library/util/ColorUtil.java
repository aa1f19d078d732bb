/*
 * Small color and bitmap helpers: darken and lighten scale a color's HSV brightness, setAlpha
 * replaces its alpha, isDarkColor tests luminance, and getRoundedBitmap redraws a bitmap cropped
 * to a circle.
 */
package com.vallenor.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

public class ColorUtil {
    static final private String TAG = ColorUtil.class.getSimpleName();
    static final private boolean DEBUG = false;

    /**
     * Multiplies the HSV value by ratio, e.g. ratio 0.8 turns value 1.0 into 0.8; the result is
     * opaque, since HSVToColor(float[]) sets alpha to 255.
     */
    public static int darken(int colour, float ratio) {
        float hsv[] = new float[3];
        Color.colorToHSV(colour, hsv);
        hsv[2] *= ratio;
        return Color.HSVToColor(hsv);
    }

    /**
     * Draws a circular drawable of the bitmap onto a new bitmap of the same size and config; with
     * recycleOriginal the source is recycled and must not be used afterwards.
     */
    public static Bitmap getRoundedBitmap(Context context, Bitmap bitmap, boolean recycleOriginal) {
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        roundedBitmapDrawable.setCircular(true);
        roundedBitmapDrawable.setAntiAlias(true);
        //Create the size of the bitmap
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        //Create the canvas from the bitmap
        Canvas canvas = new Canvas(output);
        //Draw a circle/rounded bitmap
        roundedBitmapDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        roundedBitmapDrawable.draw(canvas);

        // Recycle the old bitmap if requested
        if(recycleOriginal && bitmap != output) {
            bitmap.recycle();
        }
        return output;
    }

    public static boolean isDarkColor(int color) {
        // Luminance runs from 0 for black to 1 for white, so colors below the midpoint count as
        // dark.
        return ColorUtils.calculateLuminance(color) < 0.5;
    }

    public static int lighten(int colour, float ratio) {
        float hsv[] = new float[3];
        Color.colorToHSV(colour, hsv);
        // Value is scaled by 1+ratio and capped at 1: ratio 0.5 turns 0.6 into 0.9, but turns 0.8
        // into 1.2, which is capped to 1.0.
        hsv[2] = Math.min(hsv[2] * (ratio + 1), 1f);
        return Color.HSVToColor(hsv);
    }


    public static float modifyColorBrightness(float originalColor, float gamma) {
        return originalColor - gamma;
    }


    public static int setAlpha(int colour, float ratio) {
        int r, g, b, a;
        r = Color.red(colour);
        g = Color.green(colour);
        b = Color.blue(colour);
        // The alpha is ratio*255 capped at 255, so a ratio of 1.0 gives 255 and a ratio of 0.5 gives
        // 127.
        a = (int)Math.min(ratio * 255, 255f);
        // Packs the new alpha with the original red, green and blue into an ARGB int.
        return a << 24 | r << 16 | g << 8 | b;
    }
}
