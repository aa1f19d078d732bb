/*
 * A RecentEntry for a Facebook post that always reports a web URL destination, namely its
 * alternate URL, and adds no fields of its own.
 */
package com.vallenor.library.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class FacebookPost extends RecentEntry {
	public final static Parcelable.Creator<FacebookPost> CREATOR = new Creator<FacebookPost>() {
		@Override
		public FacebookPost createFromParcel(Parcel source) {
			return new FacebookPost(source);
		}

		@Override
		public FacebookPost[] newArray(int size) {
			return new FacebookPost[size];
		}
	};

	public FacebookPost(Church church) {
        super(church);
	}

	/**
	 * Has nothing beyond the parent's fields to read, matching the inherited writeToParcel.
	 */
	public FacebookPost(Parcel source) {
		super(source);
	}

	@Override
	public String getAreaType() {
		return "facebook";
	}

	@Override
	public Bundle getArguments() {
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
