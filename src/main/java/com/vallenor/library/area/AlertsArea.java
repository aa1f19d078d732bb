/*
 * Lists a church's alerts from its feed and marks each alert as read or unread from state kept by
 * the application. The alerts area is taken out of the banner, drawer menu and more menu whatever
 * its XML says, and getUnreadCount derives a badge number from the loaded list.
 */
package com.vallenor.library.area;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.fragment.AbstractChurchFragment;
import com.vallenor.library.fragment.AlertDetailFragment;
import com.vallenor.library.fragment.AlertsFragment;
import com.vallenor.library.fragment.TwoPanelChurchFragment;
import com.vallenor.library.model.Alert;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.RecentEntry;

import java.util.List;

import org.w3c.dom.Element;

public class AlertsArea extends AbstractFeedArea<Alert, TwoPanelChurchFragment> {

    private static final boolean DEBUG = false;
    private static final String TAG = "AlertsArea";

    public static final String AREA_TYPE = "alert";

    public AlertsArea(Church church, String id) {
        // The default feed URL comes from a string resource formatted with the church id; an url
        // attribute in initFromXML can replace it.
        super(church, AREA_TYPE, id, LibApplication.getInstance().getString(R.string.default_church_alerts_url, church.getId()));
    }

    @Override
    protected Alert createEntry(Church church, Element entryElement) {
        return new Alert(church);
    }

    @Override
    protected void parseEntryFields(RecentEntry entry, Church church, Element elemEntry, String baseURL, boolean related) {
        // The base fields are parsed first, because the read lookup below needs the id they set.
        super.parseEntryFields(entry, church, elemEntry, baseURL, related);

        Alert alert = (Alert) entry;
        alert.setRead(LibApplication.getInstance().isAlertRead(alert.getId()));
    }

    @Override
    public AbstractChurchFragment getDetailFragment() {
        return AlertDetailFragment.newInstance(getArguments());
    }

    @Override
    public AbstractChurchFragment getListFragment() {
        return AlertsFragment.newInstance(getArguments());
    }

    /**
     * Counts alerts whose read flag is false; for example, three alerts with one read give 2.
     */
    public int getUnreadCount() {
        int count = 0;
        List<Alert> alerts = getEntries();
        if (alerts != null) {
            for (Alert alert : getEntries()) {
                count += alert.isRead() ? 0 : 1;
            }
        }
        return count;
    }

    @Override
    public void initFromXML(Element elem) {
        super.initFromXML(elem);
        // Applied after the base setup, so these settings override whatever the XML gave.
        bannerUrl = null;
        showInDrawerMenu = false;
        showInMoreMenu = false;
    }
}
