/*
 * Turns incoming alerts into either an in-app dialog or a system tray notification, and reopens
 * tray alerts as dialogs. newAlertNotification hands the alert to NotificationProcessingTask,
 * which loads the church icon off the main thread and drops repeats of the same church and message
 * within two minutes. If the application reports a nonzero activity count, the task shows
 * showAndResetAlertDialog; otherwise it posts a notification whose intent carries the alert in the
 * XTRA_ALERT_* extras. When the home activity receives that intent, processAlertNotification reads
 * the extras back, reloads the icon and shows the same dialog, which also clears the church's
 * alert and recent caches.
 */
package com.vallenor.library.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.vallenor.library.AbstractChurchActivity;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.model.Church;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * AlertsNotificationUtils Class
 *  Utilities for creating and processing alert notifications
 */
public class AlertsNotificationUtils {
	static final private String TAG = AlertsNotificationUtils.class.getSimpleName();
	static final private boolean DEBUG = false;
	private static final String ALERTS_CHANNEL = "alerts";
	public static final String MEDIA_CHANNEL = "media";

	/**
	 * Extra keys shared by the notification's intent and processAlertNotification; both sides must
	 * use the same key for each field or the dialog receives null values.
	 */
	private static final String XTRA_ALERT_CHURCH_ID = "com.vallenor.ALERT_CHURCH_ID" ;
	private static final String XTRA_ALERT_TITLE = "com.vallenor.ALERT_TITLE" ;
	private static final String XTRA_ALERT_SUBJECT = "com.vallenor.ALERT_SUBJECT";
	private static final String XTRA_ALERT_MESSAGE = "com.vallenor.ALERT_MESSAGE" ;
	private static final String XTRA_ALERT_IMAGE_URL = "com.vallenor.ALERT_IMAGE_URL" ;
	private static final String XTRA_ALERT_WEB_LINK = "com.vallenor.ALERT_WEB_LINK" ;


	private final LibApplication mApplication;
	/**
	 * Church id and message of the last alert reopened from an intent, joined as churchId-message;
	 * compared in processAlertNotification so the same intent handled twice in a row shows one
	 * dialog.
	 */
	private String mLastAlertNotificationId;

	// To avoid duplicate messages
	private long lastAlertTime = 0L;
	/**
	 * Together with lastAlertTime, remembers the last alert that passed the two-minute duplicate
	 * check in NotificationProcessingTask; starting from time zero means the first alert always
	 * passes.
	 */
	private String lastAlertChurchId = "";
	private String lastAlertMessage = "";

