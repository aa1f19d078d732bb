/*
 * Registers a church's geofence notifications with Play services location and turns triggered
 * fences into system notifications and in-app dialogs. getGeofencingRequest builds the request
 * from each notification's Geofence, addGeofences registers it after a location permission check
 * using the broadcast PendingIntent from getGeofenceServicePendingIntent, and
 * newGeoFenceNotification posts a notification whose tap intent carries church and notification
 * ids that processGeoFenceNotification reads back to show a dialog. Posted notification ids and
 * pending intents are tracked in sets so removeGeofences can undo both. Non-repeatable
 * notifications are recorded in a string set in the application settings so they can be recognised
 * later.
 */
package com.vallenor.library.geofences;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.vallenor.library.AbstractChurchActivity;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.StringUtils;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class GeoFencesNotificationUtils {

	private static final boolean DEBUG = false;
	private static final String TAG = GeoFencesNotificationUtils.class.getSimpleName();
	private static final String CHANNEL_ID = "com.vallenor.GEOFENCES_CHANNEL";
	private static final String GROUP_ID = "com.vallenor.GEOFENCES_GROUP";
	private static final String GROUP_Name = "geoFences";
	/**
	 * Settings key for the ids of notifications with repeat off that have already been shown.
	 */
	private static final String PREFS_GEOFENCES_TRIGGERED_NON_REPEATABLE = "com.vallenor.PREFS_GEOFENCES_TRIGGERED_NON_REPEATABLE";
	private static final String XTRA_GEOFENCE_CHURCH_ID = "com.vallenor.GEOFENCE_CHURCH_ID";
	private static final String XTRA_GEOFENCE_NOTIFICATION_ID = "com.vallenor.GEOFENCE_NOTIFICATION_ID";
	/**
	 * Id 0 is kept for the group summary while per-message ids start at 1, so the summary does not
	 * replace a message.
	 */
	private static final int SUMMARY_ID = 0;

	private final LibApplication mApplication;
	private final GeofencingClient mGeofencingClient;
	/**
	 * Next id for posted notifications, advanced after each notify and also used as the
	 * PendingIntent request code so each notification keeps its own tap intent extras.
	 */
	private int notificationId = 1;
	/**
	 * Ids of notifications posted by this instance; removeGeofences cancels them and clears the
	 * set.
	 */
	private Set<Integer> mActiveNotifications = new HashSet<>();
	/**
	 * Pending intents handed to the geofencing client; removeGeofences unregisters through each
	 * entry and then clears the set.
	 */
	private Set<PendingIntent> mGeofencePendingIntents = new HashSet<PendingIntent>();

	/**
	 * Dialog last shown by showGeoNotificationDialog, dismissed before a newer one appears so at
	 * most one stays visible.
	 */
	private AlertDialog openDialog = null;


	public GeoFencesNotificationUtils(LibApplication applicationContext) {
		mApplication = applicationContext;
		mGeofencingClient = LocationServices.getGeofencingClient(mApplication);
		// Channels exist only from API 26, and notifications built with CHANNEL_ID need the
		// channel to exist before they are posted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			initChannels(mApplication);
	}

	PendingIntent getGeofenceServicePendingIntent() {
		Intent intent = new Intent(mApplication, GeofenceBroadcastReceiver.class);
		// We use FLAG_UPDATE_CURRENT so that we get the same pending intent back when calling
		// addGeofences() and removeGeofences().
		PendingIntent geofenceServicePendingIntent = PendingIntent.getBroadcast(mApplication, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Recorded so removeGeofences can later unregister through the same intent.
		mGeofencePendingIntents.add(geofenceServicePendingIntent);
		return geofenceServicePendingIntent;
	}

	GeofencingRequest getGeofencingRequest(@NonNull Church church) {
		// Returns null for a missing church or one with no notifications; callers treat null as
		// nothing to register.
		if (church == null || church.getGeoFenceNotifications().size() <= 0)
			return null;

		// Build the geofence request
		GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

		// The INITIAL_TRIGGER_ENTER flag indicates that geofencing service should trigger a
		// GEOFENCE_TRANSITION_ENTER notification when the geofence is added and if the device
		// is already inside that geofence.
		builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);

		// Add the geofences to be monitored by geofencing service.
		for (GeoFenceNotification fenceNotice : church.getGeoFenceNotifications()) {
			Geofence buildFence = fenceNotice.buildGeofence(); // convenience method
			// Notifications that lack a region or any entry or exit flag yield null and are
			// skipped.
			if (buildFence != null)
				builder.addGeofence(buildFence);
		}

		// Return a GeofencingRequest.
		return builder.build();
	}

	@TargetApi(Build.VERSION_CODES.O)
	private void initChannels(Context context) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		CharSequence name = context.getString(R.string.geofences_notification_channel_title);
		NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
		// Configure the notification channel.
		channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
		notificationManager.createNotificationChannel(channel);
		// The channel is private on the lock screen, so its content is hidden there while the
		// notification still shows.
		notificationManager.createNotificationChannelGroup(new NotificationChannelGroup(GROUP_ID, GROUP_Name));
	}

	/**
	 * Posts under the fixed SUMMARY_ID, so a repeat call replaces the earlier summary instead of
	 * adding another, and setGroupSummary lets it stand for the GROUP_ID messages.
	 */
	private void issueNoficationSummary(Context context, Church church) {
		NotificationManagerCompat.from(mApplication).notify(SUMMARY_ID,
				new NotificationCompat.Builder(context, CHANNEL_ID)
						.setContentTitle(church.getName())
						.setContentText("Two new messages")
						.setSmallIcon(R.mipmap.ic_launcher)
						.setStyle(new NotificationCompat.InboxStyle()
								.addLine("Sam Rivers  Check this out")
								.addLine("Lee Morgan    Launch Party")
								.setBigContentTitle("2 new messages")
								.setSummaryText("janedoe@example.com"))
						.setGroup(GROUP_ID)
						.setGroupSummary(true)
						.build());
	}

	private void showGeoNotificationDialog(LibAbstractActivity activity, GeoFenceNotification notification) {
		// Images are fetched on a background thread because Picasso's get() blocks and cannot run
		// on the main thread; the dialog is built in onPostExecute on the main thread.
		new AsyncTask<Void, Void, Bitmap[]>() {
			@Override
			@TargetApi(Build.VERSION_CODES.M)
			protected Bitmap[] doInBackground(Void... voids) {
				// Both bitmaps load only when an image URL is set; otherwise, or on any exception,
				// the result is null and the dialog falls back to the launcher icon and hides the
				// image view.
				if (StringUtils.isNotBlank(notification.getImageUrl())) {
					try {
						return new Bitmap[]{mApplication.loadChurchIconBitmap(activity.getChurch().getId()),
								Picasso.get().load(notification.getImageUrl()).get()};
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
				}
				return null;
			}

			@Override
			@TargetApi(Build.VERSION_CODES.O)
			protected void onPostExecute(Bitmap[] imgBitmaps) {
				Church church = activity.getChurch();

				// Setup notification dialog
				AlertDialog.Builder builder = new AlertDialog.Builder(activity)
						.setTitle(notification.getTitle());
				// Inflate dialog layout
				LayoutInflater inflater = LayoutInflater.from(activity);
				View view = inflater.inflate(R.layout.dialog_geo_notification, null);
				// Setup dialog description
				TextView descView = view.findViewById(R.id.description);
				descView.setText(notification.getBody());

				final String linkUrl = notification.getLinkUrl();
				// isValidUrl rejects the empty string optString gives for a missing link, so no
				// button is added then; the label falls back to Visit Link when buttonTitle is
				// blank.
				if (URLUtil.isValidUrl(linkUrl)) {
					builder.setNeutralButton(StringUtils.isNotBlank(notification.getButtonTitle())?notification.getButtonTitle()
							:"Visit Link", (dialog, which) -> {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
						activity.startActivity(i);
					});
				}


				// Index 0 is the church icon and index 1 the notification image, matching the
				// array built in doInBackground.
				if (imgBitmaps != null && imgBitmaps[0] != null) {
					BitmapDrawable churchIconD = new BitmapDrawable(activity.getResources(), imgBitmaps[0]);
					builder.setIcon(churchIconD);
				} else {
					builder.setIcon(R.mipmap.ic_launcher);
				}

				if (imgBitmaps != null && imgBitmaps[1] != null) {
					ImageView imgView = view.findViewById(R.id.image);
					imgView.setImageBitmap(imgBitmaps[1]);
				} else {
					view.findViewById(R.id.image).setVisibility(View.GONE);
				}

				builder.setView(view);

				// Close currently open dialog if one
				if (openDialog != null && openDialog.isShowing())
					openDialog.dismiss();
				// Show new dialog
				openDialog = activity.showDialog(builder);

			}
		}.execute();
	}

	/**
	 * Adds geofences once the location permission has been granted.
	 */
	@SuppressWarnings("MissingPermission")
	public void addGeofences(LibAbstractActivity activity, Church church) {
		GeofencingRequest geofencingRequest = getGeofencingRequest(church);
		// Returning before checkLocationPermission means a church without notifications never
		// triggers a permission prompt.
		if (geofencingRequest == null)
			return;

		// need to get location permission first
		activity.checkLocationPermission(new Runnable() {
			@Override
			public void run() {
				// Runs only after permission is granted; the failure runnable below does nothing,
				// so no geofences are added in that case.
				PendingIntent geofencePendingIntent = getGeofenceServicePendingIntent();
				mGeofencingClient.addGeofences(geofencingRequest, geofencePendingIntent)
						.addOnCompleteListener(new CompleteListener(true)); // logs failures
			}
		}, new Runnable() { // failure
			@Override
			public void run() {
			}
		});


	}

	/**
	 * The lookup uses getId rather than getFullId, so notifications of different churches that
	 * share an id share one entry.
	 */
	public boolean isGeofenceAlreadyTriggered(GeoFenceNotification geoFenceNotification) {
		if (!geoFenceNotification.isRepeat()) {
			Set<String> alreadyTriggered = mApplication.getSettings()
					.getStringSet(PREFS_GEOFENCES_TRIGGERED_NON_REPEATABLE, new HashSet<>());
			return alreadyTriggered.contains(geoFenceNotification.getId());
		}
		return false; // repeatable notifications never count as triggered
	}

	public void markGeofenceAsTriggered(GeoFenceNotification geoFenceNotification) {
		if (!geoFenceNotification.isRepeat()) { // only mark non-repeatables as triggered
			// The stored set is copied before adding because SharedPreferences does not allow
			// changing the set returned by getStringSet in place.
			Set<String> alreadyTriggered = new HashSet<>(mApplication.getSettings()
					.getStringSet(PREFS_GEOFENCES_TRIGGERED_NON_REPEATABLE, new HashSet<>()));
			alreadyTriggered.add(geoFenceNotification.getId());
			mApplication.getSettings().edit()
					.putStringSet(PREFS_GEOFENCES_TRIGGERED_NON_REPEATABLE, alreadyTriggered).apply();
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	public void newGeoFenceNotification(Church church, GeoFenceNotification geoFenceNotification) {
		// Bitmaps are fetched off the main thread; here a failed image download leaves only its
		// own slot null instead of dropping both.
		new AsyncTask<Void, Void, Bitmap[]>() {
			@Override
			protected Bitmap[] doInBackground(Void... voids) {
				try {
					Bitmap[] bitmaps = new Bitmap[]{null, null};
					// The church icon is needed only for the platform Icon used on API 23 and
					// above.
					if (Util.SDK_INT >= Build.VERSION_CODES.M) {
						bitmaps[0] = mApplication.loadChurchIconBitmap(church.getId());
					}
					if (StringUtils.isNotBlank(geoFenceNotification.getImageUrl())) {
						try {
							bitmaps[1] = Picasso.get().load(geoFenceNotification.getImageUrl()).get();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Any other exception yields an array of nulls, which onPostExecute
					// handles with fallbacks.
					return bitmaps;
				} catch (Exception e) {
					return new Bitmap[]{null, null};
				}
			}

			@TargetApi(Build.VERSION_CODES.M)
			@Override
			protected void onPostExecute(Bitmap[] bitmaps) {
				// Marked before posting, so a non-repeatable notification counts as triggered even
				// if building or posting it later fails.
				markGeofenceAsTriggered(geoFenceNotification);
				final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mApplication);
				final Class homeClass = mApplication.getHomeActivityClass(church);

				final Intent newIntent = new Intent(mApplication, homeClass);
				newIntent.putExtra("com.vallenor.XTRA_CHURCH_ID", church.getId());
				newIntent.putExtra(XTRA_GEOFENCE_CHURCH_ID, church.getId());
				newIntent.putExtra(XTRA_GEOFENCE_NOTIFICATION_ID, geoFenceNotification.getId());
				// NEW_TASK is required to start an activity from the application context;
				// CLEAR_TOP removes activities above an existing home activity instead of stacking
				// another.
				newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Using notificationId as the request code gives each notification a distinct
				// PendingIntent, so FLAG_UPDATE_CURRENT does not overwrite an earlier
				// notification's extras.
				final PendingIntent contentIntent = PendingIntent.getActivity(
						mApplication, notificationId, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				// API 23 and above use the platform builder with the church icon
				Notification newNotify;
				if (Util.SDK_INT >= Build.VERSION_CODES.M) {
					Notification.Builder builder = new Notification.Builder(mApplication)
							.setSmallIcon(bitmaps[0] != null ? Icon.createWithBitmap(bitmaps[0])
									: Icon.createWithResource(mApplication, R.mipmap.ic_launcher))
							.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
							.setContentTitle(geoFenceNotification.getTitle())
							.setContentText(geoFenceNotification.getBody())
							.setContentIntent(contentIntent);
					if (bitmaps[1] != null) {
						builder.setLargeIcon(bitmaps[1]);
					}

					// Grouping and the summary are applied only from API 24, and each message
					// posts the summary again.
					if (Util.SDK_INT >= Build.VERSION_CODES.N) {
						builder.setGroup(GROUP_ID);
						issueNoficationSummary(mApplication, church);
					}


					if (Util.SDK_INT >= Build.VERSION_CODES.O) {
						// From API 26 a notification without a channel is not shown, so the
						// channel created in initChannels is set here.
						builder.setChannelId(CHANNEL_ID);
					}
					mActiveNotifications.add(notificationId);
					// The id is recorded before posting and the counter advances after this call,
					// e.g. the first message uses id 1 and the next uses 2.
					notificationManager.notify(notificationId++, builder.build());
				} else { // API 22 and below use support NotificationCompat class
					NotificationCompat.Builder builder = new NotificationCompat.Builder(mApplication, CHANNEL_ID)
							.setSmallIcon(R.mipmap.ic_launcher)
							.setContentTitle(geoFenceNotification.getTitle())
							.setContentText(geoFenceNotification.getBody())
							.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
							.setContentIntent(contentIntent)
							.setAutoCancel(true);
					if (bitmaps[1] != null) {
						builder.setLargeIcon(bitmaps[1]);
					}
					mActiveNotifications.add(notificationId);
					notificationManager.notify(notificationId++, builder.build());
				}
			}
		}.execute();

	}

	/**
	 * Reads the extras that newGeoFenceNotification put on the tap intent and shows the dialog
	 * only when the activity's current church matches the church id in the intent.
	 */
	public void processGeoFenceNotification(AbstractChurchActivity activity, Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			String churchId = extras.getString(XTRA_GEOFENCE_CHURCH_ID);
			if (churchId != null) {
				String geoFenceNotificationId = extras.getString(XTRA_GEOFENCE_NOTIFICATION_ID);
				Church church = activity.getChurch();
				if (church.getId().equals(churchId)) {
					GeoFenceNotification geoFenceNotification = church.getGeoFenceNotification(geoFenceNotificationId);
					showGeoNotificationDialog(activity, geoFenceNotification);
				}
			}

		}
	}

	public void removeGeofences() {

		// Each recorded PendingIntent removes every geofence registered with it; the outcome
		// reaches CompleteListener only for logging.
		for (PendingIntent pendingIntent : mGeofencePendingIntents) {
			mGeofencingClient.removeGeofences(pendingIntent)
					.addOnCompleteListener(new CompleteListener(false));
		}
		mGeofencePendingIntents.clear();
		// Remove active notifications
		for (Integer notificationId : mActiveNotifications) {
			// Only ids tracked by this instance are cancelled, so the summary at SUMMARY_ID is
			// left in place.
			NotificationManagerCompat.from(mApplication).cancel(notificationId);
		}
		mActiveNotifications.clear();
	}

	/**
	 * Listener for Geofence add/remove requests.
	 */
	private class CompleteListener implements OnCompleteListener<Void> {
		private final boolean adding;

		public CompleteListener(boolean adding) {
			super();
			this.adding = adding;
		}

		/**
		 * Runs when the result of calling {@link GeofencingClient#addGeofences(GeofencingRequest,
		 * PendingIntent)} or {@link GeofencingClient#removeGeofences(PendingIntent)} is available.
		 *
		 * @param task the resulting Task, containing either a result or error.
		 */
		@Override
		public void onComplete(@NonNull Task<Void> task) {
			// Failures are only logged as warnings and are not retried.
			if (!task.isSuccessful()) {
				String errorMessage = GeofenceErrorMessages.getErrorString(mApplication, task.getException());
				Log.w(TAG, errorMessage);
			}
		}
	}
}
