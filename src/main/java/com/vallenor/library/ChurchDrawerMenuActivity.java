/*
 * Hosts the church areas behind a bottom navigation bar and a left drawer whose content is a
 * ViewPager of tutorial cards. initLayout builds the drawer, its toggle and the pager. The
 * toggle's open and close callbacks swap the title, hide or restore the current fragment's options
 * menu, and animate or reset the pager's page margin. Opening an area through
 * openAreaWithAnimation closes the drawer, and Back closes an open drawer before anything else.
 * The drawer, toggle and pager fields are only set when initLayout finds a church, so several
 * later callbacks first check that mDrawerToggle is not null.
 */
package com.vallenor.library;

import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.BasicClickTarget;
import com.vallenor.library.model.Icon;
import com.vallenor.library.tutorialcards.CustomCardBuilder;
import com.vallenor.library.tutorialcards.DefaultStandardCardBuilder;
import com.vallenor.library.tutorialcards.ListMenuCardFragment;
import com.vallenor.library.util.DeviceUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class ChurchDrawerMenuActivity<A extends LibApplication> extends AbstractChurchActivity<A> {

    private static final boolean DEBUG = false;
    private static final String TAG = ChurchDrawerMenuActivity.class
            .getSimpleName();
    /**
     * Font icon code for the close-menu click target built in initLayout.
     */
    private static final int CLOSE_DRAWER_ICON_ID = 0xf00d;
    public static final int SETTINGS_ICON_ID = 0xf013; // cog
    public static final int GIVE_ICON_ID = 0xf004;
    public static final int INBOX_ICON_ID = 0xf1d8; // paper plane

    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View mDrawer;
    /**
     * Area index recorded when the drawer opens; onDrawerClosed compares it with the current index
     * to decide whether to restore the area title.
     */
    private int mClosedDrawerSelectedArea;
    private ViewPager mPager;
    /**
     * Tracked from the toggle callbacks rather than queried from the layout; onBackPressed and the
     * home-button handling read it.
     */
    private boolean isDrawerOpen;
    private TutorialPagerAdapter mTutorialPagerAdapter;
    /**
     * The running page-margin animation, kept so that a new animation or a reset can cancel it
     * first.
     */
    private ValueAnimator tutorialAnimation;
    private ButtonMenuHelper buttonMenuHelper;
    private BasicClickTarget closeMenuClickTarget;
    /**
     * Limits the offline warning to one per activity instance, however often onStart runs.
     */
    private boolean noConnectionalertShown;

    /**
     * Builds the cards that are shown one after another in the
     * tutorial-card-view.
     * <p/>
     * The ARG_CARD... constants are the bundle keys for the card values.
     */
    public static interface CardBuilder {

        public static final String ARG_CARD_INDEX = "CARD_INDEX";
        public static final String ARG_CARD_TITLE = "ARG_CARD_TITLE";
        public static final String ARG_CARD_DESCRIPTION = "ARG_CARD_DESCRIPTION";
        public static final String ARG_CARD_BUTTON_TEXT = "ARG_CARD_BUTTON_TEXT";
        public static final String ARG_CARD_BACKGROUND_COLOR = "ARG_CARD_BACKGROUND_COLOR";

        // i.e. if you want to add some html to the card
        public static final String ARG_CARD_GOTO_URL = "ARG_CARD_GOTO_URL";
        public static final String ARG_CARD_USE_EXTERNAL_BROWSER = "ARG_CARD_USE_EXTERNAL_BROWSER";

        // i.e. if you want to add a picture
        public static final String ARG_CARD_IMAGE_RES_ID = "ARG_CARD_IMAGE_RES_ID";
        public static final String ARG_CARD_IMAGE_URL = "ARG_CARD_IMAGE_URL";

        // if you want to open an area
        public static final String ARG_CARD_GOTO_TYPE = "ARG_CARD_GOTO_TYPE";
        public static final String ARG_CARD_AREA_ID = "ARG_CARD_AREA_ID";
        public static final String ARG_CARD_AREA_TYPE = "ARG_CARD_AREA_TYPE";
        public static final String ARG_CARD_AREA_ITEM_ID = "ARG_CARD_AREA_ITEM_ID";

        /**
         * delivers the cards in the given order.
         *
         * @param index the index of the card
         * @return the card fragment
         */
        public Fragment getFragment(final int index);

        /**
         * count of cards to show
         *
         * @return the number of cards
         */
        public int getCount();

    }

    /**
     * Page 0 is the list-menu card and the remaining pages are tutorial cards shifted by one: with
     * three tutorial cards getCount returns 4, and page 2 maps to card index 1.
     */
    public class TutorialPagerAdapter extends FragmentStatePagerAdapter {
        private final CardBuilder cardBuilder;

        public TutorialPagerAdapter(
                ChurchDrawerMenuActivity<A> menuActivity, FragmentManager fm) {
            super(fm);
            // Uses the custom builder when the church supplies its own tutorial cards, otherwise
            // the default card set.
            this.cardBuilder = menuActivity.getChurch().getTutorialCards() != null ? new CustomCardBuilder(menuActivity)
                    : new DefaultStandardCardBuilder(menuActivity);
        }

        @Override
        public int getCount() {
            return cardBuilder.getCount() + 1;
        }

        @Override
        public Fragment getItem(int index) {
            if (index == 0) {
                // the "close" menu
                return new ListMenuCardFragment();
            }

            // Shifts back by one so the builder sees zero-based card indices.
            return cardBuilder.getFragment(index - 1);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Generate title based on item position
            return "OBJECT " + (position + 1);
        }
    }

    @Override
    protected void onAreaSelected(AbstractArea area) {
        // Keeps the bottom navigation selection in step with the area chosen by the base class.
        buttonMenuHelper.showArea(area);
    }

    @Override
    protected boolean openAreaWithAnimation(AbstractArea area,
                                            Bundle extraInfo, boolean addToBackStack,
                                            boolean shouldCallFragment, FRAGMENT_ANIMATION transition) {
        final boolean changed = super.openAreaWithAnimation(area,
                extraInfo, addToBackStack, shouldCallFragment,
                transition);
        // Closing after the base call means opening any area, including from a drawer card, leaves
        // the drawer shut; the return value still reports whether the base class changed the area.
        closeDrawer();
        return changed;
    }

    private void closeDrawer() {
        mDrawerLayout.closeDrawer(mDrawer);
    }

    /**
     * Returns the pager to its closed-drawer state: it stops any margin animation, restores the
     * doubled padding margin and goes back to the first page.
     */
    private void resetViewPager() {
        if (tutorialAnimation != null) {
            tutorialAnimation.cancel();
            tutorialAnimation = null;
        }

        mPager.setPageMargin(getResources().getDimensionPixelSize(
                R.dimen.drawermenu_pageview_padding) * 2);
        mPager.setCurrentItem(0);

        // Detaching and reattaching the same adapter makes the pager tear down and recreate its
        // pages.
        mPager.setAdapter(null);
        mPager.setAdapter(mTutorialPagerAdapter);
    }

    /**
     * Animates the page margin between two dimensions: with maxPadding true it shrinks from the
     * padding dimension to the pageMargin dimension over 200 ms, otherwise it grows back over 100
     * ms. The start value is the single padding dimension, not the doubled one set by initLayout
     * and resetViewPager. Each frame writes the current value to the pager.
     */
    private void animateViewPager(final boolean maxPadding) {
        // animate viewpager
        if (tutorialAnimation != null) {
            // Cancelling first stops two update listeners from writing the margin at the same
            // time.
            tutorialAnimation.cancel();
        }
        final int largePadding = getResources().getDimensionPixelSize(
                R.dimen.drawermenu_pageview_padding);
        final int smallPadding = getResources().getDimensionPixelSize(
                R.dimen.drawermenu_pageview_pageMargin);
        final int from = maxPadding ? largePadding : smallPadding;
        final int to = maxPadding ? smallPadding : largePadding;
        final int duration = maxPadding ? 200 : 100;

        tutorialAnimation = ValueAnimator.ofInt(from, to);
        tutorialAnimation.setDuration(duration);
        tutorialAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mPager.setPageMargin((Integer) valueAnimator
                        .getAnimatedValue());
            }
        });
        tutorialAnimation.start();
    }

    /**
     * Sets the layout and, only when a church is loaded, builds the close-menu target, the drawer,
     * its toggle, the tutorial pager and the bottom navigation helper; without a church all of
     * those fields stay null.
     */
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_church_drawer_menu);

        if (church == null)
            return;

        final String closeTutorialLabelCfgName = "close";
        // The label is looked up under the "close" key, with the menu_close_menu string passed
        // alongside it.
        closeMenuClickTarget = new BasicClickTarget(church.getTutorialLabel(closeTutorialLabelCfgName, getString(R.string.menu_close_menu)),
                new Icon(Icon.TYPE.FONTAWESOME_FONT, CLOSE_DRAWER_ICON_ID),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeDrawer();
                    }
                });

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                GravityCompat.START);
        mDrawerLayout.setScrimColor(Color.parseColor("#cc000000"));

        mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
        mDrawerLayout, /* DrawerLayout object */
        toolbar, /* toolbar hosting the drawer indicator */
        R.string.drawer_open, /* "open drawer" description for accessibility */
        R.string.drawer_close /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                isDrawerOpen = false;
                // The area title is restored only if the current area index still matches the one
                // recorded when the drawer opened.
                if (mClosedDrawerSelectedArea == getCurrentAreaIndex()) {
                    setTitle(getArea());
                }
                // Set menu options
                final AbstractFragment f = (AbstractFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.content_frame);

                if (f != null) {
                    // Undoes the setHasOptionsMenu(false) that onDrawerOpened applied.
                    f.resetHasOptionsMenu();
                }

                toolbar.showToolbarTitle();
                // Puts the pager back on the first card with the wide margin, ready for the next
                // opening.
                resetViewPager();
                supportInvalidateOptionsMenu(); // creates call to
                // onCreateOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                isDrawerOpen = true;
                mClosedDrawerSelectedArea = getCurrentAreaIndex();
                // Locked open, the drawer cannot be swiped shut; onOptionsItemSelected unlocks it
                // again when the home button is pressed.
                mDrawerLayout
                        .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                // For as long as the drawer is open, the title is the home area's long title.
                setTitle(ChurchDrawerMenuActivity.this.church.getHomeArea()
                        .getLongTitle());

                final AbstractFragment f = (AbstractFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.content_frame);
                // Set menu options
                if (f != null) {
                    // Hides the content fragment's menu items while the drawer covers it.
                    f.setHasOptionsMenu(false);
                }

                toolbar.hideToolbarTitle();
                animateViewPager(true);
                supportInvalidateOptionsMenu(); // creates call to
                // onCreateOptionsMenu()
            }
        };

        isDrawerOpen = false;

        // The toggle must be registered as a drawer listener for its open and close callbacks to
        // run and for its indicator to follow the drawer.
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        mDrawerToggle.setDrawerIndicatorEnabled(true);

        mDrawer = mDrawerLayout.findViewById(R.id.left_drawer);
        mPager = (ViewPager) mDrawer.findViewById(R.id.left_drawer_pager);
        // With clipToPadding off, pages can draw into the pager's padding, so neighbouring cards
        // and the animated margin stay visible.
        mPager.setClipToPadding(false);

        mPager.setPageMargin(getResources().getDimensionPixelSize(
                R.dimen.drawermenu_pageview_padding) * 2);

        mTutorialPagerAdapter = new TutorialPagerAdapter(this,
                getSupportFragmentManager());
        // Keeps two pages on each side of the current one alive, so nearby cards are not rebuilt
        // while swiping.
        mPager.setOffscreenPageLimit(2);
        mPager.setAdapter(mTutorialPagerAdapter);

        buttonMenuHelper = new ButtonMenuHelper(this,
                (BottomNavigationView) findViewById(R.id.menu));

    }

    /**
     * Null until initLayout has run with a church.
     */
    public BasicClickTarget getCloseMenuClickTarget() {
        return closeMenuClickTarget;
    }

    public boolean isDrawerOpen() {
        return isDrawerOpen;
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes Back first; the base handler only sees Back once the drawer is
        // closed.
        if (isDrawerOpen) {
            closeDrawer();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        if (mDrawerToggle != null)
            mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle != null) {
            // Pressing home first undoes the open lock from onDrawerOpened, so the toggle can then
            // close the drawer; if the drawer is open, the pager is reset right away.
            if (item.getItemId() == android.R.id.home) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                if (isDrawerOpen) {
                    resetViewPager();
                }
            }

            if (mDrawerToggle.onOptionsItemSelected(item)) {
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has
        // occurred.
        if (mDrawerToggle != null)
            mDrawerToggle.syncState();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Checked on every start, but the warning is shown only once because of the flag.
        boolean noConnection = !DeviceUtil.isOnline(this);
        if (noConnection && !noConnectionalertShown) {
            noConnectionalertShown = true;
            warningToast(R.string.warning_no_connection);
        }
    }

    @Override
    public boolean refreshChurch() {
        final boolean refreshed = super.refreshChurch();
        if (refreshed && church != null) {
            // After a successful refresh with a church, the toolbar, the bottom menu and the title
            // are rebuilt from the new church data; otherwise they are left unchanged.
            initToolbar();

            buttonMenuHelper.refreshChurch(church);

            setTitle(church.getHomeArea());
        }
        return refreshed;
    }

    @Override
    public void setupDisplayHomeUp() {
        // Order matters: the drawer indicator is switched off before updateHomeUp when an up arrow
        // is wanted, and back on after it when not; syncState then redraws the toggle in its new
        // mode.
        final boolean displayHomeUp = shouldDisplayHomeUp();
        if (mDrawerToggle != null && displayHomeUp)
            mDrawerToggle.setDrawerIndicatorEnabled(false);
        updateHomeUp(displayHomeUp);
        if (mDrawerToggle != null && !displayHomeUp)
            mDrawerToggle.setDrawerIndicatorEnabled(true);
        if (mDrawerToggle != null)
            mDrawerToggle.syncState();
    }

}
