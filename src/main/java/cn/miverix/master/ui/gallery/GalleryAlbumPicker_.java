/*
 * Supplies GalleryAlbumPicker's layout and child views for the constructor that takes an
 * AttributeSet. That constructor registers this instance with a private notifier. When the
 * framework calls onFinishInflate, the first call inflates view_class_holder into this view and
 * fires the notifier, and onViewChanged then assigns sendToText, className and itemArrow. No
 * create method is offered, so this view gets its fields only through inflation from a layout
 * file.
 */
package cn.miverix.master.ui.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GalleryAlbumPicker_ extends GalleryAlbumPicker
        implements OnViewChangedListener {

    /**
     * Stops a second onFinishInflate call from adding the layout's children again.
     */
    private boolean inflated = false;

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public GalleryAlbumPicker_(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindNotifier();
    }

    private void bindNotifier() {
        // Registration goes to this instance's notifier while it is current, and the previous
        // notifier is then restored.
        OnViewChangedNotifier previousNotifier =  OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup casts to a fixed widget type. If a view with one of these ids has another
        // type, the cast throws ClassCastException.
        sendToText = ((TextView) hasViews.findViewById(
                R.id.sendToText));
        className = ((TextView) hasViews.findViewById(
                R.id.className));
        itemArrow = ((ImageView) hasViews.findViewById(
                R.id.itemArrow));
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.view_class_holder, this);
            viewChangedNotifier.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }
}
