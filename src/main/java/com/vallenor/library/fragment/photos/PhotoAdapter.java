/*
 * Creates photo album list holders by view type: type 0 inflates the banner layout into a holder
 * that also gets this adapter, and any other type inflates the image item binding. Binding and
 * item handling come from AreaItemsAdapter.
 */
package com.vallenor.library.fragment.photos;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.R;
import com.vallenor.library.area.AbstractFeedArea;
import com.vallenor.library.area.PhotoAlbumArea;
import com.vallenor.library.databinding.ItemImageBinding;
import com.vallenor.library.fragment.PhotosFragment;
import com.vallenor.library.fragment.general.AreaItemsAdapter;

public class PhotoAdapter extends AreaItemsAdapter<
        AbstractFeedArea<PhotoAlbumArea, PhotosFragment>,
        PhotoAlbumArea,
        PhotosFragment,
        PhotosHolder,
        PhotosFragment> {


    public PhotoAdapter(PhotosFragment fragment, PhotosFragment parentFragment) {
        super(parentFragment);
    }


    @NonNull
    @Override
    public PhotosHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View type 0 is the banner row; every other value becomes an album card.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.banner, parent, false);
            // The banner holder uses the view-based constructor, which also takes this adapter.
            return new PhotosHolder(view, fragment, this);
        } else {
            ItemImageBinding binding = ItemImageBinding.inflate(inflater, parent, false);
            return new PhotosHolder(binding, fragment);
        }
    }
}
