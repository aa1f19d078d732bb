/*
 * Holds one configurable menu tile: where tapping it leads (goto type and id, area type, external
 * browser flag), how it looks (colors, text size, weight and placement, icon, drop shadow, stacked
 * tile size) and, for a group tile, a MenuItemGroupInfo. Setters fill the fields after
 * construction, and getItemSpan turns the stacked tile size into a column count out of six. The
 * Parcel constructor and writeToParcel carry the tile across process boundaries. Both parcel
 * methods defer to RecentEntry first, so the parent's fields precede this class's in the parcel.
 */
package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenor.library.util.HashCodeBuilder;

public class MenuItem extends RecentEntry implements ClickTarget {

    private static final boolean DEBUG = false; // don't commit when true!

    private static final String TAG = MenuItem.class.getSimpleName();

    private String          areaType;
    private boolean         useExternalBrowser;
    private GOTOITEMTYPE    gotoItemType;
    private String          gotoItemId;
    private String          subTitle1;
    private String          subTitle2;
    private int             backgroundColor;    // background color
    private int             textColor;          // text color
    private int             labelColor;         // label color
    private float           textSize;           // text size
    private TEXT_WEIGHT     textWeight;         // text weight
    /**
     * These defaults hold only for tiles built from a Church; the Parcel constructor replaces both
     * with whatever value was written, including null.
     */
    private TEXTPLACEMENTVERTICAL   textPlacementVertical   = TEXTPLACEMENTVERTICAL.Bottom;
    private TEXTPLACEMENTHORIZONTAL textPlacementHorizontal = TEXTPLACEMENTHORIZONTAL.Left;
    private boolean disabled;

    private boolean disableSyncWithMoreAreas;

    // icon references
    private Icon icon;
    private int iconColor;      // icon color
    private int shadowColor;    // shadow color

    // ---- Text Spacer data fields
    private boolean isTextSpacer;
    private boolean showTextDropShadow;
    private int textDropShadowColor;

    // Fields used in stacked layout
    private STACKEDTILESIZE stackedTileSize;

    // Group information, or null if not a group
    private MenuItemGroupInfo groupInfo;

    /**
     * Every field apart from the two text placements starts at its Java default (null, zero or
     * false) until a setter runs.
     */
    public MenuItem(Church church) {
        super(church);
    }

    /**
     * Reads must keep the exact sequence writeToParcel uses after the RecentEntry fields; adding a
     * field means inserting the read and the write at the same position, otherwise every later
     * value is taken from the wrong bytes.
     */
    protected MenuItem(Parcel in) {
        super(in);
        // Enum values travel through Java serialization, so a null written by writeToParcel comes
        // back as null and the cast accepts it.
        gotoItemType = (GOTOITEMTYPE) in.readSerializable();
        areaType = in.readString();
        gotoItemId = in.readString();
        stackedTileSize = (STACKEDTILESIZE) in.readSerializable();
        useExternalBrowser = in.readByte() != 0;
        subTitle1 = in.readString();
        subTitle2 = in.readString();
        backgroundColor = in.readInt();
        textColor = in.readInt();
        labelColor = in.readInt();
        textSize = in.readFloat();
        textWeight = (TEXT_WEIGHT) in.readSerializable();
        textPlacementVertical = (TEXTPLACEMENTVERTICAL) in.readSerializable();
        textPlacementHorizontal = (TEXTPLACEMENTHORIZONTAL) in.readSerializable();
        disabled = in.readByte() != 0;
        disableSyncWithMoreAreas = in.readByte() != 0;
        // The Icon class loader lets the parcel instantiate the Icon type; a null icon written by
        // writeParcelable reads back as null.
        icon = in.readParcelable(Icon.class.getClassLoader());
        iconColor = in.readInt();
        shadowColor = in.readInt();
        isTextSpacer = in.readByte() != 0;
        showTextDropShadow = in.readByte() != 0;
        textDropShadowColor = in.readInt();
        // MenuItemGroupInfo parcels only its type, flags, item limit and placeholder URL, so the
        // restored group has no children and noTitles is true again until addChildren runs.
        groupInfo = in.readParcelable(MenuItemGroupInfo.class.getClassLoader());
    }

