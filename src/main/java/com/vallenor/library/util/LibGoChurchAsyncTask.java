/*
 * Opens a church chosen by the user: it reloads the church in the background, records it as the
 * home church and refreshes its photo and geofence state, then starts the church's home activity.
 * doInBackground runs first and replaces the church field with the loaded copy, and onPostExecute
 * and openChurch then read that copy. The activity is held weakly, so nothing is shown once it is
 * destroyed or finishing. A nested subclass opens the church only when the reload brought a newer
 * update time than the fragment already had.
 */
package com.vallenor.library.util;

import android.content.Intent;
import android.os.AsyncTask;

import com.vallenor.library.Config;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.MultiCampusArea;
import com.vallenor.library.fragment.AbstractChurchFragment;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.Church;
import com.google.android.material.snackbar.Snackbar;

import java.lang.ref.WeakReference;
import java.util.Date;

public class LibGoChurchAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = LibGoChurchAsyncTask.class.getSimpleName();
    private static final boolean DEBUG = false;

    protected final WeakReference<LibAbstractActivity> activityRef;
    protected final LibApplication app;
    protected Church church;
    /**
     * Snapshot of the geofence update time taken before the reload, compared later against the
     * reloaded church.
     */
    protected final Date geoFencesUpdated;
    protected final boolean fromSearch;

    public LibGoChurchAsyncTask(LibAbstractActivity activity, Church church, boolean fromSearch) {
        this.app = (LibApplication) activity.getApplication();
        this.activityRef = new WeakReference<>(activity);
        this.church = church;
        this.fromSearch = fromSearch;
        church.getUpdated();
        geoFencesUpdated = church.getGeoFencesLastUpdate();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // 0 when online, LOAD_FROM_CACHE when offline
        final int loadFilter = (DeviceUtil.isOnline(app) ? 0 : Config.LOAD_FROM_CACHE);
        Church church = app.loadMainChurch(this.church, loadFilter);
        this.church = church;
        // A failed load returns false, so onPostExecute shows the no-connectivity dialog instead
        // of opening anything.
        if (church == null) {
            return false;
        }
        // The church is saved as home only when its id differs from the stored home id.
        if ((!this.church.getId().equals(app.getHomeChurchId()))) {
            app.saveHomeChurch(this.church);
        }
        app.getStats().init(this.church.getFlurryAPIKey());
        // The stored time is kept per church id. For example, a stored 0 (never seen) is older
        // than any photo update time, so images are invalidated. The new time is stored even when
        // it was not newer.
        if (this.church.getLastPhotosUpdate() != null) {
            String photoUpdateKey = String.format("LAST_PHOTO_UPDATE_%1$s", this.church.getId());
            long lastPhotosUpdate = app.getSettings().getLong(photoUpdateKey, 0);
            if (lastPhotosUpdate < this.church.getLastPhotosUpdate().getTime()) {
                this.church.invalidateImages();
            }
            app.getSettings().edit().putLong(photoUpdateKey, this.church.getLastPhotosUpdate().getTime()).apply();
        }
        return true;
    }

    protected void updateGeofences(LibAbstractActivity activity) {
        // Geofences count as modified unless both times are null or both are set and the old time
        // is not before the new one. For example, old 10:00 and new 11:00 gives modified, and old
        // set with new null gives modified.
        boolean geoFencesAreModified = !(geoFencesUpdated != null ? church.getGeoFencesLastUpdate() != null && !geoFencesUpdated.before(church.getGeoFencesLastUpdate()) : church.getGeoFencesLastUpdate() == null);
        if (geoFencesAreModified) {
            // Existing geofences are removed before the reloaded church's geofences are added.
            app.getGeoFencesNotificationUtils().removeGeofences();
            if (church != null) {
                app.getGeoFencesNotificationUtils().addGeofences(activity, church);
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        final LibAbstractActivity activity = activityRef.get();
        // UI work is skipped if the activity was collected, destroyed or is finishing while the
        // task ran.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {

            if (success) {
                openChurch(activity);
            } else {
                activity.showNoConnectivityDialog();
            }
        }
    }

    protected boolean openChurch(LibAbstractActivity activity) {
        // A church with several members whose multicampus setup is not yet initialized opens the
        // members dialog and does not navigate.
        if (church.getMembers().size() > 1 && !app.isMulticampusInitialized(church)) {
            MultiCampusArea.openMembersDialog(activity, church, false);
            return false;
        } else {
            updateGeofences(activity);
            app.setChurch(church);
            Intent intent = new Intent(activity, app.getHomeActivityClass(church));
            // Outside search, the target is brought up with CLEAR_TOP and the current activity is
            // finished. From search, the current activity stays on the back stack.
            if (!fromSearch) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            intent.putExtra("com.vallenor.XTRA_CHURCH_ID", church.getId());
            intent.putExtra("com.vallenor.ChurchActivity.FROM_SEARCH", fromSearch);
            activity.startActivity(intent);
            if (!fromSearch) {
                activity.finish();
            }
            return true;
        }
    }

    public static class LibGoChurchAsyncTaskFromFragment<T extends AbstractChurchFragment> extends LibGoChurchAsyncTask {

        protected final WeakReference<T> fragmentRef;
        protected final Date churchUpdated;

        public LibGoChurchAsyncTaskFromFragment(LibAbstractActivity activity, T fragment, Church church) {
            super(activity, church, false);
            this.fragmentRef = new WeakReference<>(fragment);
            // Update time as the fragment saw it before the reload, used to decide whether
            // anything changed.
            this.churchUpdated = church.getUpdated();
        }

        @Override
        protected boolean openChurch(LibAbstractActivity activity) {
            final T fragment = fragmentRef.get();
            if (!AbstractFragment.isLiveFragment(activityRef, fragment)) {
                return false;
            } else if (churchUpdated.before(church.getUpdated())) {
                return super.openChurch(activity);
            } else {
                Snackbar.make(fragment.getView(), R.string.church_not_updated_snack_message, Snackbar.LENGTH_LONG).show();
                return false;
            }
        }
    }
}
