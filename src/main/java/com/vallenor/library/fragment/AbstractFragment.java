/*
 * Base fragment that binds to its hosting activity, the activity's church and an area. The area is
 * looked up by the id passed in the arguments when the fragment attaches, and all of these
 * references are cleared on detach. Static helpers check whether an activity or fragment is still
 * usable. The options menu is switched off on pause or when hidden, and restored to a stored
 * default on resume or when shown. Menu icons are tinted from activity colours. setArea can also
 * update the activity title once, when a flag asks for it.
 */
package com.vallenor.library.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;

import java.lang.ref.WeakReference;

public class AbstractFragment<A extends AbstractArea, AC extends LibAbstractActivity>
        extends Fragment {
    private static final boolean DEBUG = false;
    private static final String TAG = AbstractFragment.class.getSimpleName();

    /**
     * Set in onAttach from the area id argument, or later through setArea; null after onDetach.
     */
    protected A           area;
    protected Church      church;
    protected AC          activity;
    protected LibApplication application;

    /**
     * Options-menu state to return to whenever the fragment becomes visible again; it is changed
     * only through setDefaultHasOptionsMenu.
     */
    private boolean defaultHasOptionsMenu = false;
    /**
     * One-shot flag: the next setArea call updates the activity title and then clears it.
     */
    private boolean setTitleOnAreaLoad = false;

    /**
     * Live means non-null, not destroyed and not finishing.
     */
    public static boolean isLiveActivity(LibAbstractActivity activity) {
        return (activity != null && !activity.isDestroyed() && !activity.isFinishing());
    }

    /**
     * The reference itself must be non-null; only the activity it points to may be missing.
     */
    public static boolean isLiveActivity(WeakReference<? extends LibAbstractActivity> activity) {
        return isLiveActivity(activity.get());
    }

    /**
     * Requires a non-null activity in addition to the fragment checks below.
     */
    public static boolean isLiveFragment(LibAbstractActivity activity, AbstractFragment fragment) {
        return (activity != null && isLiveFragment(fragment));
    }

    /**
     * Live means non-null, added to an activity and not detached.
     */
    public static boolean isLiveFragment(AbstractFragment fragment) {
        return (fragment != null && !fragment.isDetached() && fragment.isAdded());
    }

    public static boolean isLiveFragment(WeakReference<? extends AbstractFragment> fragment) {
        return isLiveFragment(fragment.get());
    }

    public static boolean isLiveFragment(WeakReference<? extends LibAbstractActivity> activity, AbstractFragment fragment) {
        return isLiveFragment(activity.get(), fragment);
    }

    public A getArea() {
        return area;
    }

    public Church getChurch() {
        return church;
    }

    public ThemeHelper getThemeHelper() {
        return activity.getThemeHelper();
    }

    /**
     * Returns null until an area has been set.
     */
    public String getTitle() {
        return area != null ? area.getLongTitle() : null;
    }

    public boolean isDefaultHasOptionsMenu() {
        return defaultHasOptionsMenu;
    }

    public boolean isLiveFragment() {
        return isLiveFragment(activity, this);
    }

    /**
     * <p>Respond to attach of fragment life-cycle event.</p>
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Any context that is not an Activity leaves activity null.
        activity = (AC) ((context instanceof Activity) ? context : null);
        application = LibApplication.getInstance();

        application.getLoader();
        church = activity.getChurch();

        // get the area id from the arguments
        Bundle                arguments = getArguments();
        // The area is looked up only when there is a church and arguments with a non-blank
        // "com.vallenor.XTRA_AREA_ID"; otherwise area keeps its current value.
        if (church != null && arguments != null) {
            String areaId = arguments.getString("com.vallenor.XTRA_AREA_ID");
            if (StringUtils.isNotBlank(areaId)) {
                area = church.getAreaById(areaId);
            }
        }
    }

    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDetach() {
        // Remove reference to current activity
        application = null;
        // Clearing these before super.onDetach means the fragment keeps no reference to the old
        // activity, church or area once it is detached.
        activity = null;
        church = null;
        area = null;
        super.onDetach();
    }

    /**
     * <p>Respond to hidden changed of fragment life-cycle event.</p>
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The menu comes back only when the fragment is shown and its user-visible hint is set; in
        // every other case it is turned off.
        if (!hidden && getUserVisibleHint()) {
            resetHasOptionsMenu();
        } else {
            setHasOptionsMenu(false);
        }
    }

    /**
     * <p>Respond to pause of fragment life-cycle event.</p>
     */
    @Override
    public void onPause() {
        super.onPause();
        // The menu is turned off on pause and turned back on in onResume, so a paused fragment
        // adds no items.
        setHasOptionsMenu(false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // A menu with no visible items is left untouched.
        if (menu.hasVisibleItems()) {
            int menuItemColor = activity.getMenuItemColor();
            ColorFilter colorFilter = activity.getMenuItemColorFilter(menuItemColor);
            ColorFilter disabledColorFilter = activity.getMenuItemDisabledColorFilter();

            for (int i = 0; i < menu.size(); i++) {
                MenuItem menuItem = menu.getItem(i);

                Drawable icon = menuItem.getIcon();
                if (icon != null) {
                    // Enabled items get the activity's menu colour filter and disabled items get
                    // the disabled filter; items without an icon are skipped.
                    icon.setColorFilter(menuItem.isEnabled() ? colorFilter : disabledColorFilter);
                }
            }
        }
    }

    /**
     * <p>Respond to Resume of fragment life-cycle event.</p>.
     */
    @Override
    public void onResume() {
        super.onResume();

        // A hidden fragment leaves the home-up state and options menu alone; onHiddenChanged
        // handles them once it is shown.
        if (!isHidden()) {
            activity.setupDisplayHomeUp();

            // call code to handle displaying menu options
            resetHasOptionsMenu();
        }
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void resetFragment() {
    }

    public void resetHasOptionsMenu() {
        // Calls super directly, so the menu goes back to the stored default.
        super.setHasOptionsMenu(defaultHasOptionsMenu);
    }

    public void setArea(A area) {
        this.area = area;
        // Example: after setSetTitleOnAreaLoad(true), the first setArea sets the activity title to
        // the area's long title; later calls change only the field.
        if (setTitleOnAreaLoad) {
            // update the title based on this area
            activity.setTitle(getTitle());
            setTitleOnAreaLoad = false;
        }
    }

    public void setDefaultHasOptionsMenu(boolean defaultHasOptionsMenu) {
        this.defaultHasOptionsMenu = defaultHasOptionsMenu;
        // Stores the new default and applies it to the menu right away.
        super.setHasOptionsMenu(defaultHasOptionsMenu);
    }

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        super.setHasOptionsMenu(hasMenu);
    }

    public void setSetTitleOnAreaLoad(boolean setTitleOnAreaLoad) {
        this.setTitleOnAreaLoad = setTitleOnAreaLoad;
    }

    public boolean shouldDisplayHomeUp() {
        // True only while the fragment is live and its child fragment manager has at least one
        // back-stack entry.
        return isLiveFragment(this) && getChildFragmentManager().getBackStackEntryCount() > 0;
    }
}
