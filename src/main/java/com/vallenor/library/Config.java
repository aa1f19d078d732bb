/*
 * Holds the app's server endpoints and builds request URLs from string resource templates. The
 * constructor reads defaults from resources, and setBaseUrl derives the GET base, the POST base
 * and the push-server URL together. Each URL getter formats its template with the current base and
 * ids at call time, so a later setBaseUrl affects every URL built afterwards. Static helpers size
 * the banner view from the display width.
 */
package com.vallenor.library;

import android.app.Activity;
import android.content.Context;

import com.vallenor.library.util.DeviceUtil;

public class Config {

  /**
   * Banner aspect ratio: the height is width*315/851, so a 1080 px display gives 1080*315/851 =
   * 399 px after integer division.
   */
  private static final int BANNER_WIDTH = 851;
  private static final int BANNER_HEIGHT = 315;

  /**
   * One hour, counted in seconds.
   */
  public static final int HTTP_STALE_ONE_HOUR = 60 * 60;
  public static final int LOAD_FROM_CACHE = -1;
  // how many entries are loaded at once
  public static final int ITEMS_TO_LOAD = 20;

  private final String gcmSenderId;

  private final Context mContext;
  private String baseUrl;
  private String postBaseUrl;
  private String infoUrl;
  private String gcmServerUrl;

  private String[] searchBackgrounds;

  public Config(Context context) {
    mContext = context;
    gcmSenderId = context.getString(R.string.config_GMCSenderId);
    setBaseUrl(context.getString(R.string.default_base_url));
    infoUrl = context.getString(R.string.default_info_url);
    // Set after setBaseUrl, so this resource default replaces the derived push URL until
    // setBaseUrl is called again.
    gcmServerUrl = context.getString(R.string.default_GMCServer_url);
  }

  public static int getBannerViewHeight(Activity activity) {
    return getBannerViewWidth(activity) * BANNER_HEIGHT / BANNER_WIDTH;
  }

  public static int getBannerViewWidth(Activity activity) {
    return DeviceUtil.getDisplayWidth(activity);
  }

  public String getBaseUrl() {
    return baseUrl;
  }

  public String getChurchInfoUrl(String id) {
    // infoUrl is a String.format pattern, and the church id fills its placeholder.
    return String.format(infoUrl, id);
  }
  public String getFindGetUrl() {
    return mContext.getString(R.string.url_find_churches_part, baseUrl);
  }

  public String getGcmSenderId() {
    return gcmSenderId;
  }

  public String getGcmServerPostUrl() {
    return gcmServerUrl;
  }

  public String getPrayerWallCommitToPrayPostUrl(final String postId) {
    return mContext.getString(R.string.url_prayerwall_commit_to_pray_part, postBaseUrl, postId);
  }

  public String getPrayerWallCreateCommentPostUrl(final String postId, final String comment) {
    // The comment text goes into the template as given, with no encoding here.
    return mContext.getString(R.string.url_prayerwall_create_comment_part, postBaseUrl, postId,
        comment);
  }

  public String getPrayerWallCreatePostUrl() {
    return mContext.getString(R.string.url_prayerwall_create_post_part, postBaseUrl);
  }

  public String getPrayerWallPostsGetUrl(final String churchId) {
    return mContext.getString(R.string.url_prayerwall_church_posts_part, baseUrl, churchId);
  }

  public String[] getSearchBackgrounds() {
    return searchBackgrounds;
  }

  public String getStatsPostUrl() {
    return mContext.getString(R.string.url_stats_part, postBaseUrl);
  }

  public void setBaseUrl(String _baseUrl) {
    baseUrl = _baseUrl;
    postBaseUrl = _baseUrl;
    if (!baseUrl.startsWith("http")) {
      baseUrl = "https:" + baseUrl;
      postBaseUrl = "https:" + postBaseUrl;
    }
    // Derived from the POST base so that the push URL follows every change of base.
    gcmServerUrl = mContext.getString(R.string.url_GMCServer_part, postBaseUrl);
  }

  public void setInfoUrl(final String infoUrl) {
    this.infoUrl = infoUrl;
  }

  public void setSearchBackgrounds(final String[] searchBackgrounds) {
    this.searchBackgrounds = searchBackgrounds;
  }
}
