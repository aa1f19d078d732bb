/*
 * Drives a floating "give" button and its two-item pop-out menu for a church fragment. The
 * constructor finds the button views inside the given view's fab container and loads four view
 * animations. setupChurch then decides from the church and the fragment's area whether to show the
 * button, builds its icons and wires each clickable view to one shared click listener. That
 * listener routes on view id: the main button toggles the menu through expandFabMenu and
 * collapseFabMenu, or opens a giving URL, and the menu items send an SMS or open another URL.
 * isFabMenuOpen is the shared state the two menu methods flip, and onBackPressed reads it so the
 * host can close an open menu before navigating back.
 */
package com.vallenor.library;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.externalapps.SMS;
import com.vallenor.library.fragment.AbstractChurchFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;
import com.vallenor.library.util.StringUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FabHelper {

	private static final boolean DEBUG = false;

	@SuppressWarnings("unused")
	private static final String TAG = FabHelper.class.getSimpleName();

	private final LibAbstractActivity owner;
	private final AbstractChurchFragment fragment;

	/**
	 * Two-layer cross-fade from the church's give icon to a second icon, built in setupChurch only
	 * when the button is shown. Expanding runs it forward and collapsing reverses it.
	 */
	private TransitionDrawable giveFloatDrawable;
	/**
	 * The church and the visibility last applied; setupChurch compares against them so it can skip
	 * rebuilding the views when nothing changed.
	 */
	private Church mChurch;
	private boolean shown = false;

	/**
	 * The unsuffixed pair animates the navigator item and the "2" pair animates the text item;
	 * each is loaded once and reused on every toggle.
	 */
	private Animation fabOpenAnimation, fabCloseAnimation, fabOpenAnimation2, fabCloseAnimation2;
	/**
	 * Font glyph icons for the two menu items, created once and turned into drawables each time
	 * setupChurch configures the menu.
	 */
	private final Icon textIcon = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf10b);
	private final Icon navigatorIcon = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf268);
	/**
	 * True between expandFabMenu and collapseFabMenu; the click listener and onBackPressed choose
	 * their branch from it.
	 */
	private boolean isFabMenuOpen = false;

	private final View fabContainer, textLayout, navigatorLayout;
	private final TextView textLabel,  navigatorLabel;
	private final FloatingActionButton giveFloatButton, textFab, navigatorFab;

	/**
	 * Each lookup is made within the parent found before it, so the given view must contain
	 * fabContainer and the two nested item layouts; a null parent would make the next findViewById
	 * throw.
	 */
	public FabHelper(final LibAbstractActivity owner, final AbstractChurchFragment fragment, final View view) {
		this.owner = owner;
		this.fragment = fragment;

		fabContainer = view.findViewById(R.id.fabContainer);
		giveFloatButton = fabContainer.findViewById(R.id.fabGiveFloatButton);
		textLayout = fabContainer.findViewById(R.id.fabTextLayout);
		textLabel = textLayout.findViewById(R.id.fabTextLabel);
		textFab = textLayout.findViewById(R.id.fabText);
		navigatorLayout = fabContainer.findViewById(R.id.fabNavigatorLayout);
		navigatorLabel = navigatorLayout.findViewById(R.id.fabNavigatorLabel);
		navigatorFab = navigatorLayout.findViewById(R.id.fabNavigator);

		loadAnimations();
	}

	/**
	 * Undoes expandFabMenu, with every step running 300 ms: the tint animates from red back to the
	 * theme color, the button rotates back to 0 degrees, the icon cross-fade reverses and both
	 * items play their close animations. Clearing the container's background, listener and
	 * clickability lets touches reach the fragment underneath again.
	 */
	private void collapseFabMenu() {
		ObjectAnimator colorAnimation = ObjectAnimator.ofInt(giveFloatButton, "backgroundTint", ContextCompat.getColor(owner, R.color.red), mChurch.getThemeColor());
		colorAnimation.setDuration(300);
		colorAnimation.setEvaluator(new ArgbEvaluator());
		colorAnimation.setInterpolator(new DecelerateInterpolator(2));
		// Each frame's interpolated ARGB value is applied directly as a single-color tint list on
		// the button.
		colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animator)
			{
				int newColor = (Integer)animator.getAnimatedValue();
				giveFloatButton.setBackgroundTintList(ColorStateList.valueOf(newColor));
			}
		});
		colorAnimation.start();
		// OvershootInterpolator(10) makes the rotation swing past its target before settling;
		// withLayer draws the button on a hardware layer while it animates.
		ViewCompat.animate(giveFloatButton).rotation(0.0F).withLayer().setDuration(300).setInterpolator(new OvershootInterpolator(10.0F)).start();
		giveFloatDrawable.reverseTransition(300);
		textLayout.startAnimation(fabCloseAnimation2);
		navigatorLayout.startAnimation(fabCloseAnimation);
		textFab.setClickable(false);
		navigatorFab.setClickable(false);
		isFabMenuOpen = false;
		fabContainer.setBackgroundColor(Color.TRANSPARENT);
		fabContainer.setOnClickListener(null);
		fabContainer.setClickable(false);

	}

	/**
	 * Mirrors collapseFabMenu: the tint goes from the theme color to red, the button turns 45
	 * degrees and the icon cross-fades forward. The container is dimmed and given the shared
	 * listener, so a tap outside the items reaches the fabContainer branch and closes the menu.
	 */
	private void expandFabMenu() {
		ObjectAnimator colorAnimation = ObjectAnimator.ofInt(giveFloatButton, "backgroundTint", mChurch.getThemeColor(), ContextCompat.getColor(owner, R.color.red));
		colorAnimation.setDuration(300);
		colorAnimation.setEvaluator(new ArgbEvaluator());
		colorAnimation.setInterpolator(new DecelerateInterpolator(2));
		colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animator)
			{
				int newColor = (Integer)animator.getAnimatedValue();
				giveFloatButton.setBackgroundTintList(ColorStateList.valueOf(newColor));
			}
		});
		colorAnimation.start();
		ViewCompat.animate(giveFloatButton).rotation(45.0F).withLayer().setDuration(300).setInterpolator(new OvershootInterpolator(10.0F)).start();
		giveFloatDrawable.startTransition(300);
		textLayout.startAnimation(fabOpenAnimation2);
		navigatorLayout.startAnimation(fabOpenAnimation);
		textFab.setClickable(true);
		navigatorFab.setClickable(true);
		isFabMenuOpen = true;
		fabContainer.setBackgroundColor(ContextCompat.getColor(owner, R.color.shadowedBackground));
		fabContainer.setOnClickListener(mGiveButtonOnClickListener);
		fabContainer.setClickable(true);   // so clicks don't just fall to fragment underneath

	}

	private void loadAnimations() {
		fabOpenAnimation = AnimationUtils.loadAnimation(owner, R.anim.open_fab);
		fabCloseAnimation = AnimationUtils.loadAnimation(owner, R.anim.close_fab);
		fabOpenAnimation2 = AnimationUtils.loadAnimation(owner, R.anim.open_fab2);
		fabCloseAnimation2 = AnimationUtils.loadAnimation(owner, R.anim.close_fab2);

	}

	/**
	 * One listener for every view this class wires, told apart by view id. mChurch must already be
	 * set by setupChurch, which attaches this listener to the buttons.
	 */
	private final View.OnClickListener mGiveButtonOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.fabGiveFloatButton) {
				// With no text-to-give number the menu is never used; the main button opens the
				// church's giving tab URL directly.
				if (StringUtils.isNotBlank(mChurch.getTextToGiveNumber())) {
					if (!isFabMenuOpen) {
						expandFabMenu();
					} else {
						collapseFabMenu();
					}
				} else {
					owner.goUrl(mChurch.getGivingTabURL(), null, fragment.getArea(), null, true);
				}
			} else if (id == R.id.fabTextLabel || id == R.id.fabText) {
				SMS.sendSMS(owner, mChurch.getTextToGiveNumber(), fragment.getArea().getId(), fragment.getArea());
			} else if (id == R.id.fabNavigatorLabel || id == R.id.fabNavigator) {
				owner.goUrl(mChurch.getFloatingButtonGiveURL(), null, fragment.getArea(), null, true);
			} else if (id == R.id.fabContainer) {
				if (isFabMenuOpen) {
					collapseFabMenu();
				}
			}
		}

	};

	/**
	 * Returns true when the back press was used to close the menu, so the caller should not handle
	 * it further.
	 */
	public boolean onBackPressed() {
		if (isFabMenuOpen) {
			collapseFabMenu();
			return true;
		}
		return false;
	}

	/**
	 * showFab is true only when the church is non-null, the fragment has an area, the church
	 * enables the floating give button and the area is a FabAwareArea that also enables it. The
	 * views are rebuilt only on the first call, on a different church or on a change in
	 * visibility. For example, a second call with an equal church and the same flags skips
	 * straight to the final visibility check.
	 */
	public void setupChurch(@NonNull Church church) {
		boolean showFab = false;

		if (church != null && fragment.getArea() != null && church.isShowFloatingGiveButton()) {
			if (fragment.getArea() instanceof AbstractArea.FabAwareArea) {
				showFab =((AbstractArea.FabAwareArea)fragment.getArea()).isShowFloatingGiveButton();
			}
		}

		if (mChurch == null || !mChurch.equals(church) || showFab != shown) {

			mChurch = church;

			fragment.getArea();
			shown = showFab;

			if (shown) {
				fabContainer.setVisibility(View.VISIBLE);
				// Clears a container listener that an earlier expandFabMenu may have left.
				fabContainer.setOnClickListener(null);
				fabContainer.setClickable(false);

				Drawable bgDrawable = mChurch.getFloatingGiveButtonIcon().getDrawable(Icon.SIZE.FLOAT_ACTION_BUTTON);
				bgDrawable.setColorFilter(mChurch.getThemeComplementaryColorFilter());

				Drawable fgDrawable = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf067).getDrawable(Icon.SIZE.FLOAT_ACTION_BUTTON);
				// DST_IN scales the drawn icon by the source alpha, and opaque white has alpha 1,
				// so the icon's pixels stay as drawn.
				fgDrawable.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.DST_IN);

				giveFloatDrawable = new TransitionDrawable(new Drawable[] {bgDrawable, fgDrawable});
				// With cross-fade on, the first layer fades out while the second fades in, instead
				// of the second being drawn over the first.
				giveFloatDrawable.setCrossFadeEnabled(true);

				giveFloatButton.setBackgroundTintList(ColorStateList.valueOf(mChurch.getThemeColor()));
				giveFloatButton.setImageDrawable(giveFloatDrawable);
				giveFloatButton.setVisibility(View.VISIBLE);
				giveFloatButton.setOnClickListener(mGiveButtonOnClickListener);

				// The menu items are configured only when a text-to-give number exists, the same
				// condition under which the listener lets the main button toggle the menu.
				if (StringUtils.isNotBlank(mChurch.getTextToGiveNumber())) {
					if (StringUtils.isNotBlank(mChurch.getTextToGiveLabel())) {
						textLabel.setText(mChurch.getTextToGiveLabel());
						textLabel.setOnClickListener(mGiveButtonOnClickListener);
					} else {
						textLabel.setVisibility(View.GONE);
					}
					Drawable textFabDrawable = textIcon.getDrawable(Icon.SIZE.FLOAT_ACTION_BUTTON);
					textFabDrawable.setColorFilter(mChurch.getThemeComplementaryColorFilter());
					textFab.setImageDrawable(textFabDrawable);
					textFab.setBackgroundTintList(ColorStateList.valueOf(mChurch.getThemeColor()));
					textFab.setOnClickListener(mGiveButtonOnClickListener);

					if (StringUtils.isNotBlank(mChurch.getFloatingButtonGiveLabel())) {
						navigatorLabel.setText(mChurch.getFloatingButtonGiveLabel());
						navigatorLabel.setOnClickListener(mGiveButtonOnClickListener);
					} else {
						navigatorLabel.setVisibility(View.GONE);
					}
					Drawable navigatorFabDrawable = navigatorIcon.getDrawable(Icon.SIZE.FLOAT_ACTION_BUTTON);
					navigatorFabDrawable.setColorFilter(mChurch.getThemeComplementaryColorFilter());
					navigatorFab.setImageDrawable(navigatorFabDrawable);
					navigatorFab.setBackgroundTintList(ColorStateList.valueOf(mChurch.getThemeColor()));
					navigatorFab.setOnClickListener(mGiveButtonOnClickListener);
				}
			}
		}
		// Runs whether or not the rebuild happened, so the container is hidden whenever the button
		// should not show.
		if (!shown) {
			fabContainer.setVisibility(View.GONE);
		}
	}

}
