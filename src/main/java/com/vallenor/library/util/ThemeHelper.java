/*
 * Colours views from the current church's theme selector and a complementary one, and resolves
 * both afresh from the activity on every call. Each public method picks a pair, with either the
 * theme or the complementary colour as background, and passes it to applyButtonTheme. That method
 * tints each view's background through setBackgroundTint and colours its text, compound drawables
 * or image with the other colour. Without a church, both colours fall back to the themeColor
 * resource and to the white or black that contrasts with it.
 */
package com.vallenor.library.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TextViewCompat;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.model.Church;

/**
 * Applies the current church's theme colours to views. The church is read from the activity on
 * every call, so a helper made before the church is loaded still uses its colours; without a church
 * the app's default theme colour is used.
 */
public class ThemeHelper {
    private final LibAbstractActivity activity;

    public ThemeHelper(LibAbstractActivity activity) {
        this.activity = activity;
    }

    private ColorStateList getThemeSelector() {
        Church church = activity.getChurch();
        return church != null ? church.getThemeSelector()
                : ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.themeColor));
    }

    private ColorStateList getThemeComplementarySelector() {
        Church church = activity.getChurch();
        // The fallback goes back through getThemeSelector, which also finds no church, so it
        // contrasts with the themeColor resource.
        return church != null ? church.getThemeComplementarySelector()
                : ColorStateList.valueOf(getComplementaryColor(getThemeSelector().getDefaultColor()));
    }

    /** White on dark colours, black on light ones. */
    private static int getComplementaryColor(int backgroundColor) {
        // How dark counts as dark is decided by ColorUtil.isDarkColor.
        return ColorUtil.isDarkColor(backgroundColor) ? Color.WHITE : Color.BLACK;
    }

    /** Text in the church's theme colour. */
    public void setChurchThemeColor(TextView... views) {
        ColorStateList color = getThemeSelector();
        for (TextView view : views) {
            if (view != null) view.setTextColor(color);
        }
    }

    /** Theme-coloured background; text, compound drawables and images in the complementary colour. */
    public void setChurchButtonTheme(View... views) {
        applyButtonTheme(getThemeSelector(), getThemeComplementarySelector(), views);
    }

    /** The inverse of setChurchButtonTheme: complementary background, theme-coloured content. */
    public void setComplementaryChurchButtonTheme(View... views) {
        applyButtonTheme(getThemeComplementarySelector(), getThemeSelector(), views);
    }

    private static void applyButtonTheme(ColorStateList background, ColorStateList foreground, View... views) {
        for (View view : views) {
            // Null entries in the varargs are skipped, so callers may pass optional views.
            if (view == null) continue;
            setBackgroundTint(view, background);
            // Buttons are TextViews and ImageButtons are ImageViews, so both fall into these
            // branches; any other view gets only its background.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(foreground);
                TextViewCompat.setCompoundDrawableTintList((TextView) view, foreground);
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, foreground);
            }
        }
    }

    /**
     * Tints the view's own background (keeping its shape), or fills it when it has none. A ripple
     * alone (a borderless button) draws no fill to tint, so the colour goes under a ripple instead.
     */
    private static void setBackgroundTint(View view, ColorStateList color) {
        Drawable background = view.getBackground();
        if (background == null) {
            // A plain colour fill keeps only the default colour, so pressed or disabled states in
            // the selector are lost here.
            view.setBackgroundColor(color.getDefaultColor());
        } else if (background instanceof RippleDrawable && isRippleOnly((RippleDrawable) background)) {
            // The ripple colour is the fill darkened by ColorUtil with factor 0.8; with a null
            // mask the ripple takes its bounds from the colour layer.
            view.setBackground(new RippleDrawable(ColorStateList.valueOf(ColorUtil.darken(color.getDefaultColor(), 0.8f)),
                    new ColorDrawable(color.getDefaultColor()), null));
        } else {
            // A tint list keeps the drawable's shape and corners and follows the view's state.
            ViewCompat.setBackgroundTintList(view, color);
        }
    }

    /** True when the ripple has no layer but its mask, so nothing is drawn until it is pressed. */
    private static boolean isRippleOnly(RippleDrawable ripple) {
        // The mask layer, if present, counts as one layer: a ripple with just a mask has 1 layer
        // against 1 expected, and a ripple with no layers has 0 against 0; any content layer makes
        // the count larger.
        int mask = ripple.findDrawableByLayerId(android.R.id.mask) != null ? 1 : 0;
        return ripple.getNumberOfLayers() == mask;
    }

    /** Background in a darker shade of the church's theme colour. */
    public void setBackgroundShadowedColor(ImageView view) {
        setBackgroundShadowedColor(getThemeSelector().getDefaultColor(), view);
    }

    /** Background in a darker shade of the given colour, so the view stands out on that colour. */
    public void setBackgroundShadowedColor(int color, View view) {
        // Goes through setBackgroundTint, so shaped and ripple-only backgrounds are handled as for
        // buttons.
        setBackgroundTint(view, ColorStateList.valueOf(ColorUtil.darken(color, 0.8f)));
    }

    /** Text colour that reads on the given background: white on dark, black on light. */
    public void setComplementaryTextColor(int backgroundColor, TextView view) {
        view.setTextColor(getComplementaryColor(backgroundColor));
    }
}
