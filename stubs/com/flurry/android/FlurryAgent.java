// Stand-in for Flurry's FlurryAgent (+Builder): logs events, errors and sessions into com.flurry.sdk.ck.LOG once
// built with an API key; not the real library.
package com.flurry.android;

import android.content.Context;

import com.flurry.sdk.ck;

import java.util.Map;

public final class FlurryAgent {
    private static boolean handlerInstalled;

    private FlurryAgent() {
    }

    /**
     * Events here only go into ck.LOG, and only once build has set a key; the real agent sends
     * them to Flurry's servers.
     */
    public static void logEvent(String eventId) {
        ck.log("event " + eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        ck.log("event " + eventId + " " + parameters);
    }

    public static void onError(String errorId, String message, Throwable exception) {
        ck.log("error " + errorId + ": " + message + " " + exception);
    }

    public static void onStartSession(Context context) {
        ck.startSession();
    }

    public static void onEndSession(Context context) {
        ck.endSession();
    }

    public static final class Builder {
        private boolean captureUncaughtExceptions;
        private long continueSessionMillis = 10000L;

        public Builder withCaptureUncaughtExceptions(boolean capture) {
            captureUncaughtExceptions = capture;
            return this;
        }

        public Builder withContinueSessionMillis(long millis) {
            continueSessionMillis = millis;
            return this;
        }

        public void build(Context context, String apiKey) {
            synchronized (ck.class) {
                ck.apiKey = apiKey;
                ck.continueSessionMillis = continueSessionMillis;
                ck.captureUncaughtExceptions = captureUncaughtExceptions;
                if (captureUncaughtExceptions && !handlerInstalled) {
                    handlerInstalled = true;
                    final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
                    Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                        @Override
                        public void uncaughtException(Thread t, Throwable e) {
                            if (ck.captureUncaughtExceptions) onError("uncaught", e.getMessage(), e);
                            if (previous != null) previous.uncaughtException(t, e);
                        }
                    });
                }
            }
        }
    }
}
