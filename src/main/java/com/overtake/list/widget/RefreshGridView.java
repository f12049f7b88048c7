package com.overtake.list.widget;

import android.content.Context;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.overtake.ui.RefreshStyle;

/**
 * A pull-to-refresh grid of numColumns columns in the app's RefreshStyle.
 */
public class RefreshGridView extends PullToRefreshGridView {

    public RefreshGridView(Context context, int numColumns) {
        // Only pulling from the top refreshes; more pages load when the last item is reached.
        super(context, Mode.PULL_FROM_START);
        getRefreshableView().setNumColumns(numColumns);
    }

    public GridView getListView() {
        return getRefreshableView();
    }

    public void initialize() {
        // Reads RefreshStyle's current values, so the style setters must run before this.
        RefreshStyle.apply(this);
    }

    /**
     * Ends the refresh indicator; without more pages, scrolling to the end no longer loads one.
     */
    public void completeRefresh(boolean hasMore) {
        onRefreshComplete();
        if (!hasMore) {
            // The removal lasts: a later call with hasMore true does not restore loading at the
            // end.
            setOnLastItemVisibleListener(null);
        }
    }
}
