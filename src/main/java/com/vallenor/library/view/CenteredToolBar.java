/*
 * Keeps a title, either text or an image loaded by Picasso, centred on the full toolbar width even
 * when the navigation button and menu items take uneven space on each side. findTitleViews caches
 * the container, text and image child views by id. centerContent defers the measuring to the next
 * layout pass, then pads the text or sets margins on other visible children so their middle lands
 * on the toolbar's middle. setTitle, setImageUrl and the Picasso success callback each ask for
 * centering again. setBackgroundColor picks a white or black tint for contrast and stores the
 * colour, which setImageUrl later reads to decide whether to tint the image.
 */
package com.vallenor.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.vallenor.library.R;
import com.vallenor.library.util.ColorUtil;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.TrimTransformation;
import com.vallenor.library.util.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class CenteredToolBar extends Toolbar implements com.squareup.picasso.Callback {
    private static final boolean DEBUG = false;
    private static final String TAG = CenteredToolBar.class.getSimpleName();

	private ImageView imageView;
	private TextView titleView;
	private ViewGroup containerView;
	private String imageUrl;
	/**
	 * Screen width and action-bar height in pixels, filled by init and used only as the Picasso
	 * resize bounds.
	 */
	private int mToolbarWidth = 0;
	private int mToolbarHeight;
	/**
	 * Created on first use by its getter and then reused for every image load.
	 */
	private TrimTransformation trimpTransformation;
	/**
	 * Last colour passed to setBackgroundColor; setImageUrl reads it, so a white image tint only
	 * applies if the background was set first.
	 */
	private int backgroundColor;

	public CenteredToolBar(final Context context) {
		super(context);
		// Children inflated from XML are added after construction, so these lookups can return
		// null; findTitleViews is retried before each later use.
		findTitleViews();
		centerContent();
	}

	public CenteredToolBar(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		findTitleViews();
		centerContent();
	}

	public CenteredToolBar(Context context, @Nullable AttributeSet attrs,
	                       int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		findTitleViews();
		centerContent();
	}

	/**
	 * @return the trimpTransformation
	 */
	private Transformation getTrimpTransformation() {
		if (trimpTransformation == null) {
			trimpTransformation = new TrimTransformation();
		}
		return trimpTransformation;
	}

	private void init() {
		// Runs its lookups only once; a non-zero height marks the sizes as already resolved.
		if (mToolbarHeight != 0) return;
		Context context = getContext();
		final TypedValue value = new TypedValue();
		context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true);
		final int[] attributes = new int[] { android.R.attr.actionBarSize };
		final TypedArray array = context.obtainStyledAttributes(value.resourceId, attributes);
		// Falls back to -1 when the dimension cannot be read.
		mToolbarHeight = array.getDimensionPixelSize(0, -1);
		array.recycle();
		mToolbarWidth = getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Each view is looked up only while its field is still null, so calling this repeatedly is
	 * cheap and keeps views already found.
	 */
	private void findTitleViews() {
		if (containerView == null) {
			containerView = findViewById(R.id.toolbarTitleContainer);
		}
		if (titleView == null) {
			titleView = findViewById(R.id.toolbarTitle);
		}
		if (imageView == null) {
			imageView = findViewById(R.id.toolbarImage);
		}
	}

	/**
	 * containerView must already have been found, or this call fails.
	 */
	public void addToolbarViews(View v, RelativeLayout.LayoutParams param) {
		containerView.addView(v, param);
	}

	/**
	 * Try to center all views by padding toolbar title or adjusting margins for children
	 */
	public void centerContent() {
		// Listener runs on the toolbar's next layout change and then removes itself
		addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override public void onLayoutChange(View v, int left, int top, int right, int bottom,
			                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
				findTitleViews();
				if (containerView == null) {
					return;
				}
				// Horizontal span of the container in toolbar coordinates; getX includes any
				// translation.
				int containerViewStart = (int) containerView.getX();
				int containerViewEnd = containerViewStart + containerView.getWidth();

				int toolbarCenter = CenteredToolBar.this.getWidth() / 2;

				// Example: toolbar 1000 wide, container 200..900 gives diffStart 300, diffEnd 400,
				// diff 100.
				int diffStart = Math.abs(toolbarCenter - containerViewStart);
				int diffEnd = Math.abs(containerViewEnd - toolbarCenter);

				int diff = Math.abs(diffStart - diffEnd);

				final int childCount = containerView.getChildCount();
				for (int i = 0; i < childCount; i++) {
					View child = containerView.getChildAt(i);
					if (child.getVisibility() == View.VISIBLE) {
						if (child instanceof TextView) {
							TextView toolbarText = (TextView) child;
							// In that example, right padding of 100 leaves a text area of
							// 200..800, whose middle is 500, the toolbar centre; if the left side
							// is longer, left padding does the same.
							if (diffStart > diffEnd) {
								toolbarText.setPadding(diff, 0, 0, 0);
							} else if (diffEnd > diffStart) {
								toolbarText.setPadding(0, 0, diff, 0);
							}
						} else {
							// The cast assumes each non-text child uses margin-capable layout
							// params.
							ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
							if (diffStart > diffEnd) {
								layoutParams.leftMargin = diff;
								layoutParams.rightMargin = 0;
							} else {
								layoutParams.leftMargin = 0;
								if (diffStart < diffEnd) {
									layoutParams.rightMargin = diff;
								} else {
									layoutParams.rightMargin = 0;
								}
							}

							// For an image that holds a bitmap, the bitmap's pixel width is used
							// instead of the view width.
							int w = child.getWidth();
							if (child instanceof ImageView) {
								Drawable drawable = ((ImageView) child).getDrawable();
								if (drawable instanceof BitmapDrawable) {
									Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
									w = bitmap.getWidth();
								}
							}

							// Example with container 200..900, diff 100 and child width 200: 0 +
							// (600/2 - 100) = 200, so the child spans 400..600 on the toolbar,
							// centred on 500.
							layoutParams.leftMargin += ((containerView.getWidth() - diff) / 2 - w / 2);

							// A negative margin means the child is too wide to centre, so it is
							// stretched across the container instead.
							if (layoutParams.leftMargin < 0) {
								// not centered
								layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
								layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
								layoutParams.leftMargin = 0;
							} else {
								// centered
								layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
								layoutParams.height = Utils.getThemeSizeAttribute(CenteredToolBar.this.getContext(), android.R.attr.actionBarSize);
							}
							child.setLayoutParams(layoutParams);
						}
					}
				}

				// Removing the listener makes each centerContent call adjust only one layout;
				// every call registers a new listener.
				removeOnLayoutChangeListener(this);
			}
		});
	}

	public void hideToolbarTitle() {
		containerView.setVisibility(View.GONE);
	}

	/**
	 * @see com.squareup.picasso.Callback#onError(java.lang.Exception)
	 */
	@Override
	public void onError(Exception e) {
	}

	/**
	 * @see com.squareup.picasso.Callback#onSuccess()
	 */
	@Override
	public void onSuccess() {
		// Re-centres once Picasso has placed the bitmap, because centering measures the image's
		// width.
		centerContent();
	}

	/**
	 * @see android.view.View#setBackgroundColor(int)
	 */
	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		// Stored for setImageUrl's tint decision.
		backgroundColor = color;
		findTitleViews();

		int tintColor;
		// Dark backgrounds get white icons and text; light ones get black.
		if (ColorUtil.isDarkColor(color)) {
			tintColor = Color.WHITE;
		} else {
			tintColor = Color.BLACK;
		}
		// SRC_IN keeps each drawable's shape and alpha but replaces its colours with the tint.
		final ColorFilter filter = new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
		if (titleView != null) {
			titleView.setTextColor(tintColor);
		}
		for (int ii = 0; ii < getChildCount(); ii++) {
			View view = getChildAt(ii);
			if (view instanceof ImageButton) {
				((ImageButton) view).getDrawable().setColorFilter(filter);
			}
			if (view instanceof ActionMenuView) {
				for (int jj = 0; jj < ((ActionMenuView) view).getChildCount(); jj++) {
					final View innerView = ((ActionMenuView) view).getChildAt(jj);
					if (innerView instanceof ActionMenuItemView) {
						ActionMenuItemView textView = (ActionMenuItemView) innerView;
						for (int kk = 0; kk < textView.getCompoundDrawables().length; kk++) {
							if (textView.getCompoundDrawables()[kk] != null) {
								final int drawableIndex = kk;
								// Menu item icons are tinted later, from a task posted to the item
								// view's message queue, not during this call.
								innerView.post(new Runnable() {
									@Override
									public void run() {
										((ActionMenuItemView) innerView).getCompoundDrawables()[drawableIndex].setColorFilter(filter);
									}
								});
							}
						}
					}
				}
			}
			setTitleTextColor(tintColor);
			setSubtitleTextColor(tintColor);
			Drawable drawable = getNavigationIcon();
			// mutate gives this toolbar its own drawable state, so other users of the same icon
			// resource keep their colour.
			if (drawable != null) drawable.mutate().setColorFilter(filter);
		}
	}

	public void setImageUrl(String url) {
		findTitleViews();
		// If the URL has not changed, nothing is reloaded and the layout is only centred again.
		if (StringUtils.equals(url, imageUrl)) {
			centerContent();
			return;
		}
		imageUrl = url;

		init();
		// Clears the start content inset so the image can begin at the left edge, while the end
		// inset is kept.
		setContentInsetsAbsolute(0, getContentInsetRight());

		// A light background leaves any earlier filter on the image unchanged.
		if (ColorUtil.isDarkColor(backgroundColor)) {
			imageView.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
		}

        // The bitmap is trimmed, then fitted inside screen width × action-bar height with its
        // aspect ratio kept; passing this makes onSuccess re-centre it.
        Picasso.get().load(imageUrl).transform(getTrimpTransformation())
				.resize(mToolbarWidth, mToolbarHeight).centerInside().noFade().noPlaceholder()
				.into(imageView, this);
	}

	/**
	 * @see androidx.appcompat.widget.Toolbar#setTitle(int)
	 */
	@Override
	public void setTitle(int resId) {
		findTitleViews();
		// The text goes into the custom title view instead of the toolbar's own title; if that
		// view is missing, the call has no effect.
		if (titleView != null) {
			titleView.setText(resId);
			centerContent();
		}
	}

	/**
	 * @see androidx.appcompat.widget.Toolbar#setTitle(java.lang.CharSequence)
	 */
	@Override
	public void setTitle(CharSequence title) {
		findTitleViews();
		if (titleView != null) {
			titleView.setText(title);
			centerContent();
		}
	}

	/**
	 * These visibility switches require the title views to have been found already.
	 */
	public void showTitleImage() {
		titleView.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
	}

	public void showTitleText() {
		titleView.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.GONE);
	}

	public void showToolbarTitle() {
		containerView.setVisibility(View.VISIBLE);
	}

	public void showToolbarViews() {
		titleView.setVisibility(View.GONE);
		imageView.setVisibility(View.GONE);
	}
}
