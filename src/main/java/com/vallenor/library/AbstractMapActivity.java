/*
 * Hosts a Google map in a fragment and adds a reusable marker info window, a driving route from
 * the device's last known location and a "show myself" menu action. The map is requested once from
 * whichever content-setting call first makes the R.id.map fragment findable, and onMapReady stores
 * it for getMap. A GoogleApiClient for location services is connected in onStart and disconnected
 * in onStop, and both location actions need it connected. Route state lives in shared fields: a
 * background task fills routeOptions, and showMapRoute draws it on the main thread.
 */
package com.vallenor.library;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.maps.GMapV2Direction;
import com.vallenor.library.maps.MapWrapperLayout;
import com.vallenor.library.maps.OnInfoWindowElemTouchListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

import org.w3c.dom.Document;

/**
 * Subclasses supply the marker-specific parts through the three abstract hooks, and must call
 * setupInfoWindow only after the map is ready, because that method dereferences getMap().
 */
public abstract class AbstractMapActivity extends LibAbstractActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private static final boolean DEBUG = false;
	private static final String TAG = AbstractMapActivity.class.getSimpleName();

	private OnInfoWindowElemTouchListener titleInfoButtonListener;
	private OnInfoWindowElemTouchListener closeInfoButtonListener;
	private OnInfoWindowElemTouchListener gMapsInfoButtonListener;
	private OnInfoWindowElemTouchListener routeInfoButtonListener;

	private ViewGroup bubble;
	private TextView titleView;
	private TextView descriptionView;

	protected abstract void fillInfoWindow(Marker marker, TextView title, TextView description);

	protected abstract void onTitleClicked(Marker marker);

	protected abstract void openInGoogleMaps(Marker marker);

	/**
	 * True while polyline is on the map. A second route request for the same marker uses it to
	 * decide between hiding and redrawing.
	 */
	boolean shownRoute;
	/**
	 * Points of the current route. A new instance is made for every new destination, which lets a
	 * finished task tell whether its result is still current.
	 */
	PolylineOptions routeOptions;
	Polyline polyline;
	/**
	 * Marker whose route routeOptions holds; the route button passes the marker itself as the
	 * token.
	 */
	Object mRouteToken;

	GoogleApiClient mGoogleApiClient;
	GMapV2Direction directions;

	private GoogleMap mMap;
	private boolean mIsMapRequested = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpMapFragment();
		// The null check keeps an existing client instead of building another one.
		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
		}
	}

	private void setUpMapFragment() {
		// The flag makes getMapAsync run at most once, however many of the content-setting
		// overrides call this.
		if (!mIsMapRequested) {
			// Try to obtain the map from the SupportMapFragment.
			SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map);
			// Check if we were successful in obtaining the map.
			if (mapFrag != null) {
				mIsMapRequested = true;
				mapFrag.getMapAsync(this);
			}
		}
	}

	@Override
	protected void onStart() {
		// Connecting here and disconnecting in onStop means location lookups only succeed while
		// the activity is started.
		mGoogleApiClient.connect();
		super.onStart();	

	}

	@Override
	protected void onStop() {
		mGoogleApiClient.disconnect();
		super.onStop();
	
	}

	/**
	 * Inflates one bubble view that is shared by every marker, binds its buttons to touch
	 * listeners, and installs an adapter that refills the bubble for whichever marker opens it.
	 * When showTitleLink is false the title is made unclickable, its arrow is hidden and no title
	 * listener exists.
	 */
	protected void setupInfoWindow(boolean showTitleLink) {

		final MapWrapperLayout mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
		// MapWrapperLayout initialization
		mapWrapperLayout.init(mMap, getResources().getDimensionPixelSize(
				R.dimen.maps_infowindow_vertical_offset));

		// We want to reuse the info window for all the markers,
		// so let's create only one class member instance
		this.bubble = (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_map_info, null);
		if (!showTitleLink) {
			bubble.findViewById(R.id.titleLink).setClickable(false);
			bubble.findViewById(R.id.titleArrow).setVisibility(View.GONE);
		}
		View titleLinkButton = bubble.findViewById(R.id.titleLink);
		titleView = (TextView) bubble.findViewById(R.id.title);
		descriptionView = (TextView) bubble.findViewById(R.id.eventDate);
		ImageButton bubbleCloseButton = (ImageButton) bubble.findViewById(R.id.button_bubbleclose);
		ImageButton gMapsButton = (ImageButton) bubble.findViewById(R.id.button_googleMaps);
		ImageButton routeButton = (ImageButton) bubble.findViewById(R.id.button_showRoute);

		// Setting custom OnTouchListener which deals with the pressed state
		// so it shows up
		if (showTitleLink) {
			titleInfoButtonListener = new OnInfoWindowElemTouchListener(titleLinkButton) {
				@Override
				protected void onElementClicked(View v, Marker marker) {
					onTitleClicked(marker);
				};
			};
		}

		closeInfoButtonListener = new OnInfoWindowElemTouchListener(bubbleCloseButton) {
			@Override
			protected void onElementClicked(View v, Marker marker) {
				marker.hideInfoWindow();
			}
		};

		gMapsInfoButtonListener = new OnInfoWindowElemTouchListener(gMapsButton) {
			@Override
			protected void onElementClicked(View v, Marker marker) {
				openInGoogleMaps(marker);
			}
		};

		// The route button asks for location permission before it requests the route and closes
		// the bubble.
		routeInfoButtonListener = new OnInfoWindowElemTouchListener(routeButton) {
			@Override
			protected void onElementClicked(View v, Marker marker) {
				checkLocationPermission(new Runnable() {
					@Override
					public void run() {
						showRouteTo(marker.getPosition(), marker);
						marker.hideInfoWindow();

					}
				});
			}
		};

		getMap().setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(Marker marker) {
				// Returning null here makes the map call getInfoContents and keep its default
				// window frame.
				return null;
			}

			@Override
			public View getInfoContents(Marker marker) {
				// Setting up the infoWindow with current's marker info
				fillInfoWindow(marker, titleView, descriptionView);

				// The title listener is null when setupInfoWindow ran with showTitleLink false.
				if (titleInfoButtonListener != null) {
					titleInfoButtonListener.setMarker(marker);
				}
				// The listeners and the bubble are shared by all markers, so they are re-pointed
				// at the marker being shown every time the adapter is asked for contents.
				closeInfoButtonListener.setMarker(marker);
				gMapsInfoButtonListener.setMarker(marker);
				routeInfoButtonListener.setMarker(marker);
				// We must call this to set the current marker and
				// bubble to
				// be used
				// in fillInfoWindow
				mapWrapperLayout.setMarkerWithInfoWindow(marker, bubble);

				return bubble;
			}
		});
	}

	/**
	 * Draws routeOptions as a polyline and fits the camera to every route point with 10 px
	 * padding. If the task found no points, only a warning toast is shown.
	 */
	final void showMapRoute() {
		// check if route is built
		if (routeOptions.getPoints().size() > 0) {
			polyline = mMap.addPolyline(routeOptions);
			shownRoute = true;
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (LatLng latLng : routeOptions.getPoints()) {
				builder.include(latLng);
			}
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 10);
			mMap.animateCamera(cameraUpdate);
		} else {
			warningToast(R.string.text_warning_no_route_to_church);
		}
	}

	/**
	 * Fetches a driving route off the main thread and appends its points to the PolylineOptions
	 * that was current when the task was constructed.
	 */
	private class ShowDirectionsAsyncTask extends AsyncTask<Void, Void, Void> {

		private final LatLng mOrigin;
		private final LatLng mDestination;
		private final PolylineOptions mOptions;

		ShowDirectionsAsyncTask(LatLng orig, LatLng dest) {
			mOrigin = orig;
			mDestination = dest;
			// Captured at construction so that a later request, which replaces routeOptions, can
			// be told apart in onPostExecute.
			mOptions = routeOptions;

		}

		@Override
		protected Void doInBackground(Void... p) {
			// Runs off the main thread. It appends into the routeOptions it was created with, which
			// showMapRoute later reads on the main thread.
			Document doc = directions.getDocument(mOrigin, mDestination, "driving");
			ArrayList<LatLng> directionPoint = directions.getDirection(doc);

			for (int i = 0; i < directionPoint.size(); i++) {
				mOptions.add(directionPoint.get(i));
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			toast = loadingToast(R.string.text_loading_route);
		}

		@Override
		protected void onPostExecute(Void v) {
			toast.cancel();
			// If another marker's route was requested while this task ran, routeOptions is now a
			// different object, so this stale result is not drawn.
			if (mOptions == routeOptions) {
				showMapRoute();
			}
			super.onPostExecute(v);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (toast != null) {
				toast.cancel();
			}
		}

	};

	@SuppressLint("MissingPermission")
	private void showRouteTo(final LatLng latLng, final Object routeToken) {
		checkLocationPermission(new Runnable() {
			@Override
			public void run() {
				// Without a connected client no location can be read, so the user only gets an
				// info toast.
				if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
					LocationServices.getFusedLocationProviderClient(AbstractMapActivity.this)
							.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
						@Override
						public void onComplete(@NonNull Task<Location> task) {
							// A failed task or a null last location makes the callback do nothing.
							if (task.isSuccessful() && task.getResult() != null) {
								Location mLastLocation = task.getResult();
								// The location arrives asynchronously, so the map is only touched
								// if the activity is still live.
								if (AbstractFragment.isLiveActivity(AbstractMapActivity.this)) {

									if (directions != null && mRouteToken == routeToken) {
										// if route is already built
										if (shownRoute) {
											polyline.remove();
											polyline = null;
											shownRoute = false;
										} else {
											showMapRoute();
										}
									} else {
										mRouteToken = routeToken;
										if (directions != null) {
											if (polyline != null) {
												polyline.remove();
											}
										}
										directions = new GMapV2Direction();
										routeOptions = new PolylineOptions().width(3).color(Color.BLACK);
										LatLng currentLoc = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
										new ShowDirectionsAsyncTask(currentLoc, latLng).execute();									
									}
								}
							}
						}
					});

				} else {
					infoToast(R.string.text_info_setting_my_location);
				}
			}
		}, R.string.dialog_permissions_location_no_permission);
	}

	protected GoogleMap getMap() {
		return mMap;
	}

	@Override
	@SuppressLint("MissingPermission")
	public boolean onOptionsItemSelected(MenuItem item) {
		// Moves the camera to the device's last known location, keeping the current zoom.
		// Returning true marks the item as handled even before the location arrives.
		if (item.getItemId() == R.id.menu_show_myself) {
			// Get device's current location
			checkLocationPermission(new Runnable() {
				@Override
				public void run() {
					if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
						LocationServices.getFusedLocationProviderClient(AbstractMapActivity.this)
								.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
							@Override
							public void onComplete(@NonNull Task<Location> task) {
								if (task.isSuccessful() && task.getResult() != null) {
									Location mLastLocation = task.getResult();
									if (AbstractFragment.isLiveActivity(AbstractMapActivity.this)) {
										LatLng latLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
										// Only the target changes; the current zoom is kept.
										CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(getMap().getCameraPosition().zoom).build();
										getMap().animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
									}
								} else {
									infoToast(R.string.text_info_setting_my_location);
								}
							}
						});

					}
				}
			}, R.string.dialog_permissions_location_no_permission);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConnected(Bundle bundle) {
	}

	@Override
	public void onConnectionSuspended(int i) {
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
	}

	@Override
	public void onMapReady(GoogleMap map) {
		mMap = map;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Each content-setting override retries the map request, because the map fragment can only
		// be found after the layout that holds it is attached.
		setUpMapFragment();

	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		setUpMapFragment();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		setUpMapFragment();
	}

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		super.addContentView(view, params);
		setUpMapFragment();
	}

}
