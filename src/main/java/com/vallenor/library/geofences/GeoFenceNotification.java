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
	 * Splits an id built by getFullId, e.g. "12:7" gives {"12", "7"}; an id containing ':' yields
	 * more than two parts.
	 */
	public static String[] getIdsFromFullId(String fullId) {
		return fullId.split(":");
	}

	/**
	 * Returns null when geofenceId names no GeoFence of the church, so the church's geofences must
	 * be loaded first; optional flags default to false and optional strings come back as "" when
	 * absent.
	 */
	public static GeoFenceNotification initFromJSON(Church church, JSONObject jFence) throws JSONException {
		String id = jFence.getString("id");

		GeoFenceNotification fence = new GeoFenceNotification(church, id);
		fence.geoFenceId = jFence.getString("geofenceId");
		fence.geoFence = church.getGeoFence(fence.geoFenceId);
		if (fence.geoFence == null) {
			return null;
		}
		fence.disabled = jFence.optBoolean("disabled", false);
		fence.title = jFence.getString("title");
		fence.body = jFence.getString("body");
		fence.imageUrl = jFence.optString("imageUrl");
		fence.linkUrl = jFence.optString("linkUrl");
		fence.buttonTitle = jFence.optString("buttonTitle");
		fence.notifyOnEntry = jFence.optBoolean("notifyOnEntry", false);
		fence.notifyOnExit = jFence.optBoolean("notifyOnExit", false);
		fence.repeat = jFence.optBoolean("repeat", false);

		return fence;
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

	/**
	 * The request id given to the geofencing service is churchId:id, so ids of different churches
	 * cannot collide; getIdsFromFullId reverses it.
	 */
	public String getFullId() {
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
