/*
 * Draws one string centred in a square box as a Drawable. The constructor fixes the text, size,
 * typeface and colour in a single Paint. draw measures the text on every call to centre it, and
 * both intrinsic dimensions report the box edge. After setTintList, onStateChange picks the paint
 * colour from the tint for each view state. getConstantState rebuilds an equal instance from the
 * current paint settings.
 */
package com.vallenor.library.view;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TextDrawable extends Drawable {
  private static final String TAG = TextDrawable.class.getSimpleName();
  private static final boolean DEBUG = false;
  /**
   * The constructor sets the colour mode to COLOR_MODE_COLOR, and setTintList switches it to
   * COLOR_MODE_COLOR_STATE_LIST; UNKNOWN is only the initializer.
   */
  private static final int COLOR_MODE_UNKNOWN = -1;
  private static final int COLOR_MODE_COLOR = 1;
  private static final int COLOR_MODE_COLOR_STATE_LIST = 2;
  private final String text;
  private final Paint paint;
  /**
   * Reused by draw so that measuring does not allocate a new Rect each frame.
   */
  private final Rect textBounds = new Rect();
  private final int boxSize;
  private int mColorMode = COLOR_MODE_UNKNOWN;
  /**
   * The colour given to the constructor; the paint colour can later differ from it through state
   * changes.
   */
  private final int mCurrentColor;
  private ColorStateList tint = null;

  public TextDrawable(String text,
                      float textSizePx,
                      int boxSizePx,
                      Typeface typeface,
                      int color) {
    this.text = text;
    this.boxSize = boxSizePx;
    mColorMode = COLOR_MODE_COLOR;
    mCurrentColor = color;
    paint = new Paint();
    paint.setColor(mCurrentColor);
    paint.setTextSize(textSizePx);
    paint.setTypeface(typeface);
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.FILL);
    paint.setTextAlign(Paint.Align.LEFT);
  }

  /**
   * Measures the bounds of a string drawn with the given font and size.
   *
   * @param typeface - The font to use
   * @param str      - The string
   * @param px       - The pixel size
   * @return The bound rectangle
   */
  public static Rect getTextBounds(Typeface typeface, String str, float px) {
    final Rect rect = new Rect();
    final Paint paint = new Paint();
    paint.setTextSize(px);
    paint.setTypeface(typeface);
    paint.getTextBounds(str, 0, str.length(), rect);
    return rect;
  }

  @Override
  public void draw(@NonNull Canvas canvas) {
    paint.getTextBounds(text, 0, text.length(), textBounds);
    // boxSize / 2 is integer division, so a 49-pixel box gives 24. If the text bounds centre is at
    // x 10, the text starts at x 14.
    final float xPos = (boxSize / 2) - textBounds.exactCenterX();
    // Bounds sit above the baseline, so exactCenterY is negative and moves the baseline down. For
    // example, a 48 box with centre -8 gives 32.
    final float yPos = (boxSize / 2) - textBounds.exactCenterY();
    canvas.drawText(text, xPos, yPos, paint);
  }

  @Override
  @Nullable
  public ConstantState getConstantState() {
    return new ConstantState() {
      @Override
      public int getChangingConfigurations() {
        return 0;
      }

      @Override
      @NonNull
      public Drawable newDrawable() {
        // Copies the paint's current colour, which may already come from a tint state rather than
        // the original colour.
        TextDrawable d = new TextDrawable(
          text,
          paint.getTextSize(),
          boxSize,
          paint.getTypeface(),
          paint.getColor());
        d.setColorFilter(paint.getColorFilter());
        d.setAlpha(paint.getAlpha());
        if (tint != null)
          d.setTintList(tint);
        return d;
      }
    };
  }

  @Override
  public int getIntrinsicHeight() {
    return boxSize;
  }

  @Override
  public int getIntrinsicWidth() {
    return boxSize;
  }

  @Override
  public int getOpacity() {
    // Only the glyph pixels are painted, so the rest of the box stays transparent.
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public boolean isStateful() {
    // Returning true makes the framework call onStateChange when the view state changes.
    return true;
  }

  @Override
  protected boolean onStateChange(int[] state) {
    if (mColorMode == COLOR_MODE_COLOR_STATE_LIST) {
      // Without a tint, or for a state the tint does not cover, the colour falls back to -1.
      int newColor = -1;
      if (tint != null)
        newColor = tint.getColorForState(state, -1);
      if (newColor != paint.getColor()) {
        paint.setColor(newColor);
        // Returning true tells the framework the drawable changed and needs redrawing.
        return true;
      }
    }
    return false;
  }

  @Override
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(int color, @NonNull PorterDuff.Mode mode) {
    final PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
    paint.setColorFilter(filter);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
  }

  @Override
  public void setTintList(@Nullable ColorStateList tint) {
    super.setTintList(tint);
    // From now on onStateChange takes its colour from this list rather than from the constructor
    // colour.
    mColorMode = COLOR_MODE_COLOR_STATE_LIST;
    this.tint = tint;
  }

}
