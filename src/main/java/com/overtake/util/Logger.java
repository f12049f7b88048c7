/*
 * Wraps android.util.Log at debug, info and warn level behind one switch; debug and logFrom do the
 * same as log.
 */
package com.overtake.util;

import android.util.Log;

/**
 * Debug log; the tag is a String or the calling object, whose class name is used.
 */
public class Logger {

    /**
     * When false, every method returns without logging.
     */
    public static boolean enabled = true;

    private static String tag(Object tagOrThis) {
        // A String is used as the tag as is; any other object gives its class's simple name.
        return tagOrThis instanceof String ? (String) tagOrThis : tagOrThis.getClass().getSimpleName();
    }

    public static void log(Object tagOrThis, String msg) {
        if (enabled) {
            // String.valueOf makes a null msg log as the text "null".
            Log.d(tag(tagOrThis), String.valueOf(msg));
        }
    }

    public static void debug(Object tagOrThis, String msg) {
        log(tagOrThis, msg);
    }

    public static void info(Object tagOrThis, String msg) {
        if (enabled) {
            Log.i(tag(tagOrThis), String.valueOf(msg));
        }
    }

    public static void warn(Object tagOrThis, String msg) {
        if (enabled) {
            Log.w(tag(tagOrThis), String.valueOf(msg));
        }
    }

    public static void logFrom(Object tagOrThis, String msg) {
        log(tagOrThis, msg);
    }
}
