/*
 * Lets the user write and submit a prayer request with a title, an optional author name and
 * details. Two text watchers track whether the title and the details are non-blank and rebuild the
 * options menu when either state flips, so the post item is enabled only while both hold text.
 * Tapping post while online runs commitRequest. It checks the trimmed text again, hides the
 * keyboard of the field a focus listener tracks, sets a posting flag and starts a background task
 * that calls the area's post method. That task clears the flag and the spinner, then finishes the
 * activity with a thank-you toast or shows a network warning.
 */
package com.vallenor.library;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallenor.library.area.PrayerWallArea;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.Utils;

import java.lang.ref.WeakReference;

public class PrayerWallPostEditActivity extends LibAbstractActivity {

    private static final boolean DEBUG = false;
    private static final String TAG = PrayerWallPostEditActivity.class.getSimpleName();

    private PrayerWallArea area;

    private EditText titleView;
    private EditText authorNameView;
    private EditText detailsView;

    /**
     * The field that has focus, kept up to date by onFocusListener and used to hide the keyboard
     * before posting; null when no tracked field has focus.
     */
    private EditText currentView;

    /**
     * Whether the title holds non-blank text; starts false because the form opens empty, which
     * keeps the post item disabled.
     */
    private boolean titleValidated;
    private boolean detailsValidated;

    private View waitSpinner;

