/*
 * Forwards each geofence transition intent unchanged to GeofenceTransitionsJobIntentService, so
 * onReceive returns quickly and the transition is handled as queued job work.
 */
package com.vallenor.library.geofences;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BroadcastReceiver for triggers coming from Geofencing Service.
 */
public class GeofenceBroadcastReceiver extends BroadcastReceiver {

	private static final boolean DEBUG = false;

	private static final String TAG = GeofenceBroadcastReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		GeofenceTransitionsJobIntentService.enqueueWork(context, intent);
	}

}
