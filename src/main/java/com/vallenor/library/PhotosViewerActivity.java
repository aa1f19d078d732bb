/*
 * Shows a photo album as a swipeable, zoomable full-screen pager whose action bar hides itself a
 * few seconds after it was last shown. onCreate starts a background task that resolves the album
 * from the launching intent and stores it on the activity. Only when that task ends is the pager
 * adapter attached and moved to the requested start page, so the adapter must not be used before
 * then. Taps on a photo or beside it show the action bar and restart the hide timer. onPause
 * cancels that timer and onResume starts it again.
 */
package com.vallenor.library;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vallenor.library.area.PhotoAlbumArea;
import com.vallenor.library.model.Photo;
import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;

public class PhotosViewerActivity extends LibAbstractActivity {

    private static final boolean DEBUG = false;
    private static final String TAG = PhotosViewerActivity.class.getSimpleName();

    /**
     * Time in milliseconds between the last show of the action bar and its automatic hide, so 3000
     * gives three seconds.
     */
    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;

    /**
     * Written by the loader task and null until it finishes; the pager adapter reads its count and
     * entries, which is why the adapter is attached only after loading.
     */
    private PhotoAlbumArea mPhotoAlbumArea;

    private ViewPager mViewPager;

    /**
     * Created with no explicit looper, so it posts to the thread that builds the activity, which
     * lets the hider touch the action bar.
     */
    private final Handler handler = new Handler();

    private final Runnable actionBarHidder = new Runnable() {
        @Override
        public void run() {
            actionBar.hide();
        }
    };

    /**
     * Tapping on the image shows the bar and restarts the countdown, so the bar stays up while the
     * user keeps interacting.
     */
    private final OnPhotoTapListener mOnPhotoTapListener = new OnPhotoTapListener() {
        @Override
        public void onPhotoTap(final ImageView view, final float x, final float y) {
            actionBar.show();
            hideActionBarDelayed();
        }
    };
    /**
     * Same handling for taps in the empty area around a photo that does not fill the screen.
     */
    private final OnOutsidePhotoTapListener mOnOutsidePhotoTapListener = new OnOutsidePhotoTapListener() {
        @Override
        public void onOutsidePhotoTap(final ImageView view) {
            actionBar.show();
            hideActionBarDelayed();
        }
    };

    /**
     * Removing before posting leaves at most one pending hide, so each tap restarts the full three
     * seconds instead of an earlier tap cutting the bar off early.
     */
    private void hideActionBarDelayed() {
        handler.removeCallbacks(actionBarHidder);
        handler.postDelayed(actionBarHidder, AUTO_HIDE_DELAY_MILLIS);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.setupActivity(savedInstanceState, true);

        setContentView(R.layout.activity_photos_viewer);

        setUpIndicator();

        mViewPager = findViewById(R.id.panelpager);
        // The pager stays empty until the task's onPostExecute sets the adapter.
        new PhotosLoaderAsyncTask().execute();
    }

    @Override
    public boolean shouldDisplayHomeUp() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The Up arrow closes the viewer; all other items are reported as not handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        // Cancels any pending hide while the activity is paused; onResume schedules a fresh one.
        handler.removeCallbacks(actionBarHidder);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideActionBarDelayed();
    }

    /**
     * Returns the page to open first, or -1 when the activity was already gone, which tells
     * onPostExecute to skip setup.
     */
    private class PhotosLoaderAsyncTask extends AsyncTask<Void, Void, Integer> {
        private WeakReference<PhotosViewerActivity> activityRef;
        @Override
        protected Integer doInBackground(final Void ... voids) {
            PhotoAlbumArea entry = app.getEntryFromIntent(church, getIntent().getExtras());
            PhotosViewerActivity activity = activityRef.get();
            int index = -1;
            if (activity != null) {
                activity.mPhotoAlbumArea = entry;
                // Start page from the intent, defaulting to 0 (the first photo) when the extra is
                // missing.
                index = getIntent().getIntExtra("com.vallenor.XTRA_ENTRY_INDEX", 0);
            }
            return index;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the reference is set before the
            // background step reads it.
            this.activityRef = new WeakReference<>(PhotosViewerActivity.this);
        }

        @Override
        protected void onPostExecute(final Integer startIndex) {
            PhotosViewerActivity activity = activityRef.get();
            // A start index of -1 means the album was never stored, so nothing is shown.
            if (activity != null && startIndex != -1) {
                activity.setTitle(activity.mPhotoAlbumArea.getTitle());

                activity.mViewPager.setAdapter(new PhotosPagerAdapter());
                // Must follow setAdapter, because the pager has no pages to select until it has an
                // adapter.
                activity.mViewPager.setCurrentItem(startIndex);
            }
        }
    }

    /**
     * Each page is a PhotoView that is also returned as its own key object, which destroyItem and
     * isViewFromObject rely on.
     */
    private class PhotosPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(@NonNull final ViewGroup container, final int position, @NonNull final Object object) {
            // The object is the view returned by instantiateItem, so removing it drops the page.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mPhotoAlbumArea.getEntriesCount();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
            final Photo photo = mPhotoAlbumArea.getEntries().get(position);
            final PhotoView view = new PhotoView(PhotosViewerActivity.this);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setOnPhotoTapListener(mOnPhotoTapListener);
            view.setOnOutsidePhotoTapListener(mOnOutsidePhotoTapListener);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // The page must be added to the container here; the pager does not add it itself.
            container.addView(view, 0);

            final PhotoViewAttacher attacher = view.getAttacher();

            Picasso.get()
                    .load(photo.getImageURL())
                    .into(view, new Callback.EmptyCallback() {
                        @Override
                        public void onSuccess() {
                            // Recomputes the zoom state once the picture is in the view, so
                            // scaling fits the loaded image rather than the empty view.
                            attacher.update();
                        }
                    });

            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull final View view, @NonNull final Object object) {
            // Matches because instantiateItem returns the page view itself as the key.
            return view == object;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no pager state is saved with the activity.
            return null;
        }
    }
}
