/*
 * Shows one event's details (banner, icon, title, formatted date, description, address,
 * registration button) plus a small map preview of where it takes place. When an item is selected,
 * onItemSelected fills the views and, if the event has coordinates or an address, schedules
 * setupMap. setupMap starts a background geocode when coordinates are missing and adds a child
 * GMapV2Fragment once per view. The map arrives through onMapReady, and the geocode result arrives
 * through GeocodeAddressTask. Both paths end in onEventLocationAvailable, which draws the marker
 * or hides the preview. The shared state is mMap, mMarker, mLoaderTask and mEvent; pausing or
 * destroying the view cancels the lookup and drops the map references.
 */
package com.vallenor.library.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.AbstractChurchActivity;
import com.vallenor.library.EventDetailMapActivity;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.EventsArea;
import com.vallenor.library.databinding.EventDetailBinding;
import com.vallenor.library.externalapps.Email;
import com.vallenor.library.maps.GMapV2Fragment;
import com.vallenor.library.model.Event;
import com.vallenor.library.model.Icon;
import com.vallenor.library.util.BannerHelper;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.Maps;
import com.vallenor.library.util.StringUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.ref.WeakReference;
import java.util.Date;

public class EventDetailFragment extends AbstractItemChurchFragment<Event, EventsArea, AbstractChurchActivity> implements GMapV2Fragment.OnGoogleMapFragmentListener {

    private static final boolean DEBUG = false;
    private static final String TAG = EventDetailFragment.class.getSimpleName();

    private GMapV2Fragment gmapFragment;
    /**
     * The geocoding task in flight, or null. It is cancelled before a new lookup starts, on pause
     * and on view destruction, and it is cleared once a location has been drawn.
     */
    private AsyncTask mLoaderTask = null;
    /**
     * Null until the map callback delivers a map, and reset to null in onDestroyView so a later
     * view never draws onto an old map.
     */
    private GoogleMap mMap;
    /**
     * Kept so a redraw can remove the previous pin before adding a new one.
     */
    private Marker mMarker;
    private Event mEvent;

