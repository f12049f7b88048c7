/*
 * Concrete RecordItemView. buildBuilder constructs it, which registers it with its own notifier,
 * and then calls onFinishInflate to inflate view_record_item and bind titleText and timeText by
 * id. The inflated flag makes that inflation happen once per instance.
 */
package cn.miverix.master.ui.record;

import android.content.Context;
import android.widget.TextView;

import cn.miverix.master.R;

import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecordItemViewImpl extends RecordItemView
        implements OnViewChangedListener {
    private boolean inflated = false;
    private final OnViewChangedNotifier holder = new OnViewChangedNotifier();

    public RecordItemViewImpl(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Registration goes to this view's own holder; the notifier that was current before is put
        // back afterward.
        OnViewChangedNotifier holder = OnViewChangedNotifier.replaceNotifier(this.holder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(holder);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        timeText = ((TextView) hasViews.findViewById(R.id.timeText));
        titleText = ((TextView) hasViews.findViewById(R.id.titleText));
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
        	inflate(getContext(), R.layout.view_record_item, this);
        	holder.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }

    /**
     * Use this rather than the constructor alone. The constructor does not inflate anything, so
     * setUp would find null views.
     */
    public static RecordItemView buildBuilder(Context context) {
        RecordItemViewImpl localBuilder = new RecordItemViewImpl(context);
        localBuilder.onFinishInflate();
        return localBuilder;
    }

}
