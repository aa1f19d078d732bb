/*
 * A recent-feed entry of area type "video" that adds an author to RecentEntry's fields and keeps
 * it across parcelling.
 */
package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Video extends RecentEntry {
    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    private String author;

    public Video(Church church) {
        super(church);
    }

    protected Video(Parcel in) {
        super(in);
        // Read after the base fields, in the same position writeToParcel writes it, so both sides
        // have to change together or the author takes another field's value.
        author = in.readString();
    }

    @Override
    public String getAreaType() {
        return "video";
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(author);
    }
}
