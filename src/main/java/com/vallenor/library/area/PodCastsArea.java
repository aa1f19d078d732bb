/*
 * Defines the podcast feed area. Its feed URL comes from a string resource formatted with the
 * church id, and each parsed entry becomes a PodCast bound to the church. After the shared entry
 * fields are read, the author's name and email are taken from the entry element. The list and
 * detail fragments are both built from the area's arguments.
 */
package com.vallenor.library.area;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.fragment.AbstractChurchFragment;
import com.vallenor.library.fragment.PodCastDetailFragment;
import com.vallenor.library.fragment.PodCastsFragment;
import com.vallenor.library.fragment.TwoPanelChurchFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.XMLUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Podcast (sermon) feed with list and detail fragments; each entry carries its author's name and email.
 */
public class PodCastsArea extends AbstractFeedArea<PodCast, TwoPanelChurchFragment> {
    private static final boolean DEBUG = false;
    private static final String TAG = PodCastsArea.class.getSimpleName();
    public static final String AREA_TYPE = "podcast";

    public PodCastsArea(Church church, String id) {
        super(church, AREA_TYPE, id, LibApplication.getInstance().getString(R.string.default_church_podcasts_url, church.getId()));
    }

    @Override
    protected PodCast createEntry(Church church, Element ele) {
        // The element is not read here; the entry's fields are filled in parseEntryFields.
        return new PodCast(church);
    }

    @Override
    protected void parseEntryFields(RecentEntry entry, Church church, Element ele, String baseURL, boolean related) {
        // The shared fields are read first, so the author fields below are added on top of them.
        super.parseEntryFields(entry, church, ele, baseURL, related);
        PodCast podCast = (PodCast) entry;
        NodeList childNodes = ele.getChildNodes();
        for (int j = 0; j < childNodes.getLength(); j++) {
            Node subNode = childNodes.item(j);
            // Only direct element children named author match; if there are several, the last one
            // that has a name or email sets that field.
            if (subNode.getNodeType() == Node.ELEMENT_NODE && "author".equals(((Element) subNode).getTagName())) {
                Element author = (Element) subNode;
                // getElementsByTagName searches all descendants, so the first name anywhere under
                // author is used, and likewise for email.
                NodeList names = author.getElementsByTagName("name");
                if (names.getLength() > 0) {
                    podCast.setAuthorName(XMLUtils.getFromXML(names.item(0).getTextContent()));
                }
                NodeList emails = author.getElementsByTagName("email");
                if (emails.getLength() > 0) {
                    podCast.setAuthorEmail(XMLUtils.getFromXML(emails.item(0).getTextContent()));
                }
            }
        }
    }

    @Override
    public AbstractChurchFragment getDetailFragment() {
        return PodCastDetailFragment.newInstance(getArguments());
    }

    @Override
    public AbstractChurchFragment getListFragment() {
        return PodCastsFragment.newInstance(getArguments());
    }
}
