/*
 * Describes a message to show when the device enters or leaves a church geofence, parsed from JSON
 * and linked to the church's GeoFence by id. buildGeofence turns the entry and exit flags and the
 * region into a Play services Geofence whose request id is the full id "churchId:notificationId",
 * and getIdsFromFullId splits such an id back apart. Callers read the other fields through getters
 * to build the system notification and the dialog.
 */
package com.vallenor.library.geofences;

import com.vallenor.library.model.Church;
import com.google.android.gms.location.Geofence;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoFenceNotification {

	private static final boolean DEBUG = false;
	private static final String TAG = GeoFenceNotification.class.getSimpleName();

	/**
	 * Splits on every colon, so "12:7" gives {"12", "7"}, but an id part containing a colon would
	 * yield more than two elements.
	 */
	public static String[] getIdsFromFullId(String fullId) {
		return fullId.split(":");
	}

	public static GeoFenceNotification initFromJSON(Church church, JSONObject json) throws JSONException {
		String id = json.getString("id");

		GeoFenceNotification notification = new GeoFenceNotification(church, id);
		notification.geoFenceId = json.getString("geofenceId");
		notification.geoFence = church.getGeoFence(notification.geoFenceId);
		// A geofenceId that matches no fence on the church makes the whole notification null, so
		// callers get nothing rather than a notification without a region.
		if (notification.geoFence == null) {
			return null;
		}
		notification.disabled = json.optBoolean("disabled", false);
		notification.title = json.getString("title");
		notification.body = json.getString("body");
		// optString gives an empty string, not null, for an absent key, which is why later checks
		// use isNotBlank and isValidUrl.
		notification.imageUrl = json.optString("imageUrl");
		notification.linkUrl = json.optString("linkUrl");
		notification.buttonTitle = json.optString("buttonTitle");
		notification.notifyOnEntry = json.optBoolean("notifyOnEntry", false);
		notification.notifyOnExit = json.optBoolean("notifyOnExit", false);
		notification.repeat = json.optBoolean("repeat", false);

		return notification;
	}

	private Church church;
	private String id;
	private String geoFenceId;
	private GeoFence geoFence;
	private boolean disabled;
	private String title;
	private String body;
	private String linkUrl;
	private String buttonTitle;
	private String imageUrl;
	private String gotoAreaId;
	private int action;
	private int triggerType;
	private boolean notifyOnEntry;
	private boolean notifyOnExit;
	private boolean repeat;
	private Date updated;

	public GeoFenceNotification(Church church, String id) {
		this.church = church;
		this.id = id;

	}

	/**
	 * Returns null without a linked GeoFence or with neither notifyOnEntry nor notifyOnExit set,
	 * since the transition mask would then be 0.
	 */
	public Geofence buildGeofence() {

		if (geoFence == null)
			return null;

		// Build a geofence object for Google service
		int requestTransitions = 0;
		if (notifyOnEntry)
			requestTransitions |= Geofence.GEOFENCE_TRANSITION_ENTER;
		if (notifyOnExit)
			requestTransitions |= Geofence.GEOFENCE_TRANSITION_EXIT;
		if (requestTransitions == 0)
			return null;

		// With only notifyOnEntry set, the mask is GEOFENCE_TRANSITION_ENTER alone; NEVER_EXPIRE
		// keeps the fence registered until it is removed through its PendingIntent.
		return new Geofence.Builder()
				.setRequestId(getFullId())
				.setCircularRegion(geoFence.getLatitude(), geoFence.getLongitude(), geoFence.getRadius())
				.setExpirationDuration(Geofence.NEVER_EXPIRE)
				.setTransitionTypes(requestTransitions)
				.build();
	}

	public int getAction() {
		return action;
	}

	public String getBody() {
		return body;
	}

	public String getButtonTitle() {
		return buttonTitle;
	}

	public Church getChurch() {
		return church;
	}

	public String getFullId() {
		// The church id prefix keeps request ids distinct across churches, e.g. church "12" and
		// notification "7" give "12:7".
		return church.getId() + ":" + id;
	}

	public GeoFence getGeoFence() {
		return geoFence;
	}

	public String getGeoFenceId() {
		return geoFenceId;
	}

	public String getGotoAreaId() {
		return gotoAreaId;
	}

	public String getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getTitle() {
		return title;
	}

	public int getTriggerType() {
		return triggerType;
	}

	public Date getUpdated() {
		return updated;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public boolean isNotifyOnEntry() {
		return notifyOnEntry;
	}

	public boolean isNotifyOnExit() {
		return notifyOnExit;
	}

	public boolean isRepeat() {
		return repeat;
	}
}
