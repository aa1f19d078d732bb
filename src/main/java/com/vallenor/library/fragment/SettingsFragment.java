/*
 * Builds the settings screen and routes its buttons through one click handler. Depending on the
 * church, it offers either a single push-notification switch or a button that opens
 * NotificationSettingsFragment. It also offers rating, email, support, refresh and a website link,
 * and shows the version and about text. Switch toggles are tracked in changedNotificationsEnabled,
 * which onStop checks to decide whether to report the change to the application.
 */
package com.vallenor.library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.vallenor.library.AbstractChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.SettingsArea;
import com.vallenor.library.model.Icon;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.LibGoChurchAsyncTask;
import com.vallenor.library.util.StringUtils;

public class SettingsFragment extends AbstractChurchFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private static final boolean DEBUG = false;
	private static final String TAG = SettingsFragment.class.getSimpleName();

	/**
	 * Font glyph icons for the settings buttons. notificationsIcon is public, unlike the other
	 * two.
	 */
	private static final Icon rateIcon = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf005);
	private static final Icon sendChurchEmailIcon = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf003);
	public static final Icon notificationsIcon = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf1d8);

	/**
	 * Flipped on every toggle of the push switch, so an even number of toggles leaves it false and
	 * onStop reports nothing.
	 */
	private boolean changedNotificationsEnabled;

	/**
	 * Grouped as (multicampus area present and at least one member) OR (any notification group),
	 * because && binds tighter than ||. For example, with no multicampus area but one notification
	 * group, the result is true and the group button is used.
	 */
	private boolean isMulticampusOrGroupNotifications() {
		return church.getAreaByType("multicampus") != null && church.getMembers().size() > 0 ||
				church.getNotificationGroups().size() > 0;
	}

	/**
	 * New task for each refresh click, bound to this fragment and church.
	 */
	protected LibGoChurchAsyncTask createAsyncTask() {
		return new LibGoChurchAsyncTask.LibGoChurchAsyncTaskFromFragment<>(activity, this, church);
	}


	/**
	 * Puts the icon at the left of the button at floating-action-button size and applies the
	 * church button theme.
	 */
	protected void setButtonIcon(final Button button, final Icon icon) {
		button.setCompoundDrawablesWithIntrinsicBounds(icon.getDrawable(Icon.SIZE.FLOAT_ACTION_BUTTON), null, null, null);
		activity.getThemeHelper().setChurchButtonTheme(button);
	}


	@Override
	public void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
		// Only the push-notification switch is handled. It saves the new state at once and flips
		// the change flag.
		if (compoundButton.getId() == R.id.settings_push_notifications) {
			application.setPushNotificationsEnabled(checked);
			changedNotificationsEnabled = !changedNotificationsEnabled;
		}
		return;
	}


	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.email_button) {
			activity.sendEmail(getChurch().getEmail(), "EmailUs", null);
		} else if (viewId == R.id.bottom_panel) {
			activity.goUrl(church.getAppWebsiteUrl(), "VisitChurchLinkWebsite", getArea());
		} else if (viewId == R.id.refresh_button) {
			createAsyncTask().execute();
		} else if (viewId == R.id.settings_group_notifications) {
			final NotificationSettingsFragment frag = new NotificationSettingsFragment();
			// The notification screen receives this fragment's arguments unchanged and is shown
			// with a right-hand slide animation.
			frag.setArguments(getArguments());
			((AbstractChurchActivity)activity).showContentMainFragment(frag, "settings_notifications",
					true, AbstractChurchActivity.FRAGMENT_ANIMATION.RIGHT);
		}
	}


	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_settings, container, false);

		final boolean pushNotificationsEnabled = application.isPushNotificationsEnabled();
		// Reset on each view creation, so only toggles made in the current view are reported.
		changedNotificationsEnabled = false;

		final SwitchCompat settingsPushNotifications = (SwitchCompat) v.findViewById(R.id.settings_push_notifications);
		final Button settingsGroupNotifications = (Button)v.findViewById(R.id.settings_group_notifications);

		// Exactly one of the switch and the group button is visible, and only the visible one gets
		// a listener.
		if (isMulticampusOrGroupNotifications()) {
			settingsPushNotifications.setVisibility(View.GONE);
			settingsGroupNotifications.setVisibility(View.VISIBLE);
			setButtonIcon(settingsGroupNotifications, notificationsIcon);
			settingsGroupNotifications.setOnClickListener(this);
		} else {
			settingsPushNotifications.setVisibility(View.VISIBLE);
			setButtonIcon(settingsPushNotifications, notificationsIcon);
			settingsPushNotifications.setChecked(pushNotificationsEnabled);
			settingsPushNotifications.setOnCheckedChangeListener(this);
			settingsGroupNotifications.setVisibility(View.GONE);
		}

		final Button rateAppStoreButton = (Button) v.findViewById(R.id.rate_app_store_button);
		rateAppStoreButton.setOnClickListener(((AbstractChurchActivity)activity).rateAppOnStoreOnClickListener);
		setButtonIcon(rateAppStoreButton, rateIcon);

		final Button emailButton = (Button) v.findViewById(R.id.email_button);
		// The email and support buttons are both hidden when the church email is blank.
		if (StringUtils.isBlank(church.getEmail())) {
			emailButton.setVisibility(View.GONE);
		} else {
			emailButton.setOnClickListener(this);
			setButtonIcon(emailButton, sendChurchEmailIcon);
		}

		final Button supportButton = (Button) v.findViewById(R.id.support_button);
		if (StringUtils.isBlank(church.getEmail())) {
			supportButton.setVisibility(View.GONE);
		} else {
			// The support button uses the activity's support listener rather than this fragment's
			// onClick.
			supportButton.setOnClickListener(((AbstractChurchActivity)activity).contactSupportOnCLickListener);
			setButtonIcon(supportButton, SettingsArea.contactSupportIcon);
		}

		final Button refreshButton = (Button) v.findViewById(R.id.refresh_button);
		refreshButton.setOnClickListener(this);

		TextView appVersionLabel = (TextView) v.findViewById(R.id.version);
		appVersionLabel.setText(getString(R.string.info_version, DeviceUtil.getAppVersion(application)));
		TextView developed = (TextView) v.findViewById(R.id.developed);
		developed.setText(church.getAboutAppDescription());
		developed.setTextColor(church.getThemeColor());

		// Without a website URL, the bottom panel gets no listener, so clicks on it do nothing.
		if (StringUtils.isNotBlank(church.getAppWebsiteUrl())) {
			v.findViewById(R.id.bottom_panel).setOnClickListener(this);
		}
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		Stats.logArea(church, area);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Reports to the application only when the flag ended up set, that is after an odd number
		// of switch toggles while this view was shown.
		if (changedNotificationsEnabled) {
			// possibly changed.
			application.reportHomeOrFavoritesChanges();
		}
	}

}
