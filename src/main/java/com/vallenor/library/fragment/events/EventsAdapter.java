/*
 * Creates the view holders for an events area's list. View type 0 inflates the banner layout into
 * an EventDetailHolder through its plain-view constructor. Any other type becomes an image row
 * when the area shows thumbnails and a text row otherwise. The thumbnail flag is read each time a
 * holder is created, not once when the adapter is built.
 */
package com.vallenor.library.fragment.events;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;
import com.vallenor.library.area.EventsArea;
import com.vallenor.library.databinding.EventDetailItemBinding;
import com.vallenor.library.databinding.EventImageItemBinding;
import com.vallenor.library.fragment.EventsFragment;
import com.vallenor.library.fragment.TwoPanelChurchFragment;
import com.vallenor.library.fragment.general.AreaItemHolder;
import com.vallenor.library.fragment.general.AreaItemsAdapter;
import com.vallenor.library.model.Event;

public class EventsAdapter extends AreaItemsAdapter<EventsArea, Event, TwoPanelChurchFragment, AreaItemHolder<Event, ? extends ViewDataBinding, EventsFragment>, EventsFragment> {


    public EventsAdapter(EventsFragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public AreaItemHolder<Event, ? extends ViewDataBinding, EventsFragment> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // view type 0 is the banner
        if (viewType == 0) {
            // attachToParent is false because the list attaches rows itself; the parent is still
            // passed so that layout parameters resolve.
            View itemView = layoutInflater.inflate(R.layout.banner, parent, false);
            return new EventDetailHolder(itemView, fragment, this);
        } else {
            // For example, view type 1 with thumbnails on yields an EventImageHolder, and with
            // them off an EventDetailHolder.
            if (getArea().showThumbnails()) {
                final EventImageItemBinding binding = EventImageItemBinding.inflate(layoutInflater, parent, false);
                return new EventImageHolder(binding, fragment);

            } else {
                final EventDetailItemBinding binding = EventDetailItemBinding.inflate(layoutInflater, parent, false);
                return new EventDetailHolder(binding, fragment);
            }
        }
    }


}
