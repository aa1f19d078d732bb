package com.vallenor.library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;
import androidx.viewpager.widget.ViewPager;

import com.vallenor.library.AbstractChurchActivity;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractFeedArea;
import com.vallenor.library.model.Entry;

import java.lang.reflect.Field;

public class TwoPanelChurchFragment<F1 extends AbstractChurchFragment, F2 extends AbstractFragment, I extends Entry> extends AbstractChurchFragment<AbstractFeedArea, AbstractChurchActivity> {
	//##############################################################################################
	//# CONSTANTS
	//##############################################################################################
	private static final boolean DEBUG = false;
	private static final String TAG = TwoPanelChurchFragment.class.getSimpleName();

	//##############################################################################################
	//# FIELDS
	//##############################################################################################
	// flag if two_panel display as SlidingPaneLayout or as ViewPager
	protected boolean twoPane;
	// Pager with list and detail view
	protected ViewPager viewPager;
	// Listener for the sliding pane
	protected SlidingPaneLayout.PanelSlideListener panelSlideListener;
	// List Fragment
	protected F1 listFragment;
	// Detail Fragment
	protected F2 detailFragment;

	// contains child fragments
	private SlidingPaneLayout pane;
	// indicate if fragment is pushed with details
	private boolean hasDetails;
	// 0 if back should return to home, -1 otherwise
	private int returnToHomeCount = 0;

	//##############################################################################################
	//# PROTECTED METHODS
	//##############################################################################################

	private void returnToHome() {
		FragmentManager fragmentManager = activity.getSupportFragmentManager(); // NOTE: do not use getChildFragmentManager, we need the backstack of the activity
		if (fragmentManager.getBackStackEntryCount() > 0) {
			// Get backstack entry from current area
			String tag = getArea().getId();
			FragmentManager.BackStackEntry entry;
			// search for fragment current area
			do {
				// Each pass reads the top entry and then pops it, so the entry whose name equals
				// the area id is popped too and the loop stops with its state gone. When no entry
				// matches, the whole back stack is emptied.
				entry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
				fragmentManager.popBackStackImmediate(); // pop and remove current entry
			} while (!tag.equals(entry.getName()) && fragmentManager.getBackStackEntryCount() > 0);
		} else {
			activity.selectArea(church.getHomeArea(), null); // select home area
		}
	}

	/**
	 * Closes List pane and open DetailView
	 */
	protected void showDetail() {
		if (activity == null) return;

		if (twoPane) {
			// pane available, page is sliding
			if (pane.isSlideable()) {
				pane.closePane();
			}
		} else{
			// pane not available, page is a pager
			viewPager.setCurrentItem(1);
		}
		// only update display home icon if the activity is attached
		if (isAdded()) {
			activity.setupDisplayHomeUp();
		}
	}

	//##############################################################################################
	//# PUBLIC METHODS
	//##############################################################################################

	public boolean isOpen() {
		if (twoPane) {
			return (pane != null && pane.isOpen());
		} else {
			return viewPager != null && viewPager.getCurrentItem() == 0;
		}
	}

	//##############################################################################################
	//# @Override SUPER-CLASS
	@Override
	public boolean onBackPressed() {
		if (twoPane) { // pane is available
			// Only a value of 0 sends back to the area's back stack entry. Since returnToHome
			// never changes the counter, every back press does this while twoPane is set.
			if (returnToHomeCount == 0) { // home button is pressed and we didn't return to home yet
				returnToHome(); // return to home
				return true;
			} else {
				// forward to childfragments
				if ((listFragment != null && listFragment.onBackPressed()) || (detailFragment != null && detailFragment.onBackPressed())) {
					return true;
				} else {
					return super.onBackPressed(); // default pick fragment from backstack
				}
			}
		} else if (viewPager != null) {
			if (returnToHomeCount == 0) { // home button is pressed and we didn't return to home yet
				returnToHome(); // return to home
				return true;
			} else {
				if (viewPager.getCurrentItem() == 0) {
					// On the list page the press is consumed only if the list fragment handles it.
					// Otherwise false is returned and the host handles back.
					return (listFragment != null && listFragment.onBackPressed());
				} else {
					// On the detail page the press is always consumed. If the detail fragment does
					// not handle it, the pager returns to the list page.
					if (detailFragment == null || !detailFragment.onBackPressed()) {
						openPane();
					}
					return true;
				}
			}
		} else {
			return false;
		}
	}

