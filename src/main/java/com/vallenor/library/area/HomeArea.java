/*
 * Builds the home feed of recent items drawn from the church's other areas, with a fixed "Home"
 * title and icon. Each entry element names its owning area and a content type. createEntry picks
 * the model class from the type and tags the item with the area id, and parseEntryFields then
 * adjusts prayer requests and videos after the shared parsing. The floating give button follows
 * the church setting, and the details, contact and services types are reported as aliases of this
 * area.
 */
package com.vallenor.library.area;

import android.os.Bundle;
import android.util.Log;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.fragment.AbstractChurchFragment;
import com.vallenor.library.fragment.HomeFragment;
import com.vallenor.library.model.BlogEntry;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Event;
import com.vallenor.library.model.FacebookPost;
import com.vallenor.library.model.Icon;
import com.vallenor.library.model.InstagramPost;
import com.vallenor.library.model.Note;
import com.vallenor.library.model.PhotoAlbum;
import com.vallenor.library.model.PrayRequest;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.model.Tweet;
import com.vallenor.library.model.Video;
import com.vallenor.library.util.StringUtils;

import org.w3c.dom.Element;

public class HomeArea extends AbstractFeedArea<RecentEntry, HomeFragment> implements AbstractArea.FabAwareArea {
    private static final boolean DEBUG = false;
    private static final String TAG = HomeArea.class.getSimpleName();
    public static final String AREA_TYPE = "home";
    public static final String CONTACT_AREA_TYPE = "home-contact";
    public static final String DETAILS_AREA_TYPE = "home-details";
    public static final String SERVICES_AREA_TYPE = "home-services";

    private static final String[] alias = new String[] {DETAILS_AREA_TYPE, CONTACT_AREA_TYPE, SERVICES_AREA_TYPE};

    public HomeArea(Church church, String id) {
        super(church, AREA_TYPE, id, LibApplication.getInstance().getString(R.string.default_church_recent_url, church.getId()));
        title = "Home";
        longTitle = "Home";
        setIcon(new Icon(Icon.TYPE.IMAGE, R.drawable.ic_more_home));

    }

    @Override
    protected HomeFragment createFragment(Bundle arguments) {
        return HomeFragment.newInstance(arguments);
    }

    @Override
    protected RecentEntry createEntry(Church church, Element ele) {
        RecentEntry item = null;


        // The areaId attribute is preferred, with c:area as the fallback when it is blank. An
        // entry whose area the church does not know is logged and gives null before its type is
        // checked.
        String contentType = ele.getAttribute("c:contentType");
        String areaId = ele.getAttribute("areaId");
        if (StringUtils.isBlank(areaId)) {
            areaId = ele.getAttribute("c:area");
        }
        AbstractArea area = church.getAreaById(areaId);

        if (area == null) {
            Log.w(TAG, "loadEntriesFromServer() Unknown areaId for entry type: " + contentType + ", area: " + areaId + ", title: " + ele.getAttribute("title"));
            return item;
        }


        // Each content type maps to one model class, and "podcast" and "sermon" both give a
        // PodCast; any other type leaves item null.
        if ("event".equals(contentType)) {
            item = new Event(church);
        } else if ("video".equals(contentType)) {
            item = new Video(church);
        } else if ("photoalbum".equals(contentType)) {
            item = new PhotoAlbum(church);
        } else if ("podcast".equals(contentType) || "sermon".equals(contentType)) {
            item = new com.vallenor.library.model.PodCast(church);
        } else if ("blog".equals(contentType)) {
            item = new BlogEntry(church);
        } else if ("prayerwall".equals(contentType)) {
            item = new PrayRequest(church);
        } else if ("instagram".equals(contentType)) {
            item = new InstagramPost(church);
        } else if ("facebook".equals(contentType)) {
            item = new FacebookPost(church);
        } else if ("twitter".equals(contentType)) {
            item = new Tweet(church);
        } else if ("alert".equals(contentType)) {
            item = new com.vallenor.library.model.Alert(church);
        } else if ("notedoc".equals(contentType)) {
            item = new Note(church);
        }

        if (item == null) {
            Log.w(TAG, "loadEntriesFromServer() Unknown entry type: " + contentType + ", area: " + areaId + ", title: " + ele.getAttribute("title"));
        }


        if (item != null) {
            // Stores the resolved owning area id on the item, whichever attribute supplied it.
            item.setAreaId(areaId);
        }
        return item;
    }

    @Override
    protected void parseEntryFields(RecentEntry entry, Church church, Element ele, String baseURL, boolean related) {
        // Runs after the shared parse so the adjustments below overwrite its values. A prayer
        // request takes its id from the c:id attribute. For a video, the URL held in the alternate
        // URL moves to the video URL and the alternate URL is cleared.
        super.parseEntryFields(entry, church, ele, baseURL, related);


        if (entry instanceof PrayRequest) {
            entry.setId(ele.getAttribute("c:id"));
        } else if (entry instanceof Video) {
            entry.setVideoURL(entry.getAlternateURL());
            entry.setAlternateURL(null);
        }
    }


    @Override
    public AbstractChurchFragment getDetailFragment() {
        // No detail view; the home list is the area's own fragment.
        return null;
    }

    @Override
    public AbstractChurchFragment getListFragment() {
        return getFragment();
    }

    @Override
    public String[] getTypeAlias() {
        return alias;
    }

    @Override
    public boolean isShowFloatingGiveButton() {
        // Delegates to the church, so a home area shows the button exactly when the church setting
        // says so.
        return church.isShowFloatingGiveButton();
    }
}
