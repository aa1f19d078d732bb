/*
 * A RecentEntry for blog posts that adds an author and reports its alternate URL as the item to go
 * to.
 */
package com.vallenor.library.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class BlogEntry extends RecentEntry {
	public final static Parcelable.Creator<BlogEntry> CREATOR = new Creator<BlogEntry>() {
		@Override
		public BlogEntry createFromParcel(Parcel source) {
			return new BlogEntry(source);
		}

		@Override
		public BlogEntry[] newArray(int size) {
			return new BlogEntry[size];
		}
	};

	private String author;

	public BlogEntry(Church church) {
        super(church);
	}

	/**
	 * Reads the author after the parent's fields, matching the order in which writeToParcel writes
	 * them; changing one side alone breaks unparcelling.
	 */
	protected BlogEntry(Parcel source) {
		super(source);
		this.author = source.readString();
	}

	@Override
	public String getAreaType() {
		return "blog";
	}

	@Override
	public Bundle getArguments() {
		return null;
	}

	public String getAuthor() {
		return author;
	}

	@Override
	public String getGotoItemId() {
		// Tapping a blog entry targets its alternate URL rather than an entry id.
		return this.getAlternateURL();
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.author);
	}
}
