/*
 * Shows one podcast's details and drives its play, notes, download-or-delete and share buttons.
 * onItemSelected fills the views, swaps the child media fragment and enables each button according
 * to which URLs the podcast has, while onClick routes the four button taps. Download state lives
 * in downloaded and lastDownload, which setupDownloadStatus, the download button's handler and the
 * download-complete receiver all read and rewrite. The receivers are registered in onCreateView
 * and unregistered in onDestroyView, so those two calls must stay paired.
 */
package com.vallenor.library.fragment;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.vallenor.library.AbstractChurchActivity;
import com.vallenor.library.PodCastAudioPlayerActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.DownloadsArea;
import com.vallenor.library.area.NotesArea;
import com.vallenor.library.area.PodCastsArea;
import com.vallenor.library.databinding.PodCastDetailBinding;
import com.vallenor.library.externalapps.Email;
import com.vallenor.library.media.ImageFragment;
import com.vallenor.library.model.Icon;
import com.vallenor.library.model.Note;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;

import java.io.File;

public class PodCastDetailFragment extends AbstractItemChurchFragment<PodCast, PodCastsArea, AbstractChurchActivity> implements View.OnClickListener {
    private static final boolean DEBUG = false;
    private static final String TAG = PodCastDetailFragment.class.getSimpleName();

