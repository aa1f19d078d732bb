package com.vallenor.library.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vallenor.library.AbstractChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.ServicesArea;
import com.vallenor.library.model.Service;

import java.util.List;

/**
 * Shows the church's service times as a non-clickable list built from ServicesArea and logs the
 * area view on each start.
 */
public class ServiceTimesFragment extends AbstractChurchFragment<ServicesArea, AbstractChurchActivity> {

	private static final boolean DEBUG = false;
	private static final String TAG = ServiceTimesFragment.class.getSimpleName();


	/**
	 * Caches a row's three label views in the row's tag, so that recycled rows skip findViewById.
	 */
	static class MyHolder {
		TextView dayLabel = null;
		TextView titleLabel = null;
		TextView timeLabel = null;
	}

	/**
	 * Inner (non-static) adapter so that it can use the fragment's activity for theming.
	 */
	public class ServiceAdapter extends ArrayAdapter<Service> {
		private final LayoutInflater inflater;
		private final Context mycontext;

		private final List<Service> services;

		@SuppressWarnings("SameParameterValue")
		public ServiceAdapter(final Context context, int textViewResourceId, final List<Service> objects) {
			super(context, textViewResourceId, objects);
			mycontext = context;
			inflater = LayoutInflater.from(mycontext);
			services = objects;
		}

		@Override
		@NonNull
		public View getView(int position, View convertView, @NonNull ViewGroup parent) {
			final MyHolder holder;
			// A new row is inflated, its labels found and the day label themed only once. Recycled
			// rows reuse the holder stored in the tag.
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_service, null);
				holder = new MyHolder();
				holder.dayLabel = (TextView) convertView.findViewById(R.id.serviceDay);
				holder.titleLabel = (TextView) convertView.findViewById(R.id.serviceTitle);
				holder.timeLabel = (TextView) convertView.findViewById(R.id.serviceStart);
				activity.getThemeHelper().setChurchThemeColor(holder.dayLabel);
				convertView.setTag(holder);
			} else holder = (MyHolder) convertView.getTag();
			final Service rowItem = services.get(position);
			// Day is cut to three upper-case characters, e.g. "Sunday" becomes "SUN". Time is
			// shown as start and end joined by " - ".
			holder.dayLabel.setText(rowItem.getDay().substring(0, 3).toUpperCase());
			holder.titleLabel.setText(rowItem.getTitle());
			holder.timeLabel.setText(String.format("%1$s - %2$s", rowItem.getStart(), rowItem.getEnd()));
			return convertView;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

	}


	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_service_times, container, false);
		final ServiceAdapter serviceAdapter = new ServiceAdapter(activity, R.layout.listitem_service, getArea().getServices());
		((ListView) view.findViewById(R.id.list)).setAdapter(serviceAdapter);
		return view;
	}


	@Override
	public void onStart() {
		super.onStart();
		Stats.logArea(church, area);
	}
}
