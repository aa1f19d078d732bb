// Stand-in for Flurry's internal agent state (com.flurry.sdk.ck, as Stats calls it): keeps what is logged in the
// static list LOG ("event <name> [params]", "error <id>: <message> <exception>", "session <n>") while the agent is
// built with an API key; b() resets the agent. Not the real library.
package com.flurry.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ck {
    public static final List<String> LOG = Collections.synchronizedList(new ArrayList<String>());
    public static String apiKey;
    public static long continueSessionMillis = 10000L;
    public static boolean captureUncaughtExceptions;
    private static int started, sessions;
    private static long lastEnd = Long.MIN_VALUE / 2;

    private ck() {
    }

    /** Resets the agent: no key, no session; what was logged stays. */
    public static synchronized void b() {
        apiKey = null;
        started = 0;
        lastEnd = Long.MIN_VALUE / 2;
    }

    public static synchronized void log(String entry) {
        if (apiKey != null) LOG.add(entry);
    }

    /** A new session starts unless the last one ended less than continueSessionMillis ago. */
    public static synchronized void startSession() {
        if (apiKey == null) return;
        if (started++ == 0 && System.currentTimeMillis() - lastEnd > continueSessionMillis) LOG.add("session " + ++sessions);
    }

    public static synchronized void endSession() {
        if (apiKey == null || started == 0) return;
        if (--started == 0) lastEnd = System.currentTimeMillis();
    }
}
