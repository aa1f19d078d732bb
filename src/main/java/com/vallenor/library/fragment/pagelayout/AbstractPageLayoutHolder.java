/*
 * Shared base for the page layout holders. Both constructors store the menu adapter and copy its
 * theme helper, so every holder styles with the same helper instance. The binding constructor
 * serves item rows and the view constructor serves rows without a binding; only the latter passes
 * the adapter on to the superclass. applyItemStyle is the common step that turns a menu item's
 * text settings into a styled title view.
 */
package com.vallenor.library.fragment.pagelayout;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.fragment.PageLayoutFragment;
import com.vallenor.library.fragment.general.AreaItemHolder;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.util.ThemeHelper;

/**
 * Base of the page-layout holders: keeps the menu adapter and its theme helper, and styles an
 * item's title from the menu item's text settings.
 */
public abstract class AbstractPageLayoutHolder<B extends ViewDataBinding> extends AreaItemHolder<MenuItem, B, PageLayoutFragment> {

    protected final MenuItemsAdapter menuAdapter;
    protected final ThemeHelper themeHelper;

    public AbstractPageLayoutHolder(B binding, PageLayoutFragment fragment, MenuItemsAdapter menuAdapter) {
        super(binding, fragment);
        this.menuAdapter = menuAdapter;
        this.themeHelper = menuAdapter.themeHelper;
    }

    public AbstractPageLayoutHolder(View view, PageLayoutFragment fragment, MenuItemsAdapter menuAdapter) {
        super(view, fragment, menuAdapter);
        this.menuAdapter = menuAdapter;
        this.themeHelper = menuAdapter.themeHelper;
    }

    protected PageLayoutArea getPageLayoutArea() {
        return fragment.getArea();
    }

    /**
     * Sets the item's title with its text colour, size (pixels; none when not positive), weight and
     * horizontal placement, on a label of the item's label colour.
     */
    protected void applyItemStyle(MenuItem item, TextView textView) {
        textView.setText(item.getTitle());
        textView.setTextColor(item.getTextColor());
        // A size of zero or less keeps the view's current size; positive sizes are taken as
        // pixels, so no density scaling is applied.
        if (item.getTextSize() > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.getTextSize());
        }
        if (item.getTextWeight() == MenuItem.TEXT_WEIGHT.Bold) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        } else if (item.getTextWeight() == MenuItem.TEXT_WEIGHT.Light) {
            textView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        } else {
            // Setting the default face explicitly undoes a bold or light face left from an earlier
            // item on the same view.
            textView.setTypeface(Typeface.DEFAULT);
        }
        int horizontal = Gravity.START;
        if (item.getTextPlacementHorizontal() == MenuItem.TEXTPLACEMENTHORIZONTAL.Center) {
            horizontal = Gravity.CENTER_HORIZONTAL;
        } else if (item.getTextPlacementHorizontal() == MenuItem.TEXTPLACEMENTHORIZONTAL.Right) {
            horizontal = Gravity.END;
        }
        // Vertical centring is always added. For example, a Center placement gives
        // CENTER_HORIZONTAL | CENTER_VERTICAL, and any placement other than Center or Right stays
        // at START.
        textView.setGravity(horizontal | Gravity.CENTER_VERTICAL);
        textView.setBackgroundColor(item.getLabelColor());
    }
}
