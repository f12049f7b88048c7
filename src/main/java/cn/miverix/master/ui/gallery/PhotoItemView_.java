/*
 * Supplies PhotoItemBaseView's layout and child views. The constructor registers this instance
 * with a private notifier. The first onFinishInflate inflates view_gallery_photo_item into this
 * view and fires the notifier, and onViewChanged then assigns photoImage and photoItem. create
 * builds an instance in code and triggers that first inflation, so photoImage is set before setUp
 * is called.
 */
package cn.miverix.master.ui.gallery;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotoItemView_ extends PhotoItemBaseView
        implements OnViewChangedListener {

    /**
     * Stops the cell layout from being inflated twice when both create and the framework call
     * onFinishInflate.
     */
    private boolean inflated = false;

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public static PhotoItemBaseView create(Context context) {
        PhotoItemView_ v = new PhotoItemView_(context);
        v.onFinishInflate();
        return v;
    }

    public PhotoItemView_(Context context) {
        super(context);
        bindNotifier();
    }

    private void bindNotifier() {
        // The swap ensures the registration below attaches to this instance's notifier, and the
        // old notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        photoImage = ((ImageView) hasViews.findViewById(
                R.id.photoImage));
        photoItem = ((LinearLayout) hasViews.findViewById(
                R.id.photoItem));
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.view_gallery_photo_item, this);
            viewChangedNotifier.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }
}
