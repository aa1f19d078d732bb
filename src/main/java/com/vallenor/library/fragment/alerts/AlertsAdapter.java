/*
 * Builds and binds the rows of the alerts list for AlertsFragment. onCreateViewHolder picks the
 * layout by view type: type 0 gets the banner layout with a plain View holder, and every other
 * type gets an AlertItemBinding holder. onBindViewHolder passes each non-null item to its holder.
 */
package com.vallenor.library.fragment.alerts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.R;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.databinding.AlertItemBinding;
import com.vallenor.library.fragment.AlertsFragment;
import com.vallenor.library.fragment.TwoPanelChurchFragment;
import com.vallenor.library.fragment.general.AreaItemsAdapter;
import com.vallenor.library.model.Alert;

public class AlertsAdapter
        extends AreaItemsAdapter<AlertsArea, Alert, TwoPanelChurchFragment, AlertHolder, AlertsFragment> {

    private static final String TAG = "AlertsAdapter";
    private static final boolean DEBUG = false;

    public AlertsAdapter(AlertsFragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public AlertHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AlertHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // View type 0 is the banner
        if (viewType == 0) {
            // The banner holder uses the View constructor, so it gets none of the binding setup
            // that item rows get.
            View itemView = inflater.inflate(R.layout.banner, parent, false);

            holder = new AlertHolder(itemView, fragment, this);

        } else {
            AlertItemBinding binding = AlertItemBinding.inflate(inflater, parent, false);

            holder = new AlertHolder(binding, fragment, this);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(AlertHolder holder, int position) {
        Alert entry = getItem(position);

        // A null item skips binding and leaves the holder showing whatever it was bound to before.
        if (entry != null) {
            holder.bindView(entry);
        }
    }
}
