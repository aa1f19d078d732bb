/*
 * Builds the About Us screen for the current church. onCreateView inflates the view binding and
 * fills the banner, name, address and description from church data. It also sets up up to three
 * action buttons and sizes or hides the map container. After a 250 ms delay, onResume places a
 * GMapV2Fragment in that container, and onMapReady, the listener callback this class implements,
 * pins the church location on a non-interactive map. Button taps go through onClick to the hosting
 * activity, and church, activity and area come from the superclass once it is attached.
 */
package com.vallenor.library.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.vallenor.library.AbstractChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AboutUsArea;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.ServicesArea;
import com.vallenor.library.databinding.AboutUsBinding;
import com.vallenor.library.maps.GMapV2Fragment;
import com.vallenor.library.model.Icon;
import com.vallenor.library.util.BannerHelper;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AboutUsFragment
        extends AbstractChurchFragment<AbstractArea, AbstractChurchActivity>
        implements GMapV2Fragment.OnGoogleMapFragmentListener, View.OnClickListener {
    private static final boolean DEBUG = false;
    private static final String TAG = AboutUsFragment.class.getSimpleName();

    /**
     * Holds the layout inflated in onCreateView; the buttons and map container are reached through
     * it.
     */
    private AboutUsBinding binding;
    /**
     * Created in onCreateView; its banner height is reused as the map container height.
     */
    private BannerHelper banner;


    @Override
    public void onClick(final View view) {
        // One listener serves all three buttons, told apart by view id; a button set to GONE gets
        // no clicks, so each branch runs only when onCreateView showed that button.
        if (view.getId() == R.id.callButton) {
            activity.callChurch(view);

        } else if (view.getId() == R.id.servicesButton) {
            // Looks up the same "services" area that made the button visible and asks the activity
            // to show it as the right sub-area, passing null as the second argument.
            AbstractArea servicesArea = church.getAreaByType("services");
            activity.selectRightSubArea(servicesArea, null);

        } else if (view.getId() == R.id.websiteButton) {
            activity.visitChurchWebsite(view);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = AboutUsBinding.inflate(inflater, container, /*attachToRoot*/ false);

        // The About Us image URL is used first; if it is blank, the general church banner URL is
        // used instead.
        String url = church.getAboutUsURL();
        if (StringUtils.isBlank(url)) {
            url = church.getBannerURL();
        }
        banner = new BannerHelper(activity);
        banner.setBanner(binding.getRoot(), url);

        binding.churchName.setTextColor(church.getThemeColor());
        binding.churchName.setText(church.getName());

        // start building the address
        StringBuilder address = new StringBuilder();

        if (StringUtils.isNotBlank(church.getAddress1())) {
            address.append(church.getAddress1());
        }
        address.append("\n");

        // now city/state/zip/country
        List<String> cityStateZipList = new ArrayList<>();
        // Only non-blank parts are collected, so a missing city, state, postal code or country
        // leaves no stray separator.
        if (StringUtils.isNotBlank(church.getCity()))       cityStateZipList.add(church.getCity());
        if (StringUtils.isNotBlank(church.getState()))      cityStateZipList.add(church.getState());
        if (StringUtils.isNotBlank(church.getPostalCode())) cityStateZipList.add(church.getPostalCode());
        if (StringUtils.isNotBlank(church.getCountry()))    cityStateZipList.add(church.getCountry());

        // Example: address1 "12 Main St", city "Springfield", state "IL", a blank postal code and
        // country "USA" give "12 Main St\nSpringfield, IL, USA".
        address.append(StringUtils.join( cityStateZipList, ", "));

        binding.churchAddress.setText(address.toString());

        // The map is hidden when the church has no physical address or no coordinates. Otherwise
        // it is shown at the same height as the banner.
        if (church.isNoPhysicalAddress() || church.getLatLng() == null) {
            binding.mapContainer.setVisibility(View.GONE);
        } else {
            binding.mapContainer.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = binding.mapContainer.getLayoutParams();
            layoutParams.height = banner.getBannerHeight();
            binding.mapContainer.setLayoutParams(layoutParams);
        }

        // Call Us.
        binding.callButton.setOnClickListener(this);
        // Each button gets an icon and the church button theme only when its data exists;
        // otherwise it is set to GONE and takes no space.
        if (StringUtils.isNotBlank(church.getPhone())) {
            Drawable callUsDrawable = AboutUsArea.CALL_US_AREA_ICON.getDrawable(Icon.SIZE.ABOUT_US_BUTTON);
            binding.callButton.setCompoundDrawablesWithIntrinsicBounds(null, callUsDrawable, null, null);

            activity.getThemeHelper().setChurchButtonTheme(binding.callButton);
        } else {
            binding.callButton.setVisibility(View.GONE);
        }

        // Services.
        binding.servicesButton.setOnClickListener(this);
        ServicesArea area = church.getAreaByType("services");
        // The button needs both a services area and the church's display flag; it then takes its
        // title and icon from that area.
        if (area != null && church.isDisplayServices()) {
            binding.servicesButton.setText(area.getTitle());

            Drawable iconDrawable = area.getIcon().getDrawable(Icon.SIZE.ABOUT_US_BUTTON);
            // mutate() gives this drawable its own state, so later changes to it do not affect
            // other drawables loaded from the same source.
            binding.servicesButton.setCompoundDrawablesWithIntrinsicBounds(null, iconDrawable.mutate(), null, null);

            activity.getThemeHelper().setChurchButtonTheme(binding.servicesButton);
        } else {
            binding.servicesButton.setVisibility(View.GONE);
        }

        // Visit Website.
        binding.websiteButton.setOnClickListener(this);
        if (StringUtils.isNotBlank(church.getWebsite())) {
            Drawable visitWebsiteDrawable = AboutUsArea.VISIT_WEBSITE_AREA_ICON.getDrawable(Icon.SIZE.ABOUT_US_BUTTON);
            binding.websiteButton.setCompoundDrawablesWithIntrinsicBounds(null, visitWebsiteDrawable, null, null);

            activity.getThemeHelper().setChurchButtonTheme(binding.websiteButton);
        } else {
            binding.websiteButton.setVisibility(View.GONE);
        }

        // The description is rendered as HTML; a blank one clears any earlier text.
        if (StringUtils.isNotBlank(church.getDescription())) {
            binding.churchDescription.setText(Utils.fromHtml(church.getDescription()));
        } else {
            binding.churchDescription.setText(null);
        }

        return binding.getRoot();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // A null map is ignored. Gestures and zoom controls are turned off, which leaves a static
        // preview.
        if (map != null) {
            UiSettings settings = map.getUiSettings();
            settings.setAllGesturesEnabled(false);
            settings.setZoomControlsEnabled(false);

            // The coordinates are expected to be present, because onResume adds the map fragment
            // only when getLatLng is non-null.
            LatLng latLng = church.getLatLng();
            map.addMarker(new MarkerOptions()
                                      .position(latLng)
                                      .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker))
            );

            // Zoom level 18 gives a close-up view centred on the marker.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                                                    .target(latLng)
                                                    .zoom(18)
                                                    .build();

            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * <p>Respond to resume of fragment life-cycle event.</p>
     */
    @Override
    public void onResume() {
        super.onResume();

        // The map fragment is added only when coordinates exist. The 250 ms delay runs on the
        // main-thread handler that the superclass sets up.
        if (church.getLatLng() != null) {
            // load the map after a delay
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment may have been removed during the delay; without this check
                    // getChildFragmentManager would throw on a detached fragment.
                    if (isAdded()) {
                        GMapV2Fragment fragment = new GMapV2Fragment();
                        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                        // replace removes any map fragment added on an earlier resume, so repeated
                        // resumes leave a single map in the container.
                        ft.replace(R.id.mapContainer, fragment);
                        // Lets the delayed commit go through even if state was already saved by
                        // the time it runs, instead of throwing.
                        ft.commitAllowingStateLoss();
                    }
                }
            }, 250);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports the church and this area to Stats each time the fragment starts.
        Stats.logArea(church, area);
    }
}
