/*
 * InstagramPost is a RecentEntry with area type "instagram" that opens as a web URL, using the
 * entry's alternate URL as its target id and supplying no argument bundle.
 */
package com.vallenor.library.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class InstagramPost extends RecentEntry {

    public InstagramPost(Church church) {
        super(church);
    }

    public InstagramPost(Parcel in) {
        super(in);
    }

    @Override
    public Bundle getArguments() {
        return null;
    }

    @Override
    public String getAreaType() {
        return "instagram";
    }

    @Override
    public ClickTarget.GOTOITEMTYPE getGotoItemType() {
        return ClickTarget.GOTOITEMTYPE.WebUrl;
    }

    @Nullable
    @Override
    public String getGotoItemId() {
        return super.getAlternateURL();
    }

    /**
     * Rebuilds posts through the Parcel constructor, which leaves all reading to RecentEntry.
     */
    public static final Parcelable.Creator<InstagramPost> CREATOR = new Parcelable.Creator<InstagramPost>() {
        @Override
        public InstagramPost createFromParcel(Parcel in) {
            return new InstagramPost(in);
        }

        @Override
        public InstagramPost[] newArray(int size) {
            return new InstagramPost[size];
        }
    };
}
