/*
 * Shows one prayer request in full and lets an online user commit to pray for it or add a comment.
 * onCreateView builds the binding and the styling that does not depend on the request. Each later
 * onItemSelected call stores the given PrayRequest in mPrayRequest and fills the views from it;
 * getSelectedItem and CommentAsyncTask both read that field. The commit button takes its listeners
 * from PrayerWallArea, and a successful commit comes back through mCommitResult. New comments are
 * posted by CommentAsyncTask, which reaches the fragment and activity only through weak
 * references.
 */
package com.vallenor.library.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.vallenor.library.AbstractChurchActivity;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.PrayerWallArea;
import com.vallenor.library.databinding.PrayerWallPostDetailBinding;
import com.vallenor.library.model.Icon;
import com.vallenor.library.model.PrayComment;
import com.vallenor.library.model.PrayRequest;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.Utils;

import java.lang.ref.WeakReference;

public class PrayerWallPostFragment extends AbstractItemChurchFragment<PrayRequest, PrayerWallArea, AbstractChurchActivity> {

    private static final boolean DEBUG = false;
    private static final String TAG = PrayerWallPostFragment.class.getSimpleName();

    public static PrayerWallPostFragment newInstance(final Bundle arguments) {
        final PrayerWallPostFragment f = new PrayerWallPostFragment();
        f.setArguments(arguments);
        return f;
    }

