/*
 * Represents a photo album entry with a display name, reported as the "photoalbum" area. Its
 * getArguments does not call RecentEntry's version; it builds a fresh Bundle holding only the area
 * id and the album's own id, whereas Photo uses the same entry id key for the album id of a single
 * photo.
 */
package com.vallenor.library.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class PhotoAlbum extends RecentEntry {

    private String name;

    public PhotoAlbum(Church church) {
        super(church);
    }

    protected PhotoAlbum(Parcel in) {
        super(in);
        name = in.readString();
    }

    public static final Parcelable.Creator<PhotoAlbum> CREATOR = new Parcelable.Creator<PhotoAlbum>() {
        @Override
        public PhotoAlbum createFromParcel(Parcel in) {
            return new PhotoAlbum(in);
        }

        @Override
        public PhotoAlbum[] newArray(int size) {
            return new PhotoAlbum[size];
        }
    };

    @Override
    public String getAreaType() {
        return "photoalbum";
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("com.vallenor.XTRA_AREA_ID", this.areaId );
        bundle.putString("com.vallenor.XTRA_ENTRY_ID", this.getId());
        return bundle;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
    }
}
