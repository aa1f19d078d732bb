/*
 * Lists a church's photo albums from a cached XML feed, turning each "album" element into a
 * PhotoAlbumArea entry. readEntriesFromCache reads the itemId, title, updated, feedUrl and
 * imageUri attributes, and uses the element's text as the summary. Both URLs are resolved against
 * the root element's xml:base. getTypeAlias reports the "-detail" and "-viewer" type names as
 * aliases of this type. The list and detail fragments are both built from this area's arguments.
 */
package com.vallenor.library.area;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.fragment.AbstractChurchFragment;
import com.vallenor.library.fragment.PhotosAlbumFragment;
import com.vallenor.library.fragment.PhotosFragment;
import com.vallenor.library.fragment.TwoPanelChurchFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.IOUtils;
import com.vallenor.library.util.ISO8601DateParser;
import com.vallenor.library.util.XMLUtils;

import java.io.InputStream;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PhotosArea extends AbstractFeedArea<PhotoAlbumArea, TwoPanelChurchFragment> {

    private static final String TAG = "PhotosArea";
    public static final String AREA_TYPE = "photoalbum";
    public static final String PHOTOALBUM_DETAIL_AREA_TYPE = AREA_TYPE + "-detail"; // alias
    public static final String PHOTOALBUM_VIEWER_AREA_TYPE = AREA_TYPE + "-viewer"; // alias
    /**
     * Static and shared: every getTypeAlias call returns this same array instance.
     */
    private static final String[] alias = new String[]{
            PHOTOALBUM_DETAIL_AREA_TYPE,
            PHOTOALBUM_VIEWER_AREA_TYPE
    };
    private static final boolean DEBUG = false;
    public PhotosArea(Church church, String id) {
        super(church, AREA_TYPE, id, LibApplication.getInstance().getString(R.string.default_church_photo_albums_url, church.getId()));
    }
    @Override
    protected PhotoAlbumArea createEntry(Church church, Element rssEntry) {
        // Returns null because albums are read from the XML feed in readEntriesFromCache, not from
        // RSS elements.
        return null;
    }
    @Override
    protected int readEntriesFromCache(boolean forceRefresh) {
        // A pending refresh request forces a reload on this read and is then cleared, so it takes
        // effect once.
        forceRefresh |= refreshPending;
        refreshPending = false;
        int count = 0;
        IOUtils loader = getApplication().getLoader();
        try {
            InputStream is = loader.getCachedInputStream(getSourceUrl(), forceRefresh);
            if (is != null) {
                try {
                    Document doc = IOUtils.getXMLFromStream(is);
                    Element feed = doc.getDocumentElement();
                    String baseUrl = feed.getAttribute("xml:base");
                    NodeList entries = doc.getElementsByTagName("album");
                    for (int i = 0; i < entries.getLength(); i++) {
                        Node node = entries.item(i);
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            Element entry = (Element) node;
                            // <album title="..." itemId="..." imageUri="..." updated="..." feedUrl="..."></album>
                            String alb_itemId = XMLUtils.getFromXML(entry.getAttribute("itemId"));
                            String alb_title = XMLUtils.getFromXML(entry.getAttribute("title"));
                            // Built with this area as its parent, so the album shares this church
                            // and type and records this area's id as its parent id.
                            PhotoAlbumArea albumEntry = new PhotoAlbumArea(this, alb_itemId, alb_title);
                            String alb_updated = XMLUtils.getFromXML(entry.getAttribute("updated"));
                            // If parsing the updated value throws, the outer catch ends the loop;
                            // albums already added remain and the count so far is returned.
                            Date date = ISO8601DateParser.parse(alb_updated);
                            albumEntry.setDate(date);
                            String alb_feedUrl = XMLUtils.getFromXML(entry.getAttribute("feedUrl"));
                            albumEntry.setFeedURL(resolveUrl(baseUrl, alb_feedUrl).toString());
                            String alb_imageUri = XMLUtils.getFromXML(entry.getAttribute("imageUri"));
                            albumEntry.setImageURL(resolveUrl(baseUrl, alb_imageUri).toString());
                            // getTextContent joins the text of the element and all its
                            // descendants, and it is stored untrimmed as the summary.
                            String alb_summary = entry.getTextContent();
                            albumEntry.setSummary(alb_summary);
                            addEntry(albumEntry);
                            count += 1;
                        }
                    }
                } finally {
                    is.close();
                }
            }
        } catch (Exception e) {
            // Any failure, including one from closing the stream, is printed, and the number of
            // albums added before it is returned.
            e.printStackTrace();
        }
        return count;
    }
    @Override
    public AbstractChurchFragment getDetailFragment() {
        return PhotosAlbumFragment.newInstance(getArguments());
    }
    @Override
    public AbstractChurchFragment getListFragment() {
        return PhotosFragment.newInstance(getArguments());
    }
    @Override
    public String[] getTypeAlias() {
        return alias;
    }
}
