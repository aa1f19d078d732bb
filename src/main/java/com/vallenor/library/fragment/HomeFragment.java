/*
 * Shows a church's home area as a pull-to-refresh list of recent entries, with a banner, a
 * floating action button and an optional popup menu linking to other church areas. onCreateView
 * builds the widgets and then calls displayChurch, which either starts ChurchAndRecentLoaderTask
 * or re-binds the existing adapter. The task freezes the list and fills the adapter off the UI
 * thread. Back on the UI thread it either re-renders the whole church through refreshChurch or
 * calls onRecentItemsLoadComplete, which unfreezes the list and stops the spinner. mLoaderTask
 * holds the running load; a new refresh or onStop cancels it.
 */
package com.vallenor.library.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vallenor.library.AbstractChurchActivity;
import com.vallenor.library.FabHelper;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AboutUsArea;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.HomeArea;
import com.vallenor.library.area.ServicesArea;
import com.vallenor.library.fragment.newsfeed.RecentEntryAdapter;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.BannerHelper;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.LibGoChurchAsyncTask;
import com.vallenor.library.util.StringUtils;
import com.google.android.material.snackbar.Snackbar;

import java.util.Date;

/**
 * Fragment that displays the home area of the current Church with its recent items.
 */
public class HomeFragment extends AbstractChurchFragment<HomeArea,AbstractChurchActivity> {

	private static final String TAG = HomeFragment.class.getSimpleName();
	private static final boolean DEBUG = false;
	
	private SwipeRefreshLayout swipeLayout;
	private RecyclerView mRecyclerView;
	private RecentEntryAdapter adapter;	
	
	/**
	 * The load in flight, or null once it completes or onStop cancels it; refreshRecentItems
	 * cancels an unfinished one before replacing it.
	 */
	private ChurchAndRecentLoaderTask mLoaderTask;

    /**
     * Looked up from the church in displayChurch; null when the church has no such area, which
     * hides the matching popup menu entries.
     */
    private AboutUsArea aboutUsArea;
    private ServicesArea servicesArea;

	private FabHelper fab;
	private BannerHelper banner;
	private View bannerContainer;


	/**
	 * Applies the church's theme, banner, menu areas and FAB to views that already exist, so
	 * onCreateView must create swipeLayout, banner and fab first; does nothing while church is
	 * null.
	 */
	private void displayChurch() {
		if(church!=null) {
			swipeLayout.setColorSchemeColors(church.getThemeColor());

			// An area flagged to ignore the banner image passes a null URL, so the banner helper
			// gets no image.
			banner.setBanner(bannerContainer, getArea().isIgnoreBannerImg() ? null : church.getBannerURL());

			aboutUsArea = church.getAreaByType("aboutus");
			servicesArea = church.getAreaByType("services");

			fab.setupChurch(church);
			
			// The first display has no adapter yet, so it starts a full load; later calls, such as
			// from refreshChurch after a load, only re-bind and refresh the existing entries.
			if(adapter==null)
				refreshRecentItems();
			else
				onRecentItemsLoadComplete(true);
			setDefaultHasOptionsMenu(aboutUsArea!=null || servicesArea!=null);
			setDefaultHasOptionsMenu(church.isRecentActShowPopupOptions());
			activity.supportInvalidateOptionsMenu();
		}
	}

	public static HomeFragment newInstance(Bundle args) {
		HomeFragment fragment = new HomeFragment();
		fragment.setArguments(args);
		fragment.setDefaultHasOptionsMenu(true);
		return fragment;
	}
	
	/**
	 * The adapter is built in the background task, so the RecyclerView receives it here on the
	 * first completed load. refreshEntries is false when the area did not change or the task was
	 * cancelled, which keeps the current rows. Nothing happens once the fragment is detached.
	 */
	private void onRecentItemsLoadComplete(boolean refreshEntries) {
		if(!isAdded()) return;
		mLoaderTask=null;
		if(adapter!=null) {
			if(mRecyclerView.getAdapter()==null)
				mRecyclerView.setAdapter(adapter);
			if(refreshEntries){
				adapter.refreshAdapter();
				adapter.notifyDataSetChanged();
			}
			
			// Undoes the freeze set in onPreExecute so the list lays out and scrolls again.
			mRecyclerView.setLayoutFrozen(false);
		}
		swipeLayout.setRefreshing(false);
	}


	/**
	 * Used when the church itself changed during a load: re-applies theme, banner and menus here,
	 * and lets the activity refresh its own church-dependent UI.
	 */
	private void refreshChurch() {
		displayChurch();
		activity.refreshChurch();
	}


