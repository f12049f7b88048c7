/*
 * Top desktop panel for the teacher role: it holds only a scan button and a slot for the class
 * view, refuses the scan callback, and ignores the large, small and add style calls.
 */
package cn.miverix.master.ui.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.miverix.master.biz.BusHolder;
import cn.miverix.master.event.Teacher;

public class DesktopTopTeacherView extends DesktopTopBaseView {

    Button scanButton;

    RelativeLayout containerView;

    public DesktopTopTeacherView(Context context) {
        super(context);
    }

    public DesktopTopTeacherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean bindItem(DesktopTopView.Callback callback) {
        // Always refuses, so DesktopTopView.bindCallback returns false while the teacher panel is
        // shown.
        return false;
    }

    @Override
    public void showLargeStyle() {

    }

    @Override
    public void showSmallStyle() {

    }

    @Override
    public void showAddStyle() {

    }

    void postScanEvent() {
        BusHolder.bus.post(new Teacher());
    }

    @Override
    public void setupClassView(DesktopTopContainer container) {
        containerView.addView(container);
    }
}
