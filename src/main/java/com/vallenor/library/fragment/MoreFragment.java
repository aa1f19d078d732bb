/*
 * Shows the church's areas flagged for the more list as rows with an icon and a title, and adds
 * toolbar items for the settings and alert areas when the church has them. onCreateView looks up
 * those two areas and builds AreaListAdapter, which both renders rows and handles taps, so the
 * menu callbacks can only show items after it has run. The inbox item carries a badge with the
 * count from application.getBadgetCount.
 */
package com.vallenor.library.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vallenor.library.AbstractChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.area.SettingsArea;
import com.vallenor.library.model.Icon;
import com.vallenor.library.view.MenuBadgetHelper;

import java.util.ArrayList;
import java.util.List;

public class MoreFragment extends AbstractChurchFragment {
	private static final String TAG = MoreFragment.class.getSimpleName();
	private static final boolean DEBUG = false;

	
	private AlertsArea alertsArea;
	private SettingsArea settingsArea;
	

	public static MoreFragment newInstance(Bundle args) {
		MoreFragment fragment = new MoreFragment();
		fragment.setArguments(args);
		fragment.setDefaultHasOptionsMenu(true);
		return fragment;
	}
	
	/**
	 * Asks for an options menu only when an alert area was found; before onCreateView runs,
	 * alertsArea is null, so this returns false.
	 */
	@Override
	public boolean isDefaultHasOptionsMenu() {
		return alertsArea!=null; 
	}
	
	/**
	 * Icons are set only for areas that exist. The badge text is the count as a string, or null
	 * when the count is zero or less, so no number is shown.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_more, menu);
		MenuItem item;
		if(settingsArea!=null) {
			item = menu.findItem(R.id.menu_more_settings);
			settingsArea.getIcon().setAsMenuIcon(church, item);
		}
		if(alertsArea!=null) {
			item = menu.findItem(R.id.menu_more_inbox);
			int badgetCount = application.getBadgetCount(church.getId());
			MenuBadgetHelper.setupMenuTextBadget(this, item, alertsArea.getIcon(), badgetCount>0 ?""+badgetCount : null);
		}
	}
	
	@Override
	public View onCreateView(@NonNull LayoutInflater  inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more, container, false);
		
		ListView listView = (ListView) view.findViewById(R.id.list);

		// Each lookup returns null when the church has no such area, which hides the matching menu
		// item in onPrepareOptionsMenu.
		settingsArea = church.getAreaByType("settings");
		alertsArea = church.getAreaByType("alert");
		
		List<AbstractArea> areas = new ArrayList<AbstractArea>();
		
		church.getAreaByType("more");

		// Keeps the church's area order and takes only the areas flagged for this list.
		for (AbstractArea area : church.getAreas()) {

			if(area.isShowInMoreList()) areas.add(area);
		}

		
		// Clears any previous adapter before installing a new one built from the current areas.
		listView.setAdapter(null);
		listView.invalidate();
		AreaListAdapter adapter = new AreaListAdapter(activity, R.layout.listitem_more,areas);
		listView.setAdapter(adapter);
		// The same adapter is the click listener, so a tap maps its position back to the area that
		// row shows.
		listView.setOnItemClickListener(adapter);
		return view;
	}

	/**
	 * The inbox item opens the alert area and the settings item opens the settings area, both
	 * through selectTopSubArea; other items go to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()==R.id.menu_more_inbox) {
			((AbstractChurchActivity)activity).selectTopSubArea(alertsArea, null);
			return true;
		} else if (item.getItemId()==R.id.menu_more_settings) {
			((AbstractChurchActivity)activity).selectTopSubArea(settingsArea, null);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Both items stay hidden while the fragment is not visible to the user, or when their area
		// is missing.
		boolean isVisibleToUser = getUserVisibleHint();
		menu.findItem(R.id.menu_more_settings).setVisible(isVisibleToUser && settingsArea!=null);
		menu.findItem(R.id.menu_more_inbox).setVisible(isVisibleToUser && alertsArea!=null);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onStart() {
		super.onStart();
		Stats.logArea(activity.getChurch(), area);
	}
	
	/**
	 * Holds a row's icon and title views in the row's tag, so recycled rows skip the view lookups.
	 */
	static class MyHolder {
		ImageView icon = null;
		TextView title = null;
	}
	
	class AreaListAdapter extends ArrayAdapter<AbstractArea> implements AdapterView.OnItemClickListener{
		private final LayoutInflater inflater;
	    private final Context mycontext;
	    
		public AreaListAdapter(Context context, int textViewResourceId,
		    List<AbstractArea> list) {
				super(context, textViewResourceId, list);
				this.mycontext = context;
				inflater = LayoutInflater.from(mycontext);
		}
		@Override
		public @NonNull View getView(int position, View convertView,@NonNull ViewGroup parent) {
			
			MyHolder holder;
			// New rows are inflated and tinted with the church theme once; recycled rows reuse
			// their holder and only get a new icon and title.
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_more, null);
				holder = new MyHolder();
				holder.icon = (ImageView)convertView.findViewById(R.id.icon);
				holder.title = (TextView)convertView.findViewById(R.id.title);
				holder.icon.setColorFilter(church.getThemeColorFilter());
				convertView.setTag(holder);
			} else holder=(MyHolder) convertView.getTag();

			AbstractArea area = getItem(position);
			holder.icon.setImageDrawable( area.getIcon().getDrawable(Icon.SIZE.MORE_ITEM) );
			holder.title.setText( area.getLongTitle() );
			
			return(convertView);
		}

        /**
         * Opens the tapped area through the activity's selectRightSubArea.
         */
        @Override
        public void onItemClick(AdapterView<?> parentView, View clickedView, final int position,long id) {
			((AbstractChurchActivity)activity).selectRightSubArea(getItem(position), null);
        }
		
		
	}
	
}
