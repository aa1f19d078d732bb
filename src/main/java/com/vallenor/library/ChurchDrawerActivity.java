package com.vallenor.library;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.area.SettingsArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.Icon;
import com.vallenor.library.util.ColorUtil;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.view.MenuBadgetHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that lists the church's areas in a side drawer and swaps the toolbar title and menu
 * while the drawer is open.
 */
public class ChurchDrawerActivity extends AbstractChurchActivity {
	private static final String TAG = ChurchDrawerActivity.class.getSimpleName();
	private static final boolean DEBUG = BuildConfig.DEBUG & false;

	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private ListView mDrawerList;
	private View mDrawer;
	private List<AbstractArea> mDrawerAreas;

	private SettingsArea settingsArea;
	private AlertsArea alertsArea;

	private boolean isDrawerOpen;

	/**
	 * Area index captured when the drawer opens; the title is restored on close only if the area
	 * is still the same.
	 */
	private int mClosedDrawerSelectedArea;

	private boolean noConnectionalertShown;

	@Override
	protected void onAreaSelected(AbstractArea area) {
		// Areas not shown in the drawer return -1 and leave the list check state untouched.
		int position = mDrawerAreas.indexOf(area);
		if (position > -1) {
			mDrawerList.setItemChecked(position, true);
			// Scrolls the checked row about 100dp below the top of the list, not to the very top.
			mDrawerList.setSelectionFromTop(position, (int) LibApplication.dipToPixels(100));
		}
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_church_drawer);

		mDrawerLayout = findViewById(R.id.drawer_layout);

