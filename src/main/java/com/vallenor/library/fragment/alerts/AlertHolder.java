/*
 * Fills one alert row from an Alert entry: an unread marker, a short date, the title and the
 * content. The binding constructor sets the marker icon once from the fragment, and bindViewEntry
 * updates its visibility and the text on every bind. The View constructor, used for the banner
 * row, does none of this setup.
 */
package com.vallenor.library.fragment.alerts;

import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;

import com.vallenor.library.databinding.AlertItemBinding;
import com.vallenor.library.fragment.AlertsFragment;
import com.vallenor.library.fragment.general.AreaItemHolder;
import com.vallenor.library.model.Alert;

public class AlertHolder extends AreaItemHolder<Alert, AlertItemBinding, AlertsFragment> {
    private final static String TAG = AlertHolder.class.getSimpleName();

    private static final boolean DEBUG = false;

    public AlertHolder(View view, AlertsFragment fragment, AlertsAdapter adapter) {
        super(view, fragment, adapter);
    }

    public AlertHolder(AlertItemBinding binding, AlertsFragment fragment, AlertsAdapter adapter) {
        super(binding, fragment);

        binding.readStatus.setImageDrawable(fragment.unreadIconDrawable);
    }

    @Override
    public void bindViewEntry() {
        // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows line up.
        binding.readStatus.setVisibility(entry.isRead() ? View.INVISIBLE : View.VISIBLE);

        CharSequence dateText = DateUtils.getRelativeDateTimeString(fragment.getActivity(),
                entry.getDate().getTime(), DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0).toString();
        try {
            // When formatting succeeds, its abbreviated-month and two-digit-day text replaces the
            // relative string. The relative string is shown only if format throws.
            dateText = DateFormat.format("MMM dd", entry.getDate().getTime());

        } catch (Exception e) {
            // do nothing - formatted date is already default value
        }

        binding.date.setText(dateText);

        binding.title.setText(entry.getTitle());

        binding.description.setText(entry.getContentHTML());
    }
}
