package com.vallenor.library.view;

import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenor.library.AbstractChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.fragment.AbstractChurchFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;

/**
 * Helper class for setting up menu badget.
 */
public class MenuBadgetHelper {

	private static final boolean DEBUG = false;
	private static final String TAG = "MenuBadgetHelper";

	/**
	 * Holder class to store menu item badge text.
	 */
	public static class MenuItemBadget {

		final FrameLayout actionView;
		final TextView badgeText;

		/**
		 * @param container
		 *            Should be a AbstractChurchActivity or AbstractChurchFragment
		 * @param menuItem
		 *            Menu item to add badge to.
		 * @param icon
		 *            Icon to show in the menu item.
		 */
		public MenuItemBadget(final Object container, MenuItem menuItem, Icon icon) {
			AbstractChurchFragment fragment = null;
			if (container instanceof AbstractChurchFragment) {
				fragment = (AbstractChurchFragment) container;
			}
			AbstractChurchActivity activity = null;
			if (container instanceof AbstractChurchActivity) {
				activity = (AbstractChurchActivity) container;
			}
			// The menu item must have a FrameLayout action view; anything else fails on the cast.
			actionView = (FrameLayout) menuItem.getActionView();
			ImageView menuItemIcon = actionView.findViewById(R.id.menu_badge_icon);
			badgeText = actionView.findViewById(R.id.menu_badge);
			if (menuItemIcon != null) {
				// The badge icon and text are optional in the layout, so each is checked for null
				// before use.
				menuItemIcon.setImageDrawable(icon.getDrawable(Icon.SIZE.ACTION_MENU));
				if (fragment != null) {
					Church church = fragment.getChurch();
					menuItemIcon.setColorFilter(church.getNavBarComplementaryColor());
				} else if (activity != null) {
					Church church = activity.getChurch();
					menuItemIcon.setColorFilter(church.getNavBarComplementaryColor());
				}
			}

			final AbstractChurchFragment finalFragment = fragment; // used in inner class, so has to be final
			if (fragment != null) {
				actionView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Taps on the custom action view do not reach the menu callback on their
						// own, so they are forwarded by hand.
						finalFragment.onOptionsItemSelected(menuItem);
					}
				});
			} else if (activity != null) {
				final AbstractChurchActivity finalActivity = activity; // used in inner class, so has to be final
				actionView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finalActivity.onOptionsItemSelected(menuItem);
					}
				});
			} else {
				return;
			}
		}

		/**
		 * null hides the badge, while an empty string still shows it.
		 */
		public void update(final String text) {
			if (badgeText != null) {
				if (text == null) {
					badgeText.setVisibility(View.GONE);
				} else {
					badgeText.setVisibility(View.VISIBLE);
					badgeText.setText(text);
				}
			}
		}
	}

	/**
	 * Adds a text badge to the given menu item.
	 * 
	 * @param container
	 *            Should be AbstractChurchActivity or AbstractChurchFragment.
	 * @param menuItem
	 *            Menu item to add badge to.
	 * @param text
	 *            Text to put in the menu badge.
	 */
	public static MenuItemBadget setupMenuTextBadget(final Object container, MenuItem menuItem, Icon icon, final String text) {
		final MenuItemBadget menuItemBadget = new MenuBadgetHelper.MenuItemBadget(container, menuItem, icon);
		menuItemBadget.update(text);
		return menuItemBadget;
	}
}
