/*
 * Card that offers two one-way adjustments: shrinking the description text by a fixed factor, and
 * forcing the content view to fill the card's height. Both look their views up by id at call time,
 * so they take effect only once the card's layout is inflated. Both do nothing when the view is
 * absent.
 */
package com.vallenor.library.fragment.pagelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.vallenor.library.R;

/**
 * Card of a featured-content cards pager. WrapHeightViewPager asks it to shrink its description
 * text once when the card is too tall, and to stretch its content to the card's height so every
 * card of the pager shows the same content height.
 */
public class AdaptableCardView extends CardView {

    private static final float DESCRIPTION_SHRINK = 0.8f;

    /**
     * Set after the first shrink, so repeated calls cannot shrink the text again; a 20px
     * description becomes 16px and stays there.
     */
    private boolean descriptionResized = false;

    public AdaptableCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The description sits in R.id.description, or R.id.content_text in the small layout.
     */
    private TextView getDescription() {
        TextView description = findViewById(R.id.description);
        return description != null ? description : (TextView) findViewById(R.id.content_text);
    }

    public void autoResizeDescriptionTextSize() {
        TextView description = getDescription();
        if (!descriptionResized && description != null) {
            description.setTextSize(TypedValue.COMPLEX_UNIT_PX, description.getTextSize() * DESCRIPTION_SHRINK);
            descriptionResized = true;
        }
    }

    public void fixContentHeight() {
        View content = findViewById(R.id.card_content);
        if (content != null && content.getLayoutParams() != null
                && content.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT) {
            content.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            content.requestLayout();
        }
    }
}
