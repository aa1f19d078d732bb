/*
 * Binds one row of the home news feed as a timeline item: a theme-colored area icon, date, title,
 * content, an optional image and an action button chosen by the entry's type. A holder built with
 * a binding shows entries. A holder built from a bare view has no binding and no row click, and
 * bindView treats it as the banner when its entry is null. Shared icons, the gray filter and the
 * banner width come from RecentEntryAdapter. Image loads go through a Picasso Target held in a
 * field, so a recycled holder cancels its previous load before it starts a new one.
 */
package com.vallenor.library.fragment.newsfeed;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.vallenor.library.AbstractChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.PrayerWallArea;
import com.vallenor.library.databinding.NewsFeedItemBinding;
import com.vallenor.library.fragment.HomeFragment;
import com.vallenor.library.fragment.general.ViewHolder;
import com.vallenor.library.model.BlogEntry;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Event;
import com.vallenor.library.model.FacebookPost;
import com.vallenor.library.model.Icon;
import com.vallenor.library.model.InstagramPost;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.model.PrayRequest;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.model.Tweet;
import com.vallenor.library.model.Video;
import com.vallenor.library.util.BannerHelper;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.Utils;
import com.vallenor.library.view.PicassoTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

/**
 * RecycleView context class for news feed Items
 */
public class NewsFeedItemHolder extends ViewHolder<NewsFeedItemBinding> {

    private static final boolean DEBUG = false;
    private final static String TAG = NewsFeedItemHolder.class.getSimpleName();

    /*
     * Fields
     */
    private RecentEntry entry = null;
    /**
     * The application singleton records which prayer requests have already been committed to.
     */
    private final LibApplication application = LibApplication.getInstance();

    private final HomeFragment fragment;
    private final AbstractChurchActivity activity;
    private final RecentEntryAdapter adapter;

    /**
     * These two are reset on every bindView, filled in by the bind helpers, and applied together
     * at the end of bindView.
     */
    private Drawable actionDrawable = null;
    private ColorFilter actionColorFilter;

    /**
     * Picasso holds targets only weakly, so this field also keeps the pending load alive until its
     * callback runs.
     */
    private Target target = null;

    /**
     * The entry's index in the feed without the banner row; the prayer commit callback uses it to
     * request a rebind.
     */
    private int position;

    // the height of the first image to constrain the height of subsequent images

    private int initialHeight = -1;

    public NewsFeedItemHolder(View view, HomeFragment fragment, RecentEntryAdapter rvAdapter) {
        // The bare-view form leaves binding null and removes the row click listener; this is the
        // banner holder.
        super(view);

        this.activity = (AbstractChurchActivity) fragment.getActivity();
        this.fragment = fragment;
        this.adapter = rvAdapter;
    }

    public NewsFeedItemHolder(NewsFeedItemBinding binding, HomeFragment fragment, RecentEntryAdapter rvAdapter) {
        super(binding);

        this.activity = (AbstractChurchActivity) fragment.getActivity();
        this.fragment = fragment;
        this.adapter = rvAdapter;

        // This is only a starting value, since bindView resets the filter for every entry.
        actionColorFilter = adapter.lightGrayFilter;
    }

