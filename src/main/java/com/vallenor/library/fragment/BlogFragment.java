/*
 * Shows blog entries in a pull-to-refresh list whose loading and refresh are handled by the base
 * fragment; this subclass supplies a BlogEntryAdapter and chooses the layout.
 */
package com.vallenor.library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;
import com.vallenor.library.area.BlogsArea;
import com.vallenor.library.fragment.blogs.BlogEntryAdapter;
import com.vallenor.library.fragment.general.AreaItemHolder;
import com.vallenor.library.model.BlogEntry;
import com.vallenor.library.util.DeviceUtil;

public class BlogFragment extends AbstractPullToRefreshListAreaFragment<BlogsArea, BlogEntry, BlogFragment, AreaItemHolder<BlogEntry, ? extends ViewDataBinding, BlogFragment>> {
	private static final String TAG = BlogFragment.class.getSimpleName();

	/* (non-Javadoc)
	 * @see com.vallenor.library.fragment.AbstractPullToRefreshListAreaFragment#createAdapter()
	 */
	@Override
	protected BlogEntryAdapter createAdapter() {
		// The adapter gets this fragment so its item holders can reach it.
		return new BlogEntryAdapter(this);
	}


	/* (non-Javadoc)
	 * @see androidx.fragment.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Samsung devices get their own pull-list layout; both layouts go through the base
		// onCreateView overload that takes a layout id.
		return super.onCreateView(inflater, container, savedInstanceState, DeviceUtil.isSamsungDevice() ? R.layout.fragment_pulllist_samsung : R.layout.fragment_pulllist);
	}
}
