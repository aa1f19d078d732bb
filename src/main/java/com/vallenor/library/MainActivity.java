/*
 * Launch screen that opens the home church once two completion signals have arrived. One signal is
 * the application's async initialization, received as a local broadcast or read directly when
 * already finished. The other is a 5-second delay task. Each calls onInitComplete, which counts
 * them in initCounter and opens the home church on the second. A tap on the content root, attached
 * only after successful initialization, cancels the delay and opens the home church at once. The
 * receiver and task are set up in onResume and torn down in onPause.
 */
package com.vallenor.library;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivity<A extends LibApplication> extends LibAbstractActivity<A>
        implements View.OnClickListener {

    private static final boolean DEBUG = false;

    @SuppressWarnings("unused")
    private static final String TAG = MainActivity.class.getSimpleName();

    private GoHomeAfterDelayTask mDelayTask = null;

    /**
     * Counts completion signals: for example, the init broadcast brings it to 1 and the finished
     * delay to 2, which triggers openHomeChurch.
     */
    private final AtomicInteger initCounter = new AtomicInteger();

    /**
     * A failed initialization shows the no-connectivity dialog and adds nothing to the counter, so
     * the home church is not opened from this path.
     */
    private void processAfterAsyncInit(boolean success) {
        if (success) {
            View root = findViewById(android.R.id.content);
            root.setOnClickListener(this);
            onInitComplete();
        } else {
            showNoConnectivityDialog();
        }
    }

    /**
     * Does nothing when no home church id is stored.
     */
    protected void openHomeChurch() {
        String churchId = app.getHomeChurchId();
        if (!StringUtils.isBlank(churchId)) {
            goChurch(this, app.createChurch(churchId));
        }
    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle extras = intent.getExtras();

            if ("com.vallenor.library.BROADCAST_INITIALIZED_ACTION".equals(action)) {
                boolean success = extras.getBoolean("com.vallenor.library.XTRA_INITIALIZED");
                processAfterAsyncInit(success);
            }
        }

    };

    protected void onInitComplete() {
        // Uses >= 2, so the second signal and any later one open the home church.
        if (initCounter.incrementAndGet() >= 2) {
            openHomeChurch();
        }

    }

    protected void registerInitListeners() {
        // Setup broadcast receiver for initialized
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.vallenor.library.BROADCAST_INITIALIZED_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver,
                intentFilter);

        // Has the app already been initialized successfully?
        if (app.isAsyncInitializedSucessfully() != null) {
            processAfterAsyncInit(app.isAsyncInitializedSucessfully());
        }

        mDelayTask = new GoHomeAfterDelayTask(this);
        // The 5000 is the sleep time in milliseconds passed as params[0] to doInBackground.
        mDelayTask.execute(5000);
    }

    public boolean isInitialized() {
        return initCounter.get() >= 2;
    }

    @Override
    public void onClick(View v) {
        // Cancelling keeps the delay task from later calling onInitComplete and opening the home
        // church a second time.
        if (mDelayTask != null) {
            mDelayTask.cancel(true);
        }
        openHomeChurch();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupActivity(savedInstanceState, true);

        // When a launcher start lands on a task that already has activities below this one,
        // finishing returns the user to that task instead of showing the launch screen again.
        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            finish();
            return;
        }

        // noinspection deprecation
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setFullscreenMode(true);

        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onPause() {
        // Cancelling and dropping the task's activity reference lets the sleeping task end without
        // touching this activity.
        if (mDelayTask != null) {
            mDelayTask.cancel(true);
            mDelayTask.clearActivityRef();
        }
        mDelayTask = null;

        // Unregister broadcast receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerInitListeners();
    }

    /**
     * Sleeps for the given delay in the background and then, on the UI thread, counts as one
     * completion signal. The activity is held only weakly so a sleeping task does not keep a
     * finished activity in memory.
     */
    protected static class GoHomeAfterDelayTask extends AsyncTask<Integer, Integer, Integer> {

        private WeakReference<MainActivity> activitityRef;

        GoHomeAfterDelayTask(MainActivity act) {
            activitityRef = new WeakReference<>(act);
        }

        private boolean mCancelled = false;

        @Override
        protected Integer doInBackground(Integer... params) {
            // cancel(true) interrupts the sleep; the interruption is swallowed and the isCancelled
            // check below returns 0 instead.
            long delay = params[0];
            try {
                Thread.sleep(delay);
            } catch (InterruptedException ignored) {
            }

            if (isCancelled()) {
                return 0;
            }

            return 1;
        }

        void clearActivityRef() {
            activitityRef = null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            MainActivity activity = activitityRef.get();

            // Acts only when AbstractFragment.isLiveActivity accepts the activity; mCancelled, set
            // in onCancelled, stops a cancelled run from counting.
            if (AbstractFragment.isLiveActivity(activity)) {
                if (!mCancelled) {
                    activity.onInitComplete();
                }
                activity.mDelayTask = null;
            }
        }

        @Override
        protected void onCancelled() {
            mCancelled = true;
        }

    }
}
