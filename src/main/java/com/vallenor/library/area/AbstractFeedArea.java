/*
 * Builds the list of an area from an XML feed. loadEntries decides whether to read at all, and
 * readEntriesFromCache then fetches the feed through the application's loader and walks every
 * entry element. For each element it lets the subclass build an entry with createEntry, fills the
 * common fields through parseEntryFields and decodeContentLink, and appends the entry to both the
 * ordered list and the id index. The loaded and refreshPending flags control when the feed is read
 * again. showEntry opens an entry at once when loaded; otherwise it loads on a background task and
 * then calls itself again with the matching instance from the list.
 */
package com.vallenor.library.area;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.vallenor.library.AbstractChurchActivity;
import com.vallenor.library.fragment.AbstractChurchFragment;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.fragment.TwoPanelChurchFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.Event;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.IOUtils;
import com.vallenor.library.util.ISO8601DateParser;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.Utils;
import com.vallenor.library.util.XMLUtils;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * T is the entry type built for each feed element; F is the fragment type, which createFragment
 * reaches only through an unchecked cast.
 */
public abstract class AbstractFeedArea<T extends Entry, F extends AbstractChurchFragment> extends AbstractArea<F> {

    private static final boolean DEBUG = false;
    private static final String TAG = "AbstractFeedArea";

    /**
     * Read by getSourceUrl; replacing it through setFeedURL drops all entries read so far.
     */
    private String feedURL;
    /**
     * Taken from the feed's top-level updated element and kept unchanged when a feed has none.
     */
    private Date lastUpdate;
    /**
     * Set before the read happens, so it stays true even when that read fails.
     */
    protected boolean loaded;
    /**
     * entries and indexById are filled together by addEntry and emptied together by clearEntries.
     */
    private List<T> entries = new ArrayList<>();
    private Map<String, T> indexById = new HashMap<>();
    private boolean showThumbnails;

    /**
     * Starts true, so the first read of the feed always forces a refresh; readEntriesFromCache
     * clears it.
     */
    protected boolean refreshPending = true;

    AbstractFeedArea(Church church, String type, String id, String feedURL) {
        super(church, type, id);
        this.feedURL = feedURL;
    }

    /**
     * Returning null makes readEntriesFromCache skip that element with a warning.
     */
    protected abstract T createEntry(Church church, Element entryElement);

    private void decodeContentLink(RecentEntry entry, Element element, String base, boolean related) {
        // Only links read with related set honour ignore="true", and such elements are dropped
        // entirely.
        if (related && "true".equals(element.getAttribute("ignore"))) {
            return;
        }

        String type = element.getAttribute("type");
        String rel = element.getAttribute("rel");

        // With no type, a related rel gives the alternate URL. A src or href counts only on a
        // content tag or with rel alternate, and with neither attribute the element's text becomes
        // the content.
        if (StringUtils.isBlank(type)) {
            if ("related".equals(rel)) {
                entry.setOnceAlternateURL(decodeURL(base, element));
            } else if (element.hasAttribute("src") || element.hasAttribute("href")) {
                if ("content".equals(element.getTagName()) || "alternate".equals(rel)) {
                    entry.setOnceAlternateURL(decodeURL(base, element));
                }
            } else {
                entry.setOnceContentText(Utils.getPreformattedFromXML(element.getTextContent()));
            }
        } else if ("alternate".equals(rel) || "related".equals(rel)) {
            entry.setOnceAlternateURL(decodeURL(base, element));
        } else if (type.startsWith("text")) {
            if (element.hasAttribute("src") || element.hasAttribute("href")) {
                entry.setOnceAlternateURL(decodeURL(base, element));
            } else {
                // Inline text uses setContentText rather than a setOnce method like the other
                // branches.
                entry.setContentText(Utils.getPreformattedFromXML(element.getTextContent()));
            }
        } else if (type.startsWith("image")) {
            entry.setOnceImageURL(decodeURL(base, element));
        } else if (type.startsWith("audio")) {
            entry.setOnceAudioURL(decodeURL(base, element));
        } else if (type.startsWith("video") || "application/octet-stream".equals(type)) {
            entry.setOnceVideoURL(decodeURL(base, element));
        }
    }

