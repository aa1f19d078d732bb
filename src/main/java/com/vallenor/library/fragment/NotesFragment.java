/*
 * Lists notes in a pull-to-refresh list, with its rows supplied by a NotesAdapter built for this
 * fragment. newInstance attaches the given arguments before the fragment is used.
 */
package com.vallenor.library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.R;
import com.vallenor.library.area.NotesArea;
import com.vallenor.library.fragment.notes.NoteDetailHolder;
import com.vallenor.library.fragment.notes.NotesAdapter;
import com.vallenor.library.model.Note;
import com.vallenor.library.util.DeviceUtil;

public class NotesFragment extends AbstractPullToRefreshListAreaFragment<NotesArea, Note, TwoPanelChurchFragment, NoteDetailHolder> {

    private static final boolean DEBUG = false;

    private static final String TAG = NotesFragment.class.getSimpleName();

    public static NotesFragment newInstance(Bundle args) {
        NotesFragment fragment = new NotesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected NotesAdapter createAdapter() {
        return new NotesAdapter(this, this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A DeviceUtil device check chooses between two pull-list layouts, and both are passed to
        // the parent's layout-taking onCreateView.
        return super.onCreateView(inflater, container, savedInstanceState,
                DeviceUtil.isSamsungDevice() ? R.layout.fragment_pulllist_samsung : R.layout.fragment_pulllist);
    }

}
