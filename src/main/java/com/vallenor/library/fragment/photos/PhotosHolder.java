/*
 * Fills one photo album card with title, summary and image, using the binding, entry and activity
 * inherited from AreaItemHolder. Title margins and summary visibility depend on whether the
 * summary is blank.
 */
package com.vallenor.library.fragment.photos;

import android.view.View;
import android.widget.LinearLayout;

import com.vallenor.library.R;
import com.vallenor.library.area.PhotoAlbumArea;
import com.vallenor.library.databinding.ItemImageBinding;
import com.vallenor.library.fragment.PhotosFragment;
import com.vallenor.library.fragment.general.AreaItemHolder;
import com.vallenor.library.util.StringUtils;
import com.squareup.picasso.Picasso;

public class PhotosHolder extends AreaItemHolder<
        PhotoAlbumArea,
        ItemImageBinding,
        PhotosFragment> {


    public PhotosHolder(View view, PhotosFragment fragment, PhotoAdapter itemAdapter) {
        super(view, fragment, itemAdapter);
    }

    public PhotosHolder(ItemImageBinding binding, PhotosFragment fragment) {
        super(binding, fragment);
    }

    @Override
    public void bindViewEntry() {

        // we render this for all photo albums:
        binding.itemTitle.setText(entry.getTitle());
        binding.itemDescription1.setText(entry.getSummary());
        // The second description line is always hidden for albums.
        binding.itemDescription2.setVisibility(View.GONE);

        // Screen density converts dp margins to pixels, truncated to int; e.g. 10 dp at density
        // 2.625 gives 26 px.
        float scale = activity.getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) binding.itemTitle.getLayoutParams();
        // Without a summary, the title gets 10 dp top, right and bottom margins and the summary
        // view is hidden.
        if(!StringUtils.isNotBlank(entry.getSummary())){
            int paddingDp = 10;
            int paddingPixel = (int)(paddingDp * scale); // when there is no summary
            lp.setMargins(0, paddingPixel, paddingPixel, paddingPixel);
            binding.itemTitle.setLayoutParams(lp);
            binding.itemDescription1.setVisibility(View.GONE);
        }else {
            // With a summary, the title margins are 0 dp top, 10 dp right and 2 dp bottom, and the
            // summary is shown.
            int paddingTopDp = 0;
            int paddingTopPixel = (int)(paddingTopDp * scale);
            int paddingDp = 10;
            int paddingDpPixel = (int)(paddingDp * scale);
            int paddingBottomDp = 2;
            int paddingBottomDpPixel = (int)(paddingBottomDp * scale);

            lp.setMargins(0, paddingTopPixel, paddingDpPixel, paddingBottomDpPixel);
            binding.itemDescription1.setText(entry.getSummary());
            binding.itemDescription1.setVisibility(View.VISIBLE);

        }
        // Clearing the image first keeps a reused holder from showing the previous album's picture
        // while the new one loads.
        binding.itemImage.setImageDrawable(null);
        Picasso.get().load(entry.getImageURL())
                .fit()
                .centerCrop()
                .placeholder(R.drawable.image_placeholder)
                .into(binding.itemImage);

    }
}
