/*
 * Shows web content in a WebBrowserFragment declared in the layout, with a title from the intent
 * or else from the area. For a notes area it uses a note-detail layout and gives the fragment the
 * note that matches the URL from the intent. If that area's notes are not loaded yet, a background
 * task loads them first and sets the note once it is done. Back is offered to the fragment before
 * the activity closes.
 */
package com.vallenor.library;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewGroup;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.NotesArea;
import com.vallenor.library.fragment.NoteDetailFragment;
import com.vallenor.library.fragment.WebBrowserFragment;
import com.vallenor.library.util.StringUtils;

import java.lang.ref.WeakReference;

public class WebBrowserActivity extends LibAbstractActivity {

    private static final boolean DEBUG = false;
    private static final String TAG = WebBrowserActivity.class.getSimpleName();

    public static final String XTRA_URL = "com.vallenor.library.WebBrowserActivity.XTRA_URL";
    public static final String XTRA_TITLE = "com.vallenor.library.WebBrowserActivity.XTRA_TITLE";

    private WebBrowserFragment webBrowserFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url;

        AbstractArea area = getArea();
        Intent intent = getIntent();

        // Notes areas get their own layout, whose fragment is cast to NoteDetailFragment further
        // down.
        final boolean isNotesArea = area instanceof NotesArea;

        setContentView(isNotesArea
                ? R.layout.activity_notesdetail_webbrowser : R.layout.activity_webbrowser);
        setUpIndicator();

        String title = intent.getStringExtra(XTRA_TITLE);
        // A blank title extra falls back to the area's title; if both are blank the title is left
        // unchanged.
        if (StringUtils.isBlank(title) && area != null) {
            title = area.getTitle();
        }
        if (StringUtils.isNotBlank(title)) {
            setTitle(title);
        }

        // The fragment is declared in the layout, so it exists as soon as setContentView returns.
        webBrowserFragment = (WebBrowserFragment) getSupportFragmentManager().findFragmentById(R.id.webbrowser_fragment);
        webBrowserFragment.setArea(area);

        if (isNotesArea) {
            url = intent.getStringExtra(XTRA_URL);

            NotesArea notesArea = (NotesArea) area;
            // With entries already loaded the note is set at once; otherwise the loader sets it
            // after loading.
            if (notesArea.isLoaded()) {
                ((NoteDetailFragment) webBrowserFragment).setNote(notesArea.getNoteByUrl(url));
            } else {
                new NotesAreaLoader(notesArea, webBrowserFragment, url).execute();
            }
        }
    }

    @Override
    public boolean shouldDisplayHomeUp() {
        return true;
    }

    @Override
    public void finish() {
        ViewGroup root = (ViewGroup) getWindow().getDecorView();
        // Clears the window's view tree before the normal finish.
        root.removeAllViews();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the press first; the activity closes only when the fragment returns
        // false or there is none.
        if (webBrowserFragment == null || !webBrowserFragment.onBackPressed()) {
            finish();
        }
    }

    /**
     * Static and holding only weak references, so a slow load keeps neither the area nor the
     * fragment alive.
     */
    private static class NotesAreaLoader extends AsyncTask<Void, Void, Integer> {
        final WeakReference<NotesArea> areaRef;
        final WeakReference<WebBrowserFragment> fragmentRef;
        final String url;

        public NotesAreaLoader(final NotesArea area, final WebBrowserFragment fragment, final String url) {
            this.areaRef = new WeakReference<>(area);
            this.fragmentRef = new WeakReference<>(fragment);
            this.url = url;
        }

        @Override
        protected Integer doInBackground(final Void... params) {
            NotesArea area = areaRef.get();
            // The result is the number of entries loaded, or 0 when the area was already
            // collected.
            return (area != null) ? area.loadEntries() : 0;
        }

        @Override
        protected void onPostExecute(final Integer count) {
            NotesArea area = areaRef.get();
            WebBrowserFragment fragment = fragmentRef.get();
            // A count of 0, a collected area or fragment, or a fragment that is no longer live
            // leaves the note unset.
            if (count > 0 && area != null && fragment != null && fragment.isLiveFragment()) {
                ((NoteDetailFragment)fragment).setNote(area.getNoteByUrl(url));
            }
        }
    }
}