    private void bindEvent() {
        // bindView calls this only for Event entries, so the cast in the listener holds.
        this.actionDrawable = adapter.calendarIcon.getDrawable(Icon.SIZE.ACTION_MENU);

        binding.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener reads the entry field when clicked, so it acts on whatever entry is
                // bound at that time.
                activity.addEventToCalendar((Event) entry);
            }
        });
    }

    private void bindPrayerWallPost(AbstractArea area, Church church) {
        this.actionDrawable = adapter.prayIcon.getDrawable(Icon.SIZE.ACTION_MENU);

        PrayerWallArea prayerWallArea = (PrayerWallArea) area;

        // A request that was already committed shows the theme-colored icon and the
        // committed-state listener in place of the commit action.
        if (application.isPrayerWallRequestCommited(entry.getId())) {
            actionColorFilter = church.getThemeColorFilter();
            binding.action.setOnClickListener(prayerWallArea.getAlreadyCommitedOnClickListener(activity));

        } else {
            binding.action.setOnClickListener(prayerWallArea.getCommitToPrayClickListener(activity, fragment, (PrayRequest) entry, new PrayerWallArea.CommitToPrayResult() {

                // the item entry we commited to pray for
                final RecentEntry requestEntry = entry;

                @Override
                public void sucess(int responseCode) {
                    // make sure no view recycling has taken place
                    if (requestEntry == entry) {
                        // On success the icon is recolored and the listener is swapped, so a
                        // second tap takes the committed path.
                        actionDrawable.setColorFilter(church.getThemeColorFilter());
                        binding.action.setImageDrawable(actionDrawable);
                        binding.action.setOnClickListener(prayerWallArea.getAlreadyCommitedOnClickListener(activity));

                        // Requests a rebind of the row at the position stored by bindView.
                        adapter.notifyItemChanged(position);

                    }
                }

                @Override
                public void error() {
                    // do nothing
                }
            }));
        }
    }

    private void bindSharable() {
        // The share listener also reads the entry field when clicked.
        this.actionDrawable = adapter.shareIcon.getDrawable(Icon.SIZE.ACTION_MENU);

        binding.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.shareEntry(entry);
            }
        });
    }

    /*
     * Support Methods
     */
    public void bindBanner() {
        // Uses the church's banner URL, whereas AreaItemHolder uses the area's.
        fragment.getBannerHelper().setBanner(itemView, getChurchBannerUrl());
    }

    /*
     * Primary Bind Method
     */
    public void bindView(RecentEntry anEntry, boolean hasBanner) {

        // during banner phase this will be null
        if (binding == null && anEntry == null) {
            // Only the bare-view holder given a null entry takes this path.
            bindBanner();
        } else {
            this.entry = anEntry;

            // extract church
            Church church = anEntry.getChurch();

            AbstractArea area = null;
            if (anEntry != null) {
                // The area supplies the icon and title, and for prayer requests the commit
                // listeners.
                area = church.getAreaById(anEntry.getAreaId());
            }

            // Example: layout position 3 with a banner above it gives feed index 2; with no banner
            // it stays 3.
            position = getLayoutPosition() - (hasBanner ? 1 : 0);

            // adjust the layout params for the vertical line at position 0 so it doesn't cut into the "circle"
            ViewGroup.MarginLayoutParams params = (CoordinatorLayout.LayoutParams) binding.verticalLine.getLayoutParams();

            if (position == 0) {
                params.topMargin = (int) LibApplication.dipToPixels(30);
            } else {
                // Other rows reset the margin because a recycled holder may still carry the first
                // row's margin.
                params.topMargin = 0;
            }

            binding.verticalLine.setLayoutParams(params);

            // fill background color first
            binding.icon.setBackground(Utils.drawCircle(binding.getRoot().getContext(),
                    (int) LibApplication.dipToPixels(50), (int) LibApplication.dipToPixels(50), church.getThemeColor()));

            // fill the icon color for area
            Drawable icon = area.getIcon().getDrawable(Icon.SIZE.ACTIVITY_ICON
                    , ContextCompat.getColor(binding.getRoot().getContext(), R.color.lightGray));

            // The icon gets the complementary theme color so it stands out on the circle drawn in
            // the theme color.
            binding.icon.setColorFilter(church.getThemeComplementaryColorFilter());
            binding.icon.setImageDrawable(icon);

            // area
            binding.area.setText(area.getTitle());

            // date
            boolean isEvent = anEntry instanceof Event;

            // Events supply their own display text. Other entries format their date, and a missing
            // date shows as empty text.
            String date = isEvent ? ((Event) anEntry).getDisplayDate() : anEntry.getDate() != null ?
                    DateUtils.formatMediumDateTime(binding.getRoot().getContext(), anEntry.getDate()) : "";
            binding.date.setText(date);

            // title
            binding.title.setText(anEntry.getTitle());

            // content
            if (StringUtils.isNotBlank(anEntry.getContentOrSummary())) {
                // Visibility is set in both branches because a recycled row keeps the previous
                // entry's state.
                binding.content.setVisibility(View.VISIBLE);
                binding.content.setText(anEntry.getContentOrSummaryHTML());
            } else {
                binding.content.setVisibility(View.GONE);
            }

            // media content: a single image
            if (target != null) {
                // Cancelling keeps a bitmap requested for the previous entry from landing in this
                // recycled row.
                Picasso.get().cancelRequest(target);
                target = null;
            }
            if (anEntry.hasImageURL()) {
                binding.image.setVisibility(View.VISIBLE);
                binding.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // set the placeholder right on time as this seems to stick around when the view is recycled
                binding.image.setImageResource(R.drawable.image_placeholder);

                if (initialHeight != -1) {
                    // initialHeight belongs to each holder, so every holder learns it from its own
                    // first successful load.
                    binding.image.getLayoutParams().height = initialHeight;
                }

                // load the image with the vertical image transformation
                RequestCreator creator = Picasso.get()
                        .load(anEntry.getImageURL())
                        .placeholder(R.drawable.image_placeholder)
                        .transform(PicassoTransformation.getVerticalImageTransformation(binding.image));

                target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                        // Example: with a bannerWidth of 1080, integer division gives a cutoff of
                        // 135, so bitmaps narrower than 135 px are hidden.
                        if (bitmap.getWidth() < adapter.bannerWidth / 8) {
                            // 8 here is a made up threshold

                            // image too narrow, hide it
                            BannerHelper.animateBannerHide(binding.imageContainer, binding.image);
                        } else {
                            // remember the height of the first loaded image

                            if (NewsFeedItemHolder.this.initialHeight == -1) {
                                // This is the laid-out view height, not the bitmap's height.
                                NewsFeedItemHolder.this.initialHeight = binding.image.getHeight();
                            }

                            BannerHelper.animateBannerGrow(binding.image, binding.image.getWidth(), binding.image.getHeight(), bitmap);
                        }

                        // Clearing the field means the next bindView has no finished load to
                        // cancel.
                        target = null;
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        // A failed load hides the image area the same way a too-narrow image does.
                        BannerHelper.animateBannerHide(binding.imageContainer, binding.image);
                        target = null;
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
                // With a Target, Picasso does not draw into the ImageView. onPrepareLoad is empty,
                // so the placeholder shown is the one set above, and the bitmap appears only
                // through the grow animation.
                creator.into(target);

            } else {
                // The placeholder is left as it is; any earlier load's target was cancelled
                // above.
                binding.image.setVisibility(View.GONE);
            }

            /*
             * Define Action
             */
            actionDrawable = null;
            actionColorFilter = adapter.lightGrayFilter;
            // The action is reset on every bind so an icon, filter or listener from the previous
            // entry type cannot remain.
            binding.action.setOnClickListener(null);
            // video has its own thumb image with a playback arrow
            if (anEntry instanceof Video) {
                // show the play action only when there is an image
                if (anEntry.hasImageURL()) {
                    binding.playAction.setVisibility(View.VISIBLE);
                } else {
                    binding.playAction.setVisibility(View.GONE);
                }
            } else {

                // only videos show the play action
                binding.playAction.setVisibility(View.GONE);

                if (isEvent) {

                    bindEvent();

                } else if (anEntry instanceof InstagramPost || anEntry instanceof FacebookPost||
                		anEntry instanceof Tweet) {

                    // These three post types use the share action, as do podcasts and blog entries
                    // below.
                    bindSharable();
                } else if (anEntry instanceof PodCast) {

                    bindSharable();
                } else if (anEntry instanceof BlogEntry) {

                    bindSharable();
                } else if (anEntry instanceof PrayRequest) {

                    // Prayer requests get the commit action, which may replace the gray filter
                    // with the theme filter.
                    bindPrayerWallPost(area, church);
                }
            }

            // Videos and any type not matched above leave actionDrawable null, which hides the
            // action button.
            if (actionDrawable != null) {
                actionDrawable.setColorFilter(actionColorFilter);
                binding.action.setImageDrawable(actionDrawable);
                binding.action.setVisibility(View.VISIBLE);
            } else {
                binding.action.setVisibility(View.GONE);
            }
        }
    }

    /*
     * Listeners
     */
    @Override
    public void onClick(View view) {

        if (entry != null) {

            // Banner holders never get here, because their row has no click listener.
            activity.handleClick(entry, true);
        }
    }

    protected String getChurchBannerUrl() {
        return fragment.getChurch().getBannerURL();
    }
}
