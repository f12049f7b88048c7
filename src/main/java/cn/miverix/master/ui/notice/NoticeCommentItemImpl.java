/*
 * Completes NoticeCommentItem by inflating view_notice_detail_comment_item into itself and
 * assigning the view fields. The constructor registers this view with its own
 * OnViewChangedNotifier. onFinishInflate inflates the layout once and notifies that notifier,
 * which calls onViewChanged to look up the views and attach the reply click. Use create for views
 * built in code: it calls onFinishInflate, which the framework does not call when no XML inflation
 * happens.
 */
package cn.miverix.master.ui.notice;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;

import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NoticeCommentItemImpl extends NoticeCommentItem implements OnViewChangedListener {

    /**
     * Guards against inflating a second copy of the layout if onFinishInflate runs more than once.
     */
    private boolean injected = false;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public NoticeCommentItemImpl(Context context) {
        super(context);
        inject();
    }

    public static NoticeCommentItem create(Context context) {
        NoticeCommentItemImpl view = new NoticeCommentItemImpl(context);
        view.onFinishInflate();
        return view;
    }

    /**
     * Swaps in this view's notifier, registers on it, then restores the previous one. As a result
     * the listener reaches only this instance's notifier, and the process-wide current notifier is
     * left as it was.
     */
    private void inject() {
        final OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(old);
    }

    /**
     * Maps layout ids to the parent's fields. The reply button is optional; when it is missing, no
     * click handler is attached.
     */
    @Override
    public void onViewChanged(HasViews container) {
        this.timeText = (TextView) container.findViewById(R.id.timeText);
        this.itemLine = (ImageView) container.findViewById(R.id.itemLine);
        this.logoImage = (ImageView) container.findViewById(R.id.logoImage);
        this.replyContainer = (LinearLayout) container.findViewById(R.id.commentSubContainer);
        this.contentText = (TextView) container.findViewById(R.id.contentText);
        this.bottomLine = (ImageView) container.findViewById(R.id.bottomLine);
        View $replyButton = container.findViewById(R.id.replyButton);
        if ($replyButton != null) {
            $replyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NoticeCommentItemImpl.this.onReplyClick();
                }
            });
        }
    }

    /**
     * On the first call, inflates and notifies so that the fields are set before the superclass
     * callback runs.
     */
    @Override
    public void onFinishInflate() {
        if (!injected) {
            injected = true;
            inflate(getContext(), R.layout.view_notice_detail_comment_item, this);
            injector.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }

}
