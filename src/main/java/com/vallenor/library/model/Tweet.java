/*
 * Adds no fields of its own, so parcelling is RecentEntry's alone and the Parcel constructor only
 * delegates.
 */
package com.vallenor.library.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A recent-feed entry for a tweet; it opens its alternate URL as a web link.
 */
public class Tweet extends RecentEntry {
    public static final Parcelable.Creator<Tweet> CREATOR = new Parcelable.Creator<Tweet>() {
        @Override
        public Tweet createFromParcel(Parcel in) {
            return new Tweet(in);
        }

        @Override
        public Tweet[] newArray(int size) {
            return new Tweet[size];
        }
    };

    public Tweet(Church church) {
        super(church);
    }

    public Tweet(Parcel in) {
        super(in);
    }

    @Override
    public String getAreaType() {
        // The area type string for tweets; Alert, Note and Video each return their own.
        return "twitter";
    }

    @Override
    public Bundle getArguments() {
        // Returns no Bundle; the web-link target needs only the id from getGotoItemId.
        return null;
    }

    @Override
    public String getGotoItemId() {
        return super.getAlternateURL();
    }

    @Override
    public GOTOITEMTYPE getGotoItemType() {
        return GOTOITEMTYPE.WebUrl;
    }
}
