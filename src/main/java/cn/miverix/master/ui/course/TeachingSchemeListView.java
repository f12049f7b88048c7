/*
 * Inflates the teaching scheme layout into a TeachingSchemeView and binds its list view and header
 * to the parent's fields, which bind then fills. The constructor registers onViewChanged with a
 * private notifier, and onFinishInflate inflates once and fires it. An instance from build can
 * take bind straight away; one made with the constructor alone has null views until
 * onFinishInflate runs.
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.widget.ListView;

import cn.miverix.master.R;
import cn.miverix.master.widget.ListHeaderView;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TeachingSchemeListView extends TeachingSchemeView implements OnViewChangedListener {
    private boolean alreadyInflated = false;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public TeachingSchemeListView(Context context) {
        super(context);
        init();
    }

    public static TeachingSchemeView build(Context context) {
        TeachingSchemeListView instance = new TeachingSchemeListView(context);
        instance.onFinishInflate();
        return instance;
    }

    // Registers this view as listener on its own notifier, then restores the previous one
    private void init() {
        // Swapping the notifier in lets the static register call reach this view's own notifier,
        // and swapping it back leaves other views' registration unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = (ListView) hasViews.findViewById(R.id.listView);
        header = (ListHeaderView) hasViews.findViewById(R.id.header);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated) {
            alreadyInflated = true;
            inflate(getContext(), R.layout.view_teaching_scheme_item, this);
            onViewChangedNotifier.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }
}