	public AlertsNotificationUtils(@NonNull LibApplication application) {
		this.mApplication = application;
		// Channels exist only from Android 8.0 (O); older versions ignore the channel id passed to
		// the builders.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			initChannels(application);
		}
	}

	@TargetApi(Build.VERSION_CODES.O)
	private void initChannels(Context context) {
		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationChannel alertChannel = new NotificationChannel(ALERTS_CHANNEL,
				context.getString(R.string.notification_channel_alerts_title), NotificationManager.IMPORTANCE_DEFAULT);
		// Private visibility hides the alert's content on a secure lock screen, while the media
		// channel below stays public.
		alertChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
		// Creating a channel that already exists with this id keeps the settings the user changed,
		// so this can run on every construction.
		notificationManager.createNotificationChannel(alertChannel);

		// Handle the media channel
		NotificationChannel mediaChannel = new NotificationChannel(MEDIA_CHANNEL,
				context.getString(R.string.notification_channel_media_title), NotificationManager.IMPORTANCE_LOW);
		mediaChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
		mediaChannel.setVibrationPattern(new long[]{ 0 });
		mediaChannel.enableVibration(true);
		notificationManager.createNotificationChannel(mediaChannel);
	}


	/**
	 * Icon loading and display run in a background task.
	 */
	public void newAlertNotification(@NonNull String churchId, String subject, String message, String imageUrl, String webUrl) {
		// Start the notification task
		new NotificationProcessingTask(mApplication, churchId,
				mApplication.getChurch(), subject, message, imageUrl, webUrl).execute();
	}


	/**
	 * Reads an alert back from an intent built by NotificationProcessingTask; intents without
	 * extras or without the church-id extra are left alone. The message extra already holds the
	 * formatted body, so it goes to the dialog unchanged.
	 */
	public void processAlertNotification(final AbstractChurchActivity activity, Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// Check for an alert message to load
			final String churchId = extras.getString(XTRA_ALERT_CHURCH_ID);
			if (churchId != null) {
				final String title = extras.getString(XTRA_ALERT_TITLE);
				final String subject = extras.getString(XTRA_ALERT_SUBJECT);
				final String message = extras.getString(XTRA_ALERT_MESSAGE);
				final String imageUrl = extras.getString(XTRA_ALERT_IMAGE_URL);
				final String webLink = extras.getString(XTRA_ALERT_WEB_LINK);

				// Check for duplicate notification
				String notificationId = churchId + "-" + message;
				// Example: tapping the tray alert for church 12 with body Hello gives the id
				// 12-Hello; delivering that same intent again is skipped, but any different alert
				// in between replaces the stored id and lets it show again.
				if (!notificationId.equals(mLastAlertNotificationId)) {
					mLastAlertNotificationId = notificationId;
					// Get the icon then show the dialog box
					new AsyncTask<Void, Void, Bitmap>() {
						@Override
						protected Bitmap doInBackground(Void[] params) {
							try {
								// Any failure while loading the icon yields null, and the dialog
								// then shows without a custom icon.
								return mApplication.loadChurchIconBitmap(churchId);
							} catch (Exception e) { }
							return null;

						}
						@Override
						protected void onPostExecute(Bitmap bitmap) {
							// Show the dialog box
							showAndResetAlertDialog(activity, churchId, title, subject, message, bitmap, imageUrl, webLink);
						}
					}.execute();
				}
			}
		}
	}

	/**
	 * Posts all its work to the activity's UI thread, so it may be called from any thread. Before
	 * the dialog appears it drops the cached alerts and recent items for this church and, when it
	 * is the activity's church, its loaded alert entries.
	 */
	public void showAndResetAlertDialog(LibAbstractActivity activity, String churchId, String title, String subject, String message, Bitmap icon, String imageUrl, String webLink) {
		activity.runOnUiThread(() -> {

			// Make a weakRef for the webLink intent if needed
			WeakReference<LibAbstractActivity> activityRef = new WeakReference<>(activity);

			// Clear the alerts cache
			Church church = activity.getChurch();
			final IOUtils loader = LibApplication.getInstance().getLoader();
			loader.clearAlertsCache(churchId);
			loader.clearRecentCache(churchId);

			// Reset the loaded alerts area of the current church
			if (church != null && churchId.equals(church.getId()) && church.getAlertsArea() != null) {
				church.getAlertsArea().clearEntries();
			}
			// Format message
			StringBuilder messageString = new StringBuilder();
			if (StringUtils.isNotBlank(subject)) {
				// Example: subject Service and message Moved to 10am become
				// <b>Service</b><br/>Moved to 10am, which fromHtml renders with a bold first line;
				// a blank subject leaves only the message.
				messageString.append("<b>").append(subject).append("</b><br/>");
			}
			messageString.append(message);

			// Create the alert dialog
			AlertDialog alertDialog = activity.createDialog(title,Utils.fromHtml(messageString.toString()));
			if(icon != null) {
				alertDialog.setIcon(0);
				alertDialog.setIcon(new BitmapDrawable(activity.getResources(), icon));
			}
			// Set the visit link button
			if (StringUtils.isNotBlank(webLink)) {
				// Add link to web resource
				alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Visit Link", (dialog, which) -> {
					// Clicked the button to go to the link
					LibAbstractActivity libActivity = activityRef.get();
					// The weak reference lets the button skip the launch when the activity is gone
					// or destroyed, and a link that URLUtil rejects opens nothing.
					if(libActivity != null && !libActivity.isDestroyed()) {
						if (URLUtil.isValidUrl(webLink)) {
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webLink)));
						}
					}
				});
			}
			// Display the message
			alertDialog.show();
		});
	}

	/**
	 * Non-static inner class, so each task reads and updates the outer instance's duplicate-check
	 * fields; onPostExecute runs on the main thread, so those updates happen one task at a time.
	 */
	private class NotificationProcessingTask extends AsyncTask<Void, Void, Bitmap> {

		/**
		 * Holds the application weakly; if it has been collected the task loads no icon and shows
		 * nothing.
		 */
		private WeakReference<LibApplication> appRef;
		private String subject;
		private String imageUrl;
		private String webLink;
		private String churchId;
		private Church church;
		private String message;

		NotificationProcessingTask(LibApplication application, String churchId, Church church, String subject, String message, String imageUrl, String webLink) {
			this.appRef = new WeakReference<>(application);
			this.churchId = churchId;
			this.church = church;
			this.subject = subject;
			this.message = message;
			this.imageUrl = imageUrl;
			this.webLink = webLink;

		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			LibApplication application = appRef.get();
			if(application != null) {
				try {
					return application.loadChurchIconBitmap(churchId);
				} catch (Exception e) { }
			}
			return null;

		}
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			LibApplication application = appRef.get();
			if(application != null) {
				try {
					String title = application.getAlertMessageTitle(message);

					// Check for duplicate messages received within a 2 minutes time frame
					Date now = new Date();
					// The window runs from the last accepted alert, not the last received one.
					// Example: an alert at 0 s is accepted; the same church and message at 90 s
					// gives 90000 < 120000 and is dropped without moving lastAlertTime; at 150 s
					// the difference is 150000, so it is shown and becomes the new reference.
					if((now.getTime() - lastAlertTime) < 2 * 60 * 1000
							&& churchId.equals(lastAlertChurchId)
							&& message.equals(lastAlertMessage)) {
						// It is a duplicate within the 2 minute window
						return;
					} else {
						// Save the new last alert information
						lastAlertTime = now.getTime();
						lastAlertChurchId = churchId;
						lastAlertMessage = message;
					}

					// The raw message also supplied the title above; the body is preformatted once
					// here and that same text feeds the dialog, the notification and the message
					// extra.
					String bodyText = application.getAlertMessageBody(message);
					bodyText = Utils.getPreformattedFromXML(bodyText);

					// Now handle the alert, either show a popup or send a notification
					if(application.getActivityCount() > 0) {
						// We are in the app so show the message immediately
						LibAbstractActivity activity = application.getCurrentActivity();
						// With an activity at hand the alert is shown at once and no tray
						// notification is posted.
						showAndResetAlertDialog(activity, churchId, title, subject, bodyText, bitmap, imageUrl, webLink);
					} else {
						// Generate the system tray notification
						if (message != null) {
							// The church id serves as the notification ID
							int notifyId = Integer.parseInt(churchId);
							// Bring up home activity if app is not running
							Intent resultIntent = new Intent(application, application.getHomeActivityClass(church));
							// The home church id travels alongside the alert's church id, and the
							// two may differ.
							resultIntent.putExtra("com.vallenor.XTRA_CHURCH_ID", application.getHomeChurchId());
							resultIntent.putExtra(XTRA_ALERT_CHURCH_ID, churchId);
							resultIntent.putExtra(XTRA_ALERT_TITLE, title);
							resultIntent.putExtra(XTRA_ALERT_SUBJECT, subject);
							resultIntent.putExtra(XTRA_ALERT_MESSAGE, bodyText);
							resultIntent.putExtra(XTRA_ALERT_IMAGE_URL, imageUrl);
							resultIntent.putExtra(XTRA_ALERT_WEB_LINK, webLink);
							// If the home activity is already in the task, CLEAR_TOP closes the
							// activities above it and delivers this intent to it.
							resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

							// The notification ID is used as the request code, so each church keeps
							// its own PendingIntent and its own extras.
							PendingIntent resultPendingIntent = PendingIntent.getActivity(application, notifyId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

							Handler mainHandler = new Handler(application.getMainLooper());
							// Icon objects, and so a bitmap small icon, need Android 6.0 (M);
							// older versions use NotificationCompat with the launcher icon.
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								Notification.Builder notification = new Notification.Builder(application)
										.setStyle(new Notification.BigTextStyle().setBigContentTitle(subject).bigText(bodyText))
										.setSmallIcon(bitmap != null ? Icon.createWithBitmap(bitmap) : Icon.createWithResource(application, R.mipmap.ic_launcher))
										.setLargeIcon(bitmap)
										.setTicker(bodyText)
										.setAutoCancel(true)
										.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
										.setContentTitle(subject)
										.setContentText(bodyText)
										.setContentIntent(resultPendingIntent);
								if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
									notification.setChannelId(ALERTS_CHANNEL);
								}

								// Send the notification
								NotificationManager notificationManager = application.getSystemService(NotificationManager.class);
								// Posting with the same id replaces that church's previous
								// notification; auto-cancel removes it once tapped.
								notificationManager.notify(notifyId, notification.build());

							} else {

								// Build the notification
								NotificationCompat.Builder notification = new NotificationCompat.Builder(application, ALERTS_CHANNEL)
										.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(subject).bigText(bodyText))
										.setSmallIcon(R.mipmap.ic_launcher)
										.setLargeIcon(bitmap)
										.setTicker(bodyText)
										.setAutoCancel(true)
										.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
										.setContentTitle(subject)
										.setContentText(bodyText)
										.setContentIntent(resultPendingIntent);

								// Send the notification
								NotificationManagerCompat notificationManager = NotificationManagerCompat.from(application);
								notificationManager.notify(notifyId, notification.build());
							}
						}
					}
				} catch (Exception e) { }
			}
		}
	}

}
