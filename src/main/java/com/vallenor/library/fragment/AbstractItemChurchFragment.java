/*
 * Base for fragments that show a single entry of a feed area, using three panes: a "select an
 * item" prompt, a wait spinner and the content. The onCreateView helper takes an already inflated
 * view, finds the panes and picks a starting pane by whether an entry id was passed. onStart then
 * looks up that entry in the area if the area is loaded and hands it to onItemSelected.
 * showContent switches to the content pane. The helper must run before showContent, because it
 * sets the pane fields.
 */
package com.vallenor.library.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractFeedArea;
import com.vallenor.library.model.Entry;

/**
 * Common superclass for fragments that display a single entry of a feed area.
 */
public abstract class AbstractItemChurchFragment<I extends Entry, A extends AbstractFeedArea<I,?>, AC extends LibAbstractActivity>
        extends AbstractChurchFragment<A, AC>
        implements SelectableChurchItemFragment<I>
{
    private static final boolean DEBUG = false;
    private static final String TAG = AlertDetailFragment.class.getSimpleName();

    /**
     * These pane views are set in onCreateView and are null before it runs.
     */
    private View selectItemPane;
    private ProgressBar waitSpinner;
    protected View contentView;

    protected void showContent() {
        selectItemPane.setVisibility(View.GONE);
        waitSpinner.setVisibility(View.GONE);

        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * This is not the framework override: a subclass inflates its own layout and passes the root
     * view in, and gets the same view back.
     */
    public View onCreateView(View view, @NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        selectItemPane = view.findViewById(R.id.select_item);
        waitSpinner = (ProgressBar) view.findViewById(R.id.waitSpinnerProgressBar);
        contentView = view.findViewById(R.id.content);

        // determine whether to display the selection entry
        Bundle arguments = this.getArguments();
        boolean isArgs = arguments != null;
        // Only the presence of the key is checked here. If its value is null, the spinner still
        // shows but onStart selects nothing.
        boolean isEntryId = isArgs && arguments.containsKey("com.vallenor.XTRA_ENTRY_ID");

        if (isEntryId) {
            selectItemPane.setVisibility(View.GONE);
            waitSpinner.setVisibility(View.VISIBLE);
        } else {
            selectItemPane.setVisibility(View.VISIBLE);
            waitSpinner.setVisibility(View.GONE);
        }
        // The content pane always starts hidden, and only showContent reveals it.
        contentView.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // see if we are started with an id
        Bundle args = getArguments();
        if (args != null) {
            String entryId = args.getString("com.vallenor.XTRA_ENTRY_ID");
            // Nothing happens here if the area is not loaded yet; the spinner keeps showing. When
            // an entry id is passed, area must be non-null.
            if (entryId != null && area.isLoaded()) {
                Entry entry = area.getEntryById(entryId);
                if (entry != null) {
                    // Cast from Entry to the subclass's entry type; an id that is not found only
                    // logs a warning.
                    onItemSelected((I) entry);
                } else {
                    Log.w(TAG, this.getClass().getSimpleName() + ".onStart() area " + area.getId() + " loaded but event with id " + entryId + " not found!");
                }
            }
        }
    }
}
