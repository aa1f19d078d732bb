/*
 * Maps geofencing failures to localized string resources: the exception overload unwraps an
 * ApiException's status code and passes it to the int overload, which picks one of three known
 * codes or a generic message.
 */
package com.vallenor.library.geofences;

import android.content.Context;
import android.content.res.Resources;

import com.vallenor.library.R;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.GeofenceStatusCodes;

public class GeofenceErrorMessages {
	/**
	 * Prevents instantiation.
	 */
	private GeofenceErrorMessages() {
	}

	/**
	 * Returns the error string for a geofencing error code.
	 */
	public static String getErrorString(Context context, int errorCode) {
		Resources resources = context.getResources();
		// Any code outside the three listed, including unrelated status codes, gets the
		// unknown-error string.
		switch (errorCode) {
			case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
				return resources.getString(R.string.geofence_not_available);
			case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
				return resources.getString(R.string.geofence_too_many_geofences);
			case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
				return resources.getString(R.string.geofence_too_many_pending_intents);
			default:
				return resources.getString(R.string.unknown_geofence_error);
		}
	}

	/**
	 * Returns the error string for a geofencing exception.
	 */
	public static String getErrorString(Context context, Exception e) {
		if (e instanceof ApiException) {
			return getErrorString(context, ((ApiException) e).getStatusCode());
		} else {
			// Other exception types, and a null exception, get the generic message because
			// instanceof is false for null.
			return context.getResources().getString(R.string.unknown_geofence_error);
		}
	}
}