	/**
	 * Runs on first display and on every pull-to-refresh. An earlier unfinished task is cancelled
	 * first; a failure while cancelling is only logged, so the new load still starts.
	 */
	private void refreshRecentItems() {
		if(!isAdded()) return;
		try {
			if(mLoaderTask!=null && mLoaderTask.getStatus()!=AsyncTask.Status.FINISHED)
				mLoaderTask.cancel(true);
		} catch (Exception e) {
            Log.w(TAG,e);
        }
		swipeLayout.setRefreshing(true);
		mLoaderTask = new ChurchAndRecentLoaderTask(activity, this, church);
		mLoaderTask.execute();
	}


	
	
	/**
	 * Load bound to this fragment through activityRef and fragmentRef. The base doInBackground
	 * reports whether loading succeeded; this subclass fills the recent-entries adapter and
	 * decides how much of the UI to refresh.
	 */
	@SuppressWarnings("boxing")
	protected class ChurchAndRecentLoaderTask extends LibGoChurchAsyncTask.LibGoChurchAsyncTaskFromFragment<HomeFragment> {

		public ChurchAndRecentLoaderTask(LibAbstractActivity activity,HomeFragment fragment, Church church) {
			super(activity,fragment, church);
		}
	
		/**
		 * Area timestamp taken before loading and compared afterwards to tell whether the area
		 * actually changed.
		 */
		private Date lastAreaUpdate;
		/**
		 * Adapter item count after a successful load; it stays 0 when loading fails.
		 */
		private int newItemscount;

		/** 
		 * Remembers the area's last update and freezes the list before loading.
		 */
		@Override
		protected void onPreExecute() {
			lastAreaUpdate = area.getLastUpdate();
			mRecyclerView.setLayoutFrozen(true);
		}
		
		/**
		 * Runs off the UI thread. The adapter is created on the first successful load and refilled
		 * with refreshEntries(true); when the base load fails, nothing is touched and false is
		 * returned.
		 */
		@Override
		protected Boolean doInBackground(Void... nothing) {
			boolean loaded = super.doInBackground();
			
			HomeFragment fragment = fragmentRef.get();
			if(loaded) {
				if(fragment.adapter==null)
					fragment.adapter = new RecentEntryAdapter(HomeFragment.this, HomeFragment.this.getChurch());
				fragment.adapter.refreshEntries(true);
				newItemscount = fragment.adapter.getItemCount();
			}
			return loaded;
		}
		
		/** 
		 * The system calls this to perform work in the UI thread and delivers
		 * the result from doInBackground() 
		 */
		@Override
		protected void onPostExecute(Boolean success) {
			LibAbstractActivity currentActivity = activityRef.get();
			HomeFragment fragment = fragmentRef.get();
			if(!isLiveFragment(currentActivity, fragment)) return;
			
			
			// Geofences are updated when the church's timestamp is newer than geoFencesUpdated, or
			// when only one of the two exists. For example, recorded 10:00 and church 10:05
			// updates; equal times do not; a recorded time with no church time updates; two
			// missing times do not.
			boolean needsGeofenceUpdate = 
					geoFencesUpdated!=null ? 
							( church.getGeoFencesLastUpdate()==null || geoFencesUpdated.before(church.getGeoFencesLastUpdate()) ) 
									: church.getGeoFencesLastUpdate()!=null;			
			if(needsGeofenceUpdate) updateGeofences(currentActivity);

			// A church timestamp newer than churchUpdated means the church itself changed, so the
			// whole screen is re-rendered rather than only the list.
			if(churchUpdated.before(church.getUpdated())) {
				refreshChurch();
			} else {
				// The area counts as updated when no earlier timestamp was recorded or its last
				// update moved forward. For example, 09:00 before and 09:00 after keeps the
				// current rows and shows the not-updated snackbar.
				boolean updated = lastAreaUpdate==null || ( (area.getLastUpdate()!=null && area.getLastUpdate().after(lastAreaUpdate)) );
				fragment.onRecentItemsLoadComplete(updated);
				if(!updated) {
					Snackbar.make(getView(), R.string.area_not_updated_snack_message, Snackbar.LENGTH_LONG).show();
				}
			}
			
		}
		
	
		/** 
		 * Called in the UI thread when the task was cancelled.
		 */
		@Override
		protected void onCancelled(Boolean success) {
			// A cancelled load still releases the frozen list and the spinner but keeps the
			// current entries; nothing runs once the activity or fragment is gone.
			LibAbstractActivity currentActivity = activityRef.get();
			HomeFragment fragment = fragmentRef.get();
			if(!isLiveFragment(currentActivity, fragment)) return;
			fragment.onRecentItemsLoadComplete(false);
		}
	
	
	}


