/*
 * Creates the view holders for a blog area's list. View type 0 inflates the banner layout and
 * wraps it in a BlogDetailHolder through its plain-view constructor. Every other view type becomes
 * a thumbnail row or a text row, depending on whether the area shows thumbnails. Each holder gets
 * the fragment, and detail holders also get this adapter.
 */
package com.vallenor.library.fragment.blogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;
import com.vallenor.library.area.BlogsArea;
import com.vallenor.library.databinding.ItemDetailBinding;
import com.vallenor.library.databinding.ItemImageBinding;
import com.vallenor.library.fragment.BlogFragment;
import com.vallenor.library.fragment.general.AreaItemHolder;
import com.vallenor.library.fragment.general.AreaItemsAdapter;
import com.vallenor.library.model.BlogEntry;

public class BlogEntryAdapter extends AreaItemsAdapter<BlogsArea, BlogEntry, BlogFragment, AreaItemHolder<BlogEntry, ? extends ViewDataBinding, BlogFragment>, BlogFragment> {

    public BlogEntryAdapter(BlogFragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public AreaItemHolder<BlogEntry, ? extends ViewDataBinding, BlogFragment> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // view type 0 is the banner
        if (viewType == 0) {
            // Passing the parent with attachToParent false lets layout parameters resolve while
            // the list attaches the row itself.
            View itemView = layoutInflater.inflate(R.layout.banner, parent, false);
            return new BlogDetailHolder(itemView, fragment, this);
        } else {
            // Any nonzero view type reaches this branch, so with thumbnails on, types 1 and 5 both
            // give a BlogImageHolder. The area flag is read each time a holder is created.
            if (getArea().showThumbnails()) {
                final ItemImageBinding binding = ItemImageBinding.inflate(layoutInflater, parent, false);
                return new BlogImageHolder(binding, fragment);

            } else {
                final ItemDetailBinding binding = ItemDetailBinding.inflate(layoutInflater, parent, false);
                return new BlogDetailHolder(binding, fragment, this);
            }
        }
    }
}
