package com.overtake.util;

import android.os.SystemClock;

/**
 * Logs how long passed since the last mark; a null label starts a new measurement.
 */
public class TaskTracker {

    /**
     * 0 before the first mark, so a first labelled mark logs the time since boot.
     */
    private static long last;

    public static void mark(String label) {
        long now = SystemClock.elapsedRealtime();
        if (label != null) {
            Logger.log("TaskTracker", label + ": " + (now - last) + "ms");
        }
        last = now;
    }
}
