/*
 * Registers the home church's geofences in the background: it loads the home church from cache,
 * builds the request through GeoFencesNotificationUtils and adds it with that helper's broadcast
 * PendingIntent. Work is queued through enqueueWork under a fixed job id, and the force-clean flag
 * decides whether existing geofences on that intent are removed first. Nothing is registered
 * without a request or without fine location permission.
 */
package com.vallenor.library.geofences;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;

import com.vallenor.library.Config;
import com.vallenor.library.LibApplication;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Job service that receives geofence registration work.
 */
public class GeofenceRegistrationService extends JobIntentService {

	private static final boolean DEBUG = false;
	private static final String TAG = GeofenceRegistrationService.class.getSimpleName();

	public static final String KEY_FORCE_CLEAN = "FORCE_CLEAN";

	/**
	 * Unique job ID for this service.
	 */
	private static final int JOB_ID = 571;

	/**
	 * Convenience method for enqueuing work in to this service.
	 */
	public static void enqueueWork(Context context, boolean forceClean) {
		Intent intent = new Intent(context, GeofenceRegistrationService.class);
		intent.putExtra(KEY_FORCE_CLEAN, forceClean);
		enqueueWork(context, GeofenceRegistrationService.class, JOB_ID, intent);
	}

	/**
	 * Registers the home church's geofences; with KEY_FORCE_CLEAN the old registration is removed first.
	 */
	@Override
	@SuppressWarnings("MissingPermission")
	protected void onHandleWork(@NonNull Intent intent) {
		LibApplication app = (LibApplication) getApplication();
		GeoFencesNotificationUtils utils = app.getGeoFencesNotificationUtils();
		GeofencingRequest request = utils.getGeofencingRequest(app.loadMainChurch(app.createChurch(app.getHomeChurchId()), Config.LOAD_FROM_CACHE));
		// No permission prompt is possible in a background job, so missing permission simply skips
		// registration.
		if (request == null || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			return;
		PendingIntent pendingIntent = utils.getGeofenceServicePendingIntent();
		if (intent.getBooleanExtra(KEY_FORCE_CLEAN, false))
			LocationServices.getGeofencingClient(this).removeGeofences(pendingIntent);
		LocationServices.getGeofencingClient(this).addGeofences(request, pendingIntent);
	}
}
