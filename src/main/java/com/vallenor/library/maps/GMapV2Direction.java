/*
 * Fetches directions as XML from the directions web service and flattens them into map points.
 * getDocument does the blocking request and parse, and returns null on any failure. getDirection
 * walks the first route's steps and hands each step's encoded polyline to decodePoly, so a null or
 * empty answer yields an empty list.
 */
package com.vallenor.library.maps;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Asks the directions service for a route between two points (a blocking call: run it off the
 * main thread) and turns the answer into the list of points to draw.
 */
public class GMapV2Direction {
	private static final String TAG = GMapV2Direction.class.getSimpleName();
	private static final String DIRECTIONS_URL = "http://maps.googleapis.com/maps/api/directions/xml?origin=%s,%s&destination=%s,%s&sensor=false&units=metric&mode=%s";

	/**
	 * @param mode travel mode, e.g. "driving"
	 * @return the parsed answer, or null when the request or the parsing failed
	 */
	public Document getDocument(LatLng start, LatLng end, String mode) {
		// The %s conversions print the coordinates with Double.toString, which uses a dot and full
		// precision whatever the device locale.
		String url = String.format(DIRECTIONS_URL, start.latitude, start.longitude, end.latitude, end.longitude, mode);
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			try {
				return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			} finally {
				// The stream is closed before the outer finally disconnects, whether parsing
				// succeeded or not.
				in.close();
			}
		} catch (Exception e) {
			Log.w(TAG, "Directions request failed", e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Points of every step of the first route, in order; empty when there is no route.
	 */
	public ArrayList<LatLng> getDirection(Document doc) {
		ArrayList<LatLng> points = new ArrayList<>();
		if (doc == null) {
			return points;
		}
		NodeList routes = doc.getElementsByTagName("route");
		if (routes.getLength() == 0) {
			return points;
		}
		// getElementsByTagName searches all descendants, so steps nested in any leg of the route
		// are collected in document order.
		NodeList steps = ((Element) routes.item(0)).getElementsByTagName("step");
		for (int i = 0; i < steps.getLength(); i++) {
			Element step = (Element) steps.item(i);
			NodeList polylines = step.getElementsByTagName("polyline");
			if (polylines.getLength() > 0) {
				NodeList encoded = ((Element) polylines.item(0)).getElementsByTagName("points");
				if (encoded.getLength() > 0) {
					points.addAll(decodePoly(encoded.item(0).getTextContent().trim()));
				}
			}
		}
		return points;
	}

	/**
	 * Decodes an encoded polyline: each coordinate is a delta from the previous one, in 1e-5
	 * degrees, written as zig-zag 5-bit chunks offset by 63.
	 */
	private ArrayList<LatLng> decodePoly(String encoded) {
		ArrayList<LatLng> poly = new ArrayList<>();
		int index = 0, len = encoded.length();
		int lat = 0, lng = 0;
		while (index < len) {
			int[] delta = new int[2];
			for (int c = 0; c < 2; c++) {
				int b, shift = 0, result = 0;
				do {
					b = encoded.charAt(index++) - 63;
					// Each character minus 63 gives a chunk. Its low 5 bits are added at
					// increasing shifts, and bit 0x20 says another chunk follows. For example,
					// chunks 0x21 then 0x01 give 1 + (1 << 5) = 33.
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20 && index < len);
				// Zig-zag decoding: an odd value is negative, so 33 gives ~16 = -17, and an even
				// 34 gives 17.
				delta[c] = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			}
			lat += delta[0];
			lng += delta[1];
			// lat and lng are running sums, so the first point's deltas are its absolute values;
			// -17 becomes -0.00017 degrees.
			poly.add(new LatLng(lat / 1E5, lng / 1E5));
		}
		return poly;
	}
}
