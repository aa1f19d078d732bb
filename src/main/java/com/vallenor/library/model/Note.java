/*
 * A recent-feed entry of area type "notedoc" that adds a subtitle and an author to RecentEntry's
 * fields and keeps both across parcelling.
 */
package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Note extends RecentEntry {
    public static final Parcelable.Creator<Note> CREATOR = new Parcelable.Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };

    private String subtitle;
    private String author;

    public Note(Church church) {
        super(church);
    }

    protected Note(Parcel in) {
        super(in);
        // Read after the base class's fields, subtitle then author, the same order writeToParcel
        // uses. If only one side changes, the reader takes the wrong values.
        subtitle = in.readString();
        author = in.readString();
    }

    @Override
    public String getAreaType() {
        return "notedoc";
    }

    public String getAuthor() {
        return author;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(subtitle);
        dest.writeString(author);
    }
}