    /**
     * src is preferred over href; a malformed URL makes this return null, which is still passed to
     * the setter.
     */
    private String decodeURL(String base, Element element) {
        try {
            return resolveUrl(base, XMLUtils.getFromXML(element.getAttribute(element.hasAttribute("src") ? "src": "href"))).toString();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    @Override
    protected F createFragment(Bundle bundle) {
        TwoPanelChurchFragment fragment = new TwoPanelChurchFragment();
        fragment.setArguments(bundle);

        return (F) fragment;
    }

    /**
     * A non-blank base resolves relative paths against it, so a base ending in /feed/ with src "
     * a.mp3 " gives the same host's /feed/a.mp3. Surrounding spaces in src are trimmed first.
     */
    URL resolveUrl(String base, String src) throws MalformedURLException {
        if (StringUtils.isNotBlank(base)) {
            return new URL(new URL(base), src.trim());
        }
        return new URL(src.trim());
    }

    /**
     * Subclasses can override this to open an entry some other way than selecting it in the
     * activity.
     */
    protected void openEntry(AbstractChurchActivity activity, T entry, Bundle args) {
        activity.selectAreaItem(this, entry, args);
    }

    /**
     * A repeated id adds a second list item, but the index then maps that id only to the newer
     * entry.
     */
    void addEntry(T entry) {
        entries.add(entry);
        indexById.put(entry.getId(), entry);
    }

    void parseEntryFields(RecentEntry entry, Church church, Element elemEntry, String baseURL, boolean related) {
        //Get the entry ID.
        if (elemEntry.hasAttribute("c:id")) {
            // The c:id attribute wins over an id child element, because the id case below only
            // fills a blank id.
            entry.setId(XMLUtils.getFromXML(elemEntry.getAttribute("c:id")));
        }

        //Read all the properties of the activity entry, like title, description, and link.
        NodeList entryChildren = elemEntry.getChildNodes();
        // Only direct children of the entry are visited; deeper elements are not read.
        for (int ec = 0; ec < entryChildren.getLength(); ++ec) {
            Node entryChildNode = entryChildren.item(ec);

            if (entryChildNode.getNodeType() == Node.ELEMENT_NODE) {
                Element child = (Element) entryChildNode;

                switch (child.getTagName()) {
                    case "id":
                        if (StringUtils.isBlank(entry.getId())) {
                            entry.setId(XMLUtils.getFromXML(child.getTextContent()));
                        }
                        break;
                    //This is the title of the activity entry.
                    case "titleV2":
                        // titleV2 wins whatever the element order: it always overwrites, while
                        // title only fills a blank title.
                        entry.setTitle(XMLUtils.getFromXML(child.getTextContent()));
                        break;
                    case "title":
                        if (StringUtils.isBlank(entry.getTitle())) {
                            entry.setTitle(XMLUtils.getFromXML(child.getTextContent()));
                        }
                        break;
                    case "updated":
                        // A date that fails to parse is logged and leaves the field as it was.
                        try {
                            entry.setUpdated(ISO8601DateParser.parse(XMLUtils.getFromXML(child.getTextContent())));
                        } catch (Exception e) {
                            Log.w(TAG, "Invalid updated date format: " + child.getTextContent());
                        }
                        break;
                    case "published":
                        try {
                            entry.setDate(ISO8601DateParser.parse(XMLUtils.getFromXML(child.getTextContent())));
                        } catch (Exception e) {
                            Log.w(TAG, "Invalid published date format: " + child.getTextContent());
                        }
                        break;
                    case "summary":
                        entry.setSummary(Utils.getPreformattedFromXML(child.getTextContent()));
                        break;
                    //This tag contains a URL from the activity entry to some detailed info.
                    case "link":
                    case "content":
                        decodeContentLink(entry, child, baseURL, related);
                        break;
                    case "c:event":
                        if (entry instanceof Event) {
                            Event event = (Event) entry;
                            try {
                                // start is read without checking that the attribute exists; a
                                // failed parse only logs.
                                event.setStart(ISO8601DateParser.parse(XMLUtils.getFromXML(child.getAttribute("start"))));
                            } catch (Exception e) {
                                Log.w(TAG, "Invalid event start date format: " + child.getAttribute("start"));
                            }

                            if (child.hasAttribute("end")) {
                                try {
                                    event.setEnd(ISO8601DateParser.parse(XMLUtils.getFromXML(child.getAttribute("end"))));
                                } catch (Exception e) {
                                    Log.w(TAG, "Invalid event end date format: " + child.getAttribute("end"));
                                }
                            }

                            if (child.hasAttribute("shortDisplay")) {
                                event.setDisplayDate(XMLUtils.getFromXML(child.getAttribute("shortDisplay")));
                            }

                            if (child.hasAttribute("isAllDay")) {
                                // Boolean.parseBoolean treats anything other than "true" (ignoring
                                // case) as false.
                                event.setAllDay(Boolean.parseBoolean(XMLUtils.getFromXML(child.getAttribute("isAllDay"))));
                            }

                            if (child.hasAttribute("isMultiDay")) {
                                event.setMultiDay(Boolean.parseBoolean(XMLUtils.getFromXML(child.getAttribute("isMultiDay"))));
                            }

                            if (child.hasAttribute("isHomeLocation")) {
                                event.setHomeLocation(Boolean.parseBoolean(XMLUtils.getFromXML(child.getAttribute("isHomeLocation"))));
                            }

                            if (child.hasAttribute("registrationUrl")) {
                                event.setRegistrationUrl(XMLUtils.getFromXML(child.getAttribute("registrationUrl")));
                            }

                            // Home-location events use the church position; otherwise the given coordinates, if both are present.

                            if (event.isHomeLocation()) {
                                event.setLatitude(church.getLatitude());
                                event.setLongitude(church.getLongitude());
                            } else if (child.hasAttribute("lat") && child.hasAttribute("lng")) {
                                event.setLatitude(XMLUtils.getFromXML(child.getAttribute("lat")));
                                event.setLongitude(XMLUtils.getFromXML(child.getAttribute("lng")));
                            }

                            if (child.hasAttribute("address")) {
                                String address = XMLUtils.getFromXML(child.getAttribute("address"));
                                event.setAddress(address);
                            }
                        }
                        break;
                }
            }
        }
    }

    int readEntriesFromCache(boolean forceRefresh) {
        int entryCount = 0;
        // A pending refresh from the first call, or from a subclass, is merged into the caller's
        // request.
        forceRefresh = forceRefresh | refreshPending;
        refreshPending = false;
        IOUtils loader = getApplication().getLoader();
        try {
            // A null stream returns 0 and leaves the entries untouched.
            InputStream inputStream = loader.getCachedInputStream(getSourceUrl(), forceRefresh);
            if (inputStream != null) {
                try {
                    Document dom = IOUtils.getXMLFromStream(inputStream);
                    Element docElem = dom.getDocumentElement();

                    // A missing xml:base gives an empty string, so resolveUrl treats each link as
                    // an absolute URL.
                    String baseURL = docElem.getAttribute("xml:base");

                    String lastUpdated = XMLUtils.getFirstChildrenValue(docElem, "updated");
                    if (lastUpdated != null && !lastUpdated.isEmpty()) {
                        lastUpdate = ISO8601DateParser.parse(XMLUtils.getFromXML(lastUpdated));
                    }

                    // Matches entry elements at any depth, in document order.
                    NodeList entries = dom.getElementsByTagName(getEntryTagName());
                    for (int e = 0; e < entries.getLength(); ++e) {
                        Node entryNode = entries.item(e);

                        if (entryNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element elemEntry = (Element) entryNode;
                            T entry = createEntry(church, elemEntry);

                            if (entry != null) {
                                // Entries without their own area id take this area's id.
                                if (entry instanceof RecentEntry && StringUtils.isBlank(entry.getAreaId())) {
                                    ((RecentEntry) entry).setAreaId(getId());
                                }
                                
                                // related is true here, so links marked ignore="true" are skipped.
                                parseEntryFields((RecentEntry)entry, church, elemEntry, baseURL, true);

                                addEntry(entry);
                                // Counts only entries added by this call; they are appended after
                                // any entries already in the list.
                                ++entryCount;
                            } else {
                                Log.w(TAG, this.getClass().getSimpleName() + ".loadEntriesFromServer() Unknown activity entry: " + elemEntry.toString());
                            }
                        }
                    }
                } finally {
                    inputStream.close();
                }
            }
        } catch (Exception e) {
            // Any failure is logged, and the entries added before it stay in the list, so the
            // count returned covers them.
            Log.e(TAG, this.getClass().getSimpleName() + ".loadEntriesFromServer()", e);
            new Exception().printStackTrace();
        }

        return entryCount;
    }

    @Override
    protected void clearFragment() {
    }

    String getEntryTagName() {
        return "entry";
    }

    /**
     * Also resets loaded, so the next loadEntries(false) reads the feed again.
     */
    public void clearEntries() {
        entries.clear();
        indexById.clear();
        loaded = false;
    }

    /**
     * Subclasses can override this to keep some state across a refresh.
     */
    public void clearEntriesForRefresh() {
        clearEntries();
    }

    /**
     * Subclasses can override this to read from a URL other than the feed URL.
     */
    String getSourceUrl() {
        return getFeedURL();
    }

    boolean hasNoEntries() {
        return entries.isEmpty();
    }

    public abstract <DF extends AbstractFragment> DF getDetailFragment();

    /**
     * Returns the list itself, so callers such as BibleArea can sort it in place.
     */
    public List<T> getEntries() {
        return entries;
    }

    public int getEntriesCount() {
        return entries.size();
    }

    /**
     * Positions past the end give null instead of throwing.
     */
    public T getEntry(int position) {
        if (entries.size() > position) {
            return entries.get(position);
        }
        return null;
    }

    public T getEntryById(String id) {
        return indexById.get(id);
    }

    public String getFeedURL() {
        return feedURL;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public abstract <LF extends AbstractChurchFragment> LF getListFragment();

    @Override
    public void initFromXML(Element elem) {
        super.initFromXML(elem);

        // A {id} placeholder is replaced with the church id; a blank url keeps the URL given to
        // the constructor.
        String feedUrl = elem.getAttribute("url");
        if (StringUtils.isNotBlank(feedUrl)) {
            setFeedURL(feedUrl.replace("{id}", church.getId()));
        }

        // A missing attribute parses as false.
        showThumbnails = Boolean.parseBoolean(elem.getAttribute("showThumbnails"));
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Has the next loadEntries(false) read again, appending the page after the entries it has. */
    public void requestNextPage() {
        loaded = false;
    }

    public int loadEntries() {
        // This form always forces a refresh.
        return loadEntries(true);
    }

    public int loadEntries(boolean forceRefresh) {
        // For example, with loaded true and forceRefresh false this returns the current count
        // without any I/O.
        if (!loaded || forceRefresh) {
            loaded = true;
            return readEntriesFromCache(forceRefresh);
        } else {
            return getEntriesCount();
        }
    }

    public void setEntries(List<T> entries) {
        this.entries = entries;
    }

    void setFeedURL(String feedURL) {
        // The entries are cleared only when the URL really changes, or when there was none before;
        // setting the same URL again keeps them.
        if (StringUtils.isBlank(this.feedURL) || !StringUtils.equals(this.feedURL, feedURL)) {
            this.feedURL = feedURL;
            clearEntries();
        }
    }

    public void showEntry(AbstractChurchActivity activity, T entry, boolean returnHome) {
        if (entry != null) {
            if (!loaded) {
                // The task loads the list, finds the matching entry and calls showEntry again,
                // which then takes the branch below because loaded is true.
                new EntryLoaderAsyncTask(activity, this, entry, returnHome).execute();
            } else {
                // The entry's own bundle is reused when present, so the flag below is written into
                // it.
                Bundle args = entry.getArguments();
                if (args == null) {
                    args = new Bundle();
                }

                if (returnHome) {
                    // The flag is only ever added, never removed, so it can remain from an earlier
                    // call on the same bundle.
                    args.putBoolean("com.vallenor.XTRA_ENTRY_RETURN_HOME", true);
                }

                openEntry(activity, entry, args);
            }
        } else {
            Log.w(TAG, this.getClass().getSimpleName() + ".showEntry() called with NULL entry.");
            new Exception().printStackTrace();
        }
    }

    public boolean showThumbnails() {
        return showThumbnails;
    }

    /**
     * Loads the area off the main thread and then opens the loaded instance of the requested
     * entry.
     */
    private class EntryLoaderAsyncTask extends AsyncTask<Void, Void, T> {
        /**
         * A weak reference, so a pending task does not keep a finished activity in memory.
         */
        WeakReference<AbstractChurchActivity> activityRef;
        AbstractFeedArea<T, ?> area;
        T entry;
        boolean returnHome;

        public EntryLoaderAsyncTask(AbstractChurchActivity activity, AbstractFeedArea<T, ?> area,
                                    T entry, boolean returnHome) {
            super();
            activityRef = new WeakReference<AbstractChurchActivity>(activity);
            this.area = area;
            this.entry = entry;
            this.returnHome = returnHome;
        }

        @Override
        protected T doInBackground(Void... voids) {
            try {
                // Loads only if no other read has happened since showEntry started the task.
                if (!area.isLoaded()) {
                    area.loadEntries();
                }
                // The entry is looked up by id so the shown entry is the instance from the loaded
                // list; a click target (a page-layout tile) names the entry by its goto item id.
                // Any error yields null.
                return area.getEntryById(entry instanceof ClickTarget ? ((ClickTarget) entry).getGotoItemId() : entry.getId());
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(T entry) {
            // The test is on the requested entry, while the lookup result can be null; showEntry
            // then just logs a warning.
            if (this.entry != null) {
                AbstractChurchActivity activity = activityRef.get();
                // Nothing is opened if the activity has gone away or is no longer live.
                if (AbstractFragment.isLiveActivity(activity)) {
                    area.showEntry(activity, entry, returnHome);
                }
            }
        }
    }
}
