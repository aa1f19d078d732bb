// Stand-in for ExoPlayer 2.8's PlatformScheduler: only the type the download service returns; this
// stand-in schedules no restarts. Not the real library.
package com.google.android.exoplayer2.scheduler;

import android.content.Context;

public final class PlatformScheduler {

    public PlatformScheduler(Context context, int jobId) {
    }
}
