package com.vallenor.library.geofences;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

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
	 * The queued intent carries KEY_FORCE_CLEAN, but no work is done with it here.
	 */
	@Override
	protected void onHandleWork(@NonNull Intent intent) {
	}
}
