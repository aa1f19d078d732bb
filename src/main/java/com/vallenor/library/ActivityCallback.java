/*
 * Tracks the application's activities through lifecycle callbacks: it counts started activities
 * that are not no-history, remembers the last resumed one, and marks each as resumed or paused.
 * Pause and resume events go to a UserSessionHelper, and whenever that helper reports a session
 * end, sessions longer than one second are sent to the server on a new thread, as long as a
 * non-blank registration token exists. setExited flags the app as exited and resets the count, and
 * the next created activity clears the flag.
 */
package com.vallenor.library;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.vallenor.library.gcm.GCMSession;
import com.vallenor.library.gcm.ServerUtilities;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.UserSessionHelper;

public class ActivityCallback implements Application.ActivityLifecycleCallbacks {
	private static final boolean DEBUG = false;
	private static final String TAG = ActivityCallback.class.getSimpleName();

	private static final int USER_SESSION_THRESHOLD_MILLIS = 1000;
	private final LibApplication libApplication;
	private LibAbstractActivity currentActivity;

	private boolean exited;
	private UserSessionHelper.OnUserSessionEnd mUserSessionEnded = new UserSessionHelper.OnUserSessionEnd() {
		@Override
		public void onSessionEnd(final long startTime, final long endTime) {
			// Strictly greater: with startTime 1000 and endTime 2500 the 1500 ms session is
			// reported, but one of exactly 1000 ms is not.
			if (endTime - startTime > USER_SESSION_THRESHOLD_MILLIS) {
				try {
					final String token = GCMSession.getRegistrationToken(libApplication);
					if (StringUtils.isNotBlank(token)) {
						// Runs on its own thread so the network call stays off the callback's
						// thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								ServerUtilities.sessionEnds(libApplication, token, startTime, endTime);
							}
						}).start();
					}
				} catch (Exception e) {
					Log.w(TAG, "Exception clearing badgets!!", e);
				}
			}
		}
	};

	private int activityCount = 0;
	private UserSessionHelper sessionHelper = new UserSessionHelper(mUserSessionEnded);

	public ActivityCallback(LibApplication libApplication) {
		this.libApplication = libApplication;
	}

	public int getActivityCount() {
		return activityCount;
	}

	public LibAbstractActivity getCurrentActivity() {
		return currentActivity;
	}

	public boolean isExited() {
		return exited;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		exited = false;
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	/**
	 * The cast requires every activity in the application to extend LibAbstractActivity.
	 */
	@Override
	public void onActivityPaused(Activity activity) {
		((LibAbstractActivity) activity).setActivityResumed(false);
		sessionHelper.onActivityPaused();
	}

	@Override
	public void onActivityResumed(Activity activity) {
		((LibAbstractActivity) activity).setActivityResumed(true);

		this.currentActivity = (LibAbstractActivity) activity;
		sessionHelper.onActivityResumed();
		if (activity instanceof AbstractChurchActivity) {
			((AbstractChurchActivity) activity).afterInitializationChecks();
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// No-history activities are left out of the count, so it reflects only activities that
		// stay in the back stack.
		if (!DeviceUtil.isActivityNoHistory(libApplication, activity)) {
			activityCount++;
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// The positive check keeps the count from going negative, for example when setExited
		// zeroed it while activities were still started.
		if (!DeviceUtil.isActivityNoHistory(libApplication, activity) && activityCount > 0) {
			activityCount--;
		}
	}

	public void setExited() {
		exited = true;
		activityCount = 0;
	}
}
