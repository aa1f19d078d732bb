/*
 * Hosts a Google map in a child fragment, gives each marker an info-window bubble with buttons,
 * and draws a driving route from the user's last known location to a marker. onAttach builds the
 * location client, onStart and onStop connect and disconnect it, and every location action first
 * checks isConnected. onCreateView inserts the map fragment, which hands the map back through
 * onMapReady, so setupInfoWindow and the route code can only run once both mapWrapperLayout and
 * mMap are set. The route button calls showRouteTo, which starts ShowDirectionsAsyncTask; its
 * result fills routeOptions and showMapRoute draws it. Route state (directions, routeOptions,
 * mRouteToken, polyline, shownRoute) is shared across these steps and lets a second press on the
 * same marker toggle the line instead of fetching it again.
 */
package com.vallenor.library.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentSender;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.vallenor.library.R;
import com.vallenor.library.maps.GMapV2Direction;
import com.vallenor.library.maps.GMapV2Fragment;
import com.vallenor.library.maps.MapWrapperLayout;
import com.vallenor.library.maps.OnInfoWindowElemTouchListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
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

public abstract class AbstractMapChurchFragment extends AbstractChurchFragment implements
        GMapV2Fragment.OnGoogleMapFragmentListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = AbstractMapChurchFragment.class.getSimpleName();
    private static final boolean DEBUG = false;
    /**
     * Request code passed to startResolutionForResult when the location client's connection fails
     * with a resolution.
     */
    private static final int REQUEST_ID = 1337;

    GoogleApiClient mLocationClient;
    /**
     * Null until onMapReady runs.
     */
    private GoogleMap mMap;
    private MapWrapperLayout mapWrapperLayout;
    private OnInfoWindowElemTouchListener titleInfoButtonListener;
    private OnInfoWindowElemTouchListener closeInfoButtonListener;
    private OnInfoWindowElemTouchListener gMapsInfoButtonListener;
    private OnInfoWindowElemTouchListener routeInfoButtonListener;
    /**
     * A single bubble view serves every marker; getInfoContents refills it for whichever marker is
     * opened.
     */
    private ViewGroup bubble;

    GMapV2Direction directions;
    PolylineOptions routeOptions;
    /**
     * The marker whose route is current, compared by identity in showRouteTo to tell a repeat
     * press from a new destination.
     */
    Object mRouteToken;
    Polyline polyline;
    /**
     * True while polyline is on the map; showRouteTo flips it to hide or redraw the route.
     */
    boolean shownRoute;
    /**
     * Loading toast created in onPreExecute and cancelled when the result arrives or the task is
     * cancelled.
     */
    private Toast toast;
    private TextView titleView;
    private TextView descriptionView;

    /**
     * Adds a new polyline built from routeOptions and animates the camera to fit it; with zero
     * points only a warning is shown. Each call adds another polyline, so callers remove the old
     * one first.
     */
    final void showMapRoute() {
        if (routeOptions.getPoints().size() > 0) {
            polyline = mMap.addPolyline(routeOptions);
            shownRoute = true;
            // Every route point goes into the bounds so the whole route fits on screen, not just
            // its ends.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng point : routeOptions.getPoints()) {
                builder.include(point);
            }
            // The second argument is the padding in pixels around the bounds.
            CameraUpdate targetArea = CameraUpdateFactory.newLatLngBounds(builder.build(), 10);
            mMap.animateCamera(targetArea);
        } else {
            activity.warningToast(R.string.text_warning_no_route_to_church);
        }
    }

    /**
     * Fetches driving directions off the main thread and appends the points to the shared
     * routeOptions. The task must be created after showRouteTo has replaced directions and
     * routeOptions, because its constructor captures both fields.
     */
    private class ShowDirectionsAsyncTask extends AsyncTask<Void, Void, ArrayList<LatLng>> {
        private final LatLng mOrigin;
        private final LatLng mDestination;
        private final GMapV2Direction mDirections;
        private final PolylineOptions mOptions;

        public ShowDirectionsAsyncTask(LatLng origin, LatLng destination) {
            mOrigin = origin;
            mDestination = destination;
            mDirections = directions;
            mOptions = routeOptions;
        }

        @Override
        protected ArrayList<LatLng> doInBackground(Void... params) {
            // Fetching and parsing both run on the background thread; the parsed points are handed
            // to onPostExecute on the main thread.
            Document doc = mDirections.getDocument(mOrigin, mDestination, "driving");
            return mDirections.getDirection(doc);
        }

        @Override
        protected void onPostExecute(ArrayList<LatLng> result) {
            // A newer lookup has replaced routeOptions, so this result is discarded.
            if (mOptions != routeOptions) return;
            // Non-null here because onPreExecute always sets it before the background work starts.
            toast.cancel();
            // Appends to routeOptions, which is the captured mOptions after the check above.
            for (int i = 0; i < result.size(); i++) {
                routeOptions.add(result.get(i));
            }
            showMapRoute();
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (toast != null) {
                toast.cancel();
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the toast shows while directions
            // load.
            toast = activity.loadingToast(R.string.text_loading_route);
        }
    }

    @SuppressLint("MissingPermission")
    private void showRouteTo(final LatLng target, final Object token) {
        activity.checkLocationPermission(new Runnable() {
            @Override
            public void run() {
                if (mLocationClient != null && mLocationClient.isConnected()) {
                    FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
                    fusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<android.location.Location>() {
                        @Override
                        public void onComplete(@NonNull Task<android.location.Location> task) {
                            if (task.isSuccessful() && task.getResult() != null) {
                                android.location.Location loc = task.getResult();
                                // The location callback can arrive after the fragment has gone, so
                                // nothing touches the map unless it is still live.
                                if (!isLiveFragment(activity, AbstractMapChurchFragment.this)) return;
                                // Same marker as last time: hide the drawn route, or redraw it
                                // from the points already fetched, without a new lookup.
                                if (directions != null && mRouteToken == token) {
                                    if (shownRoute) {
                                        polyline.remove();
                                        polyline = null;
                                        shownRoute = false;
                                    } else {
                                        showMapRoute();
                                    }
                                } else {
                                    mRouteToken = token;
                                    // A new destination removes the previous line before the route
                                    // state is replaced.
                                    if (directions != null && polyline != null) {
                                        polyline.remove();
                                    }
                                    directions = new GMapV2Direction();
                                    // Fresh options (3 px wide, black) so an in-flight older task
                                    // sees a different object and drops its result.
                                    routeOptions = new PolylineOptions().width(3).color(Color.BLACK);
                                    final LatLng startPoint = new LatLng(loc.getLatitude(), loc.getLongitude());
                                    // Created after both fields are replaced, because the task's
                                    // constructor captures them.
                                    new ShowDirectionsAsyncTask(startPoint, target).execute();
                                }
                            }
                        }
                    });
                } else {
                    // Shown when the client is missing or not yet connected, instead of waiting
                    // for a location.
                    activity.infoToast(R.string.text_info_setting_my_location);
                }
            }
        }, R.string.dialog_permissions_location_no_permission);
    }

    /**
     * Returns null before onMapReady.
     */
    protected GoogleMap getMap() {
        return mMap;
    }

    protected abstract void showInGoogleMaps(Marker marker);

    protected abstract void fillInfoWindow(Marker marker, TextView titleView, TextView descriptionView);

    protected abstract void onTitleClicked(Marker marker);

    /**
     * Requires mMap and mapWrapperLayout, so call it after onCreateView and onMapReady. With
     * hasInfoWindows false the title is made unclickable, its arrow hidden and no title listener
     * is created.
     */
    protected void setupInfoWindow(boolean hasInfoWindows) {
        // The vertical offset dimension tells the wrapper layout how far above the marker the
        // bubble sits, so touches can be routed to its buttons.
        mapWrapperLayout.init(mMap, getResources().getDimensionPixelSize(R.dimen.maps_infowindow_vertical_offset));
        // Inflated without a parent because the map, not a view group, displays it.
        bubble = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.dialog_map_info, null);
        View titleLink = bubble.findViewById(R.id.titleLink);
        if (!hasInfoWindows) {
            titleLink.setClickable(false);
            bubble.findViewById(R.id.titleArrow).setVisibility(View.GONE);
        }
        titleView = (TextView) bubble.findViewById(R.id.title);
        descriptionView = (TextView) bubble.findViewById(R.id.eventDate);
        final ImageButton closeButton = (ImageButton) bubble.findViewById(R.id.button_bubbleclose);
        final ImageButton googleMapsButton = (ImageButton) bubble.findViewById(R.id.button_googleMaps);
        final ImageButton routeButton = (ImageButton) bubble.findViewById(R.id.button_showRoute);

        if (hasInfoWindows) {
            titleInfoButtonListener = new OnInfoWindowElemTouchListener(titleLink) {
                @Override
                protected void onElementClicked(View view, Marker marker) {
                    onTitleClicked(marker);
                }
            };
        }
        closeInfoButtonListener = new OnInfoWindowElemTouchListener(closeButton) {
            @Override
            protected void onElementClicked(View view, Marker marker) {
                marker.hideInfoWindow();
            }
        };
        gMapsInfoButtonListener = new OnInfoWindowElemTouchListener(googleMapsButton) {
            @Override
            protected void onElementClicked(View view, Marker marker) {
                showInGoogleMaps(marker);
            }
        };
        // The marker itself is passed as the route token, so pressing the route button on the same
        // marker again toggles its route.
        routeInfoButtonListener = new OnInfoWindowElemTouchListener(routeButton) {
            @Override
            protected void onElementClicked(View view, final Marker marker) {
                activity.checkLocationPermission(new Runnable() {
                    @Override
                    public void run() {
                        showRouteTo(marker.getPosition(), marker);
                        marker.hideInfoWindow();
                    }
                });
            }
        };

        // Returning null from getInfoWindow makes the map keep its default window frame and call
        // getInfoContents for the inside.
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // Subclasses write the marker's text into the shared title and description views
                // before the bubble is returned.
                fillInfoWindow(marker, titleView, descriptionView);
                if (titleInfoButtonListener != null) {
                    titleInfoButtonListener.setMarker(marker);
                }
                // Setting up the infoWindow with current's marker info
                closeInfoButtonListener.setMarker(marker);
                gMapsInfoButtonListener.setMarker(marker);
                routeInfoButtonListener.setMarker(marker);
                // We must call this to set the current marker and infoWindow references
                // to the MapWrapperLayout
                mapWrapperLayout.setMarkerWithInfoWindow(marker, bubble);
                return bubble;
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This fragment receives the client's connection callbacks; the client is connected later
        // in onStart.
        mLocationClient = new GoogleApiClient.Builder(this.activity)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    /**
     * Left empty; location actions check isConnected at the time they run.
     */
    @Override
    public void onConnected(Bundle bundle) {
    }

    /**
     * If a resolution intent can be started, the user is sent to it and the activity stays; if
     * none exists or starting it throws, the activity is finished.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        boolean resolved = false;
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, REQUEST_ID);
                resolved = true;
            } catch (IntentSender.SendIntentException e) {
                // There was an error with the resolution intent.
                Log.e(TAG, "Exception trying to startResolutionForResult()", e);
            }
        }

        if (!resolved) {
            activity.finish();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.w(TAG, "onConnectionSuspended() called, whatever that means");
    }

    /**
     * An overload taking the layout to inflate; it must contain map_relative_layout and a map
     * container. The map fragment is given this fragment as target so it can report back through
     * onMapReady; the commit is asynchronous, so mMap is still null when this returns.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layout) {
        View view = inflater.inflate(layout, container, false);

        mapWrapperLayout = (MapWrapperLayout) view.findViewById(R.id.map_relative_layout);
        Fragment mapFragment = GMapV2Fragment.newInstance();
        mapFragment.setTargetFragment(this, 0);
        getChildFragmentManager().beginTransaction().replace(R.id.map, mapFragment).commit();

        return view;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Centres the camera on the last known location at the current zoom. The item counts as
        // handled even if no location comes back.
        if (item.getItemId() == R.id.menu_show_myself) {
            activity.checkLocationPermission(new Runnable() {
                @Override
                public void run() {
                    if (mLocationClient != null && mLocationClient.isConnected()) {
                        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
                        fusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<android.location.Location>() {
                            @Override
                            public void onComplete(@NonNull Task<android.location.Location> task) {
                                if (task.isSuccessful() && task.getResult() != null) {
                                    android.location.Location loc = task.getResult();
                                    if (!isLiveFragment(activity, AbstractMapChurchFragment.this)) return;
                                    LatLng target = new LatLng(loc.getLatitude(), loc.getLongitude());
                                    CameraPosition cameraPosition = new CameraPosition.Builder()
                                            .target(target)      // Sets the center of the map to location user
                                            .zoom(getMap().getCameraPosition().zoom)
                                            .build();
                                    getMap().animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                }
                            }
                        });
                    } else {
                        activity.infoToast(R.string.text_info_setting_my_location);
                    }
                }
            }, R.string.dialog_permissions_location_no_permission);
            return true;
        }
        // Every other menu item goes to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        // Called when the Fragment becomes visible
        super.onStart();

        // Connect the client.
        mLocationClient.connect();
    }

    @Override
    public void onStop() {
        mLocationClient.disconnect();
        super.onStop();
    }

}
