/*
 * Binds one event into a thumbnail row: a Picasso-loaded image or a placeholder, the title, the
 * display date, and a registration button shown only when a registration URL is present. As in the
 * text row, one click listener per holder reads the bound entry when tapped. It passes that
 * entry's URL and title, along with the fragment's area, to the host activity's goUrl.
 */
package com.vallenor.library.fragment.events;

import android.view.View;

import com.vallenor.library.AbstractChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.databinding.EventImageItemBinding;
import com.vallenor.library.fragment.EventsFragment;
import com.vallenor.library.fragment.general.AreaItemHolder;
import com.vallenor.library.model.Event;
import com.vallenor.library.util.StringUtils;
import com.squareup.picasso.Picasso;

/**
 * An EventHolder
 * This ViewHolder shows a single event of the events list, with its image.
 */
public class EventImageHolder extends AreaItemHolder<Event, EventImageItemBinding, EventsFragment> {
    private static final String TAG = EventImageHolder.class.getSimpleName();
    private static final boolean DEBUG = false;

    public EventImageHolder(EventImageItemBinding binding, EventsFragment fragment) {
        super(binding, fragment);
    }

    @Override
    public void bindViewEntry() {
        if (entry.hasImageURL()) {
            binding.itemImage.setVisibility(View.VISIBLE);
            // fit() waits until the view has a size before loading, centerCrop() then fills it,
            // and the placeholder shows in the meantime.
            Picasso.get().load(entry.getImageURL()).fit().centerCrop()
                    .placeholder(R.drawable.image_placeholder)
                    .into(binding.itemImage);
        } else {
            // This replaces any picture left from a previous entry when the current event has no
            // image URL.
            binding.itemImage.setImageResource(R.drawable.image_placeholder);
        }

        binding.itemTitle.setText(entry.getTitle());
        binding.itemDescription1.setText(entry.getDisplayDate());

        if (StringUtils.isNotBlank(entry.getRegistrationUrl())) {
            binding.itemRegistrationButton.setVisibility(View.VISIBLE);

            fragment.getThemeHelper().setComplementaryChurchButtonTheme(binding.itemRegistrationButton);

            binding.itemRegistrationButton.setOnClickListener(registrationOnClickListener);
        } else {
            // A reused row may have shown the button for an earlier event, so it is hidden
            // explicitly whenever the URL is blank.
            binding.itemRegistrationButton.setVisibility(View.GONE);
        }
    }



    private final View.OnClickListener registrationOnClickListener
            = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String url =  entry.getRegistrationUrl();

            // The URL is re-read from the entry bound at tap time. The cast requires the hosting
            // activity to be an AbstractChurchActivity.
            if (StringUtils.isNotBlank(url)) {
                ((AbstractChurchActivity)fragment.getActivity()).goUrl(url, fragment.getArea().getId(), fragment.getArea(), entry.getTitle(), false);
            }
        }
    };

}
