/*
 * Loads a church's events as a paged feed from a default URL built from a string resource and the
 * church id, and turns each entry element into an empty Event for the base class to fill. The
 * event_detail and event_map aliases are reported through getTypeAlias. The list and detail
 * fragments are built fresh from the area's arguments on every call.
 */
package com.vallenor.library.area;

import android.net.Uri;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.fragment.AbstractChurchFragment;
import com.vallenor.library.fragment.EventDetailFragment;
import com.vallenor.library.fragment.EventsFragment;
import com.vallenor.library.fragment.TwoPanelChurchFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Event;

import org.w3c.dom.Element;

public class EventsArea extends AbstractFeedArea<Event, TwoPanelChurchFragment> {
    private static final boolean    DEBUG               = false;
    private static final String     TAG                 = EventsArea.class.getSimpleName();
    public static final  String     AREA_TYPE           = "event";
    public static final  String     EVENT_DETAIL_AREA_NAME = "event_detail";
    public static final  String     EVENT_MAP_AREA_NAME = "event_map";
    private static final String[]   alias               = new String[] {EVENT_DETAIL_AREA_NAME, EVENT_MAP_AREA_NAME};

    public EventsArea(Church church, String id) {
        super(church, AREA_TYPE, id, LibApplication.getInstance().getString(R.string.default_church_events_url, church.getId()));
    }

    @Override
    protected String getSourceUrl() {
        // Asks for 20 events per request and, once some are loaded, skips past them. With 20
        // already held the URL gets count=20 and offset=20; the first load sends no offset.
        Uri.Builder builder = Uri.parse(getFeedURL()).buildUpon();
        builder.appendQueryParameter("count", "20");
        if(!hasNoEntries()) {
            builder.appendQueryParameter("offset", getEntriesCount() + "");
        }

        return builder.toString();
    }

    @Override
    protected Event createEntry(Church church, Element ele) {
        return new Event(church);
    }

    @Override
    public AbstractChurchFragment getDetailFragment() {
        return EventDetailFragment.newInstance(getArguments());
    }

    @Override
    public AbstractChurchFragment getListFragment() {
        return EventsFragment.newInstance(getArguments());
    }

    @Override
    public String[] getTypeAlias() {
        return alias;
    }
}