	//##############################################################################################
	//# @Override SUPPORT-FRAGMENT

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_two_panel, container, false);
		// The layout resource decides the mode: a SlidingPaneLayout root means two panes, and any
		// other root is cast to ViewPager.
		twoPane = rootView instanceof SlidingPaneLayout;
		// getArguments() must not be null here, or this line throws.
		hasDetails = getArguments().containsKey("com.vallenor.XTRA_ENTRY_ID");

		listFragment = (F1) getArea().getListFragment();
		detailFragment = (F2) getArea().getDetailFragment();

		// give the arguments to the children
		listFragment.setArguments(getArguments());
		listFragment.resetHasOptionsMenu();
		detailFragment.setHasOptionsMenu(false);
		detailFragment.setArguments(getArguments());

		if (twoPane) {
			pane = (SlidingPaneLayout) rootView;
			viewPager = null;
			panelSlideListener = new MyPanelSlideListener(pane);
			pane.setShadowResourceLeft(R.drawable.two_panel_shadow);
			// put the fragments in the page
			FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.leftpanel,listFragment);
			fragmentTransaction.replace(R.id.rightpanel,detailFragment);
			fragmentTransaction.commit();

		} else {
			pane = null;
			viewPager = (ViewPager) rootView;
			// The constructor attaches itself as the pager's adapter and page listener, so the
			// instance does not need to be kept.
			new TabsAdapter(activity, viewPager);
			if (hasDetails){	// open the detail if the arguments contain the entry_id
				// setCurrentItem(1) fires onPageSelected. If the detail has no selected item, that
				// callback sends the pager back to page 0.
				viewPager.setCurrentItem(1);
			}
		}

		// setup if fragment has options-menu
		setDefaultHasOptionsMenu(isDefaultHasOptionsMenu() || listFragment.isDefaultHasOptionsMenu() || detailFragment.isDefaultHasOptionsMenu());
		super.resetHasOptionsMenu();

		// return to home on back only if the arguments ask for it
		if (getArguments().getBoolean("com.vallenor.XTRA_ENTRY_RETURN_HOME")) {
			returnToHomeCount = 0;
		} else {
			// A value of -1 makes back presses go to the children first instead of returning to
			// home.
			returnToHomeCount = -1;
		}

		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// The child fragment manager is reached by the field name "y" (a minified support
			// library's) through reflection. Where that field is absent (androidx keeps the child
			// manager itself), there is nothing to clear.
			Field childFragmentManager = Fragment.class.getDeclaredField("y");
			childFragmentManager.setAccessible(true);
			// Clearing the field means the next attach builds a fresh child manager instead of
			// reusing the one from the previous attach.
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			// nothing to clear
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	//##############################################################################################
	@Override
	public void onResume() {
		super.onResume();
		// Without a pushed entry, the list pane is opened each time the fragment resumes.
		if (this.twoPane && !this.hasDetails) {
			pane.openPane();
		}
	}

	public boolean openPane() {
		boolean result = false;
		if (twoPane) {
			if (pane != null) {
				// Returns true only if the pane was closed and opening succeeded. An already open
				// pane yields false, so the home icon is not refreshed.
				result = !pane.isOpen() && pane.openPane();
			}
		} else {
			if (viewPager!=null && viewPager.getCurrentItem()==1) {
				// Setting the page without animation fires onPageSelected at once, and that
				// callback updates the menus and the title.
				viewPager.setCurrentItem(0, false); // options menu is updated in onPageSelected
				result = true;
			}
		}
		if (result){
			// only update display home icon if the fragment is attached
			if (isAdded())	{
				activity.setupDisplayHomeUp();
			}
		}
		return result;
	}

	@Override
	public void resetFragment() {
		if (activity == null) return;

		// reset the displayed pane
		if(hasDetails){
			showDetail();
		}else{
			openPane();
		}
		// In pager mode the children are not reset here.
		if (twoPane){
			// reset pagerFragments as well
			detailFragment.resetFragment();
			listFragment.resetFragment();
		}
	}

	@Override
	public void resetHasOptionsMenu() {
		if (activity == null) return;
		super.resetHasOptionsMenu();

		if (twoPane) {
			// force panelSlideListener.onPanelOpened()
			if (pane.isOpen() || !pane.isSlideable()) { // no pane or pane is open
				panelSlideListener.onPanelOpened(pane);
			}
			// force panelSlideListener.onPanelClosed()
			if (!pane.isOpen() || !pane.isSlideable()) { // no pane or pane is closed
				panelSlideListener.onPanelClosed(pane);
			}
		} else {
			// give update to the child fragments
			(viewPager.getCurrentItem() == 0 ? listFragment : detailFragment).resetHasOptionsMenu();
		}

		activity.supportInvalidateOptionsMenu();
	}

	@Override
	public void setHasOptionsMenu(boolean hasMenu) {
		super.setHasOptionsMenu(hasMenu);
		// This runs from the super constructor chain before onCreateView. Passing false before the
		// children are set would throw a NullPointerException.
		if (hasMenu) {
			// let resetHasOptionsMenu() decide what is shown
			resetHasOptionsMenu();
		} else {
			// hide options-menu from all children fragments
			listFragment.setHasOptionsMenu(false);
			detailFragment.setHasOptionsMenu(false);
		}
	}

	@Override
	public boolean shouldDisplayHomeUp() {
		// For two panes, open means the list is visible. For the pager, open means page 0 is
		// showing.
		if (isOpen()) { // depends on contained fragments
			return listFragment.shouldDisplayHomeUp();
		} else { // is an a detail view, we always have to go back
			return true;
		}
	}

	//##############################################################################################
	//# PUBLIC METHODS
	//##############################################################################################

	public void onItemClick(I entry) {
		// Clicks are ignored if either this fragment or the detail fragment is not live.
		if (isLiveFragment() && AbstractFragment.isLiveFragment(detailFragment)) {
			if (detailFragment instanceof SelectableChurchItemFragment) {
				((SelectableChurchItemFragment) detailFragment).onItemSelected(entry);
			}
			showDetail();
		}
	}

	//##############################################################################################
	//# PRIVATE CLASSES
	//##############################################################################################

	private class MyPanelSlideListener implements SlidingPaneLayout.PanelSlideListener {
		public MyPanelSlideListener(SlidingPaneLayout pane) {
			pane.setPanelSlideListener(this);
		}

		@Override
		public void onPanelSlide(@NonNull View panel, float slideOffset) {

		}

		@Override
		public void onPanelOpened(@NonNull View panel) {
			if (activity == null) return;
			if (listFragment != null) {
				listFragment.resetHasOptionsMenu();
			}
			// The fragment is looked up through the child manager rather than the field, so it
			// matches what is actually shown in the right panel.
			Fragment contentFragment = getChildFragmentManager().findFragmentById(R.id.rightpanel);
			if (contentFragment != null) {
				contentFragment.setHasOptionsMenu(false);
			}
			activity.supportInvalidateOptionsMenu();
			activity.setupDisplayHomeUp();
		}

		@Override
		public void onPanelClosed(@NonNull View panel) {
			if (activity == null) return;

			FragmentManager fm = getChildFragmentManager();

			Fragment leftPanelFragment = fm.findFragmentById(R.id.leftpanel);
			if (leftPanelFragment != null) {
				leftPanelFragment.setHasOptionsMenu(false);
			}
			// The cast assumes the right panel always holds an AbstractFragment.
			AbstractFragment rightPanelFragment = (AbstractFragment) fm.findFragmentById(R.id.rightpanel);
			if (rightPanelFragment != null) {
				rightPanelFragment.resetHasOptionsMenu();
			}

			activity.supportInvalidateOptionsMenu();
			activity.setupDisplayHomeUp();
		}
	}

	//##############################################################################################

	/**
	 * Pager adapter that shows the list fragment on page 0 and the detail fragment on page 1.
	 */
	private class TabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
		private final ViewPager mViewPager;

		public TabsAdapter(LibAbstractActivity activity, ViewPager pager) {
			super(getChildFragmentManager());
			mViewPager = pager;
			mViewPager.setAdapter(this);
			mViewPager.addOnPageChangeListener(this);
		}

		@Override
		public int getCount() {
			// There are exactly two pages: page 0 is the list and page 1 is the detail.
			return 2;
		}


		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				return listFragment;
			} else {
				return detailFragment;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int position) {
			if (activity == null) return;
			if (position == 0) { // listFragment
				listFragment.resetHasOptionsMenu();
				detailFragment.setHasOptionsMenu(false); // hide menu if listFragment is active
				activity.setTitle(listFragment.getTitle());
			} else { // detailFragment
				// only show when the detailFragment is not empty
				if (detailFragment instanceof SelectableChurchItemFragment && ((SelectableChurchItemFragment) detailFragment).getSelectedItem() == null) {
					// Page 1 with no selected item bounces back to the list. That re-entrant call
					// runs the position 0 branch.
					viewPager.setCurrentItem(0); // return to listFragment
					return;
				}
				listFragment.setHasOptionsMenu(false); // hide menu if detailFragment is active
				detailFragment.resetHasOptionsMenu();
				if (detailFragment.getArea() == null) { // if empty content, at least need a title
					// With no area loaded yet, the detail fragment sets its title when the area
					// loads.
					detailFragment.setSetTitleOnAreaLoad(true);
				} else {
					activity.setTitle(detailFragment.getTitle());
				}
			}
			activity.supportInvalidateOptionsMenu();
		}
	}
}
