/*
 * Supplies AlbumListView's layout and assigns its child views. The constructor registers this
 * instance with its own notifier. The first onFinishInflate inflates view_gallery_item into this
 * view and then fires that notifier, and onViewChanged assigns header and gridView. create is the
 * entry point for instances built in code, because onFinishInflate is only called automatically
 * when the view is inflated from a layout file.
 */
package cn.miverix.master.ui.gallery;

import android.content.Context;
import android.widget.GridView;

import cn.miverix.master.R;
import cn.miverix.master.widget.ListHeaderView;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlbumListView_ extends AlbumListView
        implements OnViewChangedListener {

    /**
     * Stops the layout from being inflated twice when both create and the framework call
     * onFinishInflate.
     */
    private boolean inflated = false;

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public AlbumListView_(Context context) {
        super(context);
        bindNotifier();
    }

    public static AlbumListView create(Context context) {
        AlbumListView_ ai = new AlbumListView_(context);
        ai.onFinishInflate();
        return ai;
    }

    private void bindNotifier() {
        // replaceNotifier swaps the shared current notifier. Registering while this instance's
        // notifier is current ties the listener to it, and restoring the previous notifier leaves
        // any registration already in progress untouched.
        OnViewChangedNotifier previousNotifier =  OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        header = ((ListHeaderView) hasViews.findViewById(
                R.id.header));
        gridView = ((GridView) hasViews.findViewById(
                R.id.gridView));
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.view_gallery_item, this);
            viewChangedNotifier.notifyViewChanged(HasViewsAdapter.of(this));
        }
        // The superclass call runs on every invocation, including after the guard has skipped
        // inflation.
        super.onFinishInflate();
    }
}
