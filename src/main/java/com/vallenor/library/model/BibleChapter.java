/*
 * Holds one chapter of a BibleBook and fetches its verses on demand: loadFromServer builds the
 * chapter URL from the book's ids and the chapter number, reads it through the context's loader,
 * and parses a JSON array of verse objects into BibleVerse items. getWord and getWordAsHTML have
 * no verses to return until a load has succeeded. Neighbouring chapters come from the owning
 * book's cache, so next and previous share instances with getChapter.
 */
package com.vallenor.library.model;

import android.os.Bundle;

import com.vallenor.library.area.BibleArea;
import com.vallenor.library.util.IOUtils;
import com.vallenor.library.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BibleChapter {
	private static final String TAG = RecentEntry.class.getSimpleName();
	private static final boolean DEBUG = false;

	protected BibleBook book;
	private boolean loaded;
	private Church church;
	private List<BibleVerse> word;
	protected int chapterNumber;

	public BibleChapter(Church church, BibleBook book, int chapterNumber) {
		this.church = church;
		this.book = book;
		this.chapterNumber = chapterNumber;
		this.loaded = false;
	}

	public Bundle getArguments() {
		Bundle args = new Bundle();
		args.putString("com.vallenor.XTRA_ENTRY_ID", book.getId());
		args.putInt("com.vallenor.XTRA_ENTRY_INDEX", chapterNumber);
		return args;
	}

	public BibleBook getBook() {
		return this.book;
	}

	public Church getChurch() {
		return this.church;
	}

	public int getId() {
		return this.chapterNumber;
	}

	public BibleChapter getNext() {
		BibleChapter nextBibleChapter = null;
		if( !this.isLast() ) {
			nextBibleChapter = this.book.getChapter(this.chapterNumber + 1);
		}
		return nextBibleChapter;
	}

	public BibleChapter getPrevious() {
		BibleChapter previousBibleChapter = null;
		if( !this.isFirst() ) {
			previousBibleChapter = this.book.getChapter(this.chapterNumber - 1);
		}
		return previousBibleChapter;
	}

	public String getTitle() {
		return "" + this.chapterNumber;
	}

	public List<BibleVerse> getWord() {
		return word;
	}

	/**
	 * Each verse becomes a superscript number, a non-breaking space and its text, so verse 1 with
	 * text "Word" gives " <sup><small>1</small></sup>&nbsp;Word"; with no verses loaded the result
	 * is an empty string.
	 */
	public String getWordAsHTML() {
		StringBuilder sb = new StringBuilder();
		if( word != null ) {
			for( BibleVerse verse : word ) {
				sb.append(" <sup><small>");
				sb.append(verse.number);
				sb.append("</small></sup>&nbsp;");
				sb.append(verse.verse);
			}
		}
		return sb.toString();
	}

	public boolean isFirst() {
		return (this.chapterNumber == 1);
	}

	public boolean isLast() {
		return (this.chapterNumber == this.book.getNumberOfChapters());
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void loadFromServer(boolean forceUpdate) {
		// A chapter already loaded is fetched again only when forceUpdate is set, and the same
		// flag is passed on to the cache read.
		if( !this.loaded || forceUpdate ) {
			IOUtils ioUtils = church.getContext().getLoader();
			String chapterURL = BibleArea.getChapterUrl(this.book.getDamId(), this.book.getId(), this.chapterNumber);
			try {
				String content = ioUtils.getCachedString(chapterURL, forceUpdate);
				// Blank content leaves loaded false and any previous verses in place.
				if( StringUtils.isNotBlank(content) ) {
					JSONArray chapter = new JSONArray(content);

					this.word = new ArrayList<BibleVerse>();
					for( int j=0; j<chapter.length(); j++ ) {
						JSONObject verse_obj = chapter.getJSONObject(j);
						String verse_id = verse_obj.getString("verse_id");
						String verse_text = verse_obj.getString("verse_text");
						// Runs of tabs and newlines are removed outright, not turned into spaces.
						verse_text = verse_text.replaceAll("[\t\n]+", "");
						BibleVerse verse = new BibleVerse(verse_id, verse_text);
						this.word.add(verse);
					}
					loaded = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static class BibleVerse {
		public final String number;
		public String verse;

		public BibleVerse(String number, String verse) {
			this.number = number;
			this.verse = verse;
		}
	}
}
