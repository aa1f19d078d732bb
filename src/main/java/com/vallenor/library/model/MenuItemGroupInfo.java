package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenor.library.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/** Model used for information specific to MenuItemGroup items */
public class MenuItemGroupInfo implements Parcelable {

    // Indication of the group type
    private GROUPTYPE groupType;

    // Indicates if group items should include date
    private boolean showDate;

    // Indicates if group items title should be shown
    private boolean showTitle;

    // The max number of items to be displayed
    private int maxItemsToDisplay;

    // List of all child items for this group (not parcelled)
    private final List<ClickTarget> children= new ArrayList<>();

    // boolean to track if this group has no titles for any menu items
    private boolean noTitles = true;

    // optional url to display if there are no configured items in this group
    private String placeholderImgUrl;

    public static final Creator<MenuItemGroupInfo> CREATOR = new Creator<MenuItemGroupInfo>() {
        @Override
        public MenuItemGroupInfo createFromParcel(Parcel in) {
            return new MenuItemGroupInfo(in);
        }

        @Override
        public MenuItemGroupInfo[] newArray(int size) {
            return new MenuItemGroupInfo[size];
        }
    };

    // CONSTRUCTOR
    public MenuItemGroupInfo() {
    }

    /**
     * Read order must match writeToParcel: type, showTitle, showDate, max items, then placeholder
     * URL. The children list stays empty and noTitles stays true after unparcelling.
     */
    protected MenuItemGroupInfo(Parcel in) {
        this.groupType = (GROUPTYPE) in.readSerializable();
        this.showTitle = (in.readByte() != 0);
        this.showDate = (in.readByte() != 0);
        this.maxItemsToDisplay = in.readInt();
        this.placeholderImgUrl = in.readString();
    }

    /**
     * Adds one child. noTitles stays true only while every child added so far has a blank title;
     * one titled child turns it false until clearChildren.
     */
    public void addChildren(ClickTarget child) {
        this.children.add(child);
        this.noTitles = this.noTitles & StringUtils.isBlank(child.getTitle());
    }

    public void clearChildren() {
        this.children.clear();
        this.noTitles = true;   // always set back to true after clearing children
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Getters **/
    public GROUPTYPE getGroupType() {
        return this.groupType;
    }
    /**
     * Returns the live list; anything added to it directly skips the noTitles update in
     * addChildren.
     */
    public List<ClickTarget> getChildren() {
        return this.children;
    }
    public int getMaxItemsToDisplay() {
        return this.maxItemsToDisplay;
    }
    public String getPlaceholderImgUrl() {
        return this.placeholderImgUrl;
    }
    public boolean isNoTitles() {
        return this.noTitles;
    }
    public boolean isShowDate() {
        return this.showDate;
    }
    public boolean isShowTitle() {
        return this.showTitle;
    }

    /** Setters **/
    public void setGroupType(GROUPTYPE groupType) {
        this.groupType = groupType;
    }
    public void setMaxItemsToDisplay(int max) {
        this.maxItemsToDisplay = max;
    }
    public void setPlaceholderImgUrl(String url) {
        this.placeholderImgUrl = url;
    }
    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }
    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    /**
     * Children and noTitles are never written, so a group rebuilt from a parcel starts with no
     * children.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(groupType);
        dest.writeByte((byte) (showTitle ? 1 : 0));
        dest.writeByte((byte) (showDate ? 1 : 0));
        dest.writeInt(maxItemsToDisplay);
        dest.writeString(placeholderImgUrl);
    }


    /**
     * Optional group identifiers
     */
    public enum GROUPTYPE {
        Cards,
        Horizontal,
        Vertical,
    }
}
