/*
 * Attaches view_attachment_list on the first onFinishInflate and then assigns the image and file
 * containers in onViewChanged. The constructor registers this view on a private notifier that
 * onFinishInflate fires. bind needs both containers, so it must follow inflation.
 */
package cn.miverix.master.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AttachmentListView_ extends AttachmentListView implements OnViewChangedListener {

    private boolean viewInflated = false;

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public AttachmentListView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectDependencies();
    }

    private void injectDependencies() {
        // The previous current notifier is put back right after registering, so only this view's
        // notifier holds the listener.
        OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
        OnViewChangedNotifier.replaceNotifier(injector);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imageContainer = ((LinearLayout) hasViews.findViewById(R.id.imageContainer));
        fileContainer = ((LinearLayout) hasViews.findViewById(R.id.fileContainer));
    }

    @Override
    public void onFinishInflate() {
        // Inflating only once keeps the two containers from being duplicated.
        if (!viewInflated) {
            viewInflated = true;
            inflate(getContext(), R.layout.view_attachment_list, this);
            notifier.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }

}
