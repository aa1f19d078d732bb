/*
 * Represents a prayer wall entry with its author, pray count, comment count and list of
 * PrayComment objects. The parcel methods append these after RecentEntry's data, with the comments
 * sent as a PrayComment array.
 */
package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrayRequest extends RecentEntry  {

    private String author;
    private int prayCount;

    private int commentCount;   // stored separately from the comments list

    private List<PrayComment> comments = new ArrayList<>();

    public PrayRequest(Church church) {
        super(church);
    }

    protected PrayRequest(Parcel in) {
        super(in);

        this.author = in.readString();
        this.prayCount = in.readInt();
        this.commentCount = in.readInt();

        // readParcelableArray returns a Parcelable[], which cannot be cast to PrayComment[], so
        // Arrays.copyOf with PrayComment[].class builds a correctly typed array. Wrapping it in an
        // ArrayList gives a growable list, since the fixed-size list from Arrays.asList would
        // throw on addComment. A null array, as written when comments was null, becomes an empty
        // list.
        Parcelable[] commentArray = in.readParcelableArray(PrayComment.class.getClassLoader());
        this.comments = commentArray != null
                ? new ArrayList<>(Arrays.asList(Arrays.copyOf(commentArray, commentArray.length, PrayComment[].class)))
                : new ArrayList<PrayComment>();
    }

    public static final Parcelable.Creator<PrayRequest> CREATOR = new Parcelable.Creator<PrayRequest>() {
        @Override
        public PrayRequest createFromParcel(Parcel in) {
            return new PrayRequest(in);
        }

        @Override
        public PrayRequest[] newArray(int size) {
            return new PrayRequest[size];
        }
    };

    // Getters
    public void addComment(PrayComment comment) {
        // Appends without touching commentCount; the two stay in step only through callers of
        // setCommentCount.
        this.comments.add(comment);
    }
    @Override
    public String getAreaType() {
        return "prayerwall";
    }
    public String getAuthor() {
        return this.author;
    }
    public int getCommentCount() {
        return this.commentCount;
    }
    public List<PrayComment> getComments() {
        return this.comments;
    }
    public int getPrayCount() {
        return this.prayCount;
    }

    // Setters
    public void setAuthor(String author) { this.author = author;};
    public void setCommentCount(int comment_count) { this.commentCount = comment_count;}
    /**
     * The list is stored as given, not copied, so later changes by the caller show up here;
     * passing null makes addComment throw until a list is set.
     */
    public void setComments(List<PrayComment> list) { this.comments = list;}
    public void setPrayCount(int pray_count) {this.prayCount = pray_count;}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.author);
        dest.writeInt(this.prayCount);
        dest.writeInt(this.commentCount);
        dest.writeParcelableArray(this.comments != null ? this.comments.toArray(new PrayComment[0]) : null, flags);
    }
}