    private static final Icon playIcon = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf028);
    private static final Icon notesIcon = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf044);

    private PodCastDetailBinding binding;
    private PodCast mPodCast;

    private NotesArea notesArea;
    private Fragment mediaFragment;

    private Drawable downloadDrawable;
    private Drawable deletewDrawable;

    private DownloadManager downloadManager;
    /**
     * Id of the DownloadManager request being tracked; -1 means none is tracked, which also tells
     * a finished local file apart from a queued download when downloaded is true.
     */
    private long lastDownload = -1L;
    /**
     * True when the podcast has a local file or a tracked download, so the download button acts as
     * delete or cancel instead of starting a new download.
     */
    private boolean downloaded = false;


    /**
     * @param args Arguments from creator
     * @return The new PodCastDetailFragment
     */
    @NonNull
    public static PodCastDetailFragment newInstance(Bundle args) {
        PodCastDetailFragment fragment = new PodCastDetailFragment();
        fragment.setArguments(args);
        fragment.setDefaultHasOptionsMenu(true);

        return fragment;
    }

    /**
     * Delegates to DownloadsArea with the stored manager; callers store the result back into
     * lastDownload and treat -1 as no download in progress.
     */
    private long queryStatus(long lastDownload) {
        return DownloadsArea.queryStatus(downloadManager, lastDownload);
    }

    /**
     * Restores the start-download look, used when neither a local file nor a tracked request
     * exists.
     */
    private void setDownloadButtonIcon() {
        binding.downloadButton.setCompoundDrawablesWithIntrinsicBounds(null, downloadDrawable, null, null);
        binding.downloadButton.setText(R.string.podcast_donwload);
        activity.getThemeHelper().setChurchButtonTheme(binding.downloadButton);
    }

    private void setupDownloadStatus() {
        // Ignores calls while detached or before any podcast was selected, such as a late
        // broadcast, because the rest of the method touches activity, binding and mPodCast.
        if(!isAdded() || null == mPodCast) {
            return;
        }

        // A local file takes precedence over any queued request: if it exists, the button becomes
        // a delete button.
        File localFile = DownloadsArea.getSermonLocalFile(mPodCast);
        if (localFile.exists()) {
            downloaded = true;
            binding.downloadButton.setCompoundDrawablesWithIntrinsicBounds(null, deletewDrawable, null, null);
            binding.downloadButton.setText(R.string.podcast_delete);
            activity.getThemeHelper().setChurchButtonTheme(binding.downloadButton);
        } else {
            // The id is refreshed before branching, so a stale id is replaced by whatever
            // queryStatus now reports.
            lastDownload = queryStatus(lastDownload);
            if (-1 == lastDownload) {
                downloaded = false;
                setDownloadButtonIcon();
            } else {
                // The tracked download is still in progress, so keep it and show it as pending.
                downloaded = true;
                // Only the label changes here, and the drawable stays as it was last set.
                binding.downloadButton.setText(R.string.podcast_downloading);
            }
        }
    }

    private final BroadcastReceiver mDownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every download-complete broadcast triggers this, for any request id, so the status
            // is recomputed from the file and the tracked id each time.
            lastDownload = queryStatus(lastDownload);
            setupDownloadStatus();
        }
    };

    private final BroadcastReceiver mNotificationClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    /**
     * Passes the podcast's arguments as extras to the player activity, and does nothing when no
     * podcast is selected.
     */
    public void doPlayAudio() {
        if(null != mPodCast) {
            Intent intent = new Intent(activity, PodCastAudioPlayerActivity.class);
            intent.putExtras(mPodCast.getArguments());
            startActivity(intent);
        }
    }

    /**
     * Disabled views are dimmed as well as made unclickable; for example, enableButton(false, a,
     * b) sets both views to alpha 0.5 and disables them.
     */
    private void enableButton(boolean isEnabled, View... views) {
        for(View view : views) {
            view.setAlpha(isEnabled ? 1.0f : 0.5f);
            view.setEnabled(isEnabled);
        }
    }

    @Override
    public PodCast getSelectedItem() {
        return mPodCast;
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive before any item is selected are ignored.
        if (null == mPodCast) return;

        int id = view.getId();
        if (id == R.id.playButton) {
            if (mPodCast.hasAudioURL()) doPlayAudio();
        } else if (id == R.id.notesButton) {
            // Check if item is already in Notes...
            if (null != notesArea && notesArea.isLoaded()) {
                // Notes are matched by the podcast's alternate URL, and an existing note is shown
                // instead of opening that URL.
                Note note = notesArea.getNoteByUrl(mPodCast.getAlternateURL());
                if (null != note) {
                    notesArea.showEntry(activity, note, false);
                    return;
                }
            }
            // Reached when the notes area is missing, not yet loaded, or holds no matching note.
            activity.goUrl(mPodCast.getAlternateURL(), null, getArea());
        } else if (id == R.id.downloadButton) {
            // All download and delete work runs inside the activity's storage-permission callback.
            activity.checkStoragePermission(new Runnable() {
                @Override
                public void run() {
                    if (downloaded) {
                        // With no tracked request, downloaded can only mean a local file, so it is
                        // deleted; if the file is already gone, the method returns without
                        // refreshing.
                        if (-1 == lastDownload) {
                            File file = DownloadsArea.getSermonLocalFile(mPodCast);
                            if (file.exists()) file.delete();
                            else return;
                        } else {
                            lastDownload = queryStatus(lastDownload);
                            // remove returns the number of downloads removed, and only a count of
                            // 1 clears the tracked id; otherwise the id is kept for the next
                            // refresh.
                            if (-1 != lastDownload && downloadManager.remove(lastDownload) == 1) {
                                lastDownload = -1L;
                            }
                        }
                        // Recomputes the button from the file and the tracked id after either
                        // deletion path.
                        setupDownloadStatus();
                    } else {
                        Uri uri = Uri.parse(mPodCast.getAudioURL());
                        // Create the destination folder
                        File downloadFolder = DownloadsArea.getSermonLocalFile(mPodCast).getParentFile();
                        try {
                            // Only an exception thrown here stops the download, with a warning
                            // that names the folder; otherwise the request is built whether or not
                            // the folder already existed.
                            downloadFolder.mkdirs();
                        } catch(Exception e) {
                            activity.warningToast(getString(R.string.podcast_donwload_error_creating_folders,
                                    downloadFolder.getAbsolutePath()));
                            return;
                        }
                        // The request allows mobile and Wi-Fi networks but not roaming, and saves
                        // under the public Downloads directory at the relative path DownloadsArea
                        // gives for this podcast.
                        DownloadManager.Request request = new DownloadManager.Request(uri)
                                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
                                .setAllowedOverRoaming(false)
                                .setTitle(getString(R.string.podcast_download, getString(R.string.app_name)))
                                .setDescription(mPodCast.getTitle())
                                .setDestinationInExternalPublicDir(
                                        Environment.DIRECTORY_DOWNLOADS,
                                        DownloadsArea.getSermonLocalFullPath(mPodCast));

                        // The returned id becomes the tracked request, and downloaded flips at
                        // once so a second tap cancels instead of queuing again.
                        lastDownload = downloadManager.enqueue(request);
                        downloaded = true;
                        binding.downloadButton.setText(R.string.podcast_downloading);

                        // The request is queued even when the device is offline; the toast only
                        // informs the user.
                        if (!DeviceUtil.isOnline(activity)) {
                            activity.infoToast(R.string.download_no_connection);
                        }
                    }
                }
            });
        } else if (id == R.id.shareButton) {
            String subject = mPodCast.getTitle();
            // The body is the summary, or empty when it is null, then a blank line and one line
            // each for whichever video and audio links exist.
            StringBuilder body = new StringBuilder(mPodCast.getSummary() != null ? mPodCast.getSummary() : "").append("\n\n");
            if (mPodCast.hasVideoURL()) {
                body.append(getString(R.string.podcast_share_watch_message, mPodCast.getVideoURL()));
            }
            if (mPodCast.hasAudioURL()) {
                body.append(getString(R.string.podcast_share_listen_message, mPodCast.getAudioURL()));
            }
            Email.sendEmail(activity, null, subject, body.toString(), getArea().getId(), getArea());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = PodCastDetailBinding.inflate(inflater, container, false);

        // Both drawables are loaded once here, and the download button switches between them as
        // its state changes.
        downloadDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_file_download_black_20dp);
        deletewDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_delete_black_20dp);

        binding.playButton.setCompoundDrawablesWithIntrinsicBounds(null, playIcon.getDrawable(Icon.SIZE.PLAYER_BUTTON), null, null);
        binding.notesButton.setCompoundDrawablesWithIntrinsicBounds(null, notesIcon.getDrawable(Icon.SIZE.PLAYER_BUTTON), null, null);

        Drawable shareDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_share_black_24dp);

        binding.shareBar.shareButtonIcon.setCompoundDrawablesWithIntrinsicBounds(shareDrawable, null, null, null);

        ThemeHelper themeHelper = activity.getThemeHelper();
        themeHelper.setChurchButtonTheme(binding.playButton,
                binding.notesButton,
                binding.downloadButton,
                binding.shareBar.shareButtonIcon);

        // Every action starts disabled, and onItemSelected enables the ones the selected podcast
        // supports.
        enableButton(false, binding.playButton, binding.notesButton, binding.downloadButton, binding.shareBar.shareButton);

        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // These registrations are undone in onDestroyView, and each new view creation registers
        // the receivers again.
        activity.registerReceiver(mDownloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        activity.registerReceiver(mNotificationClickReceiver, new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));

        binding.playButton.setOnClickListener(this);
        binding.notesButton.setOnClickListener(this);
        binding.downloadButton.setOnClickListener(this);
        binding.shareBar.shareButton.setOnClickListener(this);

        // After a restore, the existing child media fragment is looked up so that onItemSelected
        // can remove it if the next item has no media.
        if (null != savedInstanceState) {
            mediaFragment = getChildFragmentManager().findFragmentById(R.id.mediaContainer);
        }

        // May be null when the church has no notes area, which is why onClick checks it before
        // use.
        notesArea = church.getAreaByType("notedoc");

        return onCreateView(binding.getRoot(), inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registrations in onCreateView.
        activity.unregisterReceiver(mDownloadCompleteReceiver);
        activity.unregisterReceiver(mNotificationClickReceiver);

        super.onDestroyView();
    }

    @Override
    public void onItemSelected(PodCast podCast) {
        // Stats are logged only for a different object, compared by reference, so reselecting the
        // same instance does not log again.
        if(podCast != mPodCast) {
            Stats.logItem(church, area, podCast);
        }

        mPodCast = podCast;
        showContent();

        Fragment newMediaFragment = null;
        // A video preview takes priority over an image; with neither, the old media fragment is
        // removed and the container hidden.
        if(mPodCast.hasVideoURL()) {
            newMediaFragment = mPodCast.getMedia().getPreviewFragment(activity);
        } else if(mPodCast.hasImageURL()) {
            newMediaFragment = ImageFragment.getInstance(mPodCast.getImageURL(), false, ImageView.ScaleType.CENTER_CROP);
        }

        if(null != newMediaFragment) {
            binding.mediaContainer.setVisibility(View.VISIBLE);
            // commitAllowingStateLoss lets the swap proceed even if the fragment state has already
            // been saved.
            getChildFragmentManager().beginTransaction().replace(R.id.mediaContainer, newMediaFragment).commitAllowingStateLoss();
        } else {
            if(null != mediaFragment) {
                getChildFragmentManager().beginTransaction().remove(mediaFragment).commitAllowingStateLoss();
            }
            binding.mediaContainer.setVisibility(View.GONE);
        }
        // Kept so that the next selection can remove it.
        mediaFragment = newMediaFragment;

        binding.title.setText(mPodCast.getTitle());
        binding.authorName.setText(mPodCast.getAuthorName() != null ? mPodCast.getAuthorName() : "");
        binding.date.setText(DateUtils.formatMediumDate(activity, mPodCast.getDate()));

        // The play button gets a context menu only when the podcast has both video and audio.
        if(mPodCast.hasVideoURL() && mPodCast.hasAudioURL()) {
            registerForContextMenu(binding.playButton);
        } else {
            unregisterForContextMenu(binding.playButton);
        }

        // Play and download need an audio URL and notes need an alternate URL.
        enableButton(mPodCast.hasAudioURL(), binding.playButton);
        enableButton(mPodCast.hasAlternateURL(), binding.notesButton);
        enableButton(mPodCast.hasAudioURL(), binding.downloadButton);

        // Runs after enabling so the download button's label and icon match the file or download
        // state.
        setupDownloadStatus();

        enableButton(true, binding.shareBar.shareButton);

        // A blank summary clears the text so nothing from the previous item remains.
        if(StringUtils.isNotBlank(mPodCast.getSummary())) {
            binding.summary.setText(mPodCast.getSummaryHTML());
        } else {
            binding.summary.setText("");
        }
    }
}
