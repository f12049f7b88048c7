/*
 * Supplies PhotoDetailHeaderBaseView's layout and child views. The constructor registers this
 * instance with a private notifier. The first onFinishInflate inflates view_photo_detail_header
 * into this view and fires the notifier, and onViewChanged then assigns the six widget fields that
 * setUp writes to. create builds an instance in code and triggers that first inflation, so the
 * fields are ready before setUp.
 */
package cn.miverix.master.ui.gallery;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotoDetailHeaderView_ extends PhotoDetailHeaderBaseView
        implements OnViewChangedListener {

    /**
     * Stops the header layout from being inflated twice when both create and the framework call
     * onFinishInflate.
     */
    private boolean inflated = false;

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    /**
     * Returns the base type, but the object is this subclass, already inflated and with its fields
     * bound.
     */
    public static PhotoDetailHeaderBaseView create(Context context) {
        PhotoDetailHeaderView_ v = new PhotoDetailHeaderView_(context);
        v.onFinishInflate();
        return v;
    }

    public PhotoDetailHeaderView_(Context context) {
        super(context);
        bindNotifier();
    }

    private void bindNotifier() {
        // This instance registers while its own notifier is current, and the previous notifier is
        // then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Several field names differ from the layout ids. photoContainer fills contentViews,
        // commentNumText fills replyNumText, and introText fills contentText.
        contentViews = ((LinearLayout) hasViews.findViewById(
                R.id.photoContainer));
        dateText = ((TextView) hasViews.findViewById(
                R.id.dateText));
        replyNumText = ((TextView) hasViews.findViewById(
                R.id.commentNumText));
        titleText = ((TextView) hasViews.findViewById(
                R.id.titleText));
        logoImage = ((ImageView) hasViews.findViewById(
                R.id.logoImage));
        contentText = ((TextView) hasViews.findViewById(
                R.id.introText));
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.view_photo_detail_header, this);
            viewChangedNotifier.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }
}