    /**
     * Opens the full-screen event map with the event's argument bundle as extras, but only when
     * the event has coordinates. The view argument is unused, so the options menu calls it with
     * null.
     */
    private final View.OnClickListener mShowEventMapOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick( View view ) {
            if( mEvent != null && mEvent.getLatLng() != null ) {
                Intent intent = new Intent(activity, EventDetailMapActivity.class);
                intent.putExtras(mEvent.getArguments());
                startActivity(intent);
            }
        }

    };

    private BannerHelper banner;
    private EventDetailBinding binding;

    /**
     * The bundle becomes the fragment's arguments, and an options menu is enabled by default.
     */
    public static EventDetailFragment newInstance(final Bundle args ) {
        final EventDetailFragment fragment = new EventDetailFragment();
        fragment.setArguments(args);
        fragment.setDefaultHasOptionsMenu(true);

        return fragment;
    }

    private void onAddToCalendar( View view ) {
        if ( mEvent != null ) {
            activity.addEventToCalendar(mEvent);
        }
    }

    private void onSendEventDetails() {
        if( mEvent != null ) {
            // The subject is the display date, then " - ", then the title; the body is the plain
            // content text.
            String subject = mEvent.getDisplayDate() +" - "+ mEvent.getTitle();
            String text = mEvent.getContentText();

            Email.sendEmail(activity, null, subject, text, getArea().getId(), getArea());
        }
    }

    /**
     * Expects mEvent to be set; it is called from the delayed runnable posted by onItemSelected.
     */
    private void setupMap() {

        if ( mEvent.getLatLng() == null ) {

            try {
                // Only one lookup runs at a time: a cancelled task reports through onCancelled
                // rather than onPostExecute, so it cannot store coordinates.
                if (mLoaderTask != null && mLoaderTask.getStatus() != AsyncTask.Status.FINISHED) {
                    mLoaderTask.cancel(true);
                }
            }
            catch (Exception e) { Log.w(TAG, e); }

            // The task holds only weak references. Its result is written into mEvent and then
            // drawn by onEventLocationAvailable.
            mLoaderTask = new GeocodeAddressTask(activity, this, mEvent).execute();

        }

        if ( isLiveFragment(activity, this) ) {
            // The child map fragment is created once per view (onDestroyView resets it) and put
            // into eventMapBorder. Tapping the border opens the full map.
            if ( gmapFragment == null ) {
                gmapFragment = new GMapV2Fragment();
                getChildFragmentManager().beginTransaction().replace(R.id.eventMapBorder, gmapFragment).commit();
                binding.eventMapBorder.setOnClickListener(mShowEventMapOnClickListener);
            }
        }

        if (mEvent.getLatLng() != null) {
            // With coordinates already known, the marker is drawn at once. If mMap is still null,
            // onMapReady just records the null and drawing waits for the real map callback.
            onMapReady(mMap);
        }
    }

    @Override
    public Event getSelectedItem() {
        return mEvent;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater ) {
        inflater.inflate(R.menu.menu_event_detail, menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = EventDetailBinding.inflate( inflater, container, false);

        banner = new BannerHelper(this.activity);

        binding.addToCalendarButton.setOnClickListener( this::onAddToCalendar );
        binding.registerButton.setOnClickListener( this::onRegisterForEvent );

        // The base class receives the inflated root, so the binding must exist before this call.
        return super.onCreateView( binding.getRoot(), inflater, container, savedInstanceState );

    }

    @Override
    public void onDestroyView() {
        try {
            // Any failure while cancelling is only logged, so the view teardown below still runs.
            if (mLoaderTask != null && mLoaderTask.getStatus() != AsyncTask.Status.FINISHED) {
                mLoaderTask.cancel(true);
            }
            mLoaderTask = null;
        } catch (Exception e) { Log.w(TAG, e); }

        gmapFragment = null;
        mMap = null;
        mMarker = null;
        super.onDestroyView();
    }

    public void onEventLocationAvailable() {

        // Needs both a map and coordinates. If either is missing, for example because the geocode
        // found nothing, the preview border is hidden instead.
        if ( mMap != null && mEvent.getLatLng() != null ) {
            // The lookup that supplied these coordinates is finished, so the reference is dropped.
            mLoaderTask = null;

            binding.eventMapBorder.setVisibility(View.VISIBLE);

            // Removing the old pin stops repeated draws for a reselected event from stacking
            // markers.
            if ( mMarker != null ) {
                mMarker.remove();
            }

            mMarker = mMap.addMarker(new MarkerOptions().position(mEvent.getLatLng())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker))
                    .title(mEvent.getTitle()));

            CameraPosition position = new CameraPosition.Builder().target(mEvent.getLatLng())
                    .zoom(18.0F)
                    .build();

            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        }
        else {
            binding.eventMapBorder.setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemSelected(Event item) {

        // This is a reference comparison, so reselecting the same Event instance does not log it
        // again, while an equal but different instance does.
        if ( item != mEvent ) {
            Stats.logItem(church, area, item);
        }

        mEvent = item;
        super.showContent();
        // Makes onPrepareOptionsMenu run again so the share and map items match the new event.
        activity.supportInvalidateOptionsMenu();

        // set Banner image
        banner.setBanner(getView(), item.getImageURL());

        // set our title text
        binding.title.setText(item.getTitle());
        // set Icon
        binding.icon.setImageDrawable(getArea().getIcon().getDrawable(Icon.SIZE.EVENT_CALENDAR, church.getThemeColor()));
        // Date text cases: all-day events use the all-day pattern around a short date, and others
        // use a short date-time. A multi-day event with an end joins start and end in the multiday
        // pattern. A single-day event whose end differs from its start adds the end as a time
        // only.
        Date startDate = item.getStart();

        if (startDate != null ) {

            String time = "";
            if( item.isAllDay() ) {
                time = getString(R.string.events_item_date_all_day, DateUtils.formatShortDate(activity, startDate));
            } else {
                time = DateUtils.formatShortDateTime(activity, startDate);
            }

            if ( item.isMultiDay() ) {
                Date endDate = item.getEnd();
                if( endDate != null ) {
                    String endTime = "";
                    if( item.isAllDay() ) {
                        endTime = getString(R.string.events_item_date_all_day, DateUtils.formatShortDate(activity, endDate));
                    } else {
                        endTime = DateUtils.formatShortDateTime(activity, endDate);
                    }
                    time = getString(R.string.events_item_date_multiday, time, endTime);
                }
            }
            else if ( item.getEnd() != null && startDate.equals(item.getEnd()) == false ) {
                // Only the clock time of the end is shown here, because the date was already given
                // with the start.
                String endTime = DateUtils.formatShortTime(activity, item.getEnd());
                time = getString(R.string.events_item_date_same_day_two_hours, time, endTime);
            }

            // Set date
            binding.date.setText( time );

            // The registration button is shown only for a non-blank registration URL.
            binding.registerButton.setVisibility(StringUtils.isNotBlank(mEvent.getRegistrationUrl())?View.VISIBLE:View.GONE);

        }
        else {
            // With no start date, the date line is left empty.
            binding.date.setText("");
        }

        binding.eventDescription.setText( item.getContentHTML() );

        // Hide the map boder if both the latlng and address are null
        if( mEvent.getLatLng() != null || StringUtils.isNotBlank( item.getAddress() ) ) {
            binding.eventMapBorder.setVisibility(View.VISIBLE);

            // Size the map border to the banner height, then set up the map after a short delay.
            ViewGroup.LayoutParams layoutParams = binding.eventMapBorder.getLayoutParams();
            // The map preview is made as tall as the banner.
            layoutParams.height = banner.getBannerHeight();
            binding.eventMapBorder.setLayoutParams(layoutParams);

            // setupMap runs on the handler about 100 ms later, not inside this call.
            handler.postDelayed( new Runnable() {
                @Override
                public void run() {
                    setupMap();
                }
            }, 100);
        }
        else {
            binding.eventMapBorder.setVisibility(View.GONE);
        }

        // The address text is shown only when it is non-blank, independently of whether the map
        // preview is shown.
        if ( StringUtils.isNotBlank( item.getAddress() ) ) {
            binding.direction.setVisibility(View.VISIBLE);
            binding.direction.setText( item.getAddress() );
        }
        else {
            binding.direction.setVisibility(View.GONE);
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // The map is stored even when the event has no coordinates yet, so a later geocode result
        // can draw onto it.
        mMap = googleMap;
        if ( mMap != null && mEvent != null && mEvent.getLatLng() != null ) {

            UiSettings uiSettings = mMap.getUiSettings();
            // The preview is a fixed picture: gestures and zoom buttons are turned off.
            uiSettings.setAllGesturesEnabled(false);
            uiSettings.setZoomControlsEnabled(false);

            onEventLocationAvailable();
        }

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // shows the event on the map
        if( item.getItemId() == R.id.menu_show_event_map ) {
            if( mEvent != null && mEvent.getLatLng() != null ) {
                // Passing a null view is fine because the listener never reads it.
                mShowEventMapOnClickListener.onClick(null);
            }
            return true;
        }

        if( item.getItemId() == R.id.menu_share_event ) {
            onSendEventDetails();
            return true;
        }

        return super.onOptionsItemSelected( item );
    }

    @Override
    public void onPause() {
        // Stops an unfinished lookup whenever the fragment pauses; setupMap starts a new one the
        // next time it runs for an event without coordinates.
        if( mLoaderTask != null && mLoaderTask.getStatus() != AsyncTask.Status.FINISHED ) {
            mLoaderTask.cancel( true );
        }
        mLoaderTask = null;

        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {

        MenuItem item;

        // Both items are assumed to exist in the menu inflated by onCreateOptionsMenu.
        item = menu.findItem( R.id.menu_share_event );
        item.setVisible( mEvent != null );

        item = menu.findItem( R.id.menu_show_event_map );
        item.setVisible( mEvent != null && mEvent.getLatLng() != null );

        super.onPrepareOptionsMenu(menu);
    }

    public void onRegisterForEvent(View view) {
        // Expects mEvent to be set; the button is only made visible after an event with a
        // registration URL has been selected.
        String url = mEvent.getRegistrationUrl();
        if (StringUtils.isNotBlank(url)) {
            activity.goUrl(url, getArea().getId(), getArea(), mEvent.getTitle(), false);
        }


    }

    /**
     * Geocoding runs off the UI thread. It holds only weak references so that a running
     * lookup does not keep the activity, fragment or event alive.
     */
    private static class GeocodeAddressTask extends AsyncTask<Void, Void, LatLng> {

        /**
         * These weak references let the fragment, activity and event be collected while the lookup
         * runs, so every callback must check for null or a dead fragment.
         */
        private final WeakReference<LibAbstractActivity> activityRef;
        private final WeakReference<EventDetailFragment> fragmentRef;
        private final WeakReference<Event> eventRef;

        private GeocodeAddressTask( final LibAbstractActivity activity, final EventDetailFragment fragment, final Event event ) {
            activityRef = new WeakReference<>(activity);
            fragmentRef = new WeakReference<>(fragment);
            eventRef = new WeakReference<>(event);
        }

        @Override
        protected com.google.android.gms.maps.model.LatLng doInBackground(Void... params) {
            // Runs off the UI thread and geocodes the event's address text into coordinates.
            return Maps.getLocationFromAddress( activityRef.get(), eventRef.get().getAddress() );
        }

        @Override
        protected void onCancelled(com.google.android.gms.maps.model.LatLng latLng ) {
            // Even when cancelled, a live fragment is refreshed, so the preview is drawn or hidden
            // according to the coordinates the event already has.
            EventDetailFragment fragment = fragmentRef.get();

            if ( isLiveFragment(activityRef, fragment) == false ) {
                return;
            }

            fragment.onEventLocationAvailable();
        }

        @Override
        protected void onPostExecute( com.google.android.gms.maps.model.LatLng latLng ) {
            EventDetailFragment fragment = fragmentRef.get();
            Event event = eventRef.get();

            if ( isLiveFragment(activityRef, fragment) == false || event == null ) {
                return;
            }

            // The coordinates are stored on the Event itself, so later setupMap calls for the same
            // event skip geocoding.
            event.setLatLng(latLng);
            fragment.onEventLocationAvailable();
        }
    }
}
