/*
 * Describes one media item by URL and TYPE and decides how it is previewed. Static helpers
 * classify raw URLs: YouTube by host, Vimeo by substring and images by file extension. They also
 * extract YouTube ids and build Vimeo player URLs. getPreviewFragment combines these tests with
 * the type to pick a Vimeo HTML5 fragment, a YouTube preview, an ExoPlayer fragment or an
 * ImageFragment, and otherwise returns null. A YouTube thumbnail URL is derived lazily when none
 * was set.
 */
package com.vallenor.library.media;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.util.StringUtils;

import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Media {
    private static final String TAG = "Media";

    private static final boolean DEBUG = false;

    private static final String YOUTUBE_ID_PATTERN = "(?<=watch\\?v=|watch/\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
    private static final Pattern compiledYoutubePattern = Pattern.compile(YOUTUBE_ID_PATTERN, Pattern.CASE_INSENSITIVE);
    private static final String YOUTU_BE_URL = "https://youtu.be/";

    private static final String VIMEO_PATTERN = "https://vimeo\\.com/(\\d+)";
    private static final Pattern compiledVimeoPattern = Pattern.compile(VIMEO_PATTERN, Pattern.CASE_INSENSITIVE);

    private static final Set<String> imageExtensions = new HashSet<>();

    static {
        imageExtensions.add(".jpg");
        imageExtensions.add(".jpeg");
        imageExtensions.add(".png");
        imageExtensions.add(".gif");
        imageExtensions.add(".svg");
    }

    /**
     * Set explicitly through setThumbUrl, or filled and cached by getThumbUrl.
     */
    private String thumbUrl;
    private TYPE type;
    private String url;

    public interface MediaProvider {
        Bundle getArguments();
        Media getMedia();
    }

    private String getThumbUrl() {
        // An explicitly set thumbnail wins. Only streaming YouTube items get a derived one; other
        // items keep null.
        if (thumbUrl == null && isYoutubeVideo()) {
            thumbUrl = getYoutubePreviewImage(getYoutubeId());
        }
        return thumbUrl;
    }
    
    public static String getYoutubeId(String url) {
        String id;

        if (url.startsWith(YOUTU_BE_URL)) {
            id = url.substring(YOUTU_BE_URL.length()).split("[#&?]")[0];
        } else {
            Matcher matcher = compiledYoutubePattern.matcher(url);
            // No match gives an empty string, not null.
            id = matcher.find() ? matcher.group() : "";
        }

        return id;
    }

    public static String getYoutubePreviewImage(String id) {
        return "https://img.youtube.com/vi/" + id + "/0.jpg";
    }

    private boolean isAudio() {
        return type == TYPE.MEDIA_TYPE_AUDIO;
    }

    public static boolean isImage(String url) {
        // lastDot > 0 rejects URLs with no dot or a dot only at index 0. For example, "a/b.JPG"
        // gives ".JPG", which lowercases to ".jpg" and matches. A suffix such as ".png?w=10" is
        // not in the set.
        int lastDot = url.lastIndexOf(".");
        if (lastDot > 0) {
            return imageExtensions.contains(url.substring(lastDot).toLowerCase());
        }
        return false;
    }

    private boolean isPhoto() {
        return type == TYPE.MEDIA_TYPE_PHOTO;
    }

    private boolean isStreamingVideo() {
        return type == TYPE.MEDIA_TYPE_STREAMING_VIDEO;
    }

    public static boolean isVimeoVideo(String url) {
        // Any non-blank URL with "vimeo" anywhere in it counts.
        return StringUtils.isNotBlank(url) && url.contains("vimeo");
    }

    public static boolean isYoutubeVideo(String url) {
        try {
            // A malformed or null URL throws MalformedURLException and counts as not YouTube.
            // endsWith also accepts subdomains such as m.youtube.com.
            URL u = new URL(url);
            return u.getHost().endsWith("youtube.com") || u.getHost().endsWith("youtu.be");
        } catch (Exception ignored) {

        }
        return false;
    }


    public Bundle addMediaParameters(Bundle args) {
        // This writes the same extra key that HTML5VideoFragment.onClick uses to start
        // VideoPlayerActivity.
        args.putString("com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_URL", url);
        return args;
    }

    public Fragment getPreviewFragment(LibAbstractActivity activity) {
        Fragment fragment;
        // The Vimeo and YouTube tests both require the streaming type, so they come first. Photos
        // preview their own URL, and audio previews its set thumbnail. Any other case, including a
        // null type, gives null.
        if (isVimeoVideo()) {
            fragment = HTML5VideoFragment.getInstance(getVimeoPlayerUrl(), true);
        } else if (isYoutubeVideo()) {
            fragment = YoutubePreviewFragment.getInstance(getYoutubeId(), getUrl());
        } else if (isVideo()) {
            fragment = ExoPlayerFragment.getInstance(getUrl(), true);
        } else {
            String url;
            if (isPhoto()) {
                url = getUrl();
            } else if (isAudio()) {
                url = getPreviewUrl();
            } else {
                return null;
            }

            fragment = ImageFragment.getInstance(url, false);
        }
        return fragment;
    }

    public String getPreviewUrl() {
        return isPhoto() ? getUrl() : getThumbUrl();
    }

    public TYPE getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getVimeoPlayerUrl() {
        Matcher matcher = compiledVimeoPattern.matcher(this.url);
        String result = getUrl();
        if (matcher.find()) {
            result = "https://player.vimeo.com/video/" + matcher.group(1);
        }
        return result;
    }

    public String getYoutubeId() {
        return getYoutubeId(getUrl());
    }

    public boolean isVideo() {
        return type == TYPE.MEDIA_TYPE_VIDEO;
    }

    public boolean isVimeoVideo() {
        return isStreamingVideo() && isVimeoVideo(this.url);
    }

    public boolean isYoutubeVideo() {
        return isStreamingVideo() && isYoutubeVideo(this.url);
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public enum TYPE {MEDIA_TYPE_PHOTO, MEDIA_TYPE_VIDEO, MEDIA_TYPE_STREAMING_VIDEO, MEDIA_TYPE_AUDIO}

}
