/*
 * Represents one album inside a photos area: a feed area of Photo entries and also an Entry that
 * PhotosArea lists. It takes its church and type from the parent, builds its source URL from the
 * church id and album id, and records the parent's id. readEntriesFromCache parses the cached XML
 * and splits each "list" element's text into one file name per line. For each name it adds a Photo
 * with an image URL resolved against the feed's xml:base, and a thumbnail under "thumbs/" with a
 * .png name changed to .jpg. getAreaId and getArguments point to the parent area, and the album's
 * own id is passed as the entry id.
 */
package com.vallenor.library.area;

import android.os.Bundle;
import android.util.Log;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.fragment.AbstractChurchFragment;
import com.vallenor.library.fragment.TwoPanelChurchFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.Photo;
import com.vallenor.library.util.IOUtils;
import com.vallenor.library.util.StringUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PhotoAlbumArea extends AbstractFeedArea<Photo, TwoPanelChurchFragment> implements Entry {

    private static final String TAG = "PhotoAlbumArea";
    private static final boolean DEBUG = false;

    /**
     * Id of the PhotosArea this album came from; getAreaId returns it instead of the album's own
     * id, so each photo refers to the parent area.
     */
    private String parentAreaId;
    private Date date;
    private String imageURL;
    private String summary;

    public PhotoAlbumArea(PhotosArea photosArea, String id, String title) {
        super(photosArea.getChurch(), photosArea.getType(), id, LibApplication.getInstance().getString(R.string.default_church_photo_album_url, photosArea.getChurch().getId(), id));
        setTitle(title);
        setParentAreaId(photosArea.getId());
    }

    @Override
    protected TwoPanelChurchFragment createFragment(Bundle args) {
        return null;
    }

    @Override
    protected Photo createEntry(Church church, Element rssEntry) {
        return null;
    }

    @Override
    protected int readEntriesFromCache(boolean forceRefresh) {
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
                    // xml:base must be an absolute URL; if it is missing or malformed, new URL
                    // throws, the outer catch logs it, and 0 photos are returned.
                    URL baseUrl = new URL(feed.getAttribute("xml:base"));
                    NodeList entries = doc.getElementsByTagName("list");
                    for (int entryNo = 0; entryNo < entries.getLength(); entryNo += 1) {
                        Element entry = (Element) entries.item(entryNo);
                        // each "list" element holds one image file name per line
                        String content = entry.getTextContent()
                                .replaceAll("&amp;","&").replaceAll("&quot;","\"")
                                .replace("\t", "");
                        // Splitting on either character leaves an empty string between a CR LF
                        // pair: "a.png\r\nb.png" gives three parts, and the blank middle one is
                        // skipped, so the photos get indexes 0 and 1.
                        String[] images = content.split("[\n\r]");
                        for (int i = 0; i < images.length; i++) {
                            String image = images[i].trim();
                            if (StringUtils.isNotBlank(image)) {
                                // The photo index is its position among the album's photos, the
                                // page the viewer opens at; blank lines do not count.
                                Photo photo = new Photo(getChurch(), getId(), count);
                                photo.setAreaId(getAreaId());
                                photo.setImageURL(new URL(baseUrl, image).toString());
                                // For example, "img1.png" gets the thumbnail "thumbs/img1.jpg"
                                // resolved against the base, while a .jpg name is kept as it is.
                                String thumbName = images[i].replaceAll("\\.png$", ".jpg");
                                photo.setThumbnailURL(new URL(baseUrl, "thumbs/" + thumbName).toString());
                                addEntry(photo);
                                count += 1;
                            }
                        }
                    }
                } finally {
                    // The stream is closed even when parsing throws, before the outer catch logs
                    // the error.
                    is.close();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "loadPhotoAlbum()", e);
        }
        return count;
    }
    public AbstractChurchFragment getListFragment() {
        return null;
    }
    public AbstractChurchFragment getDetailFragment() {
        return null;
    }

    /**
     * The parent photos area goes under XTRA_AREA_ID and this album under XTRA_ENTRY_ID, replacing
     * any value the base bundle already held under those keys.
     */
    public Bundle getArguments() {
        Bundle bundle = super.getArguments();
        bundle.putString("com.vallenor.XTRA_AREA_ID", parentAreaId);
        bundle.putString("com.vallenor.XTRA_ENTRY_ID", getId());
        return bundle;
    }

    public String getAreaId() { return parentAreaId; }
    /**
     * Statistics log parameters carry only this album's id and title.
     */
    public Map<String, String> getStatLogParamters() {
        Map<String, String> statLogParameters = new HashMap<>();
        statLogParameters.put("id", getId());
        statLogParameters.put("title", getTitle());
        return statLogParameters;
    }
    public void setSummary(String summary) {
        this.summary = summary;
    }
    public void setDate(Date date) {
        this.date = date;
    }
    public Date getDate() {
        return date;
    }
    public String getImageURL() {
        return imageURL;
    }
    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
    public String getSummary() {
        return summary;
    }

    private void setParentAreaId(String parentAreaId) {
        this.parentAreaId = parentAreaId;
    }

}
