/*
 * A recent-feed entry of area type "alert" that adds a read flag to RecentEntry's data and carries
 * it through parcels.
 */
package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Alert extends RecentEntry {
    public static final Parcelable.Creator<Alert> CREATOR = new Parcelable.Creator<Alert>() {
        @Override
        public Alert createFromParcel(Parcel in) {
            return new Alert(in);
        }

        @Override
        public Alert[] newArray(int size) {
            return new Alert[size];
        }
    };

    private boolean read;

    public Alert(Church church) {
        super(church);
    }

    protected Alert(Parcel in) {
        super(in);
        // Read right after the base fields, matching the order writeToParcel writes them; the flag
        // travels as one byte, 1 for true and 0 for false.
        read = in.readByte() != 0;
    }

    @Override
    public String getAreaType() {
        return "alert";
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (read ? 1 : 0));
    }
}
