package com.vallenor.library.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class Maps {

	/**
	 * Finds the Latitude/Longitude location of a given locationName.
	 * 
	 * @return The Latitude/Longitude of the address if known
	 */
	public static LatLng getLocationFromAddress(Context context, String locationName) {
	    
		Geocoder coder = new Geocoder(context);

		List<Address> addresses;
		LatLng ret;
        try {
            // May throw an IOException
            addresses = coder.getFromLocationName(locationName, 5);
            if (addresses == null || addresses.size() == 0) {
                return null;
            }

            // Use the first address
            Address address = addresses.get(0);

            // Get location
            address.getLatitude();
            address.getLongitude();
            ret = new LatLng(address.getLatitude(), address.getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;

	}
}