    /**
     * Icon drawn at the left of the commit button in onCreateView.
     */
    private final Icon commitToPrayIcon = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf164);
    /**
     * One-character string built from a glyph code, set on every comment row's glyph view.
     */
    private final String commentGlyph = new String(new char[]{(char)0xf075});


    private PrayRequest mPrayRequest;
    /** Generated Resource Binding Class. */
    private PrayerWallPostDetailBinding binding;

    /**
     * Grey tint for the disabled send button. It is created in onCreateView, before
     * newCommentValidator can run.
     */
    private ColorFilter lightGrayColorFilter;

    /**
     * Puts the commit button in its committed state: the area's already-committed listener
     * replaces the commit listener, and the label changes. Called from onItemSelected when the
     * request is already committed, and after a successful commit.
     */
    private void setAlreadyCommited() {
        binding.buttonCommitToPray.setOnClickListener(getArea().getAlreadyCommitedOnClickListener(activity));
        binding.buttonCommitToPray.setText(R.string.prayerwall_post_committed_to_pray);
    }


    @SuppressLint("NewApi")
    private void setAuthorInitialBackground() {
        int color = church.getThemeColor();
        binding.prayerwallAuthorLetter.setBackground(Utils.drawCircle(getActivity(), 50, 50, color));
    }


    /**
     * Rebuilds the comment list from mPrayRequest. Rows are cleared first, so calling this again
     * for another request does not add to the old rows.
     */
    private void setComments() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        binding.commentsList.removeAllViews();
        for (PrayComment c : mPrayRequest.getComments()) {
            // Inflated without attaching (false), so the row can be added below with its own
            // layout params.
            View commentEntryView = inflater.inflate(R.layout.listitem_prayerwall_comment, binding.commentsList, false);
            TextView date = (TextView) commentEntryView.findViewById(R.id.date);
            TextView comment = (TextView) commentEntryView.findViewById(R.id.comment);
            TextView glyph = (TextView) commentEntryView.findViewById(R.id.glyph);
            activity.getThemeHelper().setChurchThemeColor(glyph);
            glyph.setText(commentGlyph);
            date.setText(DateUtils.formatMediumDateTime(activity, c.getCreationdate()));
            comment.setText(Utils.fromHtml(c.getComment()));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The same 8dp value, converted to pixels, is used for both the top and bottom margin
            // of each row.
            params.topMargin = params.bottomMargin = (int)LibApplication.dipToPixels(8);
            binding.commentsList.addView(commentEntryView, params);
        }
    }



    @Override
    public PrayRequest getSelectedItem() {
        return mPrayRequest;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must exist before the validator first runs, because afterTextChanged applies it to the
        // send button.
        lightGrayColorFilter = new PorterDuffColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);

        binding = PrayerWallPostDetailBinding.inflate(inflater, container, false);

        final Drawable commitButtonDrawable = commitToPrayIcon.getDrawable(Icon.SIZE.PRAYERWALL_ICON);
        binding.buttonCommitToPray.setCompoundDrawablesWithIntrinsicBounds(commitButtonDrawable, null, null, null);
        activity.getThemeHelper().setChurchThemeColor(binding.buttonCommitToPray);
        activity.getThemeHelper().setChurchThemeColor(binding.prayerwallPrayCount);

        setAuthorInitialBackground();

        View rootView = binding.getRoot();

        // Hands the bound root view to the superclass overload, which returns the view used for
        // this fragment.
        return super.onCreateView( rootView, inflater, container, savedInstanceState );
    }


    @Override
    public void onItemSelected(PrayRequest item) {
        // Reference comparison: an item is logged only when it is a different instance from the
        // one already shown.
        if (item != mPrayRequest) {
            Stats.logItem(church, area, item);
        }

        mPrayRequest = item;
        showContent();

        // An empty or missing author leaves the letter blank; otherwise the first character becomes the
        // avatar letter drawn on the theme-coloured circle.
        final String author = item.getAuthor();
        binding.prayerwallAuthorLetter.setText(author == null || author.isEmpty() ? "" : author.substring(0, 1));
        binding.prayerwallAuthor.setText(getString(R.string.prayerwall_post_by_author_format, item.getAuthor()));
        binding.prayerwallTitle.setText(item.getTitle());
        binding.prayerwallDate.setText(DateUtils.formatMediumDate(activity, item.getDate()));
        binding.prayerwallRequest.setText(item.getContentHTML());
        binding.prayerwallRequest.setMovementMethod(new LinkMovementMethod());
        // The count shown is the application's stored commit count for this church and request.
        binding.prayerwallPrayCount.setText(getString(R.string.prayerwall_post_praying_format, application.getPrayerWallPostCommits(church.getId(), item)));
        setComments();

        // When offline, the commit button, comment validator and send listener are not wired in
        // this call.
        if (DeviceUtil.isOnline(application)) {
            // Nothing to do about the commit button if no network...
            if (application.isPrayerWallRequestCommited(item.getId())) {
                setAlreadyCommited();
            } else {
                binding.buttonCommitToPray.setOnClickListener(getArea().getCommitToPrayClickListener(activity, this, item, mCommitResult));
                binding.buttonCommitToPray.setText(R.string.prayerwall_post_commit_to_pray);
            }
            // Adds the validator each time an online item is selected.
            binding.newComment.addTextChangedListener(newCommentValidator);
            binding.buttonSendComment.setOnClickListener(mAddCommentOnClickListener);
        }
        // Clears the comment box. When the watcher is attached, clearing runs afterTextChanged,
        // which disables and greys the send button.
        binding.newComment.setText(null);
    }


    @Override
    public void onPause() {
        // Hides the soft keyboard tied to the comment field before the fragment pauses.
        Utils.hideSoftKeyboard(binding.newComment, activity);
        super.onPause();
    }




    /**
     * Enables the send button only when the trimmed text has at least 3 characters. For example, "
     * ab " trims to "ab" (length 2) and stays disabled, while "amen" enables it with the church
     * button theme.
     */
    private final TextWatcher newCommentValidator = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
            String commentContent = binding.newComment.getText().toString().trim();
            if (!StringUtils.isBlank(commentContent) && commentContent.length() > 2) {
                binding.buttonSendComment.setEnabled(true);
                activity.getThemeHelper().setChurchButtonTheme(binding.buttonSendComment);
            } else {
                binding.buttonSendComment.setEnabled(false);
                binding.buttonSendComment.setColorFilter(lightGrayColorFilter);
            }
        }
    };


    /**
     * Posts a comment off the main thread. It keeps weak references to the activity and fragment
     * so that the task does not keep either alive; every step does nothing once they are gone or
     * no longer live.
     */
    private static class CommentAsyncTask extends AsyncTask<String, Void, Boolean> {

        private final WeakReference <LibAbstractActivity> activityRef;
        private final WeakReference <PrayerWallPostFragment> fragmentRef;

        /**
         * Progress toast shown in onPreExecute and cancelled in onPostExecute.
         */
        private Toast toast;

        public CommentAsyncTask(final LibAbstractActivity activity, final PrayerWallPostFragment fragment) {
            this.activityRef = new WeakReference<>(activity);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected Boolean doInBackground(final String... commentContents) {
            final LibAbstractActivity activity = activityRef.get();
            final PrayerWallPostFragment fragment = fragmentRef.get();
            if (!isLiveFragment(activity, fragment)) { return false; }
            try {
                // Posts the first argument as a comment on the fragment's current request. Any
                // exception is printed and counted as failure (false).
                return fragment.getArea().postPrayComment(fragment.mPrayRequest, fragment.church, commentContents[0]);
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            final LibAbstractActivity activity = activityRef.get();
            final PrayerWallPostFragment fragment = fragmentRef.get();
            if (!isLiveFragment(activity, fragment)) { return; }
            // On success, shows a thank-you, clears the input and goes back. On failure, shows a
            // network warning and the typed text stays.
            if (result) {
                toast.cancel();
                activity.infoToast(R.string.prayerwall_summission_thank_you);
                fragment.binding.newComment.setText(null);
                activity.onBackPressed();
            } else {
                toast.cancel();
                activity.warningToast(R.string.prayerwall_summission_error_network);
            }
        }

        @Override
        protected void onPreExecute() {
            final LibAbstractActivity activity = activityRef.get();
            if (!isLiveActivity(activity)) { return; }
            toast = activity.infoToast(R.string.prayerwall_summission_trying);
        }
    }


    /**
     * Hides the keyboard, then posts the trimmed text only if it is not empty. The validator's
     * minimum length is applied through the button's enabled state, not here.
     */
    private final View.OnClickListener mAddCommentOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            Utils.hideSoftKeyboard(binding.newComment, activity);
            String commentContent = binding.newComment.getText().toString().trim();
            if (!commentContent.isEmpty()) {
                new CommentAsyncTask(activity, PrayerWallPostFragment.this).execute(commentContent);
            }
        }
    };


    /**
     * Callback given to the area's commit listener.
     */
    private final PrayerWallArea.CommitToPrayResult mCommitResult = new PrayerWallArea.CommitToPrayResult() {

        @Override
        public void sucess(final int totalCommits) {
            // Updates the views only if the fragment is still live, because the result can arrive
            // after it has gone.
            if (isLiveFragment(PrayerWallPostFragment.this)) {
                // Shows the total the callback returns and does not reread the application's
                // count.
                binding.prayerwallPrayCount.setText(activity.getString(R.string.prayerwall_post_praying_format, totalCommits));
                setAlreadyCommited();
            }
        }

        @Override
        public void error() {

        }
    };

}
