/*
 * Offline screen that shows a church's contact options. onCreate inflates the layout and then runs
 * updateContactButtons, which colors the header and sets the title from the app's church. It hides
 * each contact button, with its spacer, whose detail is blank or when there is no church; the
 * phone button is also hidden when the device cannot place calls. The visit methods take a View so
 * the layout can use them as click handlers, and they open the church's Facebook or Twitter URL.
 */
package com.vallenor.library;

import android.os.Bundle;
import android.view.View;

import com.vallenor.library.model.Church;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;

public class OfflineActivity extends LibAbstractActivity {

	@SuppressWarnings("unused")
	private static final String TAG = OfflineActivity.class.getSimpleName();

	/**
	 * Must run after setContentView, because every button and spacer is looked up in the inflated
	 * layout.
	 */
	protected void updateContactButtons() {

		View twitterButton = findViewById(R.id.twitter_button);
		View facebookButton = findViewById(R.id.facebook_button);
		View phoneButton = findViewById(R.id.phone_button);
		View emailButton = findViewById(R.id.email_button);
		View webButton = findViewById(R.id.web_button);

		View twitterSpacer = findViewById(R.id.twitter_spacer);
		View facebookSpacer = findViewById(R.id.facebook_spacer);
		View phoneSpacer = findViewById(R.id.phone_spacer);
		View emailSpacer = findViewById(R.id.email_spacer);

		final Church church = app.getChurch();

		if (church != null) {
			View header = findViewById(R.id.header);
			header.setBackgroundColor(church.getThemeColor());
			setTitle(church.getName());
		}
		if (church == null || StringUtils.isBlank(church.getTwitterURL())) {
			twitterButton.setVisibility(View.GONE);
			twitterSpacer.setVisibility(View.GONE);
		}
		if (church == null || StringUtils.isBlank(church.getFacebookURL())) {
			facebookButton.setVisibility(View.GONE);
			facebookSpacer.setVisibility(View.GONE);
		}
		// The phone option needs both a number and a device that can place calls.
		if (!DeviceUtil.hasPhoneAbility(app) || church == null || StringUtils.isBlank(church.getPhone())) {
			phoneButton.setVisibility(View.GONE);
			phoneSpacer.setVisibility(View.GONE);
		}
		if (church == null || StringUtils.isBlank(church.getEmail())) {
			emailButton.setVisibility(View.GONE);
			emailSpacer.setVisibility(View.GONE);
		}
		// The web button has no spacer to hide alongside it, unlike the other four.
		if (church == null || StringUtils.isBlank(church.getWebsite())) {
			webButton.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline);
		updateContactButtons();
	}

	/**
	 * The View parameter matches the signature Android requires for click handlers declared in a
	 * layout.
	 */
	public void visitChurchFacebook(@SuppressWarnings("unused") View view) {
		goUrl(getChurch().getFacebookURL(), "VisitFacebook");
	}

	public void visitChurchTwitter(@SuppressWarnings("unused") View view) {
		goUrl(getChurch().getTwitterURL(), "VisitTwitter");
	}
}
