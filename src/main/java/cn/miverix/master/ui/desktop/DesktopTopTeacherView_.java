/*
 * Inflates the teacher layout into this view, binds the scan button and class container, and makes
 * the scan button call postScanEvent. create builds the view in code and calls onFinishInflate
 * itself, so the children exist as soon as it returns.
 */
package cn.miverix.master.ui.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.miverix.master.R;

import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DesktopTopTeacherView_ extends DesktopTopTeacherView
    implements OnViewChangedListener
{

    private boolean inflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public DesktopTopTeacherView_(Context context) {
        super(context);
        initAnnotations();
    }

    public DesktopTopTeacherView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnnotations();
    }

    /**
     * DesktopTopView.setup uses this for role 2. Without the onFinishInflate call, scanButton and
     * containerView would stay null and setupClassView could not add the class view.
     */
    public static DesktopTopTeacherView create(Context context) {
        DesktopTopTeacherView_ instance = new DesktopTopTeacherView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void initAnnotations() {
        // Registration goes to this view's own notifier, which is swapped in only for that single
        // call.
        OnViewChangedNotifier save = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(save);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        scanButton = (Button) hasViews.findViewById(R.id.scanButton);
        containerView = (RelativeLayout) hasViews.findViewById(R.id.containerView);
        if (scanButton != null) {
            scanButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DesktopTopTeacherView_.this.postScanEvent();
                }
            });
        }
    }

    @Override
    public void onFinishInflate() {
        // Only the first call inflates and binds; later calls just pass through to the superclass.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.view_desktop_top_teacher, this);
            notifier.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }

}
