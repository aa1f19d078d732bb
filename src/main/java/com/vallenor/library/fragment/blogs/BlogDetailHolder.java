/*
 * Binds one blog entry into a text-only list row: a month and day badge from the entry date unless
 * the area hides dates, the title, and an author line that collapses when blank.
 */
package com.vallenor.library.fragment.blogs;

import android.text.format.DateFormat;
import android.view.View;

import com.vallenor.library.databinding.ItemDetailBinding;
import com.vallenor.library.fragment.BlogFragment;
import com.vallenor.library.fragment.general.ItemDetailHolder;
import com.vallenor.library.model.BlogEntry;
import com.vallenor.library.util.StringUtils;

public class BlogDetailHolder extends ItemDetailHolder<BlogEntry, BlogFragment> {

    public BlogDetailHolder(View view, BlogFragment fragment, BlogEntryAdapter adapter) {
        super(view, fragment, adapter);
    }

    public BlogDetailHolder(ItemDetailBinding binding, BlogFragment fragment, BlogEntryAdapter adapter) {
        // The date flag passed up is the inverse of the area's hide-date setting, the same test
        // bindViewEntry makes before writing the date.
        super(binding, fragment, !fragment.getArea().isHideDate(), false);
    }

    @Override
    public void bindViewEntry() {
        if (!fragment.getArea().isHideDate()) {
            // MMM gives the abbreviated month name and dd pads the day, so day 7 shows as 07.
            binding.month.setText(DateFormat.format("MMM", entry.getDate()));
            binding.day.setText(DateFormat.format("dd", entry.getDate()));
        }

        binding.itemTitle.setText(entry.getTitle());

        // Visibility is set on both branches so a reused row never keeps a previous entry's
        // author.
        if (StringUtils.isNotBlank(entry.getAuthor())) {
            binding.itemDescription1.setVisibility(View.VISIBLE);
            binding.itemDescription1.setText(entry.getAuthor());
        } else {
            binding.itemDescription1.setVisibility(View.GONE);
        }
    }
}
