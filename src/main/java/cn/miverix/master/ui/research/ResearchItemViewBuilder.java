/*
 * Builds a ResearchItemView from the view_research_item layout. The constructor registers this
 * object on its own notifier, swapping that notifier in for the call and then restoring the
 * previous one. create calls onFinishInflate, which inflates the layout once and notifies, so
 * onViewChanged fills the six view fields. setUp needs those fields, so views should come from
 * create.
 */
package cn.miverix.master.ui.research;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResearchItemViewBuilder
        extends ResearchItemView
        implements OnViewChangedListener
{

    private boolean inflated = false;

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public ResearchItemViewBuilder(Context context) {
        super(context);
        initInjector();
    }

    /**
     * Calling onFinishInflate here performs the inflation and field binding the view otherwise
     * lacks.
     */
    public static ResearchItemView create(Context context) {
        ResearchItemViewBuilder builder = new ResearchItemViewBuilder(context);
        builder.onFinishInflate();
        return builder;
    }

    private void initInjector() {
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);

        OnViewChangedNotifier.registerOnViewChangedListener(this);

        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields whose ids are absent from the layout stay null.
        this.timeText = ((TextView) hasViews.findViewById(R.id.timeText));
        this.attachmentImage = ((ImageView) hasViews.findViewById(R.id.attachmentImage));
        this.titleText = ((TextView) hasViews.findViewById(R.id.titleText));
        this.nameText = ((TextView) hasViews.findViewById(R.id.nameText));
        this.contentText = ((TextView) hasViews.findViewById(R.id.contentText));
        this.endDateText = ((TextView) hasViews.findViewById(R.id.endDateText));
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation and notification happen only on the first call; later calls go
        // straight to the superclass.
        if (!this.inflated) {
            this.inflated = true;
            inflate(getContext(), R.layout.view_research_item, this);

            this.injector.notifyViewChanged(HasViewsAdapter.of(this));
        }

        super.onFinishInflate();
    }
}
