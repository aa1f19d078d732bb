/*
 * Represents one photo inside an album, identified by the album's id and the photo's position in
 * it. getArguments adds those two values to the arguments RecentEntry builds, and
 * getStatLogParamters adds the image URL to the inherited logging parameters. The thumbnail URL is
 * kept alongside and carried through the parcel.
 */
package com.vallenor.library.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class Photo extends RecentEntry {

    // --- Fields unique to Photo Entry
    private final String albumId;
    /**
     * Position of the photo within its album, passed on in the arguments under the entry index
     * key.
     */
    private final int index;
    private String thumbnailURL;

    public Photo(Church church, String albumId, int index) {
        super(church);
        this.albumId = albumId;
        this.index = index;
    }

    protected Photo(Parcel in) {
        // Reads follow the order writeToParcel uses after the RecentEntry fields.
        super(in);
        albumId = in.readString();
        index = in.readInt();
        thumbnailURL = in.readString();
    }

    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    public String getAlbumId() {
        return this.albumId;
    }

    @Override
    public String getAreaType() {
        return "photoalbum";
    }

    @Override
    public Bundle getArguments() {
        // Starts from the RecentEntry bundle so its keys stay present. The album id then goes
        // under the entry id key, replacing any value the parent put there.
        Bundle bundle = super.getArguments();

        // unique data ids
        bundle.putString("com.vallenor.XTRA_ENTRY_ID", this.albumId);
        bundle.putInt("com.vallenor.XTRA_ENTRY_INDEX", this.index);

        return bundle;
    }

    public int getIndex() {
        return this.index;
    }

    @Override
    public Map<String, String> getStatLogParamters() {
        Map<String, String> logParams = super.getStatLogParamters();
        // Add in the image url of this item
        logParams.put("url",getImageURL());
        return logParams;
    }

    public String getThumbnailURL() {
        return this.thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(albumId);
        dest.writeInt(index);
        dest.writeString(thumbnailURL);
    }
}
