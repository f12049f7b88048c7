/*
 * Builds a ResearchSummaryView from the view_research_detail_header layout. The constructor
 * registers this object on its own notifier, swapping that notifier in briefly and then restoring
 * the previous one. create then calls onFinishInflate, which inflates the layout once and sends
 * the notification, so onViewChanged assigns all eleven view fields. bind dereferences those
 * fields, so instances should come from create.
 */
package cn.miverix.master.ui.research;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.widget.AttachmentListView;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResearchSummaryViewBuilder
        extends ResearchSummaryView
        implements OnViewChangedListener
{

    private boolean inflated = false;

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public ResearchSummaryViewBuilder(Context context) {
        super(context);
        initInjector();
    }

    /**
     * Triggers inflation and field binding at once, returning a view ready for bind.
     */
    public static ResearchSummaryView create(Context context) {
        ResearchSummaryViewBuilder builder = new ResearchSummaryViewBuilder(context);
        builder.onFinishInflate();
        return builder;
    }

    /**
     * The listener is registered while this view's injector is current, so only that notifier
     * calls back into it.
     */
    private void initInjector() {
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);

        OnViewChangedNotifier.registerOnViewChangedListener(this);

        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the header layout leaves its field null.
        this.teacherText = ((TextView) hasViews.findViewById(R.id.teacherText));
        this.titleText = ((TextView) hasViews.findViewById(R.id.titleText));
        this.commentNumText = ((TextView) hasViews.findViewById(R.id.commentNumText));
        this.summaryContainer = ((LinearLayout) hasViews.findViewById(R.id.summaryContainer));
        this.contentText = ((TextView) hasViews.findViewById(R.id.contentText));
        this.attachmentList = ((AttachmentListView) hasViews.findViewById(R.id.attachmentList));
        this.summaryAttachmentList = ((AttachmentListView) hasViews.findViewById(R.id.summaryAttachmentList));
        this.summaryLogoImage = ((ImageView) hasViews.findViewById(R.id.summaryLogoImage));
        this.summaryTimeText = ((TextView) hasViews.findViewById(R.id.summaryTimeText));
        this.summaryContentText = ((TextView) hasViews.findViewById(R.id.summaryContentText));
        this.dateText = ((TextView) hasViews.findViewById(R.id.dateText));
    }

    @Override
    public void onFinishInflate() {
        // Inflates and notifies only the first time; repeated calls just reach the superclass.
        if (!this.inflated) {
            this.inflated = true;
            inflate(getContext(), R.layout.view_research_detail_header, this);

            this.injector.notifyViewChanged(HasViewsAdapter.of(this));
        }

        super.onFinishInflate();
    }
}
