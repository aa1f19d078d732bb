/*
 * Pull-to-refresh list of photo albums from a feed area, rendered by PhotoAdapter into
 * PhotosHolder rows. Almost all loading and display logic lives in the parent list fragment. This
 * class supplies the adapter and picks the layout resource.
 */
package com.vallenor.library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.R;
import com.vallenor.library.area.AbstractFeedArea;
import com.vallenor.library.area.PhotoAlbumArea;
import com.vallenor.library.fragment.photos.PhotoAdapter;
import com.vallenor.library.fragment.photos.PhotosHolder;
import com.vallenor.library.util.DeviceUtil;

public class PhotosFragment extends AbstractPullToRefreshListAreaFragment<
    AbstractFeedArea<PhotoAlbumArea, PhotosFragment>, PhotoAlbumArea, PhotosFragment, PhotosHolder> {

    private static final String TAG = PhotosFragment.class.getSimpleName();

    private final static boolean DEBUG = false;

    public static PhotosFragment newInstance(Bundle args) {

        PhotosFragment fragment = new PhotosFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected PhotoAdapter createAdapter() {
        // The fragment fills both constructor parameters of the adapter.
        return new PhotoAdapter(this, this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        // Samsung devices get their own pull-list layout; all others use the standard one.
        return super.onCreateView(inflater, container, savedInstanceState,
            DeviceUtil.isSamsungDevice() ? R.layout.fragment_pulllist_samsung : R.layout
                .fragment_pulllist);
    }
}
