/*
 * Builds a CommentItemView from the view_research_comment_item layout. The constructor registers
 * this object as a view-changed listener on its own notifier. create then calls onFinishInflate,
 * which inflates the layout into the view and sends the notification, so onViewChanged assigns
 * every view field and sets the reply button's click handler. A view made without create or
 * onFinishInflate has null fields, and bind would fail.
 */
package cn.miverix.master.ui.research;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.widget.AttachmentListView;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommentItemViewBuilder
        extends CommentItemView
        implements OnViewChangedListener
{

    private boolean inflated = false;

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public CommentItemViewBuilder(Context context) {
        super(context);
        initInjector();
    }

    /**
     * Runs the inflation step that a layout inflater would otherwise trigger, so the returned view
     * is ready to bind.
     */
    public static CommentItemView create(Context context) {
        CommentItemViewBuilder builder = new CommentItemViewBuilder(context);
        builder.onFinishInflate();
        return builder;
    }

    /**
     * registerOnViewChangedListener attaches to whichever notifier is current, so this view's
     * injector is swapped in and the previous one restored afterwards.
     */
    private void initInjector() {
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);

        OnViewChangedNotifier.registerOnViewChangedListener(this);

        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null.
        this.itemLine = ((ImageView) hasViews.findViewById(R.id.itemLine));
        this.logoImage = ((ImageView) hasViews.findViewById(R.id.logoImage));
        this.nameText = ((TextView) hasViews.findViewById(R.id.nameText));
        this.replyButton = ((ImageButton) hasViews.findViewById(R.id.replyButton));
        this.contentText = ((TextView) hasViews.findViewById(R.id.contentText));
        this.replyContainer = ((LinearLayout) hasViews.findViewById(R.id.commentSubContainer));
        this.attachmentList = ((AttachmentListView) hasViews.findViewById(R.id.attachmentList));
        this.timeText = ((TextView) hasViews.findViewById(R.id.timeText));

        // Clicks go to onReplyClick, which does nothing unless a ReplyListener was set.
        if (this.replyButton != null)
            this.replyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommentItemViewBuilder.this.onReplyClick();
                }
            });
    }

    @Override
    public void onFinishInflate() {
        // The guard stops a second call from inflating the layout into this view again.
        if (!this.inflated) {
            this.inflated = true;
            inflate(getContext(), R.layout.view_research_comment_item, this);

            this.injector.notifyViewChanged(HasViewsAdapter.of(this));
        }

        super.onFinishInflate();
    }
}
