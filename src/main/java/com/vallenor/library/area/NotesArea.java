/*
 * Loads a church's notes from a cached JSON feed whose URL is built from the church id, and opens
 * a chosen note in the web browser activity. readEntriesFromCache fetches the feed text, fixes
 * today's date boundary and then passes each item to decodeItem. decodeItem drops items with no
 * usable pubDate or dated after today, and records each kept note in a URL index. getNoteByUrl
 * reads that index, and clearEntries empties it together with the entries. showEntry passes the
 * note's arguments, the area id and the note's htmlUrl to the browser activity.
 */
package com.vallenor.library.area;

import android.content.Intent;
import android.os.Bundle;

import com.vallenor.library.AbstractChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.WebBrowserActivity;
import com.vallenor.library.fragment.NoteDetailFragment;
import com.vallenor.library.fragment.NotesFragment;
import com.vallenor.library.fragment.TwoPanelChurchFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Note;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.IOUtils;
import com.vallenor.library.util.ISO8601DateParser;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class NotesArea extends AbstractFeedArea<Note, TwoPanelChurchFragment> {

    private static final String TAG = "NotesArea";
    public static final String AREA_TYPE = "notedoc";
    private static final boolean DEBUG = false;
    /**
     * Keyed by each note's htmlUrl; a later note with the same URL replaces the earlier one in the
     * index.
     */
    private final Map<String, Note> indexByUrl;
    /**
     * Date part of the current time, set once per read before any item is decoded; decodeItem
     * compares against it, so it must be set first.
     */
    private long today;

    public NotesArea(Church church, String id) {
        super(church, AREA_TYPE, id, LibApplication.getInstance().getString(R.string.default_church_notes_url, church.getId()));
        indexByUrl = new HashMap<>();
    }

    @Override
    public void initFromXML(Element element) {
        super.initFromXML(element);
    }

    public Note getNoteByUrl(String url) {
        return indexByUrl.get(url);
    }

    @Override
    public void clearEntries() {
        super.clearEntries();
        indexByUrl.clear();
    }

    @Override
    public NotesFragment getListFragment() {
        return NotesFragment.newInstance(getArguments());
    }

    @Override
    public NoteDetailFragment getDetailFragment() {
        return new NoteDetailFragment();
    }

    @Override
    protected Note createEntry(Church church, Element rssEntry) {
        // Returns null because entries come from the JSON feed in readEntriesFromCache, not from
        // RSS elements.
        return null;
    }

    private Note decodeItem(JSONObject item) throws JSONException {
        Note note = new Note(church);
        Date pubDate = null;
        if (item.has("pubDate")) {
            try {
                pubDate = ISO8601DateParser.parse(item.getString("pubDate"));
            } catch (Exception e) {
                // ignore
            }
        }
        // Only date parts are compared, so a note published later today still shows, while one
        // dated tomorrow stays hidden until that day.
        if (pubDate == null || DateUtils.getDatePart(pubDate) > today) {
            return null;
        }
        note.setDate(pubDate);
        // getString throws JSONException when id or title is missing; this escapes decodeItem and
        // ends the loop in readEntriesFromCache, so no later items are added.
        note.setId(item.getString("id"));
        note.setTitle(item.getString("title"));
        // The optional fields use optString, so their absence does not throw.
        note.setSubtitle(item.optString("subtitle"));
        note.setAuthor(item.optString("author"));
        note.setAlternateURL(item.optString("htmlUrl"));
        note.setImageURL(item.optString("imageUrl"));
        if (item.has("updated")) {
            try {
                note.setUpdated(ISO8601DateParser.parse(item.optString("updated")));
            } catch (Exception e) {
                // ignore exceptions on the update field
            }
        }
        note.setAreaId(getId());
        indexByUrl.put(note.getAlternateURL(), note);
        return note;
    }

    @Override
    protected int readEntriesFromCache(boolean forceRefresh) {
        // A pending refresh request forces a reload on this read and is then cleared, so it takes
        // effect once.
        forceRefresh |= refreshPending;
        refreshPending = false;

        int count = 0;
        IOUtils loader = getApplication().getLoader();
        try {
            String content = loader.getCachedString(getSourceUrl(), forceRefresh);
            if (content == null) {
                // Nothing was available from the loader, so no entries are added.
                return 0;
            }
            JSONObject feed = new JSONObject(content);
            JSONArray feedItems = feed.getJSONArray("items");

            today = DateUtils.getDatePart(new Date());
            for (int i = 0; i < feedItems.length(); i++) {
                JSONObject item = feedItems.getJSONObject(i);
                Note note = decodeItem(item);
                if (note != null) {
                    addEntry(note);
                    count++;
                }
            }
        } catch (Exception e) {
            // Any failure is printed and the count so far is returned; notes added before the
            // failure stay in the list.
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public void showEntry(AbstractChurchActivity activity, Note note, boolean entryOpenedFromNotification) {
        // The return-home flag is only set when the note has arguments; note must still be
        // non-null below.
        Bundle bundle = null;
        if (note != null) {
            bundle = note.getArguments();
            if (bundle != null) {
                if (entryOpenedFromNotification) {
                    bundle.putBoolean("com.vallenor.XTRA_ENTRY_RETURN_HOME", true);
                }
            }
        }
        Intent intent = new Intent(activity, WebBrowserActivity.class);
        if (bundle != null) {
            // The note's arguments go in first, so the area id and URL put afterwards replace any
            // same-named keys in them.
            intent.putExtras(bundle);
        }
        intent.putExtra("com.vallenor.XTRA_AREA_ID", getId());
        intent.putExtra("com.vallenor.library.WebBrowserActivity.XTRA_URL", note.getAlternateURL());
        activity.startActivity(intent);
    }
}
