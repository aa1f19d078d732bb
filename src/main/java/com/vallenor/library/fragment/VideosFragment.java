/*
 * Shows a VideosArea's videos in a pull-to-refresh list whose rows are built by VideoAdapter and
 * VideoHolder. newInstance stores the extras as the fragment's arguments, and onCreateView hands
 * the parent a layout chosen by a device check.
 */
package com.vallenor.library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.R;
import com.vallenor.library.area.VideosArea;
import com.vallenor.library.fragment.videos.VideoAdapter;
import com.vallenor.library.fragment.videos.VideoHolder;
import com.vallenor.library.model.Video;
import com.vallenor.library.util.DeviceUtil;

public class VideosFragment extends AbstractPullToRefreshListAreaFragment<VideosArea, Video, VideosFragment, VideoHolder> {
	private static final boolean DEBUG = false;
	private static final String TAG = VideosFragment.class.getSimpleName();

	/**
	 * The extras become the fragment's arguments, so Android keeps them when it recreates the
	 * fragment.
	 */
	public static VideosFragment newInstance(Bundle extras) {
		VideosFragment fragment = new VideosFragment();
		fragment.setArguments(extras);
		return fragment;
	}

	@Override
	protected VideoAdapter createAdapter() {
		return new VideoAdapter(this, this);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Samsung devices get their own pull-list layout; every other device gets the default one.
		return super.onCreateView(inflater, container, savedInstanceState, DeviceUtil.isSamsungDevice() ? R.layout.fragment_pulllist_samsung : R.layout.fragment_pulllist);
	}
}
