/*
 * Represents a podcast entry with author name and email, reported as the "podcast" area. Two
 * comparators order lists of podcasts by title or by date, and getStatLogParamters adds the audio
 * URL to the inherited logging parameters. The parcel methods append the two author fields after
 * RecentEntry's data.
 */
package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;
import java.util.Map;

public class PodCast extends RecentEntry {

    // CLASS COMPARATORS - PodCasts
    public static final Comparator<PodCast> TITLE_ALPHA_COMPARATOR = new Comparator<PodCast>() {
        @Override
        public int compare(PodCast lhs, PodCast rhs) {
            // Case-insensitive, so "apple" and "Apple" compare equal and "banana" sorts after
            // "Apple"; both titles must be non-null.
            return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
        }
    };

    public static final Comparator<PodCast> DATE_COMPARATOR = new Comparator<PodCast>() {
        @Override
        public int compare(PodCast lhs, PodCast rhs) {
            // Ascending, oldest date first; both dates must be non-null. Reverse the comparator
            // for newest first.
            return lhs.getDate().compareTo(rhs.getDate());
        }
    };

    private String authorName;
    private String authorEmail;

    public PodCast(Church church) {
        super(church);
    }

    protected PodCast(Parcel in) {
        super(in);
        authorName = in.readString();
        authorEmail = in.readString();
    }

    public static final Parcelable.Creator<PodCast> CREATOR = new Parcelable.Creator<PodCast>() {
        @Override
        public PodCast createFromParcel(Parcel in) {
            return new PodCast(in);
        }

        @Override
        public PodCast[] newArray(int size) {
            return new PodCast[size];
        }
    };

    @Override
    public String getAreaType() {
        return "podcast";
    }

    public String getAuthorEmail() {
        return this.authorEmail;
    }
    public String getAuthorName() {
        return this.authorName;
    }

    @Override
    public Map<String, String> getStatLogParamters() {
        Map<String, String> logParams = super.getStatLogParamters();
        // Add in the audio url of this item
        logParams.put("url",getAudioURL());
        return logParams;
    }

    public void setAuthorEmail(String authorEmail) {
        this.authorEmail = authorEmail;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(authorName);
        dest.writeString(authorEmail);
    }
}
