/*
 * Drives a church's prayer wall feed: it builds paged request URLs, parses each "post" XML element
 * into a PrayRequest with its nested comments, and sends new requests, comments and commit-to-pray
 * actions to configured server URLs. Parsing runs through the feed base class, which creates each
 * entry with createEntry and fills it with parseEntryFields for every element named by
 * getEntryTagName. A commit-to-pray tap goes from its click listener to CommitToPrayAsyncTask,
 * which posts off the main thread, then records the new count in the application and reports to
 * the caller's CommitToPrayResult. Wherever the church is null, the id "0" is sent in its place.
 */
package com.vallenor.library.area;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.fragment.AbstractChurchFragment;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.fragment.PrayerWallFragment;
import com.vallenor.library.fragment.PrayerWallPostFragment;
import com.vallenor.library.fragment.TwoPanelChurchFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.PrayComment;
import com.vallenor.library.model.PrayRequest;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.IOUtils;
import com.vallenor.library.util.ISO8601DateParser;
import com.vallenor.library.util.Utils;
import com.vallenor.library.util.XMLUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Area for the church prayer wall: lists prayer requests, posts requests and comments, and commits to pray.
 */
public class PrayerWallArea extends AbstractFeedArea<PrayRequest, TwoPanelChurchFragment> implements AbstractArea.SupportsLoadMore {

    public static final String AREA_TYPE = "prayerwall";
    public static final String PRAYERWALL_DETAIL_AREA_TYPE = "prayerwall-detail";
    private static final String[] alias = {PRAYERWALL_DETAIL_AREA_TYPE};
    private static final boolean DEBUG = false;
    private static final String TAG = PrayerWallArea.class.getSimpleName();
    /**
     * Fallback author name, read from resources once per instance and given to any post whose
     * author text is missing or empty.
     */
    private final String anonymnous = LibApplication.getInstance().getString(R.string.text_anonymous);

    public PrayerWallArea(Church church, String id) {
        super(church, AREA_TYPE, id, LibApplication.getInstance().getConfig().getPrayerWallPostsGetUrl(church != null ? church.getId() : "0"));
    }

    /**
     * Posts to the request's commit URL and reads the reply body as the new total of people
     * praying. Any network error or non-integer reply is logged and yields -1.
     */
    private int commitToPray(PrayRequest prayPost, Church church) {
        String URL = application.getConfig().getPrayerWallCommitToPrayPostUrl(prayPost.getId());
        int res = -1;
        try {
            String result = IOUtils.post(URL);
            res = Integer.parseInt(result);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return res;
    }

    /**
     * Builds a comment from the id, body and creationdate children of one comment element,
     * ignoring other tags. A date that fails to parse only logs a warning and leaves the creation
     * date unset.
     */
    private PrayComment decodePrayComment(Church church, PrayRequest prayPost, Element item) {
        PrayComment comment = new PrayComment();

        NodeList nl = item.getChildNodes();
        for (int q = 0; q < nl.getLength(); q++) {
            Node n = nl.item(q);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) n;
                String tag = element.getTagName();
                switch (tag) {
                    case "id":
                        comment.setId(XMLUtils.getFromXML(element.getTextContent()));
                        break;
                    case "body":
                        comment.setComment(Utils.getPreformattedFromXML(element.getTextContent()));
                        break;
                    case "creationdate":
                        try {
                            comment.setCreationdate(ISO8601DateParser.parse(XMLUtils.getFromXML(element.getTextContent())));
                        } catch (Exception ex) {
                            Log.w(TAG, "Invalid event.c:updated date format: " + element.getTextContent());
                        }
                        break;
                }
            }
        }

