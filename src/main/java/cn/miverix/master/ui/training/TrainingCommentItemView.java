/*
 * Supplies CommentItemView's layout and child views and wires the reply button. The constructor
 * registers this instance with a private notifier. The first onFinishInflate inflates
 * view_training_comment_item and fires that notifier, and onViewChanged then assigns the seven
 * widget fields and attaches a click handler to replyButton. create builds an instance in code and
 * triggers that first inflation, so the fields are set before bind is used.
 */
package cn.miverix.master.ui.training;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.widget.AttachmentListView;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TrainingCommentItemView extends CommentItemView
        implements OnViewChangedListener {

    /**
     * Stops the comment layout from being inflated twice when both create and the framework call
     * onFinishInflate.
     */
    private boolean inflated = false;

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public TrainingCommentItemView(Context context) {
        super(context);
        bindNotifier();
    }

    public static CommentItemView create(Context context) {
        TrainingCommentItemView v = new TrainingCommentItemView(context);
        v.onFinishInflate();
        return v;
    }

    private void bindNotifier() {
        // Registration happens while this instance's notifier is current, and the previous
        // notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        commentSubContainer = ((LinearLayout) hasViews.findViewById(
                R.id.commentSubContainer));
        itemLine = ((ImageView) hasViews.findViewById(
                R.id.itemLine));
        attachmentList = ((AttachmentListView) hasViews.findViewById(
                R.id.attachmentList));
        contentText = ((TextView) hasViews.findViewById(
                R.id.contentText));
        timeText = ((TextView) hasViews.findViewById(
                R.id.timeText));
        logoImage = ((ImageView) hasViews.findViewById(
                R.id.logoImage));
        bottomLine = ((ImageView) hasViews.findViewById(
                R.id.bottomLine));
        // The reply button is optional in the layout. When it is missing, no handler is attached,
        // and onReplyClick is not reached from this class.
        View replyButton = hasViews.findViewById(R.id.replyButton);
        if (replyButton != null) {
            replyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Calls the outer view's method, which reads the comment from the most recent
                    // bind.
                    TrainingCommentItemView.this.onReplyClick();
                }
            });
        }
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.view_training_comment_item, this);
            viewChangedNotifier.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }
}
