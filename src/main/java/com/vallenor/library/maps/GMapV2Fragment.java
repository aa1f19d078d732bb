/*
 * Shows a Google map and, when getMapAsync delivers it, passes the GoogleMap to one listener
 * chosen in onMapReady: the fragment stored through setTargetFragment, else the parent fragment,
 * else the activity. The chosen host must implement OnGoogleMapFragmentListener; a host that does
 * not gets nothing, and no error is raised.
 */
package com.vallenor.library.maps;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * Map fragment that hands its map to the fragment that hosts it: the one given as target, otherwise
 * the parent fragment (child fragment manager), otherwise the activity.
 */
public class GMapV2Fragment extends SupportMapFragment implements OnMapReadyCallback {

	/**
	 * Implemented by whoever shows this fragment and wants its map.
	 */
	public interface OnGoogleMapFragmentListener {
		void onMapReady(GoogleMap map);
	}

	/**
	 * Set only through setTargetFragment; while it is null, onMapReady falls back to the parent
	 * fragment and then the activity.
	 */
	private Fragment listenerFragment;

	public static GMapV2Fragment newInstance() {
		return new GMapV2Fragment();
	}

	/**
	 * The map goes into its listener's child fragment manager, where FragmentManager refuses a
	 * target fragment from another manager, so the target is only kept as the listener.
	 */
	@Override
	public void setTargetFragment(@Nullable Fragment fragment, int requestCode) {
		listenerFragment = fragment;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Asks for the map only once the view exists; the answer arrives later, on the main
		// thread, in onMapReady below.
		getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap map) {
		Object listener = listenerFragment != null ? listenerFragment : getParentFragment() != null ? getParentFragment() : getActivity();
		if (listener instanceof OnGoogleMapFragmentListener) {
			((OnGoogleMapFragmentListener) listener).onMapReady(map);
		}
	}
}
