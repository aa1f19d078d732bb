/*
 * Shows a selected note's page in a WebView and lets the user fill in notes on it. Entries are
 * kept in the app settings under the note's id, saved to a local file by posting them to a URL the
 * page supplies, or emailed by page script. onItemSelected loads the note's alternate URL with the
 * buttons disabled. onPageFinished then drops the old history, runs script that hides a page
 * button and refills the stored entries, and enables the buttons. Before switching notes, on stop
 * and before emailing, the current entries are read back from the page and stored. From KitKat the
 * fragment uses evaluateJavascript with callbacks; older versions load javascript: URLs that call
 * back through the notesInterface bridge.
 */
package com.vallenor.library.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.DownloadsArea;
import com.vallenor.library.model.Note;
import com.vallenor.library.util.IOUtils;
import com.vallenor.library.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import org.json.JSONObject;

public class NoteDetailFragment extends WebBrowserFragment<Note> implements SelectableChurchItemFragment<Note> {
    private static final boolean DEBUG = false;

    private static final String TAG = NoteDetailFragment.class.getSimpleName();

    /**
     * Holds the WebView and the buttons and is visible only while a note is shown; selectItemPane
     * is the placeholder shown otherwise.
     */
    private View contentPane;

    private View selectItemPane;

    /**
     * Animated out while the soft keyboard is open and back in when it closes.
     */
    private View buttonsGroup;

    private Button emailNotesButton, saveNotesButton;

    /**
     * The current note, which may be set before the view exists; onCreateView replays it once the
     * WebView is ready.
     */
    private Note note = null;

    /**
     * Set whenever a new note URL is loaded, so that the history is cleared once that page has
     * finished loading.
     */
    private boolean clearHistory = false;

    private Animation openAnimation, closeAnimation;

    /**
     * Non-null only between a successful registration in onResume and the unregister in onPause.
     */
    private Unregistrar unregistrar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        selectItemPane = rootView.findViewById(R.id.select_item);
        contentPane = rootView.findViewById(R.id.content);

        buttonsGroup = contentPane.findViewById(R.id.notes_button_group);

        emailNotesButton = (Button) buttonsGroup.findViewById(R.id.email_notes_button);
        emailNotesButton.setOnClickListener(emailNotesClickListener);
        saveNotesButton = (Button) buttonsGroup.findViewById(R.id.save_notes_button);
        saveNotesButton.setOnClickListener(saveNotesClickListener);

        activity.getThemeHelper().setComplementaryChurchButtonTheme(emailNotesButton, saveNotesButton);

        openAnimation = AnimationUtils.loadAnimation(activity, R.anim.open_fab);
        closeAnimation = AnimationUtils.loadAnimation(activity, R.anim.close_fab);

        // Every new view starts on the placeholder; onItemSelected swaps the panes once a note
        // loads.
        selectItemPane.setVisibility(View.VISIBLE);
        contentPane.setVisibility(View.GONE);

        // A note selected before the view existed was only recorded. The field is cleared first
        // because onItemSelected does nothing when the item equals the current note, so the
        // pending note would otherwise never load.
        if (note != null) {
            Note pending = note;
            note = null;
            this.onItemSelected(pending);
        }
        return rootView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notedetail_webbrowser;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @SuppressWarnings({"deprecation", "SetJavaScriptEnabled"})
    public void addJavaScriptInterfaces() {
        super.addJavaScriptInterfaces();
        // The page script reaches WebViewInterface under the name notesInterface, both from the
        // script run in onPageFinished and from the pre-KitKat javascript: URLs.
        webView.addJavascriptInterface(new WebViewInterface(), "notesInterface");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // A recreated view starts on the placeholder, because no note is replayed.
        this.note = null;
    }

    @Override
    public String getTitle() {
        // Order of preference is the loaded page's title, then the note's title, then the parent's
        // default.
        if (this.pageTitle != null) {
            return this.pageTitle;
        } else if (this.note != null) {
            return this.note.getTitle();
        }
        return super.getTitle();
    }

