/*
 * Reads a church's video feed, adds each author's name to the entries, and opens a chosen video by
 * logging it to analytics and handing it to the activity's player instead of a detail screen. The
 * default feed URL comes from a resource string formatted with the church id, so the church passed
 * in must not be null. The list fragment is the area's own fragment, and no detail fragment is
 * provided.
 */
package com.vallenor.library.area;

import android.os.Bundle;

import com.vallenor.library.AbstractChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.fragment.AbstractChurchFragment;
import com.vallenor.library.fragment.VideosFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.model.Video;
import com.vallenor.library.util.XMLUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Area for videos
 */
public class VideosArea extends AbstractFeedArea<Video, VideosFragment> {
    public static final String AREA_TYPE = "video";
    public static final String VIDEO_DETAIL_AREA_TYPE = "video-detail";
    private static final String[] alias = {VIDEO_DETAIL_AREA_TYPE};
    private static final boolean DEBUG = false;
    private static final String TAG = VideosArea.class.getSimpleName();

    public VideosArea(Church church, String id) {
        super(church, AREA_TYPE, id, LibApplication.getInstance().getString(R.string.default_church_videos_url, church.getId()));
    }

    @Override
    protected VideosFragment createFragment(Bundle args) {
        VideosFragment fragment = new VideosFragment();
        fragment.setArguments(getArguments());
        return fragment;
    }

    @Override
    protected Video createEntry(Church church, Element item) {
        return new Video(church);
    }

    @Override
    protected void openEntry(AbstractChurchActivity activity, Video e, Bundle args) {
        // The view is logged before playback starts.
        Stats.logItem(activity.getChurch(), this, e);
        activity.playVideo(e);
    }

    @Override
    protected void parseEntryFields(RecentEntry e, Church church, Element item, String baseURL, boolean related) {
        super.parseEntryFields(e, church, item, baseURL, related);
        Video video = (Video) e;

        NodeList nl = item.getChildNodes();
        for (int q = 0; q < nl.getLength(); q++) {
            Node n = nl.item(q);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) n;
                String tag = element.getTagName();
                switch (tag) {
                    case "author":
                        NodeList nameList = element.getElementsByTagName("name");
                        if (nameList.getLength() > 0) {
                            video.setAuthor(XMLUtils.getFromXML(nameList.item(0).getTextContent()));
                        }
                        break;
                }
            }
        }
    }

    @Override
    public AbstractChurchFragment getDetailFragment() {
        // A chosen video plays through openEntry, so this returns null.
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
}
