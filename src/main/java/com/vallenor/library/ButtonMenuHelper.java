package com.vallenor.library;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.MoreArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.Icon;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives the bottom navigation bar from a church's areas, keeping two-way maps between areas and
 * menu items so that selections can be turned into area openings and vice versa.
 */
public class ButtonMenuHelper implements BottomNavigationView.OnNavigationItemSelectedListener,
		BottomNavigationView.OnNavigationItemReselectedListener {
	static private final String TAG = ButtonMenuHelper.class.getSimpleName();
	private static final boolean DEBUG = BuildConfig.DEBUG & false;

	private final AbstractChurchActivity owner;

	private BottomNavigationView mBottomNavigationView;
	/**
	 * Remembers the last item selected from code or by a tap, so that a second selection of the
	 * same item is absorbed once instead of reopening its area.
	 */
	private MenuItem previouslySelectedMenuItem = null;
	private Church mChurch;
	private Map<AbstractArea, MenuItem> areasItems;
	private Map<MenuItem, AbstractArea> itemsAreas;

	/**
	 * The More area shown as the last button of the menu
	 */
	private AbstractArea moreArea;

	public ButtonMenuHelper(AbstractChurchActivity owner, BottomNavigationView bottomNavigationView) {
		this.owner = owner;
		this.mBottomNavigationView = bottomNavigationView;
		this.areasItems = new HashMap<>();
		this.itemsAreas = new HashMap<>();

		resetLastMenuItem();
	}

	private void resetLastMenuItem() {
		this.previouslySelectedMenuItem = null;
	}

	/**
	 * Get the ChurchAreas that will appear on the Bottom Button Menu
	 */
	private List<AbstractArea> getAreas(Church church) {
		// Only areas flagged for the More menu become buttons, in church order, and at most five
		// are taken; an empty list leaves the menu empty.
		List<AbstractArea> buttonAreas = new ArrayList<>();

		for (AbstractArea area : church.getAreas()) {
			if (area.isShowInMoreMenu()) {
				// adding area to the List of Views used in the Button Menu
				buttonAreas.add(area);

				if (buttonAreas.size() == 5) {
					// we have filled up the Button menu
					break;
				}

			}

		}
		return buttonAreas;
	}

	private void selectButtonArea(AbstractArea area, boolean keepLast) {
		if (area == null) {
			Log.w(TAG, "selectButtonArea() trying to select a NULL area!");
			return;
		}

		// Group 0 is made checkable again because showArea turns it off for areas that have no
		// button.
		mBottomNavigationView.getMenu().setGroupCheckable(Menu.NONE, true, true);

		MenuItem menuItem = areasItems.get(area);
		// Matching the remembered item clears it and changes nothing; a null item with nothing
		// remembered also lands here and only clears the memory.
		if (previouslySelectedMenuItem == menuItem) {
			// we are selecting the same area we previously selected, skip it
			resetLastMenuItem();
		} else if (menuItem != null) {
			if (mBottomNavigationView.getSelectedItemId() != menuItem.getItemId()) {
				// setSelectedItemId calls onNavigationItemSelected; remembering the item first
				// makes that callback see a repeat, so it returns true without opening the area
				// again.
				if (keepLast) {
					// saving the area we are selecting as last selected
					previouslySelectedMenuItem = menuItem;
				}
				// select the MenuItem in the BottomNavigationView
				mBottomNavigationView.setSelectedItemId(menuItem.getItemId());
			}
		} else {
			Log.w(TAG, "selectButtonArea() trying to select an area not in the menu!");
		}
	}

	@Override
	public void onNavigationItemReselected(@NonNull MenuItem item) {
		// A tap on the current button reopens its area; the area can be null if the item is not in
		// the map.
		AbstractArea area = itemsAreas.get(item);
		owner.openArea(area, null);
	}

	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item) {
		// A repeat of the remembered item is consumed here, so programmatic selection from
		// selectButtonArea does not open the area twice.
		if (previouslySelectedMenuItem != item) {
			// selecting an item different than the one selected
			previouslySelectedMenuItem = item;
			AbstractArea area = itemsAreas.get(item);

			// the result tells whether the item gets selected
			return owner.openArea(area, null);
		}

		// selecting the same item
		// used for deteting same menu item selections
		resetLastMenuItem();

		return true;
	}

	public void refreshChurch(Church church) {
		// Clears the remembered item so a stale item from the previous menu cannot swallow the
		// first selection.
		resetLastMenuItem();

		this.mChurch = church;

		// nothing more to do if church is null
		if (this.mChurch == null) {
			return;
		}

		mBottomNavigationView.setOnNavigationItemSelectedListener(this);
		mBottomNavigationView.setOnNavigationItemReselectedListener(this);

		mBottomNavigationView.setBackgroundColor(this.mChurch.getTabBarBackgroundColor());

		mBottomNavigationView.setItemTextColor(this.mChurch.getTabBarTextColorSelector());
		mBottomNavigationView.setItemIconTintList(this.mChurch.getTabBarTextColorSelector());

		Menu menu = mBottomNavigationView.getMenu();
		menu.clear();
		// Only areasItems is cleared; itemsAreas keeps entries for items from earlier menus.
		areasItems.clear();

		int menuItemsCount = 0;
		boolean noMenuItemText = true;
		for (AbstractArea area : getAreas(this.mChurch)) {
			String menuItemText = area.getTitle().trim();
			Drawable drawable = area.getIcon().getDrawable(Icon.SIZE.MENU_ITEM, this.mChurch.getTabBarIconColor());

			// Item ids are 0, 1, 2... in add order; with three areas the ids are 0, 1 and 2.
			MenuItem menuItem = menu.add(Menu.NONE, menuItemsCount++, Menu.NONE, menuItemText);
			menuItem.setIcon(drawable);

			areasItems.put(area, menuItem);
			itemsAreas.put(menuItem, area);

			// Stays true only while every title is empty after trimming; one non-empty title turns
			// the labels back on.
			noMenuItemText &= (menuItemText.length() == 0);

			// Anything after the More area is dropped, so More is always the last button when
			// present.
			if (area instanceof MoreArea) {
				// more area should be the last button
				this.moreArea = area;
				break;
			}
		}

		// Labels are hidden only when every title is empty, and an empty menu also counts, because
		// the flag starts true.
		if (noMenuItemText) {
			// hiding the labels from the Bottom navigatio bar (unlabeled mode)
			mBottomNavigationView.setLabelVisibilityMode(BottomNavigationView.LABEL_VISIBILITY_UNLABELED);
		}
	}

	public void showArea(AbstractArea area) {
		// Areas listed inside More highlight the More button and are remembered, so the resulting
		// selection callback does not open More itself.
		if (area.isShowInMoreList()) {
			// has replace for more, we want to select the more
			selectButtonArea(moreArea, true);
		} else if (area.isShowInMoreMenu()) {
			// is part of bottom menu, skipped when it is a ClickTarget opened in the external browser
			if (!(area instanceof ClickTarget)
					|| ((ClickTarget) area).getGotoItemType() != ClickTarget.GOTOITEMTYPE.WebUrl
					|| !area.isUseExternalBrowser()) {
				// The area is remembered here, so keepLast is true.
				selectButtonArea(area, true);
			}
		} else {
			// this area is not in the More Menu nor inside the More Area Menu
			mBottomNavigationView.getMenu().setGroupCheckable(Menu.NONE, false, true);
		}
	}
}
