/*
 * Supplies TrainingDetailBaseView's layout and child views. The constructor registers this
 * instance with a private notifier. The first onFinishInflate inflates view_training_detail_header
 * into this view and fires the notifier, and onViewChanged then assigns the six fields that bind
 * writes to. create builds an instance in code and triggers that first inflation, so the fields
 * are ready before bind; the view stays INVISIBLE until then.
 */
package cn.miverix.master.ui.training;

import android.content.Context;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.widget.AttachmentListView;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TrainingDetailHeaderView extends TrainingDetailBaseView
        implements OnViewChangedListener {

    /**
     * Stops the header layout from being inflated twice when both create and the framework call
     * onFinishInflate.
     */
    private boolean inflated = false;

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public TrainingDetailHeaderView(Context context) {
        super(context);
        bindNotifier();
    }

    /**
     * Returns the base type, but the object is this subclass, already inflated and with its fields
     * bound.
     */
    public static TrainingDetailBaseView create(Context context) {
        TrainingDetailHeaderView v = new TrainingDetailHeaderView(context);
        v.onFinishInflate();
        return v;
    }

    private void bindNotifier() {
        // This instance's notifier is made current only while the listener registers, and the
        // previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        commentNumText = ((TextView) hasViews.findViewById(
                R.id.commentNumText));
        dateText = ((TextView) hasViews.findViewById(
                R.id.dateText));
        contentText = ((TextView) hasViews.findViewById(
                R.id.contentText));
        teacherText = ((TextView) hasViews.findViewById(
                R.id.teacherText));
        titleText = ((TextView) hasViews.findViewById(
                R.id.titleText));
        attachmentList = ((AttachmentListView) hasViews.findViewById(
                R.id.attachmentList));
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.view_training_detail_header, this);
            viewChangedNotifier.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }
}
