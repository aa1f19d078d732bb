/*
 * Icon turns a short textual name into a parcelable pair of a kind and an integer code, and
 * renders that pair as a Drawable. decode sends "cl:" names through a fixed table of drawable
 * resources and parses any other name as a hexadecimal code point for a font. getDrawable either
 * loads the image resource or draws the code point as text in a font typeface, sized by a SIZE
 * value and shrunk until it fits its box. Typefaces are loaded on first use and kept in a static
 * map shared by all instances. The menu helpers tint the ACTION_MENU drawable with filters taken
 * from a Church before setting it on a MenuItem.
 */
package com.vallenor.library.model;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.util.ColorUtil;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.view.TextDrawable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Icon implements Parcelable {

    /**
     * NONE is what decode assigns to a name without a "gi:" or "fa:" prefix; getTypeFace finds no
     * font for NONE, so getDrawable returns null for such an icon.
     */
    public enum TYPE {
        NONE, IMAGE, FONTAWESOME_FONT, GLYPHICONS_FONT
    }

    /**
     * Selects the text size and box size in getDrawable; each current constant has its own case
     * there, some sharing a branch.
     */
    public enum SIZE {
        ACTION_MENU, FLOAT_ACTION_BUTTON, DRAWER_ITEM, MENU_ITEM, MORE_ITEM, ABOUT_US_BUTTON, PLAYER_BUTTON,
        PRAYERWALL_ICON, ALERT_READ, PAYWALL_COMMENT, ACTIVITY_ICON, PAGELAYOUT_LISTVIEW,
        PAGELAYOUT_STACKED_HALF, PAGELAYOUT_STACKED_FULL, PAGELAYOUT_STACKED_THIRD,
        PAGELAYOUT_STACKED_FEATURE, EVENT_CALENDAR
    }

    private static final String TAG = Icon.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * The kind decides how code is read: a drawable resource id for IMAGE, a Unicode code point
     * for the font kinds.
     */
    private final TYPE type;
    private final int code;

    /**
     * Only the two font kinds have an entry, so getTypeFace returns null for NONE and IMAGE.
     */
    private static final Map<TYPE, Integer> fontResources =  new HashMap<>();
    /**
     * Filled by getTypeFace the first time a font kind is drawn, then reused by every Icon of that
     * kind.
     */
    private static final Map<TYPE, Typeface> fontsTypefaces =  new HashMap<>();

    static {
        fontResources.put(TYPE.FONTAWESOME_FONT, R.font.fontawesome_webfont);
        fontResources.put(TYPE.GLYPHICONS_FONT,  R.font.glyphicons_regular);
    }

    /**
     * getDrawable looks these up with get(size) and unboxes the result, so only the four stacked
     * sizes listed here may reach that lookup; any other key would give null and throw on
     * unboxing.
     */
    private static final Map<SIZE, Integer> PAGELAYOUT_STACKED_GLYPH_SIZES = new HashMap<>();
    private static final Map<SIZE, Integer> PAGELAYOUT_STACKED_BOX_SIZES   = new HashMap<>();

    static {
        PAGELAYOUT_STACKED_GLYPH_SIZES.put(SIZE.PAGELAYOUT_STACKED_THIRD,   R.dimen.pagelayout_stacked_icon_third_icon_glyph);
        PAGELAYOUT_STACKED_GLYPH_SIZES.put(SIZE.PAGELAYOUT_STACKED_HALF,    R.dimen.pagelayout_stacked_icon_half_icon_glyph);
        PAGELAYOUT_STACKED_GLYPH_SIZES.put(SIZE.PAGELAYOUT_STACKED_FULL,    R.dimen.pagelayout_stacked_icon_full_icon_glyph);
        PAGELAYOUT_STACKED_GLYPH_SIZES.put(SIZE.PAGELAYOUT_STACKED_FEATURE, R.dimen.pagelayout_stacked_icon_featured_icon_glyph);

        PAGELAYOUT_STACKED_BOX_SIZES.put(SIZE.PAGELAYOUT_STACKED_THIRD,   R.dimen.pagelayout_stacked_icon_third_icon_box);
        PAGELAYOUT_STACKED_BOX_SIZES.put(SIZE.PAGELAYOUT_STACKED_HALF,    R.dimen.pagelayout_stacked_icon_half_icon_box);
        PAGELAYOUT_STACKED_BOX_SIZES.put(SIZE.PAGELAYOUT_STACKED_FULL,    R.dimen.pagelayout_stacked_icon_full_icon_box);
        PAGELAYOUT_STACKED_BOX_SIZES.put(SIZE.PAGELAYOUT_STACKED_FEATURE, R.dimen.pagelayout_stacked_icon_featured_icon_box);
    }

    /**
     * Keys keep the "cl:" prefix and must match the whole name exactly, including case.
     */
    private static final Map<String,Integer> imageIconsResources = new HashMap<>();

    static {
        imageIconsResources.put("cl:home",               R.drawable.ic_more_home);
        imageIconsResources.put("cl:calendar",           R.drawable.ic_more_calendar);
        imageIconsResources.put("cl:microphone",         R.drawable.ic_more_microphone);
        imageIconsResources.put("cl:chat-with-cross",    R.drawable.ic_more_chat_with_cross);
        imageIconsResources.put("cl:new-window",         R.drawable.ic_more_new_window);
        imageIconsResources.put("cl:heart",              R.drawable.ic_more_heart);
        imageIconsResources.put("cl:circle-info",        R.drawable.ic_more_circle_info);
        imageIconsResources.put("cl:pencil",             R.drawable.ic_more_pencil);
        imageIconsResources.put("cl:tv",                 R.drawable.ic_more_tv);
        imageIconsResources.put("cl:camera",             R.drawable.ic_more_camera);
        imageIconsResources.put("cl:facebook",           R.drawable.ic_more_facebook);
        imageIconsResources.put("cl:twitter",            R.drawable.ic_more_twitter);
        imageIconsResources.put("cl:bible",              R.drawable.ic_more_bible);
        imageIconsResources.put("cl:search",             R.drawable.ic_more_search);
        imageIconsResources.put("cl:alerts",             R.drawable.ic_more_alerts);
        imageIconsResources.put("cl:ellipsis",           R.drawable.ic_more_ellipsis);
        imageIconsResources.put("cl:about",              R.drawable.ic_more_about);
        imageIconsResources.put("cl:events2",            R.drawable.ic_more_events2);
        imageIconsResources.put("cl:headphones",         R.drawable.ic_more_headphones);
        imageIconsResources.put("cl:instagram",          R.drawable.ic_more_instagram);
        imageIconsResources.put("cl:livestream2",        R.drawable.ic_more_livestream2);
        imageIconsResources.put("cl:note",               R.drawable.ic_more_note);
        imageIconsResources.put("cl:announce",           R.drawable.ic_more_announce);
        imageIconsResources.put("cl:google",             R.drawable.ic_more_google);
        imageIconsResources.put("cl:info",               R.drawable.ic_more_info);
        imageIconsResources.put("cl:livestream1",        R.drawable.ic_more_livestream1);
        imageIconsResources.put("cl:music",              R.drawable.ic_more_music);
        imageIconsResources.put("cl:pinterest",          R.drawable.ic_more_pinterest);
    }

    /**
     * Returns null for a null or blank name. Example: "fa:f015" has 'f' at index 3, so the code
     * text is "f015" and the code is 0xf015 (61461); "gi:uE001" has 'u' at index 3, so "E001" is
     * taken, lowercased to "e001" and read as 0xe001 (57345).
     */
    public static Icon decode(String iconname) {
        if ( StringUtils.isNotBlank(iconname) ) {
            if ( iconname.startsWith("cl:") ) {
                // An unknown "cl:" name returns null from the map, and then no icon is returned.
                Integer resId = imageIconsResources.get(iconname);
                return resId != null ? new Icon(TYPE.IMAGE, resId) : null;
            } else {
                // Any prefix other than "gi:" or "fa:" still has its first three characters
                // skipped and keeps TYPE.NONE.
                TYPE type = TYPE.NONE;
                if ( iconname.startsWith("gi:") )
                    type = TYPE.GLYPHICONS_FONT;
                else if ( iconname.startsWith("fa:") )
                    type = TYPE.FONTAWESOME_FONT;
                // charAt(3) throws StringIndexOutOfBoundsException for a non-"cl:" name shorter
                // than four characters, so such names never reach the parse.
                String codestr = iconname.substring(iconname.charAt(3) == 'u' ?4 :3).toLowerCase(Locale.US);
                // Integer.decode throws NumberFormatException if the remaining text is not
                // hexadecimal, for example "fa:home".
                int code = Integer.decode("0x" + codestr);
                return new Icon(type, code);
            }
        }
        return null;
    }

    /**
     * Reads in the same order writeToParcel writes: the serialized TYPE first, then the int code.
     */
    protected Icon(Parcel in) {
        type = (TYPE) in.readSerializable();
        code = in.readInt();
    }

    /**
     * Checks the cache first, then the font resource table; a kind with no font returns null
     * without touching the cache.
     */
    private static Typeface getTypeFace(@NonNull TYPE type) {
        Typeface typeface = fontsTypefaces.get(type);
        if ( typeface == null ) {
            Integer fontResource = fontResources.get(type);
            if ( fontResource == null )
                return null;
            typeface = ResourcesCompat.getFont(LibApplication.getInstance(), fontResource);
            fontsTypefaces.put(type, typeface);
        }
        return typeface;
    }
    public Icon(TYPE type, int code) {
        this.type = type;
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Passes 0 as the forced colour, which the font branch turns into white.
     */
    public Drawable getDrawable(SIZE size) {
        return getDrawable(size, 0);
    }

    /**
     * Returns null when the kind has no typeface or when the size has no case in the switch below.
     */
    @Nullable
    public Drawable getDrawable(SIZE size, int forcedTextColor) {
        Application app = LibApplication.getInstance();
        Drawable drawable;
        if ( this.type == TYPE.IMAGE ) {
            // Image icons use code directly as the resource id; size and forcedTextColor play no
            // part here.
            drawable = ContextCompat.getDrawable(app, this.code);
        } else {
            Typeface typeface = getTypeFace(this.type);
            if ( typeface == null )
                return null;

            float textSize = 0;
            int boxSize = 0;

            // Character.toChars gives one char for a code point up to 0xFFFF and a surrogate pair
            // above it, so glyphs outside the basic plane are drawn correctly.
            String text = new String(Character.toChars(code));

            // A null size throws NullPointerException here, since switching on an enum
            // dereferences it.
            switch (size) {
                case ACTION_MENU:
                    textSize = LibApplication.dipToPixels(26);
                    boxSize = (int) LibApplication.dipToPixels(30);
                    break;
                case MENU_ITEM:
                    textSize = app.getResources().getDimensionPixelSize(R.dimen.fragment_more_glyph_fontawesome_text_size);
                    boxSize = (int) LibApplication.dipToPixels(35);
                    break;
                case DRAWER_ITEM:
                case MORE_ITEM:
                    textSize = app.getResources().getDimensionPixelSize(R.dimen.fragment_drawer_glyph_fontawesome_text_size);
                    boxSize = (int) LibApplication.dipToPixels(29);
                    break;
                case PRAYERWALL_ICON:
                    textSize = app.getResources().getDimensionPixelSize(R.dimen.fragment_home_glyph_fontawesome_text_size);
                    // The box matches the text size, truncated to whole pixels.
                    boxSize = (int) textSize;
                    break;
                case PLAYER_BUTTON:
                    // The same pixel value serves as both text size and box size.
                    textSize = boxSize = app.getResources().getDimensionPixelSize(R.dimen.fragment_player_glyph_image_size);
                    break;
                case PAYWALL_COMMENT:
                    textSize = LibApplication.dipToPixels(40);
                    boxSize = (int) LibApplication.dipToPixels(50);
                    break;
                case ABOUT_US_BUTTON:
                    textSize = boxSize = app.getResources().getDimensionPixelSize(R.dimen.fragment_about_us_glyph_image_size);
                    break;
                case FLOAT_ACTION_BUTTON:
                    textSize = LibApplication.dipToPixels(24);
                    boxSize = (int) LibApplication.dipToPixels(24);
                    break;
                case ALERT_READ:
                    textSize = LibApplication.dipToPixels(12);
                    boxSize = (int) LibApplication.dipToPixels(20);
                    break;
                case ACTIVITY_ICON:
                    textSize = LibApplication.dipToPixels(14);
                    boxSize = (int) LibApplication.dipToPixels(14);
                    break;
                case PAGELAYOUT_LISTVIEW:
                    textSize = LibApplication.dipToPixels(35);
                    boxSize = (int) LibApplication.dipToPixels(45);
                    break;

                case PAGELAYOUT_STACKED_HALF:
                case PAGELAYOUT_STACKED_FULL:
                case PAGELAYOUT_STACKED_THIRD:
                case PAGELAYOUT_STACKED_FEATURE:
                    // The glyph size is read as a float dimension while the box is read in whole
                    // pixels, so the text size can keep a fraction.
                    textSize = app.getResources().getDimension(PAGELAYOUT_STACKED_GLYPH_SIZES.get(size));
                    boxSize = app.getResources().getDimensionPixelSize(PAGELAYOUT_STACKED_BOX_SIZES.get(size));
                    break;
                case EVENT_CALENDAR:
                    textSize = boxSize = app.getResources().getDimensionPixelSize(R.dimen.event_detail_logo_width);
                    break;
                // Only a SIZE constant without a case above reaches this and gets null.
                default:
                    return null;
            }
            // shrink the text until the glyph fits inside the box
            Rect textBounds = TextDrawable.getTextBounds(typeface, text, textSize);
            // Each pass lowers the text size by one unit and measures again, keeping any fraction,
            // e.g. 26.5 then 25.5 then 24.5, until the measured width is no larger than boxSize;
            // text that already fits keeps its size.
            if ( textBounds.width() > boxSize )
                do {
                    textSize--;
                    textBounds = TextDrawable.getTextBounds(typeface, text, textSize);
                } while (textBounds.width() > boxSize);
            // A forced colour of 0 cannot be requested, because 0 is taken to mean the white
            // default.
            drawable = new TextDrawable(text, textSize, boxSize, typeface, forcedTextColor!=0 ?forcedTextColor :Color.WHITE);
        }

        return drawable;
    }

    public TYPE getType() {
        return type;
    }

    /**
     * getDrawable can return null here, for example for a type with no font or an invalid image
     * id. The colour filter is then skipped.
     */
    public void setAsMenuIcon(Church church, MenuItem mi) {
        // Uses the ACTION_MENU size and tints with the church's complementary nav bar filter.
        Drawable drawable = getDrawable(SIZE.ACTION_MENU);
        if ( drawable != null )
            drawable.setColorFilter(church.getNavBarComplementaryColorFilter());
        mi.setIcon(drawable);
    }


    /**
     * On a dark nav bar colour the plain nav bar filter is used, otherwise the complementary one;
     * a null drawable is still passed to setIcon.
     */
    public void setAsSubMenuIcon(Church church, MenuItem mi) {
        Drawable drawable = getDrawable(SIZE.ACTION_MENU);
        if ( drawable != null )
            drawable.setColorFilter(ColorUtil.isDarkColor(church.getNavBarColor()) ?
                church.getNavBarColorFilter() :
                church.getNavBarComplementaryColorFilter());
        mi.setIcon(drawable);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay in step with the Parcel constructor, which reads the type and
        // then the code.
        dest.writeSerializable(type);
        dest.writeInt(code);
    }

    /**
     * Rebuilds an Icon through the Parcel constructor so the type and code round-trip unchanged.
     */
    public static final Creator<Icon> CREATOR = new Creator<Icon>() {
        @Override
        public Icon createFromParcel(Parcel in) {
            return new Icon(in);
        }

        @Override
        public Icon[] newArray(int size) {
            return new Icon[size];
        }
    };
}
