/*
 * Completes NoticeReadItem by inflating view_notice_read_detail_item and assigning its fields. Its
 * registration step also reads gallery_photo_size and builds the image options, so they are ready
 * before any setUp call. onFinishInflate inflates once and notifies, which calls onViewChanged.
 * create runs that step for views built in code.
 */
package cn.miverix.master.ui.notice;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.master.R;

import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NoticeReadItemImpl extends NoticeReadItem implements OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice.
     */
    private boolean injected = false;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public NoticeReadItemImpl(Context context) {
        super(context);
        inject();
    }

    public static NoticeReadItem create(Context context) {
        NoticeReadItemImpl view = new NoticeReadItemImpl(context);
        view.onFinishInflate();
        return view;
    }

    /**
     * photoSize is read before buildOptions because the rounding radius is computed from it. Both
     * happen while this view's notifier is swapped in; the previous notifier is restored
     * afterwards.
     */
    private void inject() {
        final OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        this.photoSize = getContext().getResources().getDimensionPixelSize(R.dimen.gallery_photo_size);
        buildOptions();
        OnViewChangedNotifier.replaceNotifier(old);
    }

    /**
     * Assigns the tick, name and photo views that setUp writes to.
     */
    @Override
    public void onViewChanged(HasViews container) {
        this.iconImage = (ImageView) container.findViewById(R.id.iconImage);
        this.nameText = (TextView) container.findViewById(R.id.nameText);
        this.picImage = (ImageView) container.findViewById(R.id.picImage);
    }

    /**
     * The layout is inflated and the fields are set before super.onFinishInflate runs.
     */
    @Override
    public void onFinishInflate() {
        if (!injected) {
            injected = true;
            inflate(getContext(), R.layout.view_notice_read_detail_item, this);
            injector.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }

}
