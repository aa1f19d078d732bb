/*
 * Represents one book of a Bible translation, holding its place in the book ordering and creating
 * its chapters lazily. Navigation to neighbouring books goes through the BibleArea resolved by
 * setAreaId, so that call must come before isLast, getNext or getPrevious. Chapters are built on
 * first request and then reused, so repeated getChapter calls for one number return the same
 * object.
 */
package com.vallenor.library.model;

import android.os.Bundle;

import com.vallenor.library.area.BibleArea;

import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BibleBook implements Entry {
	private static final String TAG = RecentEntry.class.getSimpleName();
	private static final boolean DEBUG = false;

	/**
	 * Sorts books by ascending order value.
	 */
	public static final Comparator<BibleBook> BOOK_COMPARATOR = new Comparator<BibleBook>() {
		@Override
		public int compare(BibleBook lhs, BibleBook rhs) {
			return lhs.order - rhs.order;
		}
	};

	protected String areaId;
	protected BibleArea area;
	private final Church church;

	private String damId;
	private String id;
	private String title;
	private int order;
	private int numberOfChapters;
	private BibleChapter[] chapters;

	public BibleBook(Church church, String damId, String id, String title, int order, int numberOfChapters) {
		this.church = church;
		this.damId = damId;
		this.id = id;
		this.title = title;
		this.order = order;
		this.numberOfChapters = numberOfChapters;
		// Sized one larger than the chapter count so chapter numbers index the array directly; for
		// 50 chapters the length is 51 and slot 0 stays empty.
		this.chapters = new BibleChapter[numberOfChapters + 1];
	}

	@Override
	public String getAreaId() {
		return this.areaId;
	}

	@Override
	public Bundle getArguments() {
		Bundle args = new Bundle();
		args.putString("com.vallenor.XTRA_ENTRY_ID", this.id);
		return args;
	}

	/**
	 * Returns null for numbers outside 1 to numberOfChapters, such as 0 or 51 in a 50-chapter
	 * book.
	 */
	public BibleChapter getChapter(int chapterNumber) {
		BibleChapter bibleChapter = null;
		if( chapterNumber >= 1 && chapterNumber <= this.numberOfChapters ) {
			bibleChapter = chapters[chapterNumber];
			if( bibleChapter == null ) {
				bibleChapter = new BibleChapter(this.church, this, chapterNumber);
				chapters[chapterNumber] = bibleChapter;
			}
		}
		return bibleChapter;
	}

	@Override
	public Church getChurch() {
		return church;
	}

	public String getDamId() {
		return damId;
	}

	@Override
	public Date getDate() {
		return null;
	}

	@Override
	public String getId() {
		return id;
	}

	public BibleBook getNext() {
		BibleBook nextBook = null;
		if( !this.isLast() ) {
			// Steps past orders for which the area returns no book, stopping at the first book
			// found or at the area's maximum order.
			for(int order = this.getOrder() + 1; (nextBook == null) && (order <= area.getMaxOrder()); order++) {
				nextBook = area.getBookByOrder(order);
			}
		}
		return nextBook;
	}

	public int getNumberOfChapters() {
		return numberOfChapters;
	}

	public int getOrder() {
		return order;
	}

	public BibleBook getPrevious() {
		BibleBook previousBook = null;
		if( !this.isFirst() ) {
			// Scans downward and stops at order 1, since order 0 is never tried.
			for(int order = this.getOrder() - 1; (previousBook == null) && (order > 0); order--) {
				previousBook = area.getBookByOrder(order);
			}
		}
		return previousBook;
	}

	@Override
	public Map<String, String> getStatLogParamters() {
		return new HashMap<String, String>();
	}

	@Override
	public String getSummary() {
		return null;
	}

	@Override
	public String getTitle() {
		return title;
	}

	public boolean isFirst() {
		return (this.getOrder() == 1);
	}

	public boolean isLast() {
		return (this.getOrder() == area.getMaxOrder());
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
		// The area found under this id must be a BibleArea, or the cast throws.
		this.area = (BibleArea)church.getAreaById(areaId);
	}

}