        return comment;
    }

    @Override
    protected PrayRequest createEntry(Church church, Element item) {
        return new PrayRequest(church);
    }

    @Override
    protected void parseEntryFields(RecentEntry e, Church church, Element item, String baseURL, boolean related) {
        super.parseEntryFields(e, church, item, baseURL, related);
        PrayRequest prayPost = (PrayRequest) e;

        NodeList nl = item.getChildNodes();
        for (int q = 0; q < nl.getLength(); q++) {
            Node n = nl.item(q);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) n;
                String tag = element.getTagName();
                switch (tag) {
                    case "creationdate":
                        try {
                            prayPost.setDate(ISO8601DateParser.parse(XMLUtils.getFromXML(element.getTextContent())));
                        } catch (Exception ex) {
                            Log.w(TAG, "Invalid event.c:updated date format: " + element.getTextContent());
                        }
                        break;
                    case "author":
                        prayPost.setAuthor(XMLUtils.getFromXML(element.getTextContent()));
                        break;
                    case "body":
                        prayPost.setContentText(Utils.getPreformattedFromXML(element.getTextContent()));
                        break;
                    case "praycount":
                        prayPost.setPrayCount(Integer.parseInt(XMLUtils.getFromXML(element.getTextContent())));
                        break;
                    case "totalcomments":
                        prayPost.setCommentCount(Integer.parseInt(XMLUtils.getFromXML(element.getTextContent())));
                        break;
                    case "comments":
                        NodeList comments = element.getElementsByTagName("comment");
                        for (int i = 0; i < comments.getLength(); i++) {
                            Element postCommentE = (Element) comments.item(i);
                            PrayComment prayComment = decodePrayComment(church, prayPost, postCommentE);
                            prayPost.addComment(prayComment);
                        }
                        break;
                }
            }
        }

        // Runs after the loop, so a missing author element and an empty one both end up as the
        // anonymous text.
        if (prayPost.getAuthor() == null || prayPost.getAuthor().length() == 0) {
            prayPost.setAuthor(anonymnous);
        }
    }

    @Override
    protected int readEntriesFromCache(boolean forceRefresh) {
        //force update of commit count from cache
        int n = super.readEntriesFromCache(forceRefresh);
        // The reset is keyed by church id, falling back to "0", and happens after the cached
        // entries are read.
        LibApplication.getInstance().resetPrayerWallPostCommits(church != null ? church.getId() : "0");
        return n;
    }

    @Override
    protected String getEntryTagName() {
        return "post";
    }

    @Override
    protected String getSourceUrl() {
        // Each page asks for 20 posts. The first request has no offset, and later ones skip the
        // entries already held, so with 40 loaded the next URL carries offset=40.
        Uri.Builder b = Uri.parse(getFeedURL()).buildUpon();

        b.appendQueryParameter("count", "20");
        if (!hasNoEntries()) {
            b.appendQueryParameter("offset", getEntriesCount() + "");
        }

        return b.toString();
    }

    /**
     * Listener for a request the user has already committed to: it only shows an informational
     * toast and sends nothing.
     */
    public View.OnClickListener getAlreadyCommitedOnClickListener(final LibAbstractActivity activity) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.infoToast(R.string.prayerwall_already_committed_to_pray).show();
            }
        };
    }

    public View.OnClickListener getCommitToPrayClickListener(final LibAbstractActivity activity, final AbstractChurchFragment fragment, final PrayRequest prayPost, final CommitToPrayResult prayResult) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is started on every click, so repeated taps each send their own post.
                new CommitToPrayAsyncTask(activity, fragment, prayPost, church, prayResult).execute();
            }
        };
    }

    @Override
    public AbstractChurchFragment getDetailFragment() {
        return PrayerWallPostFragment.newInstance(getArguments());
    }

    @Override
    public AbstractChurchFragment getListFragment() {
        return PrayerWallFragment.newInstance(getArguments());
    }

    @Override
    public String[] getTypeAlias() {
        return alias;
    }

    /**
     * Sends the comment text as the POST body. It returns true whenever the post finishes without
     * an exception, whatever the reply says, and false after logging any exception.
     */
    public boolean postPrayComment(PrayRequest prayPost, Church church, String comment) {
        String URL = application.getConfig().getPrayerWallCreateCommentPostUrl(church != null ? church.getId() : "0", prayPost.getId());
        try {
            String result = IOUtils.post(URL, comment);
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return false;
    }

    /**
     * Builds a JSON body with the org id, title, author and message and posts it. True means no
     * exception was thrown, because the reply is not examined.
     */
    public boolean postPrayRequest(Church church, String title, String author, String message) {
        String URL = application.getConfig().getPrayerWallCreatePostUrl();
        try {
            JSONObject object = new JSONObject();

            object.put("orgId", church != null ? church.getId() : "0");
            object.put("title", title);
            object.put("author", author);
            object.put("body", message);

            String result = IOUtils.postJSON(URL, object.toString());
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return false;
    }

    @Override
    public void setFeedURL(String feedURL) {

    }

    /**
     * Outcome of a commit: sucess receives the new total from the server, and error is called on
     * any failure.
     */
    public interface CommitToPrayResult {
        public void sucess(int totalPrayers);

        public void error();
    }

    /**
     * Holds the activity and fragment only through weak references, so a pending request does not
     * keep them in memory. The toast shown before the request is stored so it can be cancelled
     * when the result arrives.
     */
    private class CommitToPrayAsyncTask extends AsyncTask<Void, Void, Integer> {
        private final WeakReference<LibAbstractActivity> activityRef;
        private final WeakReference<? extends AbstractChurchFragment> fragmentRef;
        private final PrayRequest prayRequest;
        private final Church church;
        private final CommitToPrayResult prayResult;
        private int newPrayCount;
        private Toast toast;

        CommitToPrayAsyncTask(LibAbstractActivity activity, AbstractChurchFragment fragment, PrayRequest prayRequest, Church church, CommitToPrayResult prayResult) {
            this.activityRef = new WeakReference<>(activity);
            this.fragmentRef = new WeakReference<>(fragment);
            this.prayRequest = prayRequest;
            this.church = church;
            this.prayResult = prayResult;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                newPrayCount = commitToPray(prayRequest, church);
                if (newPrayCount > 0) {
                    return newPrayCount;
                }
            } catch (Exception e) {
                Log.w(TAG, "Error in submitting the commit to pray");
                e.printStackTrace();
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            toast.cancel();
            LibAbstractActivity activity = activityRef.get();
            AbstractChurchFragment fragment = fragmentRef.get();
            // Toasts, the stored commit and the callback all run only while the activity and
            // fragment are still live. Otherwise the result is dropped.
            if (AbstractFragment.isLiveFragment(activity, fragment)) {
                if (result > 0) {
                    activity.infoToast(R.string.prayerwall_commit_to_pray_thank_you);
                    // Records the new count for this church and request in the application before
                    // the caller is notified.
                    LibApplication.getInstance().commitPrayerWallPost(church.getId(), prayRequest.getId(), result);
                    prayResult.sucess(newPrayCount);
                } else {
                    activity.warningToast(R.string.prayerwall_commit_to_pray_error);
                    prayResult.error();
                }
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the request and shows the waiting message.
            toast = activityRef.get().infoToast(R.string.prayerwall_commit_to_pray_trying);
        }
    }
}