	/**
	 * Returns the banner helper created in onCreateView; it is null before the view exists.
	 */
	public BannerHelper getBannerHelper() {
		return banner;
	}

	@Override
	public boolean onBackPressed() {
		// The FAB handles back first; only when it returns false does the base handling apply.
		if(fab.onBackPressed()) return true;
		return super.onBackPressed();
	}
	
	/**
	 * Builds the popup only for churches with popup options enabled. An entry is hidden when its
	 * area is missing, and the services entry also needs the church to display services.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if(church==null) return;
		if(!church.isRecentActShowPopupOptions()) return;
		inflater.inflate(R.menu.menu_home, menu);

		SubMenu mainMenu = menu.findItem(R.id.mainMenu).getSubMenu();
		
		MenuItem aboutUsItem = mainMenu.findItem(R.id.menu_home_about_us);
		MenuItem servicesItem = mainMenu.findItem(R.id.menu_home_services);
		MenuItem emailUsItem = mainMenu.findItem(R.id.menu_home_email_us);
		MenuItem visitWebItem = mainMenu.findItem(R.id.menu_home_web);
		MenuItem directionsItem = mainMenu.findItem(R.id.menu_home_direction);

		
		if(aboutUsArea!=null){
			aboutUsItem.setTitle(aboutUsArea.getTitle());
			aboutUsArea.getIcon().setAsSubMenuIcon(church, aboutUsItem);
		} else	aboutUsItem.setVisible(false);

		if(servicesArea!=null && church.isDisplayServices()){
			servicesItem.setTitle(servicesArea.getTitle());
			servicesArea.getIcon().setAsSubMenuIcon(church, servicesItem);
		} else	servicesItem.setVisible(false);
		
		// The email, website and directions entries are only adjusted when an about-us area
		// exists. Each one is hidden when the church lacks an email, a website, or a location with
		// a physical address.
		if(aboutUsArea!=null){
			
			// Email us
			if(StringUtils.isNotBlank(church.getEmail()))
				AboutUsArea.EMAIL_US_AREA_ICON.setAsSubMenuIcon(church, emailUsItem);
			else
				emailUsItem.setVisible(false);
			
			// Visit web site
			if(StringUtils.isNotBlank(church.getWebsite()))
				AboutUsArea.VISIT_WEBSITE_AREA_ICON.setAsSubMenuIcon(church, visitWebItem);
			else
				visitWebItem.setVisible(false);
			
			// get Directions
			if(church.getLatLng()!=null && !church.isNoPhysicalAddress())
				AboutUsArea.DIRECTION_AREA_ICON.setAsSubMenuIcon(church, directionsItem);
			else
				directionsItem.setVisible(false);
		}
		
	}


	/**
	 * Builds the views in the order displayChurch needs them: banner container and helper, swipe
	 * layout, list with a linear layout, refresh listener and FAB, and only then displays the
	 * church. Samsung devices get their own layout variant.
	 */
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(
				DeviceUtil.isSamsungDevice() ? R.layout.fragment_pulllist_fab_samsung : R.layout.fragment_pulllist_fab,
				container, false);

		bannerContainer = view.findViewById(R.id.banner_container);
		banner = new BannerHelper(activity);

		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mRecyclerView = (RecyclerView) swipeLayout.findViewById(R.id.itemsRecyclerView);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        LinearLayoutManager mLayoutMgr = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLayoutMgr);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshRecentItems();
			}
		});
		fab = new FabHelper(activity, this, view);
        displayChurch();

		return view;
	}


	/**
	 * Sends each popup entry to the activity. The two area entries open the stored about-us or
	 * services area, and the rest call the church email, website and directions actions; any other
	 * item goes to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()==R.id.menu_home_about_us) {
			activity.selectArea(aboutUsArea, null);
			return true;
		} else if(item.getItemId()==R.id.menu_home_services) {
			activity.selectArea(servicesArea, null);
			return true;
		} else if(item.getItemId()==R.id.menu_home_email_us) {
			activity.sendChurchEmail(null);
			return true;
		} else if(item.getItemId()==R.id.menu_home_web) {
			activity.visitChurchWebsite(null);
			return true;
		} else if(item.getItemId()==R.id.menu_home_direction) {
			activity.openChurchDirectionMap(null);
			return true;
		}		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Logs a view of this area for the current church each time the fragment starts.
		Stats.logArea(church, area);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Cancels any load in flight when the fragment stops; the task's callbacks still check
		// liveness before touching views. The reference is cleared so the next refresh creates a
		// new task.
		if(mLoaderTask!=null) {
			mLoaderTask.cancel(true);
			mLoaderTask=null;
		}
	}
	
}
