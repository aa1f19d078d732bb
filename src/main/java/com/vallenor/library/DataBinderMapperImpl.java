/*
 * Maps Android layout resource ids and view tags to the binding classes for this library's
 * layouts. getDataBinder turns a layout id into a small local number through
 * INTERNAL_LAYOUT_ID_LOOKUP, switches on it, and uses the root view's tag to pick the binding
 * class, throwing when the tag is missing or does not match. getLayoutId works the other way, from
 * a tag string to a layout resource id, through InnerLayoutIdLookup. collectDependencies and
 * convertBrIdToString tie this mapper to the base adapters mapper and to the one-entry
 * variable-name table in InnerBrLookup. Static initializers fill every table, and the shown code
 * only reads them afterwards.
 */
package com.vallenor.library;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.databinding.AboutUsBindingImpl;
import com.vallenor.library.databinding.AlertDetailBindingImpl;
import com.vallenor.library.databinding.AlertItemBindingImpl;
import com.vallenor.library.databinding.BibleBindingImpl;
import com.vallenor.library.databinding.EventDetailBindingImpl;
import com.vallenor.library.databinding.EventDetailItemBindingImpl;
import com.vallenor.library.databinding.EventImageItemBindingImpl;
import com.vallenor.library.databinding.ItemDetailBindingImpl;
import com.vallenor.library.databinding.ItemImageBindingImpl;
import com.vallenor.library.databinding.NewsFeedItemBindingImpl;
import com.vallenor.library.databinding.PageLayoutFeaturedContentCardsBindingImpl;
import com.vallenor.library.databinding.PageLayoutFeaturedContentCardsItemBindingImpl;
import com.vallenor.library.databinding.PageLayoutFeaturedContentCardsItemBindingSmallImpl;
import com.vallenor.library.databinding.PageLayoutFeaturedContentHorizontalBindingImpl;
import com.vallenor.library.databinding.PageLayoutFeaturedContentVerticalBindingImpl;
import com.vallenor.library.databinding.PageLayoutListViewBindingImpl;
import com.vallenor.library.databinding.PageLayoutSquareBindingImpl;
import com.vallenor.library.databinding.PageLayoutStackedBindingImpl;
import com.vallenor.library.databinding.PageLayoutThumbnailBindingImpl;
import com.vallenor.library.databinding.PhotosDetailBindingImpl;
import com.vallenor.library.databinding.PodCastDetailBindingImpl;
import com.vallenor.library.databinding.PrayerWallPostDetailBindingImpl;
import com.vallenor.library.databinding.ShareBarBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A stateless mapper: its instance methods read only the static lookup tables, so any instance
 * gives the same answers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1, not 0, because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder uses a result above 0 to mean the layout is known. A constant of 0 would make
   * its layout look unknown.
   */
  private static final int LAYOUT_FRAGMENTABOUTUS = 1;

  private static final int LAYOUT_FRAGMENTALERTDETAIL = 2;

  private static final int LAYOUT_FRAGMENTBIBLE = 3;

  private static final int LAYOUT_FRAGMENTEVENTDETAIL = 4;

  private static final int LAYOUT_FRAGMENTPHOTOSGRID = 5;

  private static final int LAYOUT_FRAGMENTPODCASTDETAIL = 6;

  private static final int LAYOUT_FRAGMENTPRAYERWALLPOST = 7;

  private static final int LAYOUT_GRIDITEMFEATUREDCONTENTCARDITEMLAYOUT = 8;

  private static final int LAYOUT_GRIDITEMFEATUREDCONTENTCARDSPAGELAYOUT = 9;

  private static final int LAYOUT_GRIDITEMFEATUREDCONTENTHORIZONTALPAGELAYOUT = 10;

  private static final int LAYOUT_GRIDITEMFEATUREDCONTENTVERTICALPAGELAYOUT = 11;

  private static final int LAYOUT_GRIDITEMLISTVIEWPAGELAYOUT = 12;

  private static final int LAYOUT_GRIDITEMSQUAREPAGELAYOUT = 13;

  private static final int LAYOUT_GRIDITEMSTACKEDPAGELAYOUT = 14;

  private static final int LAYOUT_GRIDITEMTHUMBNAILPAGELAYOUT = 15;

  private static final int LAYOUT_LISTITEMALERT = 16;

  private static final int LAYOUT_LISTITEMEVENTDATE = 17;

  private static final int LAYOUT_LISTITEMEVENTIMAGE = 18;

  private static final int LAYOUT_LISTITEMGENERICDATE = 19;

  private static final int LAYOUT_LISTITEMGENERICIMAGE = 20;

  private static final int LAYOUT_LISTITEMNEWSFEED = 21;

  private static final int LAYOUT_SHAREBAR = 22;

  /**
   * The capacity of 22 matches the 22 entries put in the static block below, one per local id
   * constant.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(22);

  static {
    // Keys are generated R.layout resource ids and values are the local constants above. Any
    // layout id not put here reads back as 0 in getDataBinder and gets no binding from this
    // mapper.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_about_us, LAYOUT_FRAGMENTABOUTUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_alert_detail, LAYOUT_FRAGMENTALERTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bible, LAYOUT_FRAGMENTBIBLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_event_detail, LAYOUT_FRAGMENTEVENTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_photos_grid, LAYOUT_FRAGMENTPHOTOSGRID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_podcast_detail, LAYOUT_FRAGMENTPODCASTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_prayerwall_post, LAYOUT_FRAGMENTPRAYERWALLPOST);
    // The card item layout has one entry here even though it has two tag variants; getDataBinder
    // picks between them by tag in a later step.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_featuredcontent_card_item_layout, LAYOUT_GRIDITEMFEATUREDCONTENTCARDITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_featuredcontent_cards_page_layout, LAYOUT_GRIDITEMFEATUREDCONTENTCARDSPAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_featuredcontent_horizontal_page_layout, LAYOUT_GRIDITEMFEATUREDCONTENTHORIZONTALPAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_featuredcontent_vertical_page_layout, LAYOUT_GRIDITEMFEATUREDCONTENTVERTICALPAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_listview_page_layout, LAYOUT_GRIDITEMLISTVIEWPAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_square_page_layout, LAYOUT_GRIDITEMSQUAREPAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_stacked_page_layout, LAYOUT_GRIDITEMSTACKEDPAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_thumbnail_page_layout, LAYOUT_GRIDITEMTHUMBNAILPAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_alert, LAYOUT_LISTITEMALERT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_event_date, LAYOUT_LISTITEMEVENTDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_event_image, LAYOUT_LISTITEMEVENTIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_generic_date, LAYOUT_LISTITEMGENERICDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_generic_image, LAYOUT_LISTITEMGENERICIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_newsfeed, LAYOUT_LISTITEMNEWSFEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.share_bar, LAYOUT_SHAREBAR);
  }

  /**
   * Returns a one-element list holding a new base adapters mapper, so that lookups can also
   * consult that mapper alongside this one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single mapper added on the next line.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Looks the id up in InnerBrLookup. Only id 0 is stored, giving "_all"; SparseArray.get returns
   * null for any other id, so every other id yields null.
   */
  @Override
  public String convertBrIdToString(int id) {
    return InnerBrLookup.brIdLookup.get(id);
  }

  /**
   * Builds the binding for a single root view. For example, layoutId R.layout.listitem_alert maps
   * to local id 16; the view's tag must then equal "layout/listitem_alert_0", and the result is a
   * new AlertItemBindingImpl. A layout id this mapper does not know returns null without reading
   * the tag at all.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // For an unregistered layoutId, SparseIntArray.get falls back to 0, which skips the whole
    // block below.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be one of this mapper's, so views from
      // other layouts are never required to carry a tag.
      final Object tag = view.getTag();
      // A known layout whose view has no tag fails with a RuntimeException here. This is a
      // different exception type from the IllegalArgumentException thrown below for a tag that is
      // present but wrong.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each of the 22 local ids put in INTERNAL_LAYOUT_ID_LOOKUP has a case, and each case either
      // returns a binding or throws. So no known layout ever reaches the final return null.
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTABOUTUS: {
          // equals is called on the string literal, so a tag that is not a String, or has
          // different text, simply fails the test and falls through to the throw.
          if ("layout/fragment_about_us_0".equals(tag)) {
            return new AboutUsBindingImpl(bindingComponent, view);
          }
          // The message includes the received tag, which shows which tag reached a layout that
          // expected another.
          throw new IllegalArgumentException("The tag for fragment_about_us is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTALERTDETAIL: {
          if ("layout/fragment_alert_detail_0".equals(tag)) {
            return new AlertDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_alert_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBIBLE: {
          if ("layout/fragment_bible_0".equals(tag)) {
            return new BibleBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bible is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEVENTDETAIL: {
          if ("layout/fragment_event_detail_0".equals(tag)) {
            return new EventDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_event_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPHOTOSGRID: {
          if ("layout/fragment_photos_grid_0".equals(tag)) {
            // The fragment_photos_grid tag is bound with PhotosDetailBindingImpl; the local id
            // constant and the binding class name do not share a stem.
            return new PhotosDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_photos_grid is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPODCASTDETAIL: {
          if ("layout/fragment_podcast_detail_0".equals(tag)) {
            return new PodCastDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_podcast_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPRAYERWALLPOST: {
          if ("layout/fragment_prayerwall_post_0".equals(tag)) {
            return new PrayerWallPostDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_prayerwall_post is invalid. Received: " + tag);
        }
        // This is the only case with two accepted tags. A "layout/" tag builds the default card
        // item binding and a "layout-small/" tag builds the Small variant. The tags are distinct
        // strings, so the order of the two checks does not change the result.
        case  LAYOUT_GRIDITEMFEATUREDCONTENTCARDITEMLAYOUT: {
          if ("layout/griditem_featuredcontent_card_item_layout_0".equals(tag)) {
            return new PageLayoutFeaturedContentCardsItemBindingImpl(bindingComponent, view);
          }
          if ("layout-small/griditem_featuredcontent_card_item_layout_0".equals(tag)) {
            return new PageLayoutFeaturedContentCardsItemBindingSmallImpl(bindingComponent, view);
          }
          // A tag matching neither variant, for example one from another resource qualifier, ends
          // here.
          throw new IllegalArgumentException("The tag for griditem_featuredcontent_card_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMFEATUREDCONTENTCARDSPAGELAYOUT: {
          if ("layout/griditem_featuredcontent_cards_page_layout_0".equals(tag)) {
            return new PageLayoutFeaturedContentCardsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for griditem_featuredcontent_cards_page_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMFEATUREDCONTENTHORIZONTALPAGELAYOUT: {
          if ("layout/griditem_featuredcontent_horizontal_page_layout_0".equals(tag)) {
            return new PageLayoutFeaturedContentHorizontalBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for griditem_featuredcontent_horizontal_page_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMFEATUREDCONTENTVERTICALPAGELAYOUT: {
          if ("layout/griditem_featuredcontent_vertical_page_layout_0".equals(tag)) {
            return new PageLayoutFeaturedContentVerticalBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for griditem_featuredcontent_vertical_page_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMLISTVIEWPAGELAYOUT: {
          if ("layout/griditem_listview_page_layout_0".equals(tag)) {
            return new PageLayoutListViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for griditem_listview_page_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMSQUAREPAGELAYOUT: {
          if ("layout/griditem_square_page_layout_0".equals(tag)) {
            return new PageLayoutSquareBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for griditem_square_page_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMSTACKEDPAGELAYOUT: {
          if ("layout/griditem_stacked_page_layout_0".equals(tag)) {
            return new PageLayoutStackedBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for griditem_stacked_page_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMTHUMBNAILPAGELAYOUT: {
          if ("layout/griditem_thumbnail_page_layout_0".equals(tag)) {
            return new PageLayoutThumbnailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for griditem_thumbnail_page_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMALERT: {
          if ("layout/listitem_alert_0".equals(tag)) {
            return new AlertItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_alert is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMEVENTDATE: {
          if ("layout/listitem_event_date_0".equals(tag)) {
            // The listitem_event_date tag is bound with EventDetailItemBindingImpl.
            return new EventDetailItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_event_date is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMEVENTIMAGE: {
          if ("layout/listitem_event_image_0".equals(tag)) {
            return new EventImageItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_event_image is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGENERICDATE: {
          if ("layout/listitem_generic_date_0".equals(tag)) {
            // The listitem_generic_date tag is bound with ItemDetailBindingImpl, and
            // listitem_generic_image below with ItemImageBindingImpl.
            return new ItemDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_generic_date is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGENERICIMAGE: {
          if ("layout/listitem_generic_image_0".equals(tag)) {
            return new ItemImageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_generic_image is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMNEWSFEED: {
          if ("layout/listitem_newsfeed_0".equals(tag)) {
            return new NewsFeedItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_newsfeed is invalid. Received: " + tag);
        }
        // The last case, for local id 22, is the highest value in INTERNAL_LAYOUT_ID_LOOKUP.
        case  LAYOUT_SHAREBAR: {
          if ("layout/share_bar_0".equals(tag)) {
            return new ShareBarBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for share_bar is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when localizedLayoutId is 0, that is when layoutId is not one of the 22
    // registered layouts.
    return null;
  }

  /**
   * The multi-root-view variant. A null or empty array returns null at once. For a known layout it
   * checks only the first view's tag and throws if that tag is null. Every path that does not
   * throw returns null, so no binding is ever built from a view array here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // This guard comes before views[0] is read, so an empty array never reaches that index.
    if(views == null || views.length == 0) {
      return null;
    }
    // The same 0 result for an unknown layoutId applies here as in the single-view method, so an
    // unknown layout skips the tag check entirely.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      if(views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Maps a tag string back to its layout resource id. A null tag or an unknown tag returns 0. For
   * example, "layout-small/griditem_featuredcontent_card_item_layout_0" returns
   * R.layout.griditem_featuredcontent_card_item_layout, the same id as its "layout/" variant.
   */
  @Override
  public int getLayoutId(String tag) {
    // The null check comes before the map lookup, so a null tag returns 0 without consulting the
    // map.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.layoutIdLookup.get(tag);
    // The map holds boxed Integers. Returning tmpVal directly would auto-unbox a null for an
    // unknown tag and throw a NullPointerException, so the null check maps it to 0 instead.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * A nested holder class, initialized by the JVM on first access to layoutIdLookup. The tag table
   * is therefore built only when getLayoutId is first called, not when DataBinderMapperImpl loads.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The capacity of 23 equals the entries below: 22 layouts plus the extra "layout-small/" tag
     * for the card item layout.
     */
    static final HashMap<String, Integer> layoutIdLookup = new HashMap<String, Integer>(23);

    static {
      // Keys are the exact tag strings that getDataBinder compares against, and values are the
      // resource ids that INTERNAL_LAYOUT_ID_LOOKUP uses as keys. Adding a layout means keeping
      // both tables and the switch consistent.
      layoutIdLookup.put("layout/fragment_about_us_0", com.vallenor.library.R.layout.fragment_about_us);
      layoutIdLookup.put("layout/fragment_alert_detail_0", com.vallenor.library.R.layout.fragment_alert_detail);
      layoutIdLookup.put("layout/fragment_bible_0", com.vallenor.library.R.layout.fragment_bible);
      layoutIdLookup.put("layout/fragment_event_detail_0", com.vallenor.library.R.layout.fragment_event_detail);
      layoutIdLookup.put("layout/fragment_photos_grid_0", com.vallenor.library.R.layout.fragment_photos_grid);
      layoutIdLookup.put("layout/fragment_podcast_detail_0", com.vallenor.library.R.layout.fragment_podcast_detail);
      layoutIdLookup.put("layout/fragment_prayerwall_post_0", com.vallenor.library.R.layout.fragment_prayerwall_post);
      layoutIdLookup.put("layout/griditem_featuredcontent_card_item_layout_0", com.vallenor.library.R.layout.griditem_featuredcontent_card_item_layout);
      // A second tag for a layout already mapped one line above; both tags give the same resource
      // id, and only getDataBinder tells the two variants apart.
      layoutIdLookup.put("layout-small/griditem_featuredcontent_card_item_layout_0", com.vallenor.library.R.layout.griditem_featuredcontent_card_item_layout);
      layoutIdLookup.put("layout/griditem_featuredcontent_cards_page_layout_0", com.vallenor.library.R.layout.griditem_featuredcontent_cards_page_layout);
      layoutIdLookup.put("layout/griditem_featuredcontent_horizontal_page_layout_0", com.vallenor.library.R.layout.griditem_featuredcontent_horizontal_page_layout);
      layoutIdLookup.put("layout/griditem_featuredcontent_vertical_page_layout_0", com.vallenor.library.R.layout.griditem_featuredcontent_vertical_page_layout);
      layoutIdLookup.put("layout/griditem_listview_page_layout_0", com.vallenor.library.R.layout.griditem_listview_page_layout);
      layoutIdLookup.put("layout/griditem_square_page_layout_0", com.vallenor.library.R.layout.griditem_square_page_layout);
      layoutIdLookup.put("layout/griditem_stacked_page_layout_0", com.vallenor.library.R.layout.griditem_stacked_page_layout);
      layoutIdLookup.put("layout/griditem_thumbnail_page_layout_0", com.vallenor.library.R.layout.griditem_thumbnail_page_layout);
      layoutIdLookup.put("layout/listitem_alert_0", com.vallenor.library.R.layout.listitem_alert);
      layoutIdLookup.put("layout/listitem_event_date_0", com.vallenor.library.R.layout.listitem_event_date);
      layoutIdLookup.put("layout/listitem_event_image_0", com.vallenor.library.R.layout.listitem_event_image);
      layoutIdLookup.put("layout/listitem_generic_date_0", com.vallenor.library.R.layout.listitem_generic_date);
      layoutIdLookup.put("layout/listitem_generic_image_0", com.vallenor.library.R.layout.listitem_generic_image);
      layoutIdLookup.put("layout/listitem_newsfeed_0", com.vallenor.library.R.layout.listitem_newsfeed);
      layoutIdLookup.put("layout/share_bar_0", com.vallenor.library.R.layout.share_bar);
    }
  }

  /**
   * A holder class like InnerLayoutIdLookup, initialized on the first convertBrIdToString call.
   */
  private static class InnerBrLookup {
    /**
     * The capacity is 2, but only one entry is put below.
     */
    static final SparseArray<String> brIdLookup = new SparseArray<String>(2);

    static {
      // Key 0 maps to "_all", the only entry, so convertBrIdToString returns a non-null name for
      // id 0 alone.
      brIdLookup.put(0, "_all");
    }
  }
}
