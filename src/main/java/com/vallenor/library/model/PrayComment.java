/*
 * Holds one comment on a prayer request: an id, the text and its creation date. Setters fill it,
 * and its Parcelable support lets PrayRequest carry its comments in a parcel array.
 */
package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class PrayComment implements Parcelable {

    private String id;
    private Date creationdate;
    private String comment;

    public PrayComment() {
    }

    protected PrayComment(Parcel in) {
        id = in.readString();
        // Date is Serializable, so it travels through Java serialization; a null date written by
        // writeToParcel returns as null.
        creationdate = (Date) in.readSerializable();
        comment = in.readString();
    }

    public static final Creator<PrayComment> CREATOR = new Creator<PrayComment>() {
        @Override
        public PrayComment createFromParcel(Parcel in) {
            return new PrayComment(in);
        }

        @Override
        public PrayComment[] newArray(int size) {
            return new PrayComment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getComment() {
        return this.comment;
    }

    public Date getCreationdate() {
        return this.creationdate;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCreationdate(Date creationdate) {
        this.creationdate = creationdate;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeSerializable(creationdate);
        dest.writeString(comment);
    }
}
