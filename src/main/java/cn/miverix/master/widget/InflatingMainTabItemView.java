/*
 * Builds a MainTabItemView in code by inflating view_main_tab_item into itself and binding its
 * label, badge and icon. The constructor registers this view with a private AndroidAnnotations
 * notifier. onFinishInflate inflates the layout once and fires that notifier, whose onViewChanged
 * callback assigns the three fields. create calls onFinishInflate straight after construction, so
 * setIconAndLabel and setNum work on the view it returns.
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

public final class InflatingMainTabItemView extends MainTabItemView implements OnViewChangedListener {
    private boolean inflated = false;
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    public InflatingMainTabItemView(Context context) {
        super(context);
        injectViews();
    }

    public static MainTabItemView create(Context context) {
        InflatingMainTabItemView view = new InflatingMainTabItemView(context);
        view.onFinishInflate();
        return view;
    }

    private void injectViews() {
        // Swapping the global notifier in and back out keeps the registration on viewInjector
        // alone, without disturbing any notifier already current.
        OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
        OnViewChangedNotifier.replaceNotifier(injector);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The ids textView, flagText and imageView must exist in view_main_tab_item, or the
        // matching field stays null.
        this.label = ((TextView)hasViews.findViewById(R.id.textView));
        this.badge = ((TextView)hasViews.findViewById(R.id.flagText));
        this.icon = (ImageView)hasViews.findViewById(R.id.imageView);
    }

    public void onFinishInflate() {
        // Guards against inflating the layout twice when onFinishInflate is reached more than
        // once.
        if (!this.inflated) {
            this.inflated = true;
            inflate(getContext(), R.layout.view_main_tab_item, this);
            this.viewInjector.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }
}
