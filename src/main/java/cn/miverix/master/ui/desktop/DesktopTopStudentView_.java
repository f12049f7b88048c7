/*
 * Inflates the student layout into this view and binds the avatar, scan button, badge, blur image
 * and class container fields. It wires two clicks: the scan button posts the scan event, and the
 * birthday container calls notifyScan. The constructors also read the large avatar size and build
 * the image options, so both are ready before any logo load. create builds an instance in code and
 * runs onFinishInflate directly so it comes back inflated and bound.
 */
package cn.miverix.master.ui.desktop;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.miverix.master.R;

import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DesktopTopStudentView_ extends DesktopTopStudentView
    implements OnViewChangedListener
{

    private boolean inflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public DesktopTopStudentView_(Context context) {
        super(context);
        initAnnotations();
    }

    public DesktopTopStudentView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnnotations();
    }

    public static DesktopTopStudentView create(Context context) {
        DesktopTopStudentView_ instance = new DesktopTopStudentView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void initAnnotations() {
        OnViewChangedNotifier save = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        // Read in the constructor path because initImageOptions, called next, divides it by 2 to
        // get the corner radius for the rounded avatar.
        largeSize = resources_.getDimensionPixelSize(R.dimen.desktop_top_parent_icon_size_large);
        initImageOptions();

        OnViewChangedNotifier.replaceNotifier(save);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        iconImage = (ImageView) hasViews.findViewById(R.id.iconImage);
        scanButton = (Button) hasViews.findViewById(R.id.scanButton);
        containerView = (RelativeLayout) hasViews.findViewById(R.id.containerView);
        birthdayContainer = (RelativeLayout) hasViews.findViewById(R.id.birthdayContainer);
        birthdayImage = (ImageView) hasViews.findViewById(R.id.birthdayImage);
        blurImage = (ImageView) hasViews.findViewById(R.id.blurImage);
        // Each listener is set only if the layout actually contains that view, since findViewById
        // returns null otherwise.
        if (scanButton != null) {
            scanButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DesktopTopStudentView_.this.postScanEvent();
                }
            });
        }
        if (birthdayContainer != null) {
            birthdayContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DesktopTopStudentView_.this.notifyScan();
                }
            });
        }
    }

    @Override
    public void onFinishInflate() {
        // Guarded so inflation, binding and listener wiring happen once even when both create and
        // the framework call this method.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.view_desktop_top_student, this);
            notifier.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }

}
