/*
 * Turns activity resume and pause calls into session start and end times. A resume cancels any
 * pending end and stamps the start if no session is open. A pause stamps its time and schedules
 * endSession on the main looper.
 */
package com.vallenor.library.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Tells user sessions apart from activity resumes and pauses. A session starts at the first resume
 * and ends at a pause that no other resume follows within SESSION_END_DELAY_MILLIS (moving between
 * activities pauses one and resumes the next within that time). The end time reported is the time
 * of that last pause. Calls are expected on the main thread.
 */
public class UserSessionHelper {
    private static final long SESSION_END_DELAY_MILLIS = 5000;

    public interface OnUserSessionEnd {
        void onSessionEnd(long startTime, long endTime);
    }

    private final OnUserSessionEnd listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Zero means no session is open; endSession resets it so the next resume starts a new one.
     */
    private long startTime;
    private long pauseTime;

    private final Runnable endSession = new Runnable() {
        @Override
        public void run() {
            long start = startTime;
            startTime = 0;
            listener.onSessionEnd(start, pauseTime);
        }
    };

    public UserSessionHelper(OnUserSessionEnd listener) {
        this.listener = listener;
    }

    public void onActivityResumed() {
        handler.removeCallbacks(endSession);
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
    }

    public void onActivityPaused() {
        pauseTime = System.currentTimeMillis();
        handler.removeCallbacks(endSession);
        // A pause with no open session, e.g. one before any resume, schedules nothing.
        if (startTime != 0) {
            handler.postDelayed(endSession, SESSION_END_DELAY_MILLIS);
        }
    }
}
