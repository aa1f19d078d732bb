/*
 * Binds one event into a text row: the title, the event's display date string, a month and day
 * badge from the start time, and a registration button shown only when a registration URL is
 * present. One click listener is created per holder and reused on every bind. It reads the
 * holder's current entry when tapped, so it opens whichever event is bound at that moment. The
 * link is opened through the host activity's goUrl together with the fragment's area.
 */
package com.vallenor.library.fragment.events;

import android.text.format.DateFormat;
import android.view.View;

import com.vallenor.library.AbstractChurchActivity;
import com.vallenor.library.databinding.EventDetailItemBinding;
import com.vallenor.library.fragment.EventsFragment;
import com.vallenor.library.fragment.general.AreaItemHolder;
import com.vallenor.library.model.Event;
import com.vallenor.library.util.StringUtils;

/**
 * An EventHolder
 * This ViewHolder shows a single event of the events list.
 */
public class EventDetailHolder extends AreaItemHolder<Event, EventDetailItemBinding, EventsFragment> {
    private static final String TAG = EventDetailHolder.class.getSimpleName();
    private static final boolean DEBUG = false;

    public EventDetailHolder(View view, EventsFragment fragment, EventsAdapter adapter) {
        super(view, fragment, adapter);
    }

    public EventDetailHolder(EventDetailItemBinding binding, EventsFragment fragment) {
        super(binding, fragment);
    }

    @Override
    public void bindViewEntry() {

        binding.itemTitle.setText(entry.getTitle());

        binding.itemDescription1.setText(entry.getDisplayDate());

        // A null start clears the badge, so a reused row doesn't keep the previous event's month
        // and day.
        if (entry.getStart() != null) {
            binding.month.setText(DateFormat.format("MMM", entry.getStart()));
            binding.day.setText(DateFormat.format("dd", entry.getStart()));
        } else {
            binding.month.setText("");
            binding.day.setText("");
        }


        if (StringUtils.isNotBlank(entry.getRegistrationUrl())) {
            binding.itemRegistrationButton.setVisibility(View.VISIBLE);


            fragment.getThemeHelper().setComplementaryChurchButtonTheme(binding.itemRegistrationButton);


            binding.itemRegistrationButton.setOnClickListener(registrationOnClickListener);
        } else {
            // Hiding the button on a blank URL matters for reused rows, where an earlier event may
            // have shown it.
            binding.itemRegistrationButton.setVisibility(View.GONE);
        }

    }



    private final View.OnClickListener registrationOnClickListener
            = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String url = entry.getRegistrationUrl();

            // The URL is checked again at tap time. The host activity must be an
            // AbstractChurchActivity, or the cast throws ClassCastException.
            if (StringUtils.isNotBlank(url)) {
                ((AbstractChurchActivity)fragment.getActivity()).goUrl(url, fragment.getArea().getId(), fragment.getArea(), entry.getTitle(), false);
            }
        }
    };

}
