/*
 * Pull-to-refresh list of events for an events area. Rows come from EventsAdapter, and the layout
 * is a Samsung-specific variant on Samsung devices or the standard pull-list layout on others. The
 * list loading and refresh behaviour comes from the generic base class.
 */
package com.vallenor.library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;
import com.vallenor.library.area.EventsArea;
import com.vallenor.library.fragment.events.EventsAdapter;
import com.vallenor.library.fragment.general.AreaItemHolder;
import com.vallenor.library.model.Event;
import com.vallenor.library.util.DeviceUtil;

public class EventsFragment extends AbstractPullToRefreshListAreaFragment<EventsArea, Event, TwoPanelChurchFragment, AreaItemHolder<Event, ? extends ViewDataBinding, EventsFragment>> {

    private static final boolean DEBUG = false;
    private static final String TAG = EventsFragment.class.getSimpleName();

    public static EventsFragment newInstance(final Bundle args) {
        final EventsFragment fragment = new EventsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected EventsAdapter createAdapter() {
        // Each call builds a new adapter tied to this fragment.
        return new EventsAdapter(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The device check picks which layout resource the base class inflates.
        return super.onCreateView(inflater, container, savedInstanceState, DeviceUtil.isSamsungDevice() ? R.layout.fragment_pulllist_samsung : R.layout.fragment_pulllist);
    }
}
