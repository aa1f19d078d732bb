/*
 * Full-screen viewer for one image. Callers use showImage, which puts the URL and title into
 * intent extras that onCreate reads back. Picasso loads the URL into a zoomable PhotoView, and the
 * attacher is updated once the image arrives so zoom fits the loaded picture. A tap on or outside
 * the photo shows the action bar and restarts a 3-second timer on a handler that hides it. onPause
 * removes the pending hide and onResume starts it again.
 */
package com.vallenor.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ImageViewerActivity extends LibAbstractActivity {
	/**
	 * The extra keys are private, so showImage is the way to build a valid launch intent.
	 */
	private static final String XTRA_IMAGE_URL = "com.vallenor.library.ImageViewerActivity.XTRA_IMAGE_URL";
	private static final String XTRA_IMAGE_TITLE = "com.vallenor.library.ImageViewerActivity.XTRA_IMAGE_TITLE";

	@SuppressWarnings("unused")
	private static final String TAG = ImageViewerActivity.class.getSimpleName();
	private static final boolean DEBUG = false;

	private final Handler handler = new Handler();
	private static final int AUTO_HIDE_DELAY_MILLIS = 3000;

	/**
	 * Posted on handler by hideActionBarDelayed; actionBar is inherited from LibAbstractActivity.
	 */
	private final Runnable actionBarHidder = new Runnable() {
		@Override
		public void run() {
			actionBar.hide();
		}
	};

	/**
	 * Removing first keeps at most one hide pending, so with repeated taps the bar hides 3000 ms
	 * after the last tap rather than the first.
	 */
	private void hideActionBarDelayed() {
		handler.removeCallbacks(actionBarHidder);
		handler.postDelayed(actionBarHidder, AUTO_HIDE_DELAY_MILLIS);
	}

	public static void showImage(Activity activity, String imageUrl, String title) {
		Intent intent = new Intent(activity, ImageViewerActivity.class);
		intent.putExtra(XTRA_IMAGE_URL, imageUrl);
		intent.putExtra(XTRA_IMAGE_TITLE, title);
		activity.startActivity(intent);
	}

	/**
	 * Setup goes through setupActivity instead of a direct super.onCreate call, which is why the
	 * lint check is suppressed.
	 */
	@SuppressLint("MissingSuperCall")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setupActivity(savedInstanceState, true);

		setContentView(R.layout.activity_image_viewer);

		setUpIndicator();

		PhotoView photoView = findViewById(R.id.image);
		photoView.setOnPhotoTapListener(mOnPhotoTapListener);
		photoView.setOnOutsidePhotoTapListener(mOnOutsidePhotoTapListener);

		setTitle(getIntent().getStringExtra(XTRA_IMAGE_TITLE));

		final String url = getIntent().getStringExtra(XTRA_IMAGE_URL);

		final PhotoViewAttacher attacher = photoView.getAttacher();

		Picasso.get().load(url).into(photoView, new Callback.EmptyCallback() {
			@Override
			public void onSuccess() {
				// Updating the attacher after the image loads lets PhotoView recompute its scaling
				// for the new drawable's size.
				attacher.update();
			}
		});
	}

	private final OnPhotoTapListener mOnPhotoTapListener = new OnPhotoTapListener() {
		@Override
		public void onPhotoTap(ImageView view, float x, float y) {
			actionBar.show();
			hideActionBarDelayed();
		}
	};

	private final OnOutsidePhotoTapListener mOnOutsidePhotoTapListener = new OnOutsidePhotoTapListener() {
		@Override
		public void onOutsidePhotoTap(ImageView view) {
			actionBar.show();
			hideActionBarDelayed();
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}

		return false;

	}

	@Override
	protected void onPause() {
		// Prevents the hide from firing while the activity is paused; onResume posts it again.
		handler.removeCallbacks(actionBarHidder);
		super.onPause();
	}


	@Override
	protected void onResume() {
		super.onResume();
		hideActionBarDelayed();
		infoToast(R.string.imageviewer_tap_message);
	}


}
