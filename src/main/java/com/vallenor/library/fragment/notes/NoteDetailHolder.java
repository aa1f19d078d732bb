/*
 * Fills one row of the notes list with the month and day from the note's date, its title, and a
 * single description line taken from the subtitle or the author.
 */
package com.vallenor.library.fragment.notes;

import android.text.format.DateFormat;
import android.view.View;

import com.vallenor.library.databinding.ItemDetailBinding;
import com.vallenor.library.fragment.NotesFragment;
import com.vallenor.library.fragment.general.ItemDetailHolder;
import com.vallenor.library.model.Note;
import com.vallenor.library.util.StringUtils;

/**
 * Holder for one note shown as a date badge, title and its subtitle (or, without one, its author).
 */
public class NoteDetailHolder extends ItemDetailHolder<Note, NotesFragment> {

    public NoteDetailHolder(View view, NotesFragment fragment, NotesAdapter adapter) {
        super(view, fragment, adapter);
    }

    public NoteDetailHolder(ItemDetailBinding binding, NotesFragment fragment, NotesAdapter adapter) {
        super(binding, fragment, true, false);
    }

    @Override
    public void bindViewEntry() {
        // "MMM" gives the abbreviated month name and "dd" the two-digit day, both in the device
        // locale.
        binding.month.setText(DateFormat.format("MMM", entry.getDate()));
        binding.day.setText(DateFormat.format("dd", entry.getDate()));
        binding.itemTitle.setText(entry.getTitle());

        // The subtitle wins when it is not blank, otherwise the author is used; when both are
        // blank the line is set to GONE, so it takes no space in the row.
        String description = StringUtils.isNotBlank(entry.getSubtitle()) ? entry.getSubtitle() : entry.getAuthor();
        if (StringUtils.isNotBlank(description)) {
            binding.itemDescription1.setVisibility(View.VISIBLE);
            binding.itemDescription1.setText(description);
        } else {
            binding.itemDescription1.setVisibility(View.GONE);
        }
    }
}
