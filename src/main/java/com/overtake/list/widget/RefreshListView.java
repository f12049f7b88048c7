package com.overtake.list.widget;

import android.content.Context;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.overtake.ui.RefreshStyle;

/**
 * A pull-to-refresh list in the app's RefreshStyle.
 */
public class RefreshListView extends PullToRefreshListView {

    public RefreshListView(Context context) {
        // Only pulling from the top refreshes; more pages load when the last item is reached.
        super(context, Mode.PULL_FROM_START);
    }

    public ListView getListView() {
        return getRefreshableView();
    }

    public void initialize() {
        // Uses RefreshStyle's values as they are now, so they must be set first.
        RefreshStyle.apply(this);
    }

    /**
     * Ends the refresh indicator; without more pages, scrolling to the end no longer loads one.
     */
    public void completeRefresh(boolean hasMore) {
        onRefreshComplete();
        if (!hasMore) {
            // Lasting for this view: later calls with hasMore true do not restore it.
            setOnLastItemVisibleListener(null);
        }
    }
}
