/*
 * Full-screen map for a single event: one marker, a camera centred on it, the user's location
 * layer, and an info window with the title and start time. Tapping the title or using the Google
 * Maps action hands the coordinates to an external map app through a geo URI. The event and the
 * map can arrive in either order, because setEvent and the map callback both go through
 * onMapReady, which draws only when both are present.
 */
package com.vallenor.library.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vallenor.library.R;
import com.vallenor.library.model.Event;
import com.vallenor.library.util.DateUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class EventDetailMapFragment extends AbstractMapChurchFragment {

    private static final boolean DEBUG = false;
    private static final String TAG = EventDetailMapFragment.class.getSimpleName();

    private Event mEvent;

    private Uri getGMapsUri() {
        // For latitude 40.5 and longitude -3.2 this gives "geo:40.5,-3.2?z=16&q=40.5,-3.2",
        // centring the view at zoom 16 with the point as the query.
        return Uri.parse("geo:"+mEvent.getLatitude()+","+mEvent.getLongitude()+"?z=16&q="+mEvent.getLatitude()+","+mEvent.getLongitude());
    }

    private void moveCameraToEvent() {
        // Needs mEvent with coordinates and a non-null map; the camera jumps to zoom 18 without
        // animating.
        CameraPosition position = new CameraPosition.Builder().target(mEvent.getLatLng()).zoom(18.0F).build();
        getMap().moveCamera( CameraUpdateFactory.newCameraPosition(position) );
    }

    public static EventDetailMapFragment newInstance() {
        EventDetailMapFragment fragment = new EventDetailMapFragment();
        fragment.setDefaultHasOptionsMenu(true);

        return fragment;
    }

    @Override
    protected void showInGoogleMaps( final Marker marker ) {
        Uri gmmIntentUri = getGMapsUri();
        if( DEBUG ) Log.d( TAG, "onBubbleGMapsClick() Uri: " + gmmIntentUri.toString() );
        Intent mapIntent = new Intent( Intent.ACTION_VIEW, gmmIntentUri);
        startActivity( mapIntent );
    }

    @Override
    protected void fillInfoWindow(final Marker marker, final android.widget.TextView title, final android.widget.TextView message ) {
        title.setText( mEvent.getTitle() );
        // The info window text is the title and the start formatted as a medium date-time.
        message.setText( DateUtils.formatMediumDateTime(activity, mEvent.getStart()) );
    }

    /**
     * Overrides the default behavior and launches Google Maps.
     */
    @Override
    protected void onTitleClicked(Marker marker) {
        // This goes to the same geo URI as showInGoogleMaps.
        startActivity(new Intent(Intent.ACTION_VIEW, getGMapsUri()));
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater ) {
        inflater.inflate(R.menu.menu_event_map, menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_event_map);
        // Sets up the activity's up indicator once the view exists.
        activity.setUpIndicator();

        return view;
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        super.onMapReady(googleMap);

        // Whichever of the event or the map arrives second passes this check and draws the marker.
        if( mEvent == null || googleMap == null ) {
            return;
        }

        // The location layer is switched on inside the runnable given to checkLocationPermission,
        // and its default button is turned off.
        activity.checkLocationPermission(new Runnable() {
            @Override
            @SuppressLint("MissingPermission")
            public void run() {
                // Show current Location button
                googleMap.setMyLocationEnabled(true);
                // Disable default current Location button in favor of user loc
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            }
        });

        // The info window is set up before the marker is added.
        setupInfoWindow(false);
        googleMap.addMarker(new MarkerOptions().title(mEvent.getTitle()).position(mEvent.getLatLng()).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker)));

        moveCameraToEvent();

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // shows the event on the map
        if( item.getItemId() == R.id.menu_show_event ) {
            // This recentres on the event after the user has panned away.
            moveCameraToEvent();
            return true;
        }

        return super.onOptionsItemSelected( item );
    }

    public void setEvent(Event event) {
        mEvent = event;
        // Re-runs the draw with the current map, which does nothing if the map is not ready yet.
        onMapReady(getMap());
    }
}
