/*
 * Shows a single event on a map. Once the map is ready, it drops a marker for the current church.
 * It then loads the event from the launching intent's extras on a background task and, if the
 * event has coordinates, adds a second marker and zooms the camera onto it. The loaded event is
 * kept in mEvent, which the info window, the options menu and the Google Maps handlers all read.
 * It is null until the task finishes, which the info window and menu item check for. Tapping the
 * title or the Maps action hands the event's coordinates to an external map app through a geo URI.
 */
package com.vallenor.library;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.vallenor.library.model.Event;
import com.vallenor.library.util.DateUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.ref.WeakReference;

public class EventDetailMapActivity extends AbstractMapActivity {
    private static final boolean DEBUG = false;
    private static final String TAG = EventDetailMapActivity.class.getSimpleName();

    /**
     * Null until the background task in onMapReady delivers a result, and stays null if the loader
     * returns none.
     */
    private Event mEvent;

    /**
     * Builds a geo URI at zoom 16 whose query repeats the coordinates, so the receiving app pins
     * that exact spot; for example, 48.1, 11.5 gives geo:48.1,11.5?z=16&q=48.1,11.5. It reads
     * mEvent directly, so the event must already be loaded.
     */
    private Uri getGMapsUri() {
        return Uri.parse("geo:" + mEvent.getLatitude() + "," + mEvent.getLongitude() + "?z=16&q=" + mEvent.getLatitude() + "," + mEvent.getLongitude());
    }
    /**
     * Jumps without animation to zoom 18, closer than the z=16 sent to external apps; both callers
     * reach it only with mEvent set.
     */
    private void moveCameraToEvent() {
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(mEvent.getLatLng()) // Sets the center of the map to the event
                .zoom(18)                   // Sets the zoom
                .build();                   // Creates a CameraPosition from the builder
        getMap().moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Override
    protected void openInGoogleMaps(Marker marker) {
        Uri locationUri = getGMapsUri();
        if (DEBUG) Log.d(TAG, "onBubbleGMapsClick() Uri: " + locationUri.toString());
        Intent geoIntent = new Intent(Intent.ACTION_VIEW, locationUri);
        startActivity(geoIntent);
    }

    @Override
    protected void fillInfoWindow(Marker marker, TextView titleView, TextView subtitleView) {
        // TODO display directions?
        if (mEvent == null) {
            // Before the event has loaded, fall back to the marker's own title and blank the
            // subtitle.
            titleView.setText(marker.getTitle());
            subtitleView.setText("");
            return;
        }
        // Once loaded, every marker's window shows the event title and start time, whichever
        // marker was tapped, the church one included.
        titleView.setText(mEvent.getTitle());
        subtitleView.setText(DateUtils.formatMediumDateTime(this, mEvent.getStart()));
    }

    @Override
    protected void onTitleClicked(Marker marker) {
        Intent intent = new Intent(Intent.ACTION_VIEW, getGMapsUri());
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_map);
		setUpIndicator();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_event_map, menu);
        return true;
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        super.onMapReady(map);

        // The location layer is switched on inside the callback handed to checkLocationPermission,
        // and its built-in recenter button is turned off.
        checkLocationPermission(new Runnable() {
            @Override
            @SuppressLint("MissingPermission") // Already checked with checkLocationPermission()
            public void run() {
                map.setMyLocationEnabled(true);
                map.getUiSettings().setMyLocationButtonEnabled(false);
            }
        });


        // Without a church no marker is added and the event is never loaded, so mEvent stays null.
        if (church == null) return; // TODO handle this case

        setupInfoWindow(false);

        map.addMarker(new MarkerOptions()
                .title(church.getName())
                .position(church.getLatLng())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker)));

        // Loads the event off the main thread. The activity is held only weakly so it can be
        // collected while the load runs, and both callbacks skip their work if it is gone.
        new AsyncTask<Void, Void, Event>() {
            private WeakReference<EventDetailMapActivity> activityRef;

            @Override
            protected Event doInBackground(Void... params) {
                LibAbstractActivity activity = activityRef.get();
                if (activity != null)
                    return activity.app.getEntryFromIntent(activity.church, getIntent().getExtras());
                return null;
            }

            @Override
            protected void onPostExecute(Event event) {
                EventDetailMapActivity activity = activityRef.get();
                if (activity != null) {
                    activity.mEvent = event;
                    // An event without coordinates is still stored for the info window but gets no
                    // marker and no camera move.
                    if (activity.mEvent != null && activity.mEvent.getLatLng() != null) {
                        map.addMarker(new MarkerOptions()
                                .title(activity.mEvent.getTitle())
                                .position(activity.mEvent.getLatLng())
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker)));
                        activity.moveCameraToEvent();
                    }
                }
            }

            @Override
            protected void onPreExecute() {
                // Runs on the main thread before doInBackground, so the reference exists before
                // the background read.
                activityRef = new WeakReference<>(EventDetailMapActivity.this);
            }
        }.execute();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.menu_show_event) {
            // Recenters on the event; while it has not loaded this does nothing but still consumes
            // the click.
            if (mEvent != null) moveCameraToEvent();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
