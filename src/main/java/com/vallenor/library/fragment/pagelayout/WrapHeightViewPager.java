/*
 * Extends ViewPager so that, when the parent does not fix its height, it sizes itself to the
 * tallest card page instead of filling the parent. In onMeasure for UNSPECIFIED or AT_MOST modes,
 * each non-decor child is measured at one page's width with unbounded height. The tallest
 * AdaptableCardView is kept in the height field, and top and bottom decor views add to
 * decorHeight. That result is cached across measure passes and is recomputed only while height is
 * 0 or a default was forced for lack of children. The final height is clamped to a width-based
 * maximum, then grown to leave room for extra text, and passed to ViewPager as an EXACTLY spec.
 */
package com.vallenor.library.fragment.pagelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.util.DeviceUtil;

/**
 * Wrapper for ViewPager which determines its height based on the largest height of all nested
 * layouts.
 *
 */
public class WrapHeightViewPager extends ViewPager {

    private static final boolean DEBUG = false;
    private static final String TAG = WrapHeightViewPager.class.getSimpleName();

    /**
     * Cached tallest page height in pixels; 0 means not yet measured, and once set from real
     * children it is reused by later measures.
     */
    private int height = 0;
    /**
     * Summed measured heights of decor views with TOP or BOTTOM gravity, rebuilt on each
     * recompute.
     */
    private int decorHeight = 0;
    /**
     * True when the height came from the 16:9 default because there were no children, so the next
     * measure tries again.
     */
    private boolean forcedDefaultHeight;

    public WrapHeightViewPager(@NonNull Context context) {
        super(context);
    }

    public WrapHeightViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Derives the child width spec from the given spec and the view's layout width, measures the
     * view with the given height spec, and returns its measured height.
     */
    private int measureViewHeight(View view, int widthMeasureSpec, int heightMeasureSpec) {
        view.measure(ViewGroup.getChildMeasureSpec(widthMeasureSpec,
                view.getPaddingBottom() + view.getPaddingTop(), view.getLayoutParams().width),
                heightMeasureSpec);
        return view.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One page's width is the spec width minus horizontal padding, times the adapter's page
        // width fraction for position 0; e.g. 1080 px, no padding, fraction 0.9 gives 972. An
        // adapter must be set before measuring.
        int adjustedWidth = (int)((View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()) * getAdapter().getPageWidth(0));
        int adjustedWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(adjustedWidth, View.MeasureSpec.EXACTLY);

        float decorationHeight = LibApplication.dipToPixels(3);
        // Upper bound is the full spec width plus twice the decoration, e.g. 1080 + 2 * 9 = 1098
        // px when 3 dp is 9 px.
        int maximumHeight = (int)(View.MeasureSpec.getSize(widthMeasureSpec) + decorationHeight * 2);
        // 16:9 of the page width plus 1.3 decorations, e.g. 972 * 9 / 16 = 546.75, plus 11.7,
        // truncates to 558.
        int defaultTextViewHeightForNoContent = (int)(adjustedWidth * 9d / 16d + decorationHeight * 1.3f);
        // Adds 20 dp and the height of one line of card text at page width to the 16:9 default.
        int absoluteMaximumHeightWithExtraContent = (int)(defaultTextViewHeightForNoContent + LibApplication.dipToPixels(20) + DeviceUtil.getTextViewHeight(getContext(), "O", getResources().getDimensionPixelSize(R.dimen.pagelayout_featuredcontent_card_text_size), adjustedWidth));

        int unspecifiedMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // An EXACTLY height from the parent skips all of this and is passed through unchanged.
        if (heightMode == View.MeasureSpec.UNSPECIFIED || heightMode == View.MeasureSpec.AT_MOST) {
            // Calculate height by examining all children
            if (this.height == 0 || forcedDefaultHeight) {
                decorHeight = 0;
                int childCount = getChildCount();
                if (childCount > 0) {
                    for (int i = 0; i < childCount; i++) {
                        View child = getChildAt(i);
                        ViewPager.LayoutParams layoutParams = (ViewPager.LayoutParams)child.getLayoutParams();
                        int childHeight;
                        if (layoutParams != null) {
                            // Only decors with TOP or BOTTOM gravity take vertical space; their
                            // last measured height is used rather than measuring them again.
                            if (layoutParams.isDecor) {
                                int verticalGravity = layoutParams.gravity & Gravity.VERTICAL_GRAVITY_MASK;
                                boolean consumeVertical = verticalGravity == Gravity.TOP || verticalGravity == Gravity.BOTTOM;
                                if (consumeVertical) {
                                    childHeight = child.getMeasuredHeight();
                                    decorHeight += childHeight;
                                }
                            } else {
                                childHeight = measureViewHeight(child, adjustedWidthMeasureSpec, unspecifiedMeasureSpec);
                                // Only AdaptableCardView pages set the height; other non-decor
                                // children are measured but not counted.
                                if (child instanceof AdaptableCardView) {
                                    AdaptableCardView cardView = (AdaptableCardView)child;
                                    // The three limits are recomputed with the card's own
                                    // elevation in place of 3 dp; with several cards, the last
                                    // one's values win.
                                    float decorationHeightCV = LibApplication.dipToPixels(cardView.getCardElevation());
                                    maximumHeight = (int)(View.MeasureSpec.getSize(widthMeasureSpec) + decorationHeightCV * 2);
                                    defaultTextViewHeightForNoContent = (int)(adjustedWidth * 9d / 16d + decorationHeightCV * 1.3f);
                                    absoluteMaximumHeightWithExtraContent = (int)(defaultTextViewHeightForNoContent + LibApplication.dipToPixels(20) + DeviceUtil.getTextViewHeight(getContext(), "O", getResources().getDimensionPixelSize(R.dimen.pagelayout_featuredcontent_card_text_size), adjustedWidth));

                                    // If we are over the max height, allow text shrinkage:
                                    if (childHeight > maximumHeight) {
                                        // A card taller than the maximum gets a chance to shrink
                                        // its description text and is measured again.
                                        cardView.autoResizeDescriptionTextSize();
                                        childHeight = measureViewHeight(child, adjustedWidthMeasureSpec, unspecifiedMeasureSpec);
                                    }

                                    height = Math.max(height, childHeight);
                                    // Called after the card's height has been recorded.
                                    cardView.fixContentHeight();
                                }
                            }
                        }
                    }
                    // Clearing the flag caches this result, so later measures reuse height without
                    // remeasuring the pages.
                    forcedDefaultHeight = false;
                } else {
                    // With no pages yet, the 16:9 default stands in and the flag makes the next
                    // pass measure again.
                    height = defaultTextViewHeightForNoContent;
                    forcedDefaultHeight = true;
                }
            }
            // For example, a 520 px page plus 0 decor and padding stays 520, below a 1098 maximum.
            int measuredHeight = Math.min(maximumHeight, this.height + decorHeight + getPaddingBottom() + getPaddingTop());

            // If the height is larger than the default, make room for the extra content
            if (measuredHeight > defaultTextViewHeightForNoContent) {
                // For example, with default 558 and a measured 700, adding 10 dp (30 px) gives
                // 730; a minimum of 668 leaves 730, so the result can exceed maximumHeight.
                measuredHeight = Math.max(absoluteMaximumHeightWithExtraContent, measuredHeight + (int) LibApplication.dipToPixels(10));
            }
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
