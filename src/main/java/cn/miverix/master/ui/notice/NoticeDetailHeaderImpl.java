/*
 * Completes NoticeDetailHeader by inflating view_notice_detail_header and assigning its fields. It
 * uses the same cycle as the other item views: register with a private notifier in the
 * constructor, then inflate once in onFinishInflate and notify, which runs onViewChanged. create
 * calls onFinishInflate for a header built in code.
 */
package cn.miverix.master.ui.notice;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.widget.AttachmentListView;

import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NoticeDetailHeaderImpl extends NoticeDetailHeader implements OnViewChangedListener {

    /**
     * Ensures the header layout is inflated at most once per instance.
     */
    private boolean injected = false;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public NoticeDetailHeaderImpl(Context context) {
        super(context);
        inject();
    }

    public static NoticeDetailHeader create(Context context) {
        NoticeDetailHeaderImpl view = new NoticeDetailHeaderImpl(context);
        view.onFinishInflate();
        return view;
    }

    /**
     * Registers this view on its own notifier and restores the previous current notifier
     * afterwards.
     */
    private void inject() {
        final OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(old);
    }

    /**
     * Some ids do not match their fields: authorName reads teacherText and sourceName reads
     * classText.
     */
    @Override
    public void onViewChanged(HasViews container) {
        this.authorName = (TextView) container.findViewById(R.id.teacherText);
        this.commentNum = (TextView) container.findViewById(R.id.commentNumText);
        this.content = (TextView) container.findViewById(R.id.contentText);
        this.readNum = (TextView) container.findViewById(R.id.readNumText);
        this.date = (TextView) container.findViewById(R.id.dateText);
        this.title = (TextView) container.findViewById(R.id.titleText);
        this.imageReadContainer = (LinearLayout) container.findViewById(R.id.imageReadContainer);
        this.readContainer = (LinearLayout) container.findViewById(R.id.readContainer);
        this.attachmentList = (AttachmentListView) container.findViewById(R.id.attachmentList);
        this.resultText = (TextView) container.findViewById(R.id.resultText);
        this.sourceName = (TextView) container.findViewById(R.id.classText);
        // A tap on the read strip opens the full read list. The click is wired only if the layout
        // contains readContainer.
        if (this.readContainer != null) {
            this.readContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NoticeDetailHeaderImpl.this.openReadList();
                }
            });
        }
    }

    /**
     * Inflation and field lookup finish before the superclass callback runs.
     */
    @Override
    public void onFinishInflate() {
        if (!injected) {
            injected = true;
            inflate(getContext(), R.layout.view_notice_detail_header, this);
            injector.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }

}
