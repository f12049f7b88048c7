/*
 * Completes NoticeItem by inflating view_notice_item into itself and filling its fields. The
 * constructor registers with a private notifier. onFinishInflate inflates once and notifies, which
 * calls onViewChanged. create triggers this for views built in code.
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

public final class NoticeItemImpl extends NoticeItem implements OnViewChangedListener {

    /**
     * Prevents a second inflation of the row layout.
     */
    private boolean injected = false;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public NoticeItemImpl(Context context) {
        super(context);
        inject();
    }

    public static NoticeItem create(Context context) {
        NoticeItemImpl view = new NoticeItemImpl(context);
        view.onFinishInflate();
        return view;
    }

    /**
     * Registers this view on its own notifier, then puts the previous current notifier back.
     */
    private void inject() {
        final OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(old);
    }

    @Override
    public void onViewChanged(HasViews container) {
        this.timeText = (TextView) container.findViewById(R.id.timeText);
        // The logoImage field is bound to the view whose id is iconImage.
        this.logoImage = (ImageView) container.findViewById(R.id.iconImage);
        this.newFlagImage = (ImageView) container.findViewById(R.id.newFlagImage);
        this.titleText = (TextView) container.findViewById(R.id.titleText);
        this.contentText = (TextView) container.findViewById(R.id.contentText);
    }

    /**
     * Fields are set before super.onFinishInflate runs.
     */
    @Override
    public void onFinishInflate() {
        if (!injected) {
            injected = true;
            inflate(getContext(), R.layout.view_notice_item, this);
            injector.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }

}
