/*
 * Shows one church on a Google map. onMapReady turns on the my-location layer once location
 * permission is granted, places a single marker at the church and animates the camera onto it. The
 * marker's info window shows the church's name and address, and its open action hands the location
 * to an app that handles geo: URIs. The options menu recentres on the church, and home finishes
 * the activity.
 */
package com.vallenor.library;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class ChurchMapActivity extends AbstractMapActivity {

  private static final boolean DEBUG = false;
  private static final String TAG = ChurchMapActivity.class.getSimpleName();

  /**
   * Animates, rather than jumps, to the church's coordinates at zoom 18; used both when the map
   * becomes ready and from the show-church menu item.
   */
  private void moveCameraToChurch() {
    final CameraPosition position =
        new CameraPosition.Builder().target(getChurch().getLatLng()).zoom(18f).build();
    getMap().animateCamera(CameraUpdateFactory.newCameraPosition(position));
  }

  @Override
  protected void openInGoogleMaps(final Marker marker) {
    // Builds geo:lat,lng?z=16&q=lat,lng (name, address) so the receiving map app centres at zoom
    // 16 and labels the point; the marker argument is not read because only the church is shown.
    final Intent intent =
        new Intent(
            android.content.Intent.ACTION_VIEW,
            Uri.parse("geo:" + getChurch().getLatitude() + "," + getChurch().getLongitude()
                + "?z=16&q=" + getChurch().getLatitude() + "," + getChurch().getLongitude() + " ("
                + getChurch().getName() + ", " + getChurch().getFullAddress() + ")"));
    startActivity(intent);
  }

  @Override
  protected void fillInfoWindow(final Marker marker, final TextView name, final TextView address) {
    name.setText(getChurch().getName());

    // fill address text
    final String fullAdress = getChurch().getFullAddress();
    // With no address, the address line is hidden rather than left empty.
    if (fullAdress != null) {
      address.setText(fullAdress);
    } else {
      address.setVisibility(View.GONE);
    }
  }

  /**
   * Empty, so tapping the info window title does nothing here.
   */
  @Override
  protected void onTitleClicked(Marker marker) {
    // intentional override.
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_church_map);
    setUpIndicator();
    setTitle(R.string.activity_church_map);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is
    // present.
    getMenuInflater().inflate(R.menu.menu_church_map, menu);
    return true;
  }

  @Override
  public void onMapReady(final GoogleMap map) {
    super.onMapReady(map);
    // Runs only once permission is granted; it shows the user's position but switches off the
    // built-in recentring button.
    checkLocationPermission(new Runnable() {
      @SuppressLint("MissingPermission")
      @Override
      public void run() {
        map.setMyLocationEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(false);
      }
    });

    // Without a church, the map shows at most the user's location layer.
    if (church == null) {
      return;
    }

    setupInfoWindow(false);

    map.addMarker(new MarkerOptions().title(church.getName())
        .position(church.getLatLng())
        .icon(BitmapDescriptorFactory
            .fromResource(R.drawable.ic_map_marker)));

    moveCameraToChurch();
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    if (itemId == R.id.menu_show_church) {
      // The item is consumed even when no church is loaded, so it never reaches the base handler.
      if (getChurch() != null) {
        moveCameraToChurch();
      }
      return true;
    } else if (itemId == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
