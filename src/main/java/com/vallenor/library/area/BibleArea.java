/*
 * Builds the area's book list from a JSON index instead of an XML feed, keeping books both in
 * sorted list order and by book order number for navigation. A bibleType of youversion switches
 * the area to opening an external app, so no fragment is created and no list or detail fragment is
 * offered. getChapterUrl builds the address used to fetch a chapter's verses.
 */
package com.vallenor.library.area;

import android.os.Bundle;

import com.vallenor.library.AbstractChurchActivity;
import com.vallenor.library.externalapps.YouVersionBibleApp;
import com.vallenor.library.fragment.AbstractChurchFragment;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.fragment.BibleFragment;
import com.vallenor.library.model.BibleBook;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.IOUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class BibleArea extends AbstractFeedArea<BibleBook, BibleFragment> {

    private static final boolean DEBUG = false;
    private static final String TAG = "BibleArea";

    public static final String AREA_TYPE = "bible2";
    private static final String API_KEY = "YOUR_DBT_API_KEY";
    private static final String INDEX = "http://dbt.io/library/book?key=%1$s&dam_id=ENGESV&v=2";
    private static final String CHAPTER_URL_FORMAT = "http://dbt.io/text/verse?key=%1$s&dam_id=%2$s2ET&book_id=%3$s&chapter_id=%4$d&v=2";

    public final static String INITIAL_BOOK = "John";
    public final static int INITIAL_CHAPTER = 1;

    /**
     * Maps book_order to its book; a repeated order keeps the last book read.
     */
    private final Map<Integer, BibleBook> indexByOrder = new HashMap<>();
    /**
     * Largest book_order seen so far; for example, orders 1 to 66 give 66.
     */
    private int maxOrder = 0;

    private boolean openYouVersion = false;

    public BibleArea(Church church, String id) {
        super(church, AREA_TYPE, id, String.format(INDEX, API_KEY));
    }

    @Override
    public boolean showAreaTitle() {
        return false;
    }

    @Override
    protected BibleFragment createFragment(Bundle bundle) {
        // In external-app mode no fragment is built, because activate never reaches the base
        // activation.
        if (openYouVersion) {
            return null;
        } else {
            return BibleFragment.newInstance(bundle);
        }
    }

    @Override
    protected BibleBook createEntry(Church church, Element entryElement) {
        // Never called here, because readEntriesFromCache below builds the books directly from
        // JSON.
        return null;
    }

    @Override
    public boolean activate(AbstractChurchActivity activity, Bundle bundle) {
        if (openYouVersion) {
            YouVersionBibleApp.openYouVersionApp(activity);
            return true;
        } else {
            return super.activate(activity, bundle);
        }
    }

    @Override
    protected int readEntriesFromCache(boolean forceRefresh) {
        // As in the base class, the very first read is forced through refreshPending.
        forceRefresh = forceRefresh | refreshPending;
        refreshPending = false;

        // The index is read only when forced or when no books are held; otherwise the current
        // count comes back without any I/O.
        if (forceRefresh || hasNoEntries()) {
            int entryCount = 0;

            IOUtils loader = getApplication().getLoader();
            try {
                String indexString = loader.getCachedString(getSourceUrl(), forceRefresh);
                if (indexString != null) {
                    JSONArray books = new JSONArray(indexString);
                    // The loop stops at the first book with a missing or wrongly typed field,
                    // keeping the books added before it and skipping the sort.
                    for (int b = 0; b < books.length(); b++) {
                        JSONObject book = books.getJSONObject(b);

                        String dam = book.getString("dam_id");
                        String bookId = book.getString("book_id");
                        String name = book.getString("book_name");
                        int order = book.getInt("book_order");
                        int chapters = book.getInt("number_of_chapters");

                        BibleBook entry = new BibleBook(church, dam, bookId, name, order, chapters);
                        entry.setAreaId(getId());
                        addEntry(entry);

                        ++entryCount;

                        indexByOrder.put(order, entry);
                        maxOrder = Math.max(maxOrder, order);
                    }

                    // The list is sorted in place after all books are added, so list positions
                    // follow BOOK_COMPARATOR rather than the order in the JSON.
                    Collections.sort(getEntries(), BibleBook.BOOK_COMPARATOR);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return entryCount;
        } else {
            return getEntriesCount();
        }
    }

    public static String getChapterUrl(String damId, String bookId, int chapterNum) {
        // The dam id is placed directly before a fixed suffix in the query, and chapterNum is
        // formatted as a decimal integer.
        return String.format(CHAPTER_URL_FORMAT, API_KEY, damId, bookId, chapterNum);
    }

    public BibleBook getBookByOrder(int order) {
        return indexByOrder.get(order);
    }

    @Override
    public <T extends AbstractFragment> T getDetailFragment() {
        return null;
    }

    @Override
    public <T extends AbstractChurchFragment> T getListFragment() {
        return null;
    }

    public int getMaxOrder() {
        return maxOrder;
    }

    @Override
    public void initFromXML(Element elem) {
        super.initFromXML(elem);
        if (elem.hasAttribute("bibleType")) {
            // bibleType changes the mode only when the attribute is present; any value other than
            // youversion turns it off.
            openYouVersion = "youversion".equals(elem.getAttribute("bibleType"));
        }
    }
}
