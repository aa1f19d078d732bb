/*
 * Feeds blog posts into a church area. The constructor points the feed at a default URL built from
 * a string resource and the church id. createEntry makes an empty BlogEntry for each entry
 * element, and parseEntryFields fills it with the shared fields and then the author name. Opening
 * an entry logs it and hands its URL to the activity; the list is the area's own fragment, and
 * there is no detail fragment.
 */
package com.vallenor.library.area;

import android.os.Bundle;

import com.vallenor.library.AbstractChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.fragment.AbstractChurchFragment;
import com.vallenor.library.fragment.BlogFragment;
import com.vallenor.library.model.BlogEntry;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.XMLUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BlogsArea extends AbstractFeedArea<BlogEntry, BlogFragment> {
    private static final boolean DEBUG = false;
    private static final String TAG = BlogsArea.class.getSimpleName();
    public static final String AREA_TYPE = "blog";
    private boolean hideDate;

    public BlogsArea(Church church, String id) {
        super(church, AREA_TYPE, id, LibApplication.getInstance().getString(R.string.default_church_blogs_url, church.getId()));

    }

    @Override
    protected BlogFragment createFragment(Bundle arguments) {
        BlogFragment fragment = new BlogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected BlogEntry createEntry(Church church, Element ele) {
        return new BlogEntry(church);
    }

    @Override
    protected void openEntry(AbstractChurchActivity activity, BlogEntry t, Bundle args) {
        // Logs the view before navigating; the entry's own external-browser flag tells
        // activity.goUrl how to open its URL.
        Stats.logItem(activity.getChurch(), this, t);
        activity.goUrl(t.getGotoUrl(), t.getAreaId(), this, t.getTitle(), t.isUseExternalBrowser());

    }

    @Override
    protected void parseEntryFields(RecentEntry entry, Church church, Element ele, String baseURL, boolean related) {
        // The shared fields are parsed first. The cast below holds because createEntry here always
        // returns a BlogEntry.
        super.parseEntryFields(entry, church, ele, baseURL, related);
        BlogEntry blogEntry = (BlogEntry) entry;
        NodeList childNodes = ele.getChildNodes();
        for (int j = 0; j < childNodes.getLength(); j++) {
            Node subNode = childNodes.item(j);
            // Only direct element children are checked, so text and whitespace nodes are skipped.
            // Inside an author element the first name descendant wins, and an author with no name
            // leaves the author unset.
            if (subNode.getNodeType() == Node.ELEMENT_NODE) {
                Element subEle = (Element) subNode;
                switch (subEle.getTagName()) {
                    case "author":
                        NodeList authorNodes = subEle.getElementsByTagName("name");
                        if (authorNodes.getLength() > 0) {
                            String createdByName = authorNodes.item(0).getTextContent();
                            createdByName = XMLUtils.getFromXML(createdByName);
                            blogEntry.setAuthor(createdByName);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public AbstractChurchFragment getDetailFragment() {
        // No detail view: a blog entry is opened by URL in openEntry.
        return null;
    }

    @Override
    public AbstractChurchFragment getListFragment() {
        return getFragment();
    }

    @Override
    public void initFromXML(Element ele) {
        super.initFromXML(ele);
        // A missing attribute, or any value other than "true" in any letter case, gives false.
        String hideDateStr = ele.getAttribute("hideDate");
        hideDate = Boolean.parseBoolean(hideDateStr);
    }

    public boolean isHideDate() {
        return hideDate;
    }
}
