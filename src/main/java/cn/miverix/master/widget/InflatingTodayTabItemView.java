/*
 * Builds a TodayTabItemView in code by inflating view_main_tab_item_today and binding the view's
 * own icon2, label2 and badge2 fields. The constructor registers this view with a private
 * AndroidAnnotations notifier. onFinishInflate inflates once and fires the notifier, so
 * onViewChanged assigns the fields. Only the "2" fields are assigned here; the overridden setters
 * in TodayTabItemView use only those, so the returned view works through them.
 */
package cn.miverix.master.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InflatingTodayTabItemView extends TodayTabItemView implements OnViewChangedListener {
    private boolean inflated = false;
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    public InflatingTodayTabItemView(Context context) {
        super(context);
        injectViews();
    }

    public static TodayTabItemView create(Context context) {
        InflatingTodayTabItemView view = new InflatingTodayTabItemView(context);
        view.onFinishInflate();
        return view;
    }

    private void injectViews() {
        // The previous global notifier is restored right after registration, so only viewInjector
        // holds this listener.
        OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
        OnViewChangedNotifier.replaceNotifier(injector);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Same ids as the main tab layout, but read from the today layout and stored in the
        // subclass's own fields.
        this.icon2 = (ImageView)hasViews.findViewById(R.id.imageView);
        this.label2 = ((TextView)hasViews.findViewById(R.id.textView));
        this.badge2 = ((TextView)hasViews.findViewById(R.id.flagText));
    }

    public void onFinishInflate() {
        // The inflated flag keeps the layout from being added a second time.
        if (!this.inflated) {
            this.inflated = true;
            inflate(getContext(), R.layout.view_main_tab_item_today, this);
            this.viewInjector.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }
}
