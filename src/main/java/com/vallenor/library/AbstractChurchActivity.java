package com.vallenor.library;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.Spanned;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractFeedArea;
import com.vallenor.library.externalapps.Email;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.fragment.NotificationsGroupDialog;
import com.vallenor.library.fragment.TwoPanelChurchFragment;
import com.vallenor.library.model.BlogEntry;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.Event;
import com.vallenor.library.model.FacebookPost;
import com.vallenor.library.model.InstagramPost;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.model.Tweet;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.ShareHelper;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public abstract class AbstractChurchActivity<A extends LibApplication> extends
	LibAbstractActivity<A>
{
	private static final String TAG = AbstractChurchActivity.class
		.getSimpleName();

	private static final boolean DEBUG = false;
	private static final boolean DEBUG2 = false;

	private static final String STATE_SELECTED_AREA = "com.vallenor.ChurchActivity.STATE_SELECTED_AREA";

	public static final String XTRA_FROM_SEARCH = "com.vallenor.ChurchActivity.FROM_SEARCH";

	private int previousSelection = -1;
	private boolean firstStart;
	private boolean mWasOpenFromSearch;
	private boolean initializationDone = false;

	public enum FRAGMENT_ANIMATION
	{
		NONE(0, 0),
		// Slides in from the top
		TOP(R.anim.slide_in_top, R.anim.slide_out_top),
		// Slides in from the right
		RIGHT(R.anim.slide_in_right, R.anim.slide_out_right);

		int enterAnimation;
		int exitAnimation;

		FRAGMENT_ANIMATION(int enterAnimation, int exitAnimation)
		{
			this.enterAnimation = enterAnimation;
			this.exitAnimation = exitAnimation;
		}
	}

	protected abstract void initLayout();

	/**
	 * Called after a new area is set. This method allows specific subclasses to
	 * respond to area changes.
	 */
	protected abstract void onAreaSelected(AbstractArea tab);

	/**
	 * Runs the deferred intent checks once the church theme is known, since they need church to be
	 * set.
	 */
	@Override void applyChurchTheme(Church church) {
		super.applyChurchTheme(church);
		afterInitializationChecks();
	}

	// Opens the area without adding it to the back stack.
	boolean openArea(AbstractArea area, Bundle extraInfo) {
		return openAreaWithAnimation(area, extraInfo, false, true,
			FRAGMENT_ANIMATION.NONE);
	}

	/**
	 * Opens the given area. If the area has a fragment it is shown, otherwise
	 * the area's activate method is called.
	 *
	 * @param area      area to be opened
	 * @param extraInfo arguments passed to the area's fragment
	 * @return true if area is being opened
	 */
	protected boolean openAreaWithAnimation(final AbstractArea area,
											final Bundle extraInfo, boolean addToBackStack,
											boolean shouldCallFragment, FRAGMENT_ANIMATION transition)
	{

		final AbstractArea currentArea = getArea();
		if (church == null)
			return false;


		final int currentAreaIndex = getCurrentAreaIndex();
		// An area not belonging to the current church gives -1 and nothing is opened.
		final int newAreaIndex = (area != null) ? church.getAreas().indexOf(area)
			: -1;

		if (newAreaIndex == -1)
			return false;

		final AbstractFragment currentFragment = getContentFragment();

		if (currentAreaIndex != newAreaIndex) {
			final AbstractFragment f;
			if (shouldCallFragment) {
				// With shouldCallFragment false the area must be an AbstractFeedArea, or the cast
				// throws.
				f = area.getFragment();
			}
			else {
				f = ((AbstractFeedArea) area).getDetailFragment();
			}

			// if there is a Fragment class set, use it.
			if (f != null) {
				// Set the area before showing its fragment
				setArea(area);
				onAreaSelected(area);

				if (extraInfo != null)
					f.setArguments(extraInfo);
				showContentMainFragment(f, area.getId(), addToBackStack,
					transition);

				return true;
			}
			// if there is not a Fragment class set, call the activate method.
			else {
				// If no area is selected yet, do not activate.
				if (currentAreaIndex != -1) {
					area.activate(this, extraInfo);
				}
				return false;
			}
		}
		else {
			// If already opened, make sure the pane is opened
			if ((currentFragment != null) &&
				(currentFragment instanceof TwoPanelChurchFragment))
			{
				((TwoPanelChurchFragment) currentFragment).openPane();
				setTitle(currentFragment.getArea());
			}

			return true;
		}
	}

	public void addEventToCalendar(Event event) {
		try {
			final Intent intent = new Intent(Intent.ACTION_INSERT)
				.setData(CalendarContract.Events.CONTENT_URI)
				.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
					event.getStart().getTime())
				.putExtra(CalendarContract.Events.TITLE, event.getTitle())
				.putExtra(CalendarContract.Events.DESCRIPTION,
					event.getContentOrSummary());

			if (StringUtils.isNotBlank(event.getChurch().getEmail())) {
				intent.putExtra(Intent.EXTRA_EMAIL, event.getChurch().getEmail());
			}

			if (event.isAllDay())
			{
				intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
			}
			else
			{
				// Timed events need an end time; all-day events carry only the begin time and the
				// all-day flag.
				Calendar endTime = Calendar.getInstance();
				endTime.setTime(event.getEnd());
				intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis());
			}

			// Home-location events use the church's first address line; otherwise the event's own
			// address, if any.
			if (event.isHomeLocation() && StringUtils.isNotBlank(event.getChurch().getAddress1())) {
				intent.putExtra(CalendarContract.Events.EVENT_LOCATION, event.getChurch().getAddress1());
			}
			else if (StringUtils.isNotBlank(event.getAddress())) {
				intent.putExtra(CalendarContract.Events.EVENT_LOCATION, event.getAddress());
			}

			startActivity(intent);
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
			ex.printStackTrace();
		}
	}

	/**
	 * Check the intents for any data that needs to be handled in upon returning
	 * to the activity
	 */
	public void afterInitializationChecks() {
		// Runs once per intent: onNewIntent clears initializationDone so a new notification intent
		// is processed again.
		if (!initializationDone && isActivityResumed() && church != null) {
			initializationDone = true;
			checkNotificationGroupsUpdated();
			app.getAlertsNotificationUtils()
					.processAlertNotification(AbstractChurchActivity.this, getIntent());

			app.getGeoFencesNotificationUtils()
					.processGeoFenceNotification(AbstractChurchActivity.this, getIntent());
		}
	}

	private void checkNotificationGroupsUpdated() {
		Date churchLastUpdateDate = church.getNotificationGroupsLastUpdate();
		if (churchLastUpdateDate != null && church.getNotificationGroups().size() > 0) {
			Date appLastUpdateDate = app.getGroupPushNotificationsUpdateDate(church.getId());
			// The dialog is shown only when the church's group list is newer than the stored date
			// and this is the app's current church; the date is stored first so the dialog appears
			// once per update.
			if ((appLastUpdateDate == null || churchLastUpdateDate.after(appLastUpdateDate)) && church.getId().equals(app.getChurch().getId())) {
				app.setGroupPushNotificationsUpdateDate(church.getId(), churchLastUpdateDate);
				if (app.isPushNotificationsEnabled()) {
					NotificationsGroupDialog dialog = new NotificationsGroupDialog();
					dialog.showDialog(AbstractChurchActivity.this, church);
				}
			}
		}
		else {
			// With no groups or no update date, the epoch is stored so any later dated update
			// counts as newer.
			app.setGroupPushNotificationsUpdateDate(church.getId(), new Date(0L));
		}
	}

	public int getCurrentAreaIndex() {
		int areaIndex = -1;
		if (church != null) {
			areaIndex = church.getAreas().indexOf(getArea());
		}
		return areaIndex;
	}

	@Override public void onBackPressed() {
		final FragmentManager fm = getSupportFragmentManager();
		// Check to see if you should send the back button to fragment
		AbstractFragment mainContentFragment;
		final int backStackEntryCount = fm.getBackStackEntryCount();
		if (backStackEntryCount == 0) {
			mainContentFragment = getContentFragment();
		}
		else {
			// The top back stack entry is named after its area id, which is also the fragment tag,
			// so the name finds the fragment on top.
			FragmentManager.BackStackEntry backStackEntry = fm.getBackStackEntryAt(
				fm.getBackStackEntryCount() - 1);
			mainContentFragment = (AbstractFragment) fm.findFragmentByTag(
				backStackEntry.getName());
		}

		if ((mainContentFragment != null) && (mainContentFragment.onBackPressed()))
		{
			// This is hacky, as the fragments should call this instead of the Activity.
			supportInvalidateOptionsMenu();
			return;
		}

		// The back press was not consumed by the fragment
		// If we have no fragments in the back stack, offer to close the app.
		if (backStackEntryCount == 0) {
			// At the home area, or with no church, back offers to exit; opening from search
			// instead returns to the previous screen directly.
			if ((church == null) || (getArea() != null && getArea().isHomeArea())) {
				if (mWasOpenFromSearch) {
					super.onBackPressed();
				}
				else {
					showDialog(new AlertDialog.Builder(AbstractChurchActivity.this)
						.setTitle(R.string.activity_church_exit_dialog_title)
						.setIcon(R.mipmap.ic_launcher)
						.setMessage(R.string.activity_church_exit_dialog_text)
						.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface di, int i) {
								finish();
								app.setExited();
							}
						}).setNegativeButton(R.string.cancel, null)
					);
				}
			}
			else {
				// Let the app know that the fragment can't do anything with a back press
				if (mainContentFragment != null) {
					if (church != null) {
						mainContentFragment.setHasOptionsMenu(false);
					}
				}

				mainContentFragment = (AbstractFragment) getSupportFragmentManager().
					findFragmentById(R.id.content_frame);

				// Select root fragment
				if ((mainContentFragment != null) && addedFragmentsWithNoHistory.size() > 1) {
					// Rotates the root list: the front id moves to the end, so the next id becomes
					// the one opened. With [home, news, events], back opens news and the list
					// becomes [news, events, home] after the reorder in hideContentFragments.
					String tag = addedFragmentsWithNoHistory.remove(0);
					addedFragmentsWithNoHistory.add(tag);

					openArea(
						church.getAreaById(addedFragmentsWithNoHistory.get(0)),
						null);
				}
				supportInvalidateOptionsMenu();
			}
		}
		// There is at least one item in the back stack, so do the default back
		// action.
		else {
			super.onBackPressed();
		}
	}

	@SuppressLint("MissingSuperCall")
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The intent value comes first so an area index passed by refreshChurch is used; saved
		// state overrides it.
		previousSelection = getIntent().getIntExtra(STATE_SELECTED_AREA, -1);

		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(STATE_SELECTED_AREA)) {
				previousSelection =
					savedInstanceState.getInt(STATE_SELECTED_AREA);
			}
		}

		mWasOpenFromSearch = getIntent().getBooleanExtra(XTRA_FROM_SEARCH,
			false);

		registerOnBackStackChangedListener();
		initLayout();
		refreshChurch();
		// Set after initLayout and refreshChurch so onStart opens the initial area exactly once.
		firstStart = true;
	}

	@Override protected void onNewIntent(Intent intent) {
		// Cleared before the new intent is set so afterInitializationChecks processes it.
		initializationDone = false;
		super.onNewIntent(intent);
		if (!isFinishing()) {
			setIntent(intent);
		}
	}

	@Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState.containsKey(STATE_SELECTED_AREA)) {
			previousSelection = savedInstanceState.getInt(STATE_SELECTED_AREA);
		}
	}

	@Override protected void onSaveInstanceState(final Bundle bundle) {
		if (church != null) {
			bundle.putInt(STATE_SELECTED_AREA, getCurrentAreaIndex());
		}
		super.onSaveInstanceState(bundle);
	}

	@Override protected void onStart() {
		super.onStart();

		// Register to receive local broadcasts of New Badge count updates
		IntentFilter filter = new IntentFilter(
			"com.vallenor.BROADCAST_NEW_BADGET_ACTION");
		LocalBroadcastManager.getInstance(this)
			.registerReceiver(mBroadcastReceiver, filter);

		// On the first start, open the previously selected area or the home area.
		if (church != null) {
			if (church.isOnline()) {
				if (firstStart) {
					firstStart = false;
					AbstractArea area;
					if (previousSelection == -1) {
						area = church.getHomeArea();
					}
					else {
						// The saved index must still be within the church's areas list, or get
						// throws.
						area = church.getAreas().get(
							previousSelection);
					}
					openArea(area, null);
				}
			}
			else {
				app.showOfflineDialog(this);
			}
		}
		else {
			Log.w(TAG, getDebugName() + ".onStart() Church is null!!!");
		}
	}

	@Override
	public void onStop() {
		LocalBroadcastManager.getInstance(this)
				.unregisterReceiver(mBroadcastReceiver);
		super.onStop();
	}

	public boolean refreshChurch() {
		if (church != null && getArea() != null) {

			Class<?> homeActivityClass = app.getHomeActivityClass(church);
			// When a different activity class is the home activity for this church, the current
			// area and church are handed to it and this activity finishes; false tells the caller
			// to stop.
			if (!getClass().equals(homeActivityClass)) {

				AbstractFragment mainFragment = getArea()
					.getFragment();
				if (mainFragment != null) {
					removeFragment(mainFragment);
				}

				Intent intent = new Intent(this, homeActivityClass);
				intent.putExtra(STATE_SELECTED_AREA, getCurrentAreaIndex());
				intent.putExtra("com.vallenor.XTRA_AREA_ID", getArea().getId());
				intent.putExtra("com.vallenor.XTRA_CHURCH_ID", church.getId());

				startActivity(intent);
				finish();
				return false;
			}
		}
		return true;
	}

	public boolean selectArea(final AbstractArea area, final Bundle extraInfo) {
		return openAreaWithAnimation(area, extraInfo, true, true, FRAGMENT_ANIMATION.NONE);
	}

	/**
	 * This method will open area and instruct to display item instead of area
	 * (Can be used to select item in a list directly without for user to see
	 * the list) If the item is already opened, it will just change selection.
	 */
	public boolean selectAreaItem(final AbstractArea area, Entry entry, Bundle args) {
		return openAreaWithAnimation(area, args, true, false, FRAGMENT_ANIMATION.NONE);
	}

	public boolean selectRightSubArea(final AbstractArea area, final Bundle bundle) {
		return openAreaWithAnimation(area, bundle, true, true, FRAGMENT_ANIMATION.RIGHT);
	}

	public boolean selectTopSubArea(final AbstractArea area, final Bundle bundle) {
		return openAreaWithAnimation(area, bundle, true, true, FRAGMENT_ANIMATION.TOP);
	}

	@Override public void setArea(final AbstractArea area) {
		// Compared before super.setArea so the title is set only when the area really changes.
		final boolean isNewArea = getArea() != area;
		super.setArea(area);

		if (isNewArea) {
			setTitle(area);
		}
	}

	public void shareEntry(RecentEntry recentEntry) {
		// A zero resource id is kept for entry types not listed here, and getString would then
		// fail.
		int titleResId = 0;
		int htmlTextResId = 0;
		int plainTextResId = 0;

		if (recentEntry instanceof InstagramPost) {
			titleResId = R.string.fragment_home_activity_share_instagram_title;
			htmlTextResId = R.string.fragment_home_activity_share_instagram_content_html;
			plainTextResId = R.string.fragment_home_activity_share_instagram_content_text;
		}
		else if (recentEntry instanceof FacebookPost) {
			titleResId = R.string.fragment_home_activity_share_facebook_title;
			htmlTextResId = R.string.fragment_home_activity_share_facebook_content_html;
			plainTextResId = R.string.fragment_home_activity_share_facebook_content_text;
		}

		else if (recentEntry instanceof Tweet) {
			titleResId = R.string.fragment_home_activity_share_tweeter_title;
			htmlTextResId = R.string.fragment_home_activity_share_tweeter_content_html;
			plainTextResId = R.string.fragment_home_activity_share_tweeter_content_text;
		}
		else if (recentEntry instanceof PodCast) {
			titleResId = R.string.fragment_home_activity_share_podcast_title;
			htmlTextResId = R.string.fragment_home_activity_share_podcast_content_html;
			plainTextResId = R.string.fragment_home_activity_share_podcast_content_text;
		}
		else if (recentEntry instanceof BlogEntry) {
			titleResId = R.string.fragment_home_activity_share_blog_title;
			htmlTextResId = R.string.fragment_home_activity_share_blog_content_html;
			plainTextResId = R.string.fragment_home_activity_share_blog_content_text;
		}
		String text = recentEntry.getContentOrSummary();
		String subject = getString(titleResId);
		String plainText = getString(plainTextResId, recentEntry.getTitle(), text, recentEntry.getAlternateURL());
		Spanned htmlText = Utils.fromHtml(getString(htmlTextResId,
			recentEntry.getTitle(),
			text,
			recentEntry.getAlternateURL()
		));
		String url = recentEntry.getAlternateURL();

		new ShareHelper(this,
			R.string.text_share_us_title,
			subject,
			plainText,
			htmlText,
			plainText,
			url
		).share();
	}

	private List<String> addedFragmentsWithNoHistory = new ArrayList<>();

	public void showContentMainFragment(AbstractFragment fragment, String areaId,
										boolean addToBackStack, FRAGMENT_ANIMATION animation)
	{
		final FragmentManager fm = getSupportFragmentManager();
		// church must be set here, or this throws.
		boolean isMainTabAddition =
			(areaId != null) &&
				(areaId.equals(church.getHomeAreaId()));
		boolean isToBeReplaced = (areaId == null) ||
			!addedFragmentsWithNoHistory.contains(areaId);

		// The back stack branch nulls areaId so the later hide pass only reorders nothing and
		// hides every tracked root fragment; the root branch keeps areaId so that area is moved to
		// the front of addedFragmentsWithNoHistory and shown.
		FragmentTransaction ft = null;
		if (addToBackStack & isToBeReplaced) {
			// Create & commit a back stack transaction
			if (areaId != null) {
				String backStackName = areaId;

				// Check if this back stack has been entered before
				if (fm.popBackStackImmediate(backStackName, 0)) {
					// Nothing to do if it has been entered bofore,
					// and is decative. It will be actived by transaction below
				}
				else {
					// Create new back stack transaction
					ft = addContentFragment(fm, null, fragment, areaId, animation);
					ft.addToBackStack(backStackName);
				}
			}
			else {
				ft = addContentFragment(fm, null, fragment, null, animation);
				ft.addToBackStack(null);
			}
			areaId = null;
		} // Used to add root fragments. A new stack will be started
		else {
			// Clear the back stack history so the fragment stack
			// can be removed.
			unregisterOnBackStackChangedListener();
			clearBackStack();

			// Check if fragment has been opened before
			if (addedFragmentsWithNoHistory.contains(areaId)) {
				// It's been openned before, so just show it
				ft = getTransaction(fm, animation);
				Fragment f = fm.findFragmentByTag(areaId);
				if (f != null) {
					ft.show(f);
					// setUserVisibleHint mirrors show and hide so fragments know whether they are
					// on screen.
					f.setUserVisibleHint(true);
				}
			}
			else {
				// Only the home area replaces the content frame, which removes every other
				// fragment in it; all other root areas are added alongside and later hidden,
				// keeping their state when switched back to.
				if (isMainTabAddition) {
					ft = replaceContentFragment(fm, null, fragment, areaId, animation);
				}
				else {
					ft = addContentFragment(fm, null, fragment, areaId, animation);
				}
			}
			registerOnBackStackChangedListener();
		}

		// A re-entered back stack entry leaves ft null; a fresh transaction is made for the hide
		// pass and committed below.
		if (ft == null) {
			ft = getTransaction(fm, animation);
		}
		// Hide the other fragments if appropriate
		hideContentFragments(fm, ft, areaId);

		// set this in case the Fragment crashes - We don't want
		// to show the menu and/or use the Fragment.
		fragment.resetHasOptionsMenu();

		// commitAllowingStateLoss lets area switches happen after state is saved; such a commit
		// can be lost if the activity is restored.
		ft.setReorderingAllowed(true).commitAllowingStateLoss();

		// Reset the fragment after the transaction has completed, using a handler.
		new Handler(getMainLooper()).post(new Runnable() {
			@Override public void run() {
				fragment.resetFragment();
				final AbstractFragment previousFragment = null;
				if (previousFragment != null && !previousFragment.isDetached()) {
					previousFragment.resetFragment();
				}
			}
		});

		// Handles push from fragment to fragment issues with the
		// overflow menu
		supportInvalidateOptionsMenu();
	}

	private void hideContentFragments(FragmentManager fm, FragmentTransaction ft,
									  String areaId) {
		if (areaId != null) {
			// Re-order list so current id is first.
			addedFragmentsWithNoHistory.remove(areaId);
			addedFragmentsWithNoHistory.add(0, areaId);
		}

		// Show the fragment of the given area and hide all the others.
		if (addedFragmentsWithNoHistory.size() > 0) {
			for (String id : addedFragmentsWithNoHistory) {
				Fragment f = fm.findFragmentByTag(id);
				if (f != null) {
					// Show the selected fragment
					if (id.equals(areaId)) {
						ft.show(f);
						f.setUserVisibleHint(true);
					}
					else {
						ft.hide(f);
						f.setUserVisibleHint(false);
					}
				}
			}
		}
	}

	private AbstractFragment getContentFragment() {
		final FragmentManager fm = getSupportFragmentManager();

		// Find the current content fragment
		AbstractFragment mainContentFragment = null;
		if (addedFragmentsWithNoHistory.size() > 0) {
			mainContentFragment =
				(AbstractFragment) fm.findFragmentByTag(
					addedFragmentsWithNoHistory.get(0));
		}
		return mainContentFragment;
	}


	/**
	 * This registers the OnBackStackChangedListener for the activity
	 */
	private void registerOnBackStackChangedListener() {
		getSupportFragmentManager().addOnBackStackChangedListener(
			onBackStackChangedListener);
	}

	/**
	 * Remove the OnBackStackChangedListener for the activity
	 */
	private void unregisterOnBackStackChangedListener() {
		getSupportFragmentManager().removeOnBackStackChangedListener(
			onBackStackChangedListener);
	}

	/**
	 * This method will listen for changes to the back stack, and then
	 * attempt to determine which fragment is currently being viewed, and
	 * pass that area to the onAreaSelected method.
	 */
	private final FragmentManager.OnBackStackChangedListener onBackStackChangedListener =
		new FragmentManager.OnBackStackChangedListener()
	{
		@Override public void onBackStackChanged() {

			final FragmentManager fm = getSupportFragmentManager();

			// If the back stack has entries, return the one at top
			Fragment f;
			boolean isBackStackEmpty = false;
			final int backStackEntryCount = fm.getBackStackEntryCount();

			// Same lookup as in onBackPressed: the top entry's name is the fragment tag.
			if (backStackEntryCount > 0) {
				FragmentManager.BackStackEntry backStackEntry = fm.getBackStackEntryAt(
					fm.getBackStackEntryCount() - 1);

				f = fm.findFragmentByTag(backStackEntry.getName());
			}
			// If there is no back stack, the fragment is the initial
			// root transaction. Send that instead.
			else {
				isBackStackEmpty = true;
				f = getContentFragment();
			}

			// Handle any switching that needs to occur
			if (f instanceof AbstractFragment) {
				AbstractFragment churchFragment = (AbstractFragment) f;

				// It is safe to show the menu again.
				churchFragment.resetHasOptionsMenu();

				AbstractArea area = churchFragment.getArea();
				if (area != null) {
					// Only when the stack empties are the root fragments re-shown, because pushed
					// fragments were added over them without hiding the roots.
					if (isBackStackEmpty) {
						// Back stack empty. Reset visibilities.

						// Transaction is a 'None' animation to prevent two transitions.
						FragmentTransaction ft = getTransaction(fm, FRAGMENT_ANIMATION.NONE);
						hideContentFragments(fm, ft, area.getId());
						ft.commit();
					}
					setArea(area);
					onAreaSelected(area);
				}
			}
		}
	};

	private void clearBackStack() {
		final FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStackImmediate(
				fm.getBackStackEntryAt(0).getName(),
				FragmentManager.POP_BACK_STACK_INCLUSIVE
			);
		}
	}

	private FragmentTransaction addContentFragment(FragmentManager fm,
												   FragmentTransaction ft,
												   Fragment fragment, String tag,
												   FRAGMENT_ANIMATION animationType) {
		if (ft == null) {
			ft = getTransaction(fm, animationType);
		}

		ft.add(R.id.content_frame, fragment, tag);

		return ft;
	}

	private FragmentTransaction replaceContentFragment(FragmentManager fm,
													   FragmentTransaction ft,
													   Fragment fragment, String tag,
													   FRAGMENT_ANIMATION animationType) {
		if (ft == null) {
			ft = getTransaction(fm, animationType);
		}

		ft.replace(R.id.content_frame, fragment, tag);
		return ft;
	}

	private FragmentTransaction getTransaction(FragmentManager fm,
											   FRAGMENT_ANIMATION animationType) {
		FragmentTransaction ft = fm.beginTransaction();
		// Animated transitions first take the menu from the fragment being covered so both menus
		// are not shown during the animation.
		if (animationType != FRAGMENT_ANIMATION.NONE) {
			// Remove menu from previous fragment
			AbstractFragment previousFragment =
				(AbstractFragment) fm.findFragmentById(R.id.content_frame);
			if (previousFragment != null) {
				previousFragment.setHasOptionsMenu(false);
			}

			// The enter animation is used only on push and the exit animation only on pop.
			ft.setCustomAnimations(animationType.enterAnimation, 0, 0, animationType.exitAnimation);
		}

		return ft;
	}

	private void removeFragment(AbstractFragment f) {
		FragmentManager fm = getSupportFragmentManager();
		// commitNow removes the fragment at once, so the lookup below sees the fragment left
		// behind.
		fm.beginTransaction().remove(f).commitNow();

		AbstractFragment previousFragment = (AbstractFragment)
			fm.findFragmentById(R.id.content_frame);
		if (previousFragment != null) {
			previousFragment.resetHasOptionsMenu();
		}
	}

	public final View.OnClickListener contactSupportOnCLickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Email.sendEmail(
					AbstractChurchActivity.this,
					church.getAppSupportEmail(),
					getString(R.string.contact_support_subject, church.getId()),
					null,
					"ContactSupport",
					null
			);
		}
	};

	public final View.OnClickListener rateAppOnStoreOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			DeviceUtil.openStore(AbstractChurchActivity.this, getPackageName());
		}
	};

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{

		@Override public void onReceive(Context context, Intent intent) {

			String churchId = intent.getStringExtra("com.vallenor.XTRA_NEW_BADGET_CHURCH_ID");
			// Counts for other churches are ignored.
			if (church != null && church.getId().equals(churchId)) {
				// The inbox badges read the count from the application when the menu is rebuilt.
				supportInvalidateOptionsMenu();
			}
		}
	};
}