		// set a custom shadow that overlays the main content when the drawer opens
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		// ActionBarDrawerToggle ties together the the proper interactions between the
		// sliding drawer and the action bar app icon

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, /* DrawerLayout object */
				this.toolbar,
				R.string.drawer_open, /* "open drawer" description for accessibility */
				R.string.drawer_close) { /* "close drawer" description for accessibility */

			@Override
			public void onDrawerClosed(View view) {
				// Both drawer callbacks do nothing while no church is loaded, so isDrawerOpen is
				// not updated in that state.
				if (church == null) {
					return;
				}

				isDrawerOpen = false;
				if (mClosedDrawerSelectedArea == getCurrentAreaIndex()) {
					// we have selected the same area the drawer is closing
					// change the title to match the selected area
					setTitle(getArea());
				}

				// deinitialize fragment menu
				AbstractFragment currentFragment = (AbstractFragment) getSupportFragmentManager()
						.findFragmentById(R.id.content_frame);

				// this enables or disables the options menu on the fragment
				// enable the fragment options menu
				if (currentFragment != null) {
					// Undoes the setHasOptionsMenu(false) applied in onDrawerOpened.
					currentFragment.resetHasOptionsMenu();

				}

				// Restores the title hidden in onDrawerOpened.
				toolbar.showToolbarTitle();

				supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				if (church == null) {
					return;
				}

				isDrawerOpen = true;
				// Compared in onDrawerClosed; if another area was picked, that selection sets the
				// title instead.
				mClosedDrawerSelectedArea = getCurrentAreaIndex();

				// set the app Title to the home area Title
				setTitle(church.getHomeArea().getLongTitle());

				// set current fragment menu
				AbstractFragment currentFragment = (AbstractFragment) getSupportFragmentManager()
						.findFragmentById(R.id.content_frame);

				// this enables or disables the options menu on the fragment
				// disabling the options menu on the fragment
				if (currentFragment != null) {
					// Hides the fragment's own menu items while the drawer is open, leaving the
					// settings and inbox actions shown by onPrepareOptionsMenu.
					currentFragment.setHasOptionsMenu(false);
				}

				toolbar.hideToolbarTitle();

				supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
			}
		};

		isDrawerOpen = false;

		// setting the event listener for the toggle
		mDrawerLayout.addDrawerListener(mDrawerToggle);

		mDrawerToggle.setDrawerIndicatorEnabled(true);

		mDrawer = findViewById(R.id.left_drawer);
		mDrawerList = (ListView) mDrawer.findViewById(R.id.left_drawer_list);

		// set up the drawer's list view with items and click listener
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		// Settings and alerts areas are looked up once, at layout time; with no church both stay
		// null and their menu items stay hidden.
		if (this.church != null) {
			this.settingsArea = (SettingsArea) this.church.getAreaByType("settings");
			this.alertsArea = (AlertsArea) this.church.getAreaByType("alert");
		}
	}

	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			AbstractArea area = mDrawerAreas.get(position);

			selectArea(area, null);
		}
	}

	protected ArrayList<AbstractArea> getDrawerAreas() {
		ArrayList<AbstractArea> areas = new ArrayList<>();
		for (AbstractArea area : church.getAreas()) {
			if (area.isShowInDrawerMenu()) {
				areas.add(area);
			}
		}

		return areas;
	}

	public boolean isDrawerOpen() {
		return this.isDrawerOpen;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mDrawerToggle != null) {
			mDrawerToggle.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_church_drawer, menu);
		if (settingsArea != null) {
			settingsArea.getIcon().setAsMenuIcon(church, menu.findItem(R.id.menu_church_drawer_settings));
		}
		if (alertsArea != null) {
			// A count of zero or less passes null, which is the no-badge case.
			int badgetCount = app.getBadgetCount(church.getId());

			MenuBadgetHelper.setupMenuTextBadget(this, menu.findItem(R.id.menu_church_drawer_inbox),
					this.alertsArea.getIcon(), (badgetCount > 0) ? badgetCount + "" : null);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (mDrawerToggle != null) {
			// Gives the toggle the first chance to handle the home button, so the drawer opens
			// before the custom items are checked.
			if (mDrawerToggle.onOptionsItemSelected(item)) {
				return true;
			}

			if (item.getItemId() == R.id.menu_church_drawer_settings) {
				selectTopSubArea(settingsArea, null);
				return true;
			} else if (item.getItemId() == R.id.menu_church_drawer_inbox) {
				selectTopSubArea(alertsArea, null);
				return true;
			}

			return super.onOptionsItemSelected(item);
		}

		// Without a toggle every item is reported as handled and nothing happens.
		return true;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		if (mDrawerToggle != null) {
			mDrawerToggle.syncState();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Reads the live layout state, not isDrawerOpen, so it is correct even before a drawer
		// callback has run.
		boolean drawerOpen = this.mDrawerLayout.isDrawerOpen(mDrawer);
		menu.findItem(R.id.menu_church_drawer_settings).setVisible(this.settingsArea != null && drawerOpen);
		menu.findItem(R.id.menu_church_drawer_inbox).setVisible(this.alertsArea != null && drawerOpen);

		// this call leads to onCreateOptionsMenu() on the Fragment
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!DeviceUtil.isOnline(this)) {
			// the offline warning is shown only once
			if (!noConnectionalertShown) {
				noConnectionalertShown = true;
				warningToast(R.string.warning_no_connection);
			}
		}
	}

	@Override
	public boolean refreshChurch() {
		// The drawer list is not rebuilt when the parent returns false, which it does after handing
		// off to another home activity.
		boolean refreshed = super.refreshChurch();

		if (refreshed) {
			if (church != null) {
				initToolbar();

				// The adapter holds this same list, so onAreaSelected indexes and the list
				// positions match.
				mDrawerAreas = getDrawerAreas();
				mDrawerList.setAdapter(new DrawerListAdapter(this, R.layout.listitem_church_drawer,
						this.mDrawerAreas));

				// The list uses the tab bar colour at 20% opacity.
				this.mDrawerList.setBackgroundColor(ColorUtil.setAlpha(this.church.getTabBarBackgroundColor(), 0.2f));

				setTitle(church.getHomeArea());

			} else {
				if (mDrawerList != null) {
					mDrawerList.setAdapter(null);
				}
			}
		}
		return refreshed;
	}

	@Override
	public boolean selectArea(AbstractArea area, Bundle bundle) {
		// Uses openArea, not selectArea, so the call does not come back into this override.
		boolean goToSelectedArea = super.openArea(area, bundle);
		// close the drawer
		mDrawerLayout.closeDrawer(mDrawer);
		return goToSelectedArea;
	}

	@Override
	public boolean selectTopSubArea(AbstractArea area, Bundle bundle) {
		boolean goToSelectedArea = super.selectTopSubArea(area, bundle);
		// close the drawer
		mDrawerLayout.closeDrawer(mDrawer);
		return goToSelectedArea;
	}

	@Override
	public void setupDisplayHomeUp() {
		// The indicator is turned off before updateHomeUp and turned back on only after it, so the
		// toggle does not overwrite the back arrow.
		boolean displayHomeUp = shouldDisplayHomeUp();

		if (mDrawerToggle != null && displayHomeUp) {
			// changing the hamburger to the back button
			mDrawerToggle.setDrawerIndicatorEnabled(false);
		}

		// enable ActionBar app icon to behave as action to go back
		updateHomeUp(displayHomeUp);

		if (mDrawerToggle != null && !displayHomeUp) {
			// changing the back button to hamburger
			mDrawerToggle.setDrawerIndicatorEnabled(true);

			// call this so that the Ham burger is updated
			mDrawerToggle.syncState();
		}
	}

	private class DrawerListAdapter extends ArrayAdapter<AbstractArea> {

		private Context mycontext;

		private final LayoutInflater inflation;

		DrawerListAdapter(Context context, int textViewResourceId, List<AbstractArea> objects) {
			super(context, textViewResourceId, objects);
			this.mycontext = context;
			this.inflation = LayoutInflater.from(this.mycontext);
		}

		@NonNull
		@Override
		public View getView(int position, View convertView, @NonNull ViewGroup container) {
			MyHolder holder;

			if (convertView == null) {
				convertView = inflation.inflate(R.layout.listitem_church_drawer, container, false);

				holder = new MyHolder();
				holder.logo = (ImageView) convertView.findViewById(R.id.logo);
				holder.badge = (TextView) convertView.findViewById(R.id.badget);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				// The tint is set only when a row is first inflated; recycled rows keep it.
				holder.logo.setColorFilter(ChurchDrawerActivity.this.church.getTabBarIconColorFilter());

				convertView.setTag(holder);

			} else {
				holder = (MyHolder) convertView.getTag();
			}

			AbstractArea area = getItem(position);

			Drawable drawable = area.getIcon().getDrawable(Icon.SIZE.DRAWER_ITEM);

			holder.logo.setImageDrawable(drawable);
			// The badge is hidden on every bind, so a recycled row never shows a leftover badge.
			holder.badge.setVisibility(View.GONE);
			holder.title.setText(area.getShortTitle());

			return convertView;
		}
	}

	static class MyHolder {
		ImageView logo;
		TextView badge;
		TextView title;

		MyHolder() {
			logo = null;
			badge = null;
			title = null;
		}
	}
}
