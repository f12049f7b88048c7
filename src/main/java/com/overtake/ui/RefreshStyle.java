package com.overtake.ui;

/**
 * The look of every pull-to-refresh view, set once at start.
 */
public class RefreshStyle {

    private static int headerLayout;
    private static int pullIcon;
    private static int refreshIcon;

    public static void setHeaderLayout(int layoutRes) {
        headerLayout = layoutRes;
    }

    public static void setPullIcon(int drawableRes) {
        pullIcon = drawableRes;
    }

    public static void setRefreshIcon(int drawableRes) {
        refreshIcon = drawableRes;
    }

    public static int getHeaderLayout() {
        return headerLayout;
    }

    public static int getPullIcon() {
        return pullIcon;
    }

    public static int getRefreshIcon() {
        return refreshIcon;
    }
}
