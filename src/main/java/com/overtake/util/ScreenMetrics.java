/*
 * Caches the display size in pixels and in dp in static fields once init has run, and converts dp
 * to pixels with the cached density; dpToPx and widthOf are the same as toPixels.
 */
package com.overtake.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size and density, read once from the main activity.
 */
public class ScreenMetrics {

    public static int screenWidth;
    public static int screenHeight;
    /**
     * Starts at 1, so conversions made before init treat dp as pixels.
     */
    public static float density = 1;
    public static int widthDp;
    public static int screenHeightDp;

    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
        // Truncated, e.g. 1080 pixels at density 2.75 gives 392.7 → 392dp.
        widthDp = (int) (screenWidth / density);
        screenHeightDp = (int) (screenHeight / density);
    }

    public static int toPixels(int dp) {
        // Rounds to nearest for positive dp, e.g. 3dp at density 1.5 is 4.5 + 0.5 = 5.0 → 5
        // pixels.
        return (int) (dp * density + 0.5f);
    }

    public static int dpToPx(int dp) {
        return toPixels(dp);
    }

    public static int widthOf(int dp) {
        return toPixels(dp);
    }
}