    @Override
    public Note getSelectedItem() {
        return note;
    }

    public void setNote(Note note) {
        this.onItemSelected(note);
    }

    @Override
    public void onItemSelected(Note item) {

        // The page is only loaded when the WebView exists and the item is a different non-null
        // note. In every other case the item is just recorded, null included. Selecting the note
        // already shown reloads nothing.
        if (webView != null && item != null && note != item) {

            Stats.logItem(church, area, item);

            selectItemPane.setVisibility(View.GONE);

            contentPane.setVisibility(View.VISIBLE);

            // The outgoing note's entries are read from the page that is still showing before the
            // new URL replaces it. The note is passed in so that the KitKat callback stores them
            // under the old note's id.
            if (note != null) {
                callStoreNotes(note);
            }
            // The buttons stay disabled until onPageFinished, so save and email cannot run against
            // a page that is still loading.
            saveNotesButton.setEnabled(false);
            emailNotesButton.setEnabled(false);

            webView.stopLoading();
            webView.loadUrl(item.getAlternateURL());

            clearHistory = true;
        }
        note = item;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The flag is consumed on the first finished load after a selection, so Back cannot return
        // to the previous note's page.
        if (clearHistory) {
            clearHistory = false;
            webView.clearHistory();
        }
        if (note != null) {
            // For example, a note id of 42 gives
            // hideButton();populateFillinNotes(notesInterface.getStoredNotes('42')); so the page
            // pulls its saved entries through the bridge.
            String js = String
                    .format("hideButton();populateFillinNotes(notesInterface.getStoredNotes('%1$s'));", note.getId());
            // evaluateJavascript exists only from API 19, KitKat. Older versions run the same
            // script as a javascript: URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(js, null);
            } else {
                webView.loadUrl("javascript:" + js);
            }
            saveNotesButton.setEnabled(true);
            emailNotesButton.setEnabled(true);
        }
    }

    @Override
    public void onStop() {
        // The current entries are written to the settings on stop, so they can be refilled the
        // next time this note's page loads.
        if (note != null) {
            callStoreNotes(note);
        }
        super.onStop();
    }


    protected final KeyboardVisibilityEventListener keyboardVisibilityListener = new KeyboardVisibilityEventListener() {

        @Override
        public void onVisibilityChanged(boolean isOpen) {
            // The close animation plays when the keyboard opens and the open animation plays when
            // it closes.
            buttonsGroup.startAnimation(isOpen ? closeAnimation : openAnimation);
        }
    };

    @Override
    public void onPause() {
        // This pairs with the registration in onResume, and the field is reset so a second pause
        // does not unregister twice.
        if (unregistrar != null) {
            try {
                unregistrar.unregister();
            } catch (Exception e) {
                // can throw a runtime exception
            }
            unregistrar = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // If registration throws, unregistrar stays null and onPause skips the unregister.
            unregistrar = KeyboardVisibilityEvent.registerEventListener(getActivity(), keyboardVisibilityListener);
        } catch (Exception e) {
            // can throw a runtime exception
        }
    }


    @SuppressLint("NewApi")
    private void callStoreNotes(final Note note) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("JSON.parse(getFillinNotes())" + ";", new ValueCallback<String>() {

                @Override
                public void onReceiveValue(String value) {
                    doStoreNotes(note.getId(), value);
                }
            });
        } else {
            webView.loadUrl("javascript:notesInterface.storeNotes('" + this.note.getId()
                    + "', JSON.parse(getFillinNotes()));");
        }
    }

    @SuppressLint("NewApi")
    private void callSaveNotesUrl() {
        // call javascript to obtain the download URL and the notes JSON object
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            webView.evaluateJavascript(
                    "JSON.parse(JSON.stringify({'url': getSaveMDUserNotesUrl(), 'json': getFillinNotes()}));",
                    new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(String value) {
                            doSaveNotes(value);
                        }
                    });
        } else {
            webView.loadUrl(
                    "javascript:notesInterface.saveNotes(JSON.parse(JSON.stringify({'url': getSaveMDUserNotesUrl(), 'json': getFillinNotes()})));");
        }
    }

    @SuppressLint("NewApi")
    private void callEmailNotes(String emailAddress) {
        // The address goes to the page's sendUserNotesToEmailFinal function, and nothing is read
        // back, so success or failure of the send is not reported here.
        String js = String
                .format("sendUserNotesToEmailFinal('%1$s');",
                        emailAddress);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(js, null);
        } else {
            webView.loadUrl("javascript:" + js);
        }
    }

    /**
     * Parses the {url, json} string, posts the json text to the url, and writes the response into
     * the note's local file. It returns null on success or a message that onPostExecute shows as a
     * warning.
     */
    private static class NoteDownloaderAsynTask extends AsyncTask<Void, String, String> {

        /**
         * The activity is held weakly, so a running task does not keep a finished activity alive.
         * Every use checks that it is still live.
         */
        private final WeakReference<LibAbstractActivity> activityRef;

        private final Note note;

        private final String data;

        public NoteDownloaderAsynTask(LibAbstractActivity libabstractactivity, Note note, String textToSave) {
            super();
            this.activityRef = new WeakReference<LibAbstractActivity>(libabstractactivity);
            this.note = note;
            this.data = textToSave;
        }

        @Override
        protected String doInBackground(Void... params) {

            // The application is used for the error messages, so a message can be built even when
            // the activity is gone.
            Application application = LibApplication.getInstance();

            LibAbstractActivity activity = this.activityRef.get();
            // When the activity is not live, no work is done and the generic error is returned.
            // onPostExecute then shows nothing, because the same check fails there.
            if (isLiveActivity(activity)) {
                try {
                    // parse JSON result field passed as parameter
                    JSONObject json = new JSONObject(this.data);
                    // optString yields an empty string for a missing key instead of throwing.
                    String url = json.optString("url");
                    String notes = json.optString("json");

                    // The target file is derived from the note and the download URL by
                    // DownloadsArea. Its parent folder is created before the download.
                    File localFile = DownloadsArea.getSermonNotesLocalFile(this.note, url);
                    File dir = localFile.getParentFile();
                    try {
                        // A thrown exception here ends the task with the folder-creation message
                        // naming the directory.
                        dir.mkdirs();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return application.getString(R.string.podcast_donwload_error_creating_folders,
                                dir.getAbsolutePath());
                    }

                    // The progress message reaches the UI thread through onProgressUpdate before
                    // the network call starts.
                    publishProgress(activity.getString(R.string.sermon_notes_download_start_message));
                    // The response text is written unchanged. A failure in parsing, posting or
                    // writing falls to the outer catch and produces the generic download error.
                    String result = IOUtils.postJSON(url, notes);
                    OutputStreamWriter fout = new OutputStreamWriter(new FileOutputStream(localFile));
                    fout.write(result);
                    fout.close();
                    // null tells onPostExecute that the download succeeded.
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return application.getString(R.string.sermon_notes_download_error_message);
        }

        @Override
        protected void onPostExecute(String result) {
            LibAbstractActivity libAbstractActivity = this.activityRef.get();
            if (isLiveActivity(libAbstractActivity)) {
                if (result == null) {
                    libAbstractActivity.infoToast(R.string.sermon_notes_download_success_message);
                } else {
                    libAbstractActivity.warningToast(result);
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... args) {
            LibAbstractActivity libAbstractActivity = this.activityRef.get();
            if (isLiveActivity(libAbstractActivity)) {
                if (args.length > 0) {
                    libAbstractActivity.infoToast(args[0]);
                }
            }
        }
    }

    private void doSaveNotes(final String data) {
        // The task starts only from the Runnable handed to checkStoragePermission, and the note is
        // read from the field at the moment it runs.
        this.activity.checkStoragePermission(new Runnable() {

            @Override
            public void run() {
                // start AsyncTask which will get the actual content, get Notes URL and write
                // it to the local file
                new NoteDownloaderAsynTask(NoteDetailFragment.this.activity, NoteDetailFragment.this.note, data)
                        .execute();
            }
        });
    }

    private void doStoreNotes(final String id, final String data) {
        // Each note has its own key, the prefix plus the note id, so a later store for the same id
        // overwrites the earlier one. apply writes asynchronously. getStoredNotes reads the same
        // key.
        SharedPreferences.Editor editor = LibApplication.getInstance().getSettings().edit();
        editor.putString(String.format("PREFS_SERMON_NOTES_DATA_%1$s", id), data);
        editor.apply();
    }

    private String retrieveNotesEmail() {
        // Returns an empty string when no address has been saved, which leaves the email field
        // blank.
        return this.application.getSettings().getString("PREFS_SERMON_NOTES_EMAIL", "");
    }

    private void showBadEmailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity)
                .setTitle(R.string.sermon_notes_email_dialog_error_title)
                .setMessage(R.string.sermon_notes_email_dialog_error_message).setCancelable(true);
        this.activity.showDialog(builder);
    }

    private void storeNotesEmail(String email) {
        SharedPreferences.Editor editor = this.application.getSettings().edit();
        editor.putString("PREFS_SERMON_NOTES_EMAIL", email);
        editor.apply();
    }

    private final View.OnClickListener saveNotesClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicks are ignored while no note is selected.
            if (note != null) {
                callSaveNotesUrl();
            }
        }
    };

    private final View.OnClickListener emailNotesClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (note != null) {

                // The field is prefilled with the last address used and wrapped in a FrameLayout
                // to get 10dp side margins inside the dialog.
                final EditText editText = new EditText(NoteDetailFragment.this.activity);
                editText.setText(retrieveNotesEmail());
                editText.setSingleLine();
                editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

                FrameLayout container = new FrameLayout(activity);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = params.rightMargin = (int) LibApplication.dipToPixels(10);
                editText.setLayoutParams(params);

                container.addView(editText);
                container.setLayoutParams(
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                AlertDialog.Builder builder = new AlertDialog.Builder(NoteDetailFragment.this.activity)
                        .setView(container).setTitle(R.string.sermon_notes_email_dialog_title)
                        .setPositiveButton(R.string.sermon_notes_email_dialog_send, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ;
                            }
                        }).setNegativeButton(R.string.sermon_notes_email_dialog_cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ;
                            }
                        });

                // getButton only returns the button once the dialog has been shown, so the
                // positive button's listener is replaced after show().
                final AlertDialog dialog = activity.createDialog(builder);
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(final DialogInterface dialog) {
                        Utils.focusEditText(editText, activity);
                    }
                });
                dialog.show();

                // we dont set the click listener in AlertDialog.Builder.setPositiveButton as this way
                // is not possible to prevent the dialog from automatically be dismissed
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String emailAddress = editText.getText().toString().trim();
                        // A valid address is saved as the default, the current entries are stored,
                        // the page is asked to send the email, and the dialog closes. An invalid
                        // one opens an error dialog and leaves this dialog open for correction.
                        if (Utils.isEmailValid(emailAddress)) {
                            storeNotesEmail(emailAddress);
                            callStoreNotes(note);
                            callEmailNotes(emailAddress);
                            dialog.dismiss();
                        } else {
                            showBadEmailDialog();
                        }
                    }
                });
            }
        }
    };

    /**
     * Methods called by the page's script, which the WebView runs off the UI thread.
     */
    private class WebViewInterface {

        @JavascriptInterface
        public String getStoredNotes(final String id) {
            // Returns an empty string when nothing has been stored for the id yet.
            return NoteDetailFragment.this.application.getSettings().getString(
                    String.format("PREFS_SERMON_NOTES_DATA_%1$s", id), "");
        }

        @JavascriptInterface
        public void saveNotes(final String data) {
            doSaveNotes(data);
        }

        @JavascriptInterface
        public void storeNotes(final String id, final String data) {
            doStoreNotes(id, data);
        }
    }

}
