/*
 * Shows one photo album as a 3-column grid of thumbnails and opens a viewer activity when one is
 * tapped. onItemSelected stores the album and starts PhotoAlbumLoaderTask, which loads the album's
 * entries on a background thread when not yet loaded. Back on the main thread, the task creates or
 * updates the adapter and calls refreshList to attach it and redraw. The adapter and task reach
 * the activity and fragment through weak references and check liveness before using them. Cell
 * size and margin come from onCreateView and are read by the adapter when it creates cells.
 */
package com.vallenor.library.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.AbstractChurchActivity;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.PhotosViewerActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.PhotoAlbumArea;
import com.vallenor.library.area.PhotosArea;
import com.vallenor.library.databinding.PhotosDetailBinding;
import com.vallenor.library.model.Photo;
import com.vallenor.library.util.DeviceUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

public class PhotosAlbumFragment extends
    AbstractItemChurchFragment<PhotoAlbumArea, PhotosArea, AbstractChurchActivity> {

    private static final String TAG = PhotosAlbumFragment.class.getSimpleName();

    private final static boolean DEBUG = false;

    private PhotosDetailBinding binding;
    private RecyclerView mRecyclerView;
    private PhotoAlbumLoaderTask mLoaderTask;
    private PhotosAdapter mAdapter;
    private PhotoAlbumArea mAlbum;
    private int cellSize;
    private int margin;

    public static PhotosAlbumFragment newInstance(Bundle args) {

        PhotosAlbumFragment fragment = new PhotosAlbumFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Called by the loader task after updateAdapter. It attaches the adapter on first use and
     * redraws only when an album is set.
     */
    void refreshList() {
        mLoaderTask = null;

        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setAdapter(mAdapter);
        }

        if(mAlbum != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public PhotoAlbumArea getSelectedItem() {
        return mAlbum;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        binding = PhotosDetailBinding.inflate(inflater, container, false);
        // The parent overload sets contentView, which this fragment treats as its RecyclerView.
        View view = onCreateView(binding.getRoot(), inflater, container, savedInstanceState);
        mRecyclerView = (RecyclerView) contentView;

        margin = getResources().getDimensionPixelSize(R.dimen.photo_preview_margin);
        int width = DeviceUtil.getDisplayWidth(activity);
        int height = DeviceUtil.getDisplayHeight(activity);
        // Uses the shorter screen side, so cells keep the same size in either orientation.
        int min = width > height ? height : width;

        // Three cells and four margins fill the shorter side, e.g. 1080 px with 8 px margins gives
        // (1080 - 32) / 3 = 349 px per cell.
        cellSize = (min - margin*4) / 3;

        final int columnCount = 3;
        GridLayoutManager layoutManager = new GridLayoutManager(activity, columnCount,
            GridLayoutManager.VERTICAL, false);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        // Each cell carries a left and top margin, and this right padding supplies the fourth
        // horizontal gap.
        contentView.setPadding(0,0, margin, 0);

        return view;
    }

    @Override
    public void onItemSelected(PhotoAlbumArea album) {
        // Compared by reference, so logging happens only for a different album object. Reselecting
        // the same one still reloads.
        if (album != mAlbum) {
            Stats.logItem(church, area, album);
        }
        mAlbum = album;

        showContent();
        mLoaderTask = new PhotoAlbumLoaderTask(activity, this, true);
        mLoaderTask.execute();
    }

    /**
     * The viewer receives the photo's own argument bundle as intent extras.
     */
    public void showPhoto(Photo photo) {
        Intent intent = new Intent(activity, PhotosViewerActivity.class);
        intent.putExtras(photo.getArguments());
        startActivity(intent);
    }

    /**
     * The item list may be null, in which case the count is 0. Its contents change only through
     * updatePhotos.
     */
    private static class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.PhotoAlbumHolder> {

        private List<Photo> mItems;
        private final WeakReference<LibAbstractActivity> activityRef;
        private final WeakReference<PhotosAlbumFragment> fragmentRef;

        public PhotosAdapter(LibAbstractActivity activity, PhotosAlbumFragment fragment,
            List<Photo> entries) {
            this.activityRef = new WeakReference<>(activity);
            this.fragmentRef = new WeakReference<>(fragment);
            mItems = entries;
        }

        @Override
        @NonNull
        public PhotoAlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            LibAbstractActivity activity = activityRef.get();
            PhotosAlbumFragment fragment = fragmentRef.get();

            if(!isLiveFragment(activity, fragment)) {
                // Returns a bare, unsized holder when the fragment is no longer live.
                return new PhotoAlbumHolder(new ImageView(parent.getContext()));
            }

            ImageView view = new ImageView(parent.getContext());

            // Square cells of cellSize with left and top margins, read from the live fragment.
            RecyclerView.LayoutParams lp = new GridLayoutManager.LayoutParams(
                fragment.cellSize, fragment.cellSize
            );

            lp.leftMargin = fragment.margin;
            lp.topMargin = fragment.margin;

            view.setLayoutParams(lp);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setBackgroundResource(R.drawable.bg_image_pro);

            return new PhotoAlbumHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoAlbumHolder holder, int position) {

            if(!isLiveFragment(activityRef.get(), fragmentRef.get())) {
                return;
            }

            final Photo photo = getItem(position);
            holder.photo = photo;
            // Clears the recycled cell's old image and makes it visible again, since an earlier
            // failed load may have set it to GONE.
            holder.image.setImageDrawable(null);
            holder.image.setVisibility(View.VISIBLE);
            
            Picasso.get().load(photo.getThumbnailURL())
                .into(holder.image, new Callback.EmptyCallback() {
                    @Override
                    public void onError(Exception e) {
                        // A thumbnail that fails to load hides its cell instead of leaving an
                        // empty frame.
                        holder.image.setVisibility(View.GONE);
                    }
                });
        }

        @Override
        public int getItemCount() {
            return mItems != null ? mItems.size() : 0;
        }

        public void updatePhotos(List<Photo> entries) {
            mItems = entries;
        }

        public Photo getItem(int position) {
            // Returns null when the list is null or the position is past its end.
            return mItems != null && mItems.size() > position ? mItems.get(position) : null;
        }

        /**
         * The item view itself is the ImageView. photo stays null until bound, so a tap before
         * binding does nothing.
         */
        class PhotoAlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            final ImageView image;
            Photo photo = null;

            public PhotoAlbumHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView;
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {

                LibAbstractActivity activity = activityRef.get();
                PhotosAlbumFragment fragment = fragmentRef.get();

                if(!isLiveFragment(activity, fragment)) {
                    return;
                }

                if(photo != null) {
                    fragment.showPhoto(photo);
                }
            }
        }

    }

    /**
     * Background step that makes sure the selected album's entries are loaded. The Integer result
     * is always 0 and is not used by either completion method.
     */
    protected static class PhotoAlbumLoaderTask extends AsyncTask<Void, Void, Integer> {

        private final WeakReference<PhotosAlbumFragment> fragmentRef;
        private final WeakReference<LibAbstractActivity> activityRef;

        private PhotoAlbumLoaderTask(LibAbstractActivity activity, PhotosAlbumFragment fragment, boolean showLoading) {

            this.activityRef = new WeakReference<>(activity);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected Integer doInBackground(Void... args) {

            PhotosAlbumFragment fragment = fragmentRef.get();

            // Liveness is checked here and again in onPostExecute, after the possibly slow
            // loadEntries call, because the fragment can go away meanwhile.
            if(!isLiveFragment(activityRef, fragment)) {
                return 0;
            }

            PhotoAlbumArea album = fragment.mAlbum;

            if(album == null) {
                return 0;
            }

            if(!album.isLoaded()) {
                // Runs off the main thread, and only when the album is not loaded yet.
                album.loadEntries();
            }

            // The adapter is created or updated on the main thread in updateAdapter.
            return 0;
        }

        @Override
        protected void onCancelled(Integer size) {

            PhotosAlbumFragment fragment = fragmentRef.get();

            if(!isLiveFragment(activityRef, fragment)) {
                return;
            }

            updateAdapter(fragment);
            fragment.refreshList();
        }

        @Override
        protected void onPostExecute(Integer size) {

            PhotosAlbumFragment fragment = fragmentRef.get();

            if(!isLiveFragment(activityRef, fragment)) {
                return;
            }

            updateAdapter(fragment);
            fragment.refreshList();
        }

        /**
         * The first load creates the adapter with the album's entries; later loads only swap its
         * list. Returns early with no album, so refreshList may then see no adapter.
         */
        private void updateAdapter(PhotosAlbumFragment fragment) {
            PhotoAlbumArea album = fragment.mAlbum;
            if(album == null) {
                return;
            }
            if(fragment.mAdapter == null) {
                fragment.mAdapter = new PhotosAdapter(activityRef.get(), fragment, album.getEntries());
            } else {
                fragment.mAdapter.updatePhotos(album.getEntries());
            }
        }
    }
}