    @Override
    public String getAreaType() {
        return areaType;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    @SuppressWarnings("unused")
    public boolean getDisableSyncWithMoreAreas() {
        return disableSyncWithMoreAreas;
    }

    @Override
    public String getGotoItemId() {
        return gotoItemId;
    }

    @Override
    public GOTOITEMTYPE getGotoItemType() {
        return gotoItemType;
    }

    public MenuItemGroupInfo getGroupInfo() {
        return groupInfo;
    }

    public Icon getIcon() {
        return icon;
    }

    public int getIconColor() {
        return iconColor;
    }

    // Number of columns (out of 6) this tile spans
    public int getItemSpan() {
        // Switching on a null tile size throws NullPointerException, so a stacked tile needs
        // setStackedTileSize or a parcelled value first. Example: Half gives 3, so two such tiles
        // fill a row; Third gives 2, three to a row. Each of the seven current constants has its
        // own case, so default only covers a constant not listed here.
        switch (getStackedTileSize()){
            case Feature:
            case Full:
            case FullThirdTall:
            case FullHalfTall:
                return 6;

            case HalfSquare:
            case Half:
                return 3;

            case Third:
                return 2;

            default:
                return 1;
        }
    }

    public int getLabelColor() {
        return labelColor;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public STACKEDTILESIZE getStackedTileSize() {
        return stackedTileSize;
    }

    public String getSubTitle1() {
        return subTitle1;
    }

    public String getSubTitle2() {
        return subTitle2;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextDropShadowColor() {
        return textDropShadowColor;
    }

    public TEXTPLACEMENTHORIZONTAL getTextPlacementHorizontal() {
        return textPlacementHorizontal;
    }

    public TEXTPLACEMENTVERTICAL getTextPlacementVertical() {
        return textPlacementVertical;
    }

    @SuppressWarnings("WeakerAccess")
    public float getTextSize() {
        return textSize;
    }

    public TEXT_WEIGHT getTextWeight() {
        return textWeight;
    }

    @Override
    public int hashCode() {
        // Mixes entryId, the colors, text size, placements, browser flag and goto target with the
        // inherited title and goto URL. Subtitles, text weight, icon, disabled flags, spacer
        // settings, tile size and groupInfo are left out, so tiles differing only in those give
        // the same hash.
        return new HashCodeBuilder(17, 37).
                append(entryId).
                append(useExternalBrowser).
                append(backgroundColor).
                append(textColor).
                append(textSize).
                append(labelColor).
                append(textPlacementVertical).
                append(textPlacementHorizontal).
                append(iconColor).
                append(shadowColor).
                append(gotoItemType).
                append(gotoItemId).
                append(getGotoItemId()).
                append(getGotoItemType()).
                append(getTitle()).
                append(getGotoUrl()).
                toHashCode();
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isShowTextDropShadow() {
        return showTextDropShadow;
    }

    public boolean isTextSpacer() {
        return isTextSpacer;
    }

    @Override
    public boolean isUseExternalBrowser() {
        return useExternalBrowser;
    }

    @SuppressWarnings("unused")
    public void setAreaType(String areaType) {
        this.areaType = areaType;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setDisableSyncWithMoreAreas(boolean disableSyncWithMoreAreas) {
        this.disableSyncWithMoreAreas = disableSyncWithMoreAreas;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setGotoItemId(String gotoItemId) {
        this.gotoItemId = gotoItemId;
    }

    public void setGotoItemType(GOTOITEMTYPE gotoItemType) {
        this.gotoItemType = gotoItemType;
    }

    public void setGroupInfo(MenuItemGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    @SuppressWarnings("SameParameterValue")
    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setShowTextDropShadow(boolean showTextDropShadow) {
        this.showTextDropShadow = showTextDropShadow;
    }

    public void setStackedTileSize(STACKEDTILESIZE tilesize) {
        this.stackedTileSize = tilesize;
    }

    @SuppressWarnings({"SameParameterValue", "unused"})
    public void setSubTitle1(String subTitle1) {
        this.subTitle1 = subTitle1;
    }

    public void setSubTitle2(String subTitle2) {
        this.subTitle2 = subTitle2;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextDropShadowColor(int textDropShadowColor) {
        this.textDropShadowColor = textDropShadowColor;
    }

    @SuppressWarnings("SameParameterValue")
    public void setTextPlacementHorizontal(TEXTPLACEMENTHORIZONTAL textPlacementHorizontal) {
        this.textPlacementHorizontal = textPlacementHorizontal;
    }

    @SuppressWarnings("WeakerAccess")
    public void setTextPlacementVertical(TEXTPLACEMENTVERTICAL textPlacementVertical) {
        this.textPlacementVertical = textPlacementVertical;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextSpacer(boolean isTextSpacer) {
        this.isTextSpacer = isTextSpacer;
    }

    @SuppressWarnings("SameParameterValue")
    public void setTextWeight(TEXT_WEIGHT textWeight) {
        this.textWeight = textWeight;
    }

    public void setUseExternalBrowser(boolean useExternalBrowser) {
        this.useExternalBrowser = useExternalBrowser;
    }

    /**
     * Writes RecentEntry's data first, then each field in the order the Parcel constructor reads
     * it; booleans are stored as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(gotoItemType);
        dest.writeString(areaType);
        dest.writeString(gotoItemId);
        dest.writeSerializable(stackedTileSize);
        dest.writeByte((byte) (useExternalBrowser ? 1 : 0));
        dest.writeString(subTitle1);
        dest.writeString(subTitle2);
        dest.writeInt(backgroundColor);
        dest.writeInt(textColor);
        dest.writeInt(labelColor);
        dest.writeFloat(textSize);
        dest.writeSerializable(textWeight);
        dest.writeSerializable(textPlacementVertical);
        dest.writeSerializable(textPlacementHorizontal);
        dest.writeByte((byte) (disabled ? 1 : 0));
        dest.writeByte((byte) (disableSyncWithMoreAreas ? 1 : 0));
        dest.writeParcelable(icon, flags);
        dest.writeInt(iconColor);
        dest.writeInt(shadowColor);
        dest.writeInt(isTextSpacer ? 1 : 0);
        dest.writeByte((byte) (showTextDropShadow ? 1 : 0));
        dest.writeInt(textDropShadowColor);
        dest.writeParcelable(groupInfo, flags);
    }

    /**
     * getItemSpan maps these onto a six-column grid: Full, Feature and both tall Full sizes span
     * the whole row, Half and HalfSquare half of it, and Third a third.
     */
    public enum STACKEDTILESIZE {
        Half,
        Full,
        Third,
        Feature,
        FullHalfTall,
        HalfSquare,
        FullThirdTall
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public enum TEXTPLACEMENTHORIZONTAL {
        Center,
        Left,
        Right
    }

    public enum TEXTPLACEMENTVERTICAL {
        Middle,
        Bottom,
        Top
    }

    public enum TEXT_WEIGHT {
        Normal,
        Light,
        Bold
    }

    /**
     * Android finds this field by the name CREATOR when unparcelling a MenuItem, and it hands the
     * Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<MenuItem> CREATOR = new Parcelable.Creator<MenuItem>() {
        @Override
        public MenuItem createFromParcel(Parcel in) {
            return new MenuItem(in);
        }

        @Override
        public MenuItem[] newArray(int size) {
            return new MenuItem[size];
        }
    };
}
