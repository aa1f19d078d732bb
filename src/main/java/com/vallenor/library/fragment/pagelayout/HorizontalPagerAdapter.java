/*
 * Feeds a horizontal RecyclerView with the child entries of one MenuItem group, optionally
 * preceded by a text cell that shows the item's content text. The owning holder creates it with
 * fixed cell dimensions and also passes it to AreaLoaderAsyncTask as the load target. When
 * setLoadedArea runs, it replaces the group's children and refreshes the list. Binding reads those
 * children straight from the MenuItem, so the loader and the adapter share that item as state.
 * Clicking a card reads the entry stored in the card's tag and hands it to the activity.
 */
package com.vallenor.library.fragment.pagelayout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractFeedArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.fragment.PageLayoutFragment;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

public class HorizontalPagerAdapter extends RecyclerView.Adapter<HorizontalPagerAdapter.HorizontalViewHolder> implements
    AreaLoaderAsyncTask.LoadedAreaTarget, View.OnClickListener, Callback {
  /**
   * Fraction of the banner view width that one card takes;
   * PageLayoutFeaturedContentHorizontalHolder derives the cell width from it.
   */
  public static final float CARD_WIDTH = 0.55f;
  private static final String TAG = CardsPagerAdapter.class.getSimpleName();
  private static final boolean DEBUG = false;
  /**
   * Weak references keep the adapter from holding the activity or fragment alive, so get() may
   * return null once either has been collected.
   */
  private final WeakReference<LibAbstractActivity> activityRef;
  private final WeakReference<PageLayoutFragment> fragmentRef;
  private final MenuItem item;
  /**
   * Cell width and height in pixels, applied unchanged to every cell by setItemSize.
   */
  private final int width;
  private final int height;
  private ThemeHelper themeHelper;

  public HorizontalPagerAdapter(LibAbstractActivity activity, PageLayoutFragment fragment,
                                MenuItem item, int width, int height) {
    this.activityRef = new WeakReference<>(activity);
    this.fragmentRef = new WeakReference<>(fragment);
    this.item = item;
    this.width = width;
    this.height = height;
    this.themeHelper = new ThemeHelper(activity);
  }

  private void setItemSize(View view) {
    ViewGroup.LayoutParams lp = view.getLayoutParams();
    lp.height = height;
    lp.width = width;
    view.setLayoutParams(lp);
  }

  @Override
  public int getItemCount() {
    // One cell per group child, plus one for the leading text cell when content text is present;
    // e.g. three children and a non-blank text give four cells.
    return item.getGroupInfo().getChildren().size() +
        (getItemViewType(0) == R.layout.griditem_featuredcontent_horizontal_text_layout ? 1 : 0);
  }

  @Override
  public int getItemViewType(int position) {
    // The layout resource id doubles as the view type, so onCreateViewHolder can inflate it
    // directly; only position 0 can ever be the text cell.
    return StringUtils.isNotBlank(this.item.getContentText()) && position == 0
        ? R.layout.griditem_featuredcontent_horizontal_text_layout
        : R.layout.griditem_featuredcontent_horizontal_item_layout;
  }


  @Override
  public void onBindViewHolder(@NonNull HorizontalViewHolder holder, int position) {
    int viewType = holder.getItemViewType();
    if (viewType == R.layout.griditem_featuredcontent_horizontal_text_layout) {
      TextView titleTextView = holder.itemView.findViewById(R.id.title);
      titleTextView.setText(this.item.getContentText());
      setItemSize(titleTextView);
      themeHelper.setComplementaryTextColor(item.getBackgroundColor(), titleTextView);
    } else {
      final LibAbstractActivity activity = activityRef.get();

      // Shifts the adapter position past the text cell: with text present, position 2 reads child
      // 1; without it, position 2 reads child 2.
      int n = position - (getItemViewType(0) == R.layout.griditem_featuredcontent_horizontal_text_layout ? 1 : 0);
      // Children must be RecentEntry instances here, otherwise the cast throws ClassCastException.
      final RecentEntry entry = (RecentEntry) this.item.getGroupInfo().getChildren().get(n);
      View cardContainer = holder.itemView.findViewById(R.id.card_view);
      setItemSize(cardContainer);

      View cardView = holder.itemView.findViewById(R.id.card_content);
      final ImageView bannerImageView = cardView.findViewById(R.id.banner);
      TextView titleTextView = cardView.findViewById(R.id.title);

      // Alpha is forced to 255, so the card background and title stay opaque whatever alpha the
      // configured colors carry.
      int labelBackgroundColor = ColorUtils.setAlphaComponent(item.getLabelColor(), 255);
      cardView.setBackgroundColor(labelBackgroundColor);
      titleTextView.setTextColor(ColorUtils.setAlphaComponent(item.getTextColor(), 255));

      // An entry without its own image falls back to the group's placeholder image.
      String imageUrl = entry.hasImageURL() ? entry.getImageURL() : this.item.getGroupInfo().getPlaceholderImgUrl();
      Picasso.get()
          .load(imageUrl)
          .centerCrop()
          .fit()
          .into(bannerImageView, this);
      titleTextView.setText(entry.getTitle());
      // onClick reads the entry back from this tag. The listener is set or cleared on every bind
      // because a recycled view keeps the previous cell's listener.
      cardContainer.setTag(entry);
      if (entry.getGotoItemType() != ClickTarget.GOTOITEMTYPE.None) {
        cardContainer.setOnClickListener(this);
      } else {
        cardContainer.setOnClickListener(null);
      }
    }
  }

  @Override
  public void onClick(View v) {
    final RecentEntry entry = (RecentEntry) v.getTag();

    LibAbstractActivity activity = this.activityRef.get();
    // Clicks that arrive after the activity has been collected are dropped.
    if (activity == null) {
      return;
    }

    activity.handleClick(entry, true);
  }

  @NonNull
  @Override
  public HorizontalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

    final LibAbstractActivity activity = activityRef.get();

      int layoutId = viewType == R.layout.griditem_featuredcontent_horizontal_text_layout
          ? R.layout.griditem_featuredcontent_horizontal_text_layout
          : R.layout.griditem_featuredcontent_horizontal_item_layout;

      // Inflates from the parent's context when the activity or fragment is no longer live.
      if (!AbstractFragment.isLiveFragment(activity, fragmentRef.get())) {
        return new HorizontalViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false), item);
      }
      return new HorizontalViewHolder(LayoutInflater.from(activity).inflate(layoutId, parent, false), item);
  }

  public class HorizontalViewHolder extends RecyclerView.ViewHolder {
    public HorizontalViewHolder(View itemView, MenuItem item) {
      super(itemView);
    }
  }

  @Override
  public void onError(Exception e) {

  }

  @Override
  public void onSuccess() {

  }

  @Override
  public void setLoadedArea(AbstractFeedArea area) {
    // Clearing first means a null area leaves the group empty instead of keeping the previous
    // entries.
    this.item.getGroupInfo().clearChildren();
    if (area != null) {
      // Copies at most getMaxItemsToDisplay entries from the start of the list: a limit of 5 with
      // 12 entries keeps the first five, and a limit of 5 with 3 entries keeps all three.
      int nLatestItemsCount = Math.min(this.item.getGroupInfo().getMaxItemsToDisplay(), area.getEntriesCount());
      List<ClickTarget> items = area.getEntries();
      for (int i = 0; i < nLatestItemsCount; i++) {
        this.item.getGroupInfo().addChildren(items.get(i));
      }
    }
    // A full refresh is needed because the child count, and with it every position, can change.
    notifyDataSetChanged();
  }
}
