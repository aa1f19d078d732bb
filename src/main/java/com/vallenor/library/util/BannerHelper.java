/*
 * Shows a banner image from a URL above a page's content and animates its height. setBanner finds
 * the banner container and image, wires an optional click target, shows the container and asks
 * Picasso to load the image scaled to the banner width into a target held by this helper. On
 * success the target calls animateBannerGrow, which scales the bitmap across the width and
 * animates the view from its current height to the image's height. On failure it calls the error
 * callback, whose default animates the banner shut and hides its container. All these callbacks
 * act on the views found by the latest setBanner call.
 */
package com.vallenor.library.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.vallenor.library.Config;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.model.ClickTarget;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * BannerHelper Class
 */
public class BannerHelper {
	static final private String TAG = BannerHelper.class.getSimpleName();
	static final private boolean DEBUG = false;

	/**
	 * Activity that receives banner clicks through handleClick.
	 */
	private final LibAbstractActivity owner;
	/**
	 * Set by each setBanner call and read later by the Picasso target and default error callback,
	 * so they act on the most recent banner.
	 */
	private ImageView bannerView;
	private View containerView;
	/**
	 * Width and height come from Config for the owning activity; the width fixes both Picasso's
	 * resize and the grow animation's target height.
	 */
	private int bannerHeight;
	private int bannerWidth;

	private OnBannerError onBannerError;
	private BannerHelper.OnBannerFinish onBannerFinish;

	public BannerHelper(LibAbstractActivity owner) {
		this.owner = owner;
		bannerWidth = Config.getBannerViewWidth(owner);
		bannerHeight = Config.getBannerViewHeight(owner);
	}

	public static void animateBannerGrow(ImageView bannerView, int bannerWidth, int bannerHeight, Bitmap bitmap) {
		animateBannerGrow(bannerView, bannerWidth, bannerHeight, bitmap, null);
	}

