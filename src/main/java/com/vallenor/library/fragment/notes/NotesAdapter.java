/*
 * Adapter for the notes list built on the generic area adapter, which receives only the list
 * fragment. This class adds only the creation of each row's holder: a plain banner view or an
 * item-detail binding. Both are tied to the superclass's fragment field and to this adapter.
 */
package com.vallenor.library.fragment.notes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.R;
import com.vallenor.library.area.NotesArea;
import com.vallenor.library.databinding.ItemDetailBinding;
import com.vallenor.library.fragment.NotesFragment;
import com.vallenor.library.fragment.TwoPanelChurchFragment;
import com.vallenor.library.fragment.general.AreaItemsAdapter;
import com.vallenor.library.model.Note;

public class NotesAdapter extends AreaItemsAdapter<NotesArea, Note, TwoPanelChurchFragment, NoteDetailHolder, NotesFragment> {

    /**
     * Only listFragment reaches the superclass; the first argument is not used.
     */
    public NotesAdapter(NotesFragment fragment, NotesFragment listFragment) {
        super(listFragment);
    }

    @NonNull
    @Override
    public NoteDetailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View type 0 is the banner; other rows use the dated detail layout.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.banner, parent, false);
            // The banner holder is built from a plain view rather than a binding, through the
            // holder's view constructor.
            return new NoteDetailHolder(view, fragment, this);
        }
        ItemDetailBinding binding = ItemDetailBinding.inflate(inflater, parent, false);
        return new NoteDetailHolder(binding, fragment, this);
    }
}
