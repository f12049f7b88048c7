/*
 * Connects the homework header's fields to its layout. The constructor registers this view on a
 * private notifier. The first onFinishInflate inflates view_homework_detail_header_student into
 * this view and fires that notifier, and onViewChanged then finds each child by id.
 */
package cn.miverix.master.ui.student;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.widget.AttachmentListView;

import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StudentHomeworkDetailHeaderView_ extends StudentHomeworkDetailHeaderView
    implements OnViewChangedListener {

    private boolean viewInflated = false;

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public StudentHomeworkDetailHeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectDependencies();
    }

    private void injectDependencies() {
        // The notifier swap limits the registration to this instance's notifier, and the previous
        // current notifier is put back right after.
        OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
        OnViewChangedNotifier.replaceNotifier(injector);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The order of these lookups does not matter; an id with no matching view leaves its field
        // null, and the bind methods use these fields without null checks.
        answerContainer = ((LinearLayout) hasViews.findViewById(R.id.answerContainer));
        timeText = ((TextView) hasViews.findViewById(R.id.timeText));
        handInAttachments = ((AttachmentListView) hasViews.findViewById(R.id.handInAttachmentList));
        answerAttachments = ((AttachmentListView) hasViews.findViewById(R.id.answerAttachmentList));
        contentText = ((TextView) hasViews.findViewById(R.id.contentText));
        handInTimeText = ((TextView) hasViews.findViewById(R.id.handInTimeText));
        handInContainer = ((LinearLayout) hasViews.findViewById(R.id.handInContainer));
        reviewText = ((TextView) hasViews.findViewById(R.id.reviewText));
        scoreText = ((TextView) hasViews.findViewById(R.id.scoreText));
        answerContentText = ((TextView) hasViews.findViewById(R.id.answerContentText));
        reviewTimeText = ((TextView) hasViews.findViewById(R.id.reviewTimeText));
        reviewContainer = ((LinearLayout) hasViews.findViewById(R.id.reviewContainer));
        homeworkAttachments = ((AttachmentListView) hasViews.findViewById(R.id.homeworkAttachmentList));
        handInContentText = ((TextView) hasViews.findViewById(R.id.handInContentText));
    }

    @Override
    public void onFinishInflate() {
        // The guard prevents a second inflation; super.onFinishInflate is still called every time,
        // after the children exist.
        if (!viewInflated) {
            viewInflated = true;
            inflate(getContext(), R.layout.view_homework_detail_header_student, this);
            notifier.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }

}
