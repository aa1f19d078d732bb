/*
 * Answers a broadcast by queueing geofence registration with force clean set, so the old
 * registration is removed before it is added again.
 */
package com.vallenor.library.geofences;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Enqueues geofence registration when the boot broadcast is received.
 */
public class GeofenceBootReceiver extends BroadcastReceiver {

	private static final boolean DEBUG = false;
	private static final String TAG = GeofenceBootReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		GeofenceRegistrationService.enqueueWork(context, true);
	}
}
