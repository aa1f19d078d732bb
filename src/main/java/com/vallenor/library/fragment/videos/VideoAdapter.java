/*
 * Creates the rows of the video list. View type 0 gets the banner layout, wrapped by the
 * View-based VideoHolder constructor, which also receives this adapter. Every other type gets an
 * image-row binding.
 */
package com.vallenor.library.fragment.videos;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.R;
import com.vallenor.library.area.VideosArea;
import com.vallenor.library.databinding.ItemImageBinding;
import com.vallenor.library.fragment.VideosFragment;
import com.vallenor.library.fragment.general.AreaItemsAdapter;
import com.vallenor.library.model.Video;

public class VideoAdapter extends AreaItemsAdapter<VideosArea, Video, VideosFragment, VideoHolder, VideosFragment>
{
    public VideoAdapter(VideosFragment fragment, VideosFragment listFragment)
    {
        super(listFragment);
    }

    @NonNull @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if(viewType == 0)
        {
            View view = inflater.inflate(R.layout.banner, parent, false);
            return new VideoHolder(view, fragment, this);
        }
        else
        {
            // Image rows are used whatever the area's thumbnail setting, unlike the podcast list.
            ItemImageBinding binding = ItemImageBinding.inflate(inflater, parent,false);
            return new VideoHolder(binding, fragment);
        }
    }
}