	/**
	 * Expects a non-null bitmap and layout params that are MarginLayoutParams; a null bannerView
	 * makes this a no-op and finish is never called.
	 */
	public static void animateBannerGrow(final ImageView bannerView, final int bannerWidth, final int bannerHeight, final Bitmap bitmap, final BannerHelper.OnBannerFinish finish) {
		// No banner provided
		if(bannerView != null) {
			float origWidth = bitmap.getWidth();
			float origHeight = bitmap.getHeight();
			int currentHeight = bannerHeight;

			// Calculate the scaling factor
			float scaleFactor = bannerWidth/origWidth;
			// Example: banner width 1080 and a 540x200 bitmap give scaleFactor 2.0 and finalHeight
			// 400, so the matrix doubles the image and the view grows to 400 px tall.
			float finalHeight = bannerWidth * (origHeight / origWidth);

			// Scale the banner to fill the width
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)bannerView.getLayoutParams();
			// A view not yet laid out reports height 0, so the configured bannerHeight is used as
			// the starting point instead.
			currentHeight = bannerView.getHeight() == 0 ? currentHeight : bannerView.getHeight();
			layoutParams.height = currentHeight;
			layoutParams.width = bannerWidth;
			bannerView.setLayoutParams(layoutParams);
			bannerView.setImageBitmap(bitmap);

			Matrix matrix = new Matrix();
			matrix.setScale(scaleFactor, scaleFactor);
			// MATRIX scale type makes the view draw with the scale above, keeping the image at
			// full width while its height animates.
			bannerView.setScaleType(ImageView.ScaleType.MATRIX);
			bannerView.setImageMatrix(matrix);

			ValueAnimator anim = ValueAnimator.ofInt(currentHeight, (int)finalHeight).setDuration(300);
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					Integer value = (Integer) valueAnimator.getAnimatedValue();
					// Each frame writes the height straight into the layout params and requests a
					// new layout.
					bannerView.getLayoutParams().height = value.intValue();
					bannerView.requestLayout();
				}
			});

			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.play(anim);
			animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
			if(finish != null) {
				animatorSet.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animator) {
						if(finish != null) {
							finish.onFinish();
						}
					}
				});
			}
			animatorSet.start();
		}
	}

	public static void animateBannerHide(View container, ImageView bannerView) {
		animateBannerHide(container, bannerView, null);
	}
	/**
	 * Shrinks from the height in the layout params to 0 over 300 ms, then runs finish and sets the
	 * container GONE; with a null bannerView nothing happens and finish is not called.
	 */
	public static void animateBannerHide(final View container, final ImageView bannerView, final BannerHelper.OnBannerFinish finish) {
		// No banner provided
		if(bannerView != null) {
			int currentHeight = bannerView.getLayoutParams().height;

			ValueAnimator anim = ValueAnimator.ofInt(currentHeight, 0).setDuration(300);
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					Integer value = (Integer) valueAnimator.getAnimatedValue();
					// Shrink the banner height
					bannerView.getLayoutParams().height = value;
					bannerView.requestLayout();
				}
			});

			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.play(anim);
			animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
			animatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animator) {
					if(finish != null) {
						finish.onFinish();
					}
					container.setVisibility(View.GONE);
				}
			});
			animatorSet.start();
		}
	}
	/**
	 * Returns the configured height, not the height the banner animates to.
	 */
	public int getBannerHeight() {
		return bannerHeight;
	}

	public boolean setBanner(View contentView, String bannerItemUrl) {
		return setBanner(contentView, bannerItemUrl, null, null, null);
	}

	public boolean setBanner(View contentView, String bannerItemUrl, ClickTarget bannerClickTarget) {
		return setBanner(contentView, bannerItemUrl, bannerClickTarget, null, null);
	}

	public boolean setBanner(View contentView, String bannerItemUrl, ClickTarget bannerClickTarget, OnBannerFinish finish) {
		return setBanner(contentView, bannerItemUrl, bannerClickTarget, finish, null);
	}

	/**
	 * Returns false when contentView, the container or the image is missing, and true when a
	 * non-blank URL starts a load. A blank URL hides the container and returns whether it was
	 * visible before the call. Callbacks passed here replace those of earlier calls.
	 */
	public boolean setBanner(View contentView, String bannerItemUrl, ClickTarget bannerClickTarget, OnBannerFinish onBannerFinish, OnBannerError onBannerError) {
		// Make sure the contentView is set
		if(contentView == null) {
			return false;
		}

		this.onBannerFinish = onBannerFinish;
		if(onBannerError == null) {
			this.onBannerError = DEFAULT_ON_BANNER_ERROR;
		} else {
			this.onBannerError = onBannerError;
		}

		// Find banner and container then show banner
		containerView = contentView != null ? contentView.findViewById(R.id.banner_container) : null;

		bannerView = (containerView != null
				? (ImageView) containerView.findViewById(R.id.banner)
				: (contentView == null
					? null
					: (ImageView) contentView.findViewById(R.id.banner)));

		// Make sure that the required components for the banner are available
		if (containerView == null || bannerView == null) {
			return false;
		}
		boolean isVisible = containerView.getVisibility() == View.VISIBLE;

		// Set layout for banner image and image url if not null
		if (StringUtils.isNotBlank(bannerItemUrl)) {
			// The click target is stored as the view's tag so the single shared listener knows
			// where to go; a missing target or a None type leaves the banner unclickable.
			if(bannerClickTarget != null && bannerClickTarget.getGotoItemType() != ClickTarget.GOTOITEMTYPE.None) {
				bannerView.setTag(bannerClickTarget);
				bannerView.setClickable(true);
				bannerView.setOnClickListener(bannerOnClickListener);
			} else {
				bannerView.setClickable(false);
				bannerView.setOnClickListener(null);
			}

			// Show the container
			containerView.setVisibility(View.VISIBLE);

			// Set the loaded image
			bannerView.setImageDrawable(null);
			bannerView.requestLayout();

			// Load the image resized to the banner width, keeping the aspect ratio
			Picasso.get().load(bannerItemUrl).resize(bannerWidth, 0).into(keepAspectRatioBannerTarget);

			return true;
		} else {
			containerView.setVisibility(View.GONE);
		}

		return isVisible;
	}

	public boolean setBanner(View contentView, String bannerItemUrl, BannerHelper.OnBannerFinish onBannerFinish, OnBannerError onBannerError) {
		return setBanner(contentView, bannerItemUrl, null, onBannerFinish, onBannerError);
	}

	/**
	 * Kept in a field because Picasso holds targets only weakly, so a target created inline could
	 * be collected before the image arrives.
	 */
	private final Target keepAspectRatioBannerTarget = new Target() {
		@Override
		public void onBitmapFailed(Exception e, Drawable errorDrawable) {
			onBannerError.onError();
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}

		@Override
		public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
			animateBannerGrow(bannerView, bannerWidth, bannerHeight, bitmap, onBannerFinish);
		}
	};

	private final View.OnClickListener bannerOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			owner.handleClick((ClickTarget)view.getTag(), false);
		}
	};

	/**
	 * Default error handling animates the banner closed and hides the container.
	 */
	private final OnBannerError DEFAULT_ON_BANNER_ERROR = new OnBannerError() {

		@Override
		public void onError() {
			animateBannerHide(containerView, bannerView);
		}
	};

	public interface OnBannerFinish {
		void onFinish();
	}

	public interface OnBannerError {
		void onError();
	}
}
