package com.vallenor.library.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.vallenor.library.LibApplication;
import com.vallenor.library.media.Media;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public abstract class RecentEntry implements Entry, ClickTarget, Parcelable, Media.MediaProvider {

    private static final boolean DEBUG                      = false;
    private static final String  TAG                        = RecentEntry.class.getSimpleName();

    public static DiffUtil.ItemCallback<RecentEntry> DIFF_CALLBACK = new DiffUtil.ItemCallback<RecentEntry>() {
        @Override
        public boolean areItemsTheSame(@NonNull RecentEntry oldModel, @NonNull RecentEntry newModel) {
            // Two entries are the same item when both the area id and the entry id match; a null
            // id on the old entry throws here.
            return oldModel.areaId.equals(newModel.areaId) && oldModel.entryId.equals(newModel.entryId);
        }

        // Note that in kotlin, == checking on data classes compares all contents, but in Java,
        // typically you'll implement Object#equals, and use it to compare object contents.
        // With Java, you should implement "equals()" too.
        @Override
        public boolean areContentsTheSame(@NonNull RecentEntry oldModel, @NonNull RecentEntry newModel) {
            // Beyond the ids that equals() checks, an edit to the title, date, summary or text
            // counts as a content change.
            return oldModel.equals(newModel) && Objects.equals(oldModel.title, newModel.title)
                    && Objects.equals(oldModel.date, newModel.date) && Objects.equals(oldModel.summary, newModel.summary)
                    && Objects.equals(oldModel.contentText, newModel.contentText);
        }
    };

    protected String entryId;
    protected String areaId;
    protected Church church;

    private String          title;
    private Date            date;
    protected Date          updated;
    protected String        summary;
    protected String        contentText;
    protected String        alternateUrl;
    protected String        imageUrl;
    protected String        videoUrl;
    protected String        audioUrl;
    private Media media;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field
     * must change both methods together.
     */
    protected RecentEntry(Parcel in) {
        // The first value is the church id; the current church is used instead
        entryId = in.readString();
        // The parcelled church id is read into entryId and then discarded when entryId is read
        // again below; the church always comes from the application instance.
        church  = LibApplication.getInstance().getChurch();

        // Overwrites the church id read above with the real entry id.
        entryId         = in.readString();
        areaId          = in.readString();
        title           = in.readString();
        // Dates travel as Serializable, so a null date round-trips as null.
        date            = (Date)in.readSerializable();
        updated         = (Date)in.readSerializable();
        summary         = in.readString();
        contentText     = in.readString();
        alternateUrl    = in.readString();
        imageUrl        = in.readString();
        videoUrl        = in.readString();
        audioUrl        = in.readString();
     }

    public RecentEntry(Church church) {
        this.church = church;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Check for same reference
        if (o == this) return true;
        // null and objects that are not a RecentEntry are never equal
        if (!(o instanceof RecentEntry)) return false;
        RecentEntry other = (RecentEntry)o;
        // Identity is the pair of area id and entry id only, the same rule DIFF_CALLBACK uses for
        // areItemsTheSame.
        return other.areaId.equals(this.areaId) && other.entryId.equals(this.entryId);
    }

    public String getAlternateURL() {
        return alternateUrl;
    }

    @Override
    public String getAreaId() {
        return areaId;
    }

    @Override
    public Bundle getArguments() {
        // Needs the entry's area to exist in the church; an unknown area id throws here. The
        // area's own argument bundle is extended with the entry id.
        Bundle args=church.getAreaById(areaId).getArguments();
        args.putString("com.vallenor.XTRA_ENTRY_ID", getGotoItemId());
        return args;
    }

    public String getAudioURL() {
        return audioUrl;
    }


    @Override
    public Church getChurch() {
        return church;
    }

    /**
     * Return the contentText portion formatted into html.
     * If you want some default when there is not contentText, override
     * in a subclass
     */
    public Spanned getContentHTML() {
        return Utils.fromHtml(contentText);
    }

    /**
     * Return the contentText. If there is no contentText, the summary is returned.
     */
    public String getContentOrSummary() {
        // Blank (null, empty or whitespace) content falls back to the summary, and a blank summary
        // gives "" rather than null.
        if (StringUtils.isBlank(contentText)) {
            return StringUtils.isBlank(summary) ? "" : summary;
        }
        return contentText;
    }

    /**
     * Return the contentText, or the summary if there is no contentText, formatted into html.
     */
    public Spanned getContentOrSummaryHTML() {
        return Utils.fromHtml(getContentOrSummary());
    }

    public String getContentText() {
        return contentText;
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public String getGotoItemId() {
        return entryId;
    }

    @Override
    public GOTOITEMTYPE getGotoItemType() {
        return GOTOITEMTYPE.AreaItem;
    }

    @Override
    public String getGotoUrl() {
        return alternateUrl;
    }

    @Override
    public String getId() {
        return entryId;
    }

    public String getImageURL() {
        return imageUrl;
    }

    /**
     * Implements {@link com.vallenor.library.media.Media.MediaProvider}
     *
     * {@link #getMediaURL()}
     */
    @Override
    public Media getMedia() {
        // The Media object is built once and cached; changing the video, audio or image URL
        // afterwards does not update it.
        if (media == null) {
            final Media.TYPE type;
            // Video wins over audio when both are present, matching the order in getMediaURL.
            if (hasVideoURL()) {
                if (Media.isVimeoVideo(videoUrl) || Media.isYoutubeVideo(videoUrl)) {
                    type = Media.TYPE.MEDIA_TYPE_STREAMING_VIDEO;
                } else {
                    type = Media.TYPE.MEDIA_TYPE_VIDEO;
                }
            } else {
                if (hasAudioURL()) {
                    type = Media.TYPE.MEDIA_TYPE_AUDIO;
                } else {
                    // With no media URL nothing is cached, so later calls check the URLs again.
                    return null;
                }
            }
            media = new Media();
            media.setType( type);
            media.setUrl(getMediaURL());
            media.setThumbUrl( getImageURL());
        }
        return media;
    }

    public String getMediaURL() {
        // Same precedence as getMedia: video first, then audio, otherwise null.
        if (hasVideoURL()) {
            return getVideoURL();
        }
        if (hasAudioURL()) {
            return getAudioURL();
        }
        return null;
    }

    @Override
    public Map<String, String> getStatLogParamters() {
        // Values may be null when the fields were never set.
        Map<String,String> params=new HashMap<String,String>();
        params.put("id",getId());
        params.put("title",getTitle());
        params.put("url",getAlternateURL());
        return params;
    }

    @Override
    public String getSummary() {
        return summary;
    }

    public Spanned getSummaryHTML() {
        return Utils.fromHtml(summary);
    }


    @Override
    public String getTitle() {
        return title;
    }

    public Date getUpdated() {
        return updated;
    }

    public String getVideoURL() {
        return videoUrl;
    }

    public boolean hasAlternateURL() {
        return StringUtils.isNotBlank(alternateUrl);
    }

    public boolean hasAudioURL() {
        return StringUtils.isNotBlank(audioUrl);

    }

    public boolean hasImageURL() {
        return StringUtils.isNotBlank(imageUrl);
    }

    public boolean hasVideoURL() {
       return StringUtils.isNotBlank(videoUrl);
    }

    @Override
    public boolean isUseExternalBrowser() {
        return false;
    }

    public void setAlternateURL(String alternateUrl) {
        this.alternateUrl=alternateUrl;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setAudioURL(String audioUrl) {
        this.audioUrl=audioUrl;
    }

    public void setContentText(String text) {
        contentText=text;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Writes the same field as setAlternateURL; getGotoUrl and getAlternateURL return one value.
     */
    public void setGotoUrl(String gotoUrl) {
        alternateUrl=gotoUrl;
    }

    public void setId(String entryId) {
        this.entryId = entryId;
    }

    public void setImageURL(String imageUrl) {
        this.imageUrl=imageUrl;
    }

    /**
     * Only a null value counts as unset here; an empty string already stored blocks the new value
     * even though hasAlternateURL treats it as absent.
     */
    public void setOnceAlternateURL(String alternateUrl) {
        // Don't set the "see online" gotoUrl * if one has already been decided by a subtype class derived from this class
        if (this.alternateUrl == null) {
            this.alternateUrl = alternateUrl;
        }
    }

    public void setOnceAudioURL(String audioUrl) {
        // Don't set if one has already been decided by a subtype class derived from this class
        if (this.audioUrl == null) {
            this.audioUrl = audioUrl;
        }
    }


    /**
     * Don't set the contentHtml text if one has already been decided by a subtype class derived from this class
     */
    public void setOnceContentText(String contentText) {
        // As with the other setOnce methods, only null is replaced, so an empty text set earlier
        // stays.
        if (this.contentText == null) {
            this.contentText = contentText;
        }
    }


    public void setOnceImageURL(String imageUrl) {
        // Don't set if one has already been decided by a subtype class derived from this class
        if (this.imageUrl == null) {
            this.imageUrl = imageUrl;
        }
    }


    public void setOnceVideoURL(String videoUrl) {
        // Don't set if one has already been decided by a subtype class derived from this class
        if (this.videoUrl == null) {
            this.videoUrl = videoUrl;
        }
    }


    public void setSummary(String summary) {
        this.summary=summary;
    }

    public void setTitle(String title) {
        this.title=title;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public void setVideoURL(String videoUrl) {
        this.videoUrl=videoUrl;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written only for layout compatibility; the reading constructor skips it and uses the
        // current church. Throws if church is null.
        dest.writeString(church.getId());

        // The order from here on must match the Parcel constructor.
        dest.writeString(entryId);
        dest.writeString(areaId);
        dest.writeString(title);
        dest.writeSerializable(date);
        dest.writeSerializable(updated);
        dest.writeString(summary);
        dest.writeString(contentText);
        dest.writeString(alternateUrl);
        dest.writeString(imageUrl);
        dest.writeString(videoUrl);
        dest.writeString(audioUrl);
    }

}
