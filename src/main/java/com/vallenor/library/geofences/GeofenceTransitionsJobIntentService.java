/*
 * Background handler for geofence transition events. onHandleWork unpacks the event and splits
 * each triggering geofence's request id into a church id and a notification id. It then finds the
 * matching church: the one already in the app, else one loaded from cache. It posts that church's
 * notification when the transition direction is wanted and the notification has not already fired.
 */
package com.vallenor.library.geofences;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.vallenor.library.Config;
import com.vallenor.library.LibApplication;
import com.vallenor.library.model.Church;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

/**
 * Job service that turns a geofence transition into the church's geofence notification.
 */
public class GeofenceTransitionsJobIntentService extends JobIntentService {

	private static final boolean DEBUG = false;
	private static final String TAG = GeofenceTransitionsJobIntentService.class.getSimpleName();

	/**
	 * Unique job ID for this service.
	 */
	private static final int JOB_ID = 573;

	/**
	 * Convenience method for enqueuing work in to this service.
	 */
	public static void enqueueWork(Context context, Intent intent) {
		// All work for this service is enqueued under the same JOB_ID, which JobIntentService
		// expects for one service class.
		enqueueWork(context, GeofenceTransitionsJobIntentService.class, JOB_ID, intent);
	}

	@Override
	protected void onHandleWork(@NonNull Intent intent) {
		GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
		// An intent that carries no geofencing event leaves nothing to handle.
		if (geofencingEvent == null) {
			return;
		}
		if (geofencingEvent.hasError()) {
			Log.e(TAG, GeofenceErrorMessages.getErrorString(this, geofencingEvent.getErrorCode()));
			return;
		}
		int transition = geofencingEvent.getGeofenceTransition();
		LibApplication app = (LibApplication) getApplication();
		GeoFencesNotificationUtils utils = app.getGeoFencesNotificationUtils();
		for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {
			// Request ids are "churchId:notificationId" (GeoFenceNotification.getFullId).
			String[] ids = GeoFenceNotification.getIdsFromFullId(geofence.getRequestId());
			if (ids.length < 2) {
				continue;
			}
			Church church = app.getChurch();
			if (church == null || !ids[0].equals(church.getId())) {
				// A geofence belonging to a church other than the one in memory is resolved by
				// loading that church from cache.
				church = app.loadMainChurch(app.createChurch(ids[0]), Config.LOAD_FROM_CACHE);
			}
			GeoFenceNotification notification = church != null ? church.getGeoFenceNotification(ids[1]) : null;
			if (notification == null || notification.isDisabled()) {
				continue;
			}
			// Entry needs notify-on-entry and exit needs notify-on-exit; any other transition,
			// such as dwell, is never wanted.
			boolean wanted = transition == Geofence.GEOFENCE_TRANSITION_ENTER ? notification.isNotifyOnEntry()
					: transition == Geofence.GEOFENCE_TRANSITION_EXIT && notification.isNotifyOnExit();
			if (wanted && !utils.isGeofenceAlreadyTriggered(notification)) {
				utils.newGeoFenceNotification(church, notification);
			}
		}
	}
}