    /**
     * True from the start of a submission until the task ends or is cancelled; commitRequest
     * ignores taps while it is set, so one request is sent at a time.
     */
    private boolean posting;

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.setupActivity(savedInstanceState, true);

        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);

        setContentView(R.layout.activity_prayerwall_post_edit);

        setUpIndicator();

        // The cast throws ClassCastException if the activity is opened for any other kind of area.
        area = (PrayerWallArea) getArea();
        setTitle(area.getTitle());

        titleView = findViewById(R.id.prayerwallTitle);
        authorNameView = findViewById(R.id.prayerwallAuthor);
        detailsView = findViewById(R.id.prayerwallDetails);

        // All three fields report focus, but only title and details get validators, since the
        // author is optional.
        titleView.setOnFocusChangeListener(onFocusListener);
        titleValidated = false;
        titleView.addTextChangedListener(titleValidator);
        authorNameView.setOnFocusChangeListener(onFocusListener);
        detailsView.setOnFocusChangeListener(onFocusListener);
        detailsValidated = false;
        detailsView.addTextChangedListener(detailsValidator);

        TextView authorOptional = findViewById(R.id.author_label);
        // The label text comes from an HTML string resource, so markup in it is rendered rather
        // than shown literally.
        authorOptional.setText(
                Utils.fromHtml(getString(R.string.activity_prayerwall_post_edit_author_label)));

        TextView titleLabel = findViewById(R.id.title_label);
        TextView authorLabel = findViewById(R.id.author_label);
        TextView contentLabel = findViewById(R.id.details_label);
        getThemeHelper().setChurchThemeColor(titleLabel, authorLabel, contentLabel);

        waitSpinner = findViewById(R.id.waitSpinner);
    }

    @Override
    public boolean shouldDisplayHomeUp() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_prayerwall_edit_post, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_post) {
            // When offline the tap is still consumed, but no request is sent and no message is
            // shown.
            if (DeviceUtil.isOnline(app)) {
                commitRequest();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        final MenuItem sendMenuItem = menu.findItem(R.id.menu_post);
        // Called again after each supportInvalidateOptionsMenu from the validators, so the enabled
        // state follows the two flags.
        sendMenuItem.setEnabled(titleValidated && detailsValidated);
        return super.onPrepareOptionsMenu(menu);
    }

    private void commitRequest() {
        // Values are trimmed, so a title of only spaces counts as empty and is rejected here even
        // if the menu was enabled.
        final String title = titleView.getText().toString().trim();
        final String author = authorNameView.getText().toString().trim();
        final String details = detailsView.getText().toString().trim();

        if (title.isEmpty() || details.isEmpty()) {
            // Both empty gives the combined message; otherwise the message names whichever of
            // title or details is missing.
            errorToast(
                    (title.isEmpty() && details.isEmpty())
                            ? R.string.prayerwall_post_edit_validation_error_no_title_and_details
                            : title.isEmpty()
                            ? R.string.prayerwall_post_edit_validation_error_no_title
                            : R.string.prayerwall_post_edit_validation_error_no_details);
        } else if (!posting) {
            // Null when no field has focus, in which case there is no keyboard to hide.
            if (currentView != null) {
                Utils.hideSoftKeyboard(currentView, this);
            }

            // Set before execute so a second tap made before the task finishes is ignored.
            posting = true;
            new CommitAsyncTask().execute(title, author, details);
        }
    }

    /**
     * An inner class, so it reads the outer area and church and calls the outer finish directly.
     */
    private class CommitAsyncTask extends AsyncTask<String, Void, Boolean> {

        private WeakReference<PrayerWallPostEditActivity> activityRef;

        @Override
        protected Boolean doInBackground(final String... strings) {
            // The order must match the call execute(title, author, details) in commitRequest.
            String title = strings[0];
            String author = strings[1];
            String details = strings[2];

            try {
                return area.postPrayRequest(church, title, author, details);
            } catch (Exception e) {
                // Any failure becomes FALSE, which leads to the network warning instead of an
                // uncaught exception.
                Log.w(TAG, "Error in submitting the new pray request", e);
                return Boolean.FALSE;
            }
        }

        @Override
        protected void onPreExecute() {
            this.activityRef = new WeakReference<>(PrayerWallPostEditActivity.this);
            // Shown on the UI thread before the request starts; onPostExecute or onCancelled hides
            // it again.
            waitSpinner.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            PrayerWallPostEditActivity activity = activityRef.get();
            if (activity != null) {
                activity.waitSpinner.setVisibility(View.GONE);
                activity.posting = false;
                if (result) {
                    activity.infoToast(R.string.prayerwall_post_edit_thank_you);
                    // The form closes only on success; on failure it stays open with its text so
                    // the user can retry.
                    finish();
                } else {
                    activity.warningToast(R.string.prayerwall_post_edit_error_network);
                }
            }
        }

        @Override
        protected void onCancelled() {
            // Resets the spinner and the flag so the form can be used again after a cancelled
            // task.
            super.onCancelled();
            PrayerWallPostEditActivity activity = activityRef.get();
            if (activity != null) {
                activity.waitSpinner.setVisibility(View.GONE);
                activity.posting = false;
            }
        }
    }

    private final TextWatcher titleValidator = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
            // nothing
        }

        @Override
        public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
            // nothing
        }

        @Override
        public void afterTextChanged(final Editable editable) {
            // Whitespace-only text counts as blank. The menu is rebuilt only when the state flips:
            // typing "a" into an empty title turns false into true and rebuilds, while typing "ab"
            // after it changes nothing.
            final boolean isValidated = StringUtils.isNotBlank(editable.toString());
            if (titleValidated != isValidated) {
                titleValidated = isValidated;
                supportInvalidateOptionsMenu();
            }
        }
    };

    private final TextWatcher detailsValidator = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
            // nothing
        }

        @Override
        public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
            // nothing
        }

        @Override
        public void afterTextChanged(final Editable editable) {
            // Same rule as the title validator, applied to the details field.
            final boolean isValidated = StringUtils.isNotBlank(editable.toString());
            if (detailsValidated != isValidated) {
                detailsValidated = isValidated;
                supportInvalidateOptionsMenu();
            }
        }
    };

    private final View.OnFocusChangeListener onFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(final View view, final boolean hasFocus) {
            if (hasFocus) {
                // The cast holds because this listener is set only on the three EditText fields.
                currentView = (EditText) view;
            } else {
                // Clears only when the field losing focus is the tracked one, so a late focus loss
                // from another field does not erase the newer focus.
                if (currentView == view) {
                    currentView = null;
                }
            }
        }
    };
}
