package com.overtake.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The look of every pull-to-refresh view, set once at start.
 */
public class RefreshStyle {

    private static int headerLayout;
    private static int pullIcon;
    private static int refreshIcon;

    /**
     * Values are read when apply runs, so set them before any view is initialized.
     */
    public static void setHeaderLayout(int layoutRes) {
        headerLayout = layoutRes;
    }

    public static void setPullIcon(int drawableRes) {
        pullIcon = drawableRes;
    }

    public static void setRefreshIcon(int drawableRes) {
        refreshIcon = drawableRes;
    }

    /**
     * Gives a pull-to-refresh view the loading icon.
     */
    public static void apply(PullToRefreshBase<?> view) {
        // 0 means no icon was set, so the view keeps its own drawable.
        if (pullIcon != 0) {
            view.setLoadingDrawable(view.getResources().getDrawable(pullIcon));
        }
    }
}
