/*
 * Connects the album picker to view_album_picker. The constructor registers this view on its own
 * notifier, and the first onFinishInflate inflates the layout into this view and fires that
 * notifier. onViewChanged then finds the album list and makes the top view toggle the panel. setUp
 * uses albumList, so it must be called after inflation.
 */
package cn.miverix.master.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlbumPicker_ extends AlbumPicker implements OnViewChangedListener {

    private boolean viewInflated = false;

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public AlbumPicker_(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectDependencies();
    }

    private void injectDependencies() {
        // This view's notifier is made current only for the registration, and the previous one is
        // restored afterwards.
        OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
        OnViewChangedNotifier.replaceNotifier(injector);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        albumList = ((ListView) hasViews.findViewById(R.id.albumList));
        View view_ = hasViews.findViewById(R.id.albumTopView);
        if (view_!= null) {
            view_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlbumPicker_.this.onTopViewClick();
                }
            });
        }
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a second inflation from adding the layout's children twice.
        if (!viewInflated) {
            viewInflated = true;
            inflate(getContext(), R.layout.view_album_picker, this);
            notifier.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }

}
