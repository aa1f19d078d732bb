/*
 * Holds one circular region, a center and a radius in meters, tied to a church and parsed from
 * JSON. GeoFenceNotification looks these up by id and passes the values to the platform geofence
 * builder.
 */
package com.vallenor.library.geofences;

import com.vallenor.library.model.Church;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoFence {

	public static GeoFence initFromJSON(Church church, JSONObject jGeoFence) throws JSONException {
		String id = jGeoFence.getString("id");

		GeoFence geofence = new GeoFence(church, id);
		geofence.latitude = jGeoFence.getDouble("latitude");
		geofence.longitude = jGeoFence.getDouble("longitude");
		// The JSON double is narrowed to float to match the float radius that getRadius returns.
		geofence.radius = (float) jGeoFence.getDouble("radiusMeters");

		return geofence;
	}

	private double latitude;
	private double longitude;
	private float radius;

	private Church church;
	private String id;

	public GeoFence(Church church, String id) {
		this.church = church;
		this.id = id;

	}

	public Church getChurch() {
		return church;
	}

	public String getId() {
		return id;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}
}
