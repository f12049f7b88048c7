/*
 * Desktop header that swaps in a role-specific panel and keeps one shared schedule view inside it
 * up to date. When the role changes, setup replaces the panel and moves the class view into the
 * new one. It then refreshes the panel and reloads today's schedule. Load results come back
 * through the DataManager listener and redraw the class view. Bus events restart the badge
 * animation or reload the student avatar. initialize must run before setup, and release undoes the
 * registrations initialize made.
 */
package cn.miverix.master.ui.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.miverix.master.biz.BusHolder;
import cn.miverix.master.datamodel.ScheduleTodayData;
import cn.miverix.master.event.QuestionBank;
import cn.miverix.master.event.ResultCode;

import com.overtake.base.JsonNode;
import com.overtake.data.DataTask;
import com.overtake.request.RequestListener;
import com.overtake.data.DataManager;
import com.overtake.util.Logger;
import com.squareup.otto.Subscribe;

public class DesktopTopView extends RelativeLayout implements
        RequestListener {

    /**
     * Built once in initialize and reused across role changes; setup detaches it from its old
     * parent before handing it to a new panel.
     */
    DesktopTopContainer classView;
    DesktopTopBaseView currentView;

    /**
     * -100 matches no role, so the first setup call always builds a panel.
     */
    private int currentType = -100;

    public DesktopTopView(Context context) {
        super(context);
    }

    public DesktopTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface Callback {
        void onScanClicked();
    }


    public void initialize() {
        Logger.log(this, "init" + this);
        DataManager.getInstance().addListener(this, "ScheduleTodayData");

        classView = DesktopTopContainer_.build(getContext());
        BusHolder.bus.register(this);
    }


    public boolean bindCallback(Callback callback) {
        // Needs a panel, so setup must have run first.
        return currentView.bindItem(callback);
    }

    public void release() {
        Logger.log(this, "onDestroy" + this);
        DataManager.getInstance().removeListener(this);
        BusHolder.bus.unregister(this);
    }

    public void refreshAll() {
        currentView.showLargeStyle();
        // Draws the cached schedule at once, then asks for a fresh load whose result arrives
        // through onDataLoaded.
        refreshSchedule();
        ScheduleTodayData.load();
    }

    public void reset() {
        if (currentView != null)
            currentView.showSmallStyle();
    }

    @Override
    public void onDataLoaded(DataTask request) {
        if (request.dataType.equals("ScheduleTodayData")) {
            Logger.log(this, "requestSuccessForTask" + this);
            refreshSchedule();
        }
    }

    @Override
    public void onDataError(DataTask request, Throwable error) {
        // A failed load still redraws from whatever schedule data ScheduleTodayData.get returns.
        if (request.dataType.equals("ScheduleTodayData")) {
            refreshSchedule();
        }
    }

    @Override
    public void onRequestStarted(DataTask request) {
    }

    //refresh all the schedule information
    private void refreshSchedule() {
        final JsonNode scheduleList = ScheduleTodayData.get();
        Logger.log(this, "refresh:" + scheduleList);
        // An empty schedule leaves the class view showing what it had before.
        if (scheduleList.size() > 0) {
            classView.showRole(currentType, scheduleList);
        }
    }

    @Subscribe
    public void onAnimationResume(ResultCode responseCode) {
        if (currentView != null)
            currentView.showAddStyle();
    }

    @Subscribe
    public void onPortraitChanged(QuestionBank studentHolder) {
        // role 0 is the student view
        if (currentType == 0) {
            ((DesktopTopStudentView) currentView).loadLogo();
        }
    }

    // roleType: 0 student, 1 parent, 2 teacher
    public void setup(int roleType) {
        if (currentType != roleType) {
            // For example, going from student (0) to parent (1) removes the student panel, creates
            // a parent panel, adds it at full width, and moves classView from the old panel into
            // the new one.
            if (currentView != null)
                currentView.removeFromParent();

            if (roleType == 0) {
                currentView = DesktopTopStudentView_.create(getContext());
            } else if (roleType == 1) {
                currentView = DesktopTopParentView_.create(getContext());
            } else if (roleType == 2) {
                currentView = DesktopTopTeacherView_.create(getContext());
            }

            LayoutParams viewLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(currentView, viewLP);

            // A view can have only one parent, so classView must leave the old panel before
            // setupClassView adds it again, or adding it would throw.
            if (classView.getParent() != null)
                ((ViewGroup) classView.getParent()).removeView(classView);

            currentView.setupClassView(classView);
        }

        // Even when the role is unchanged, the panel is still refreshed and the schedule reloaded.
        currentType = roleType;
        if (currentView != null) {
            currentView.showLargeStyle();
            refreshSchedule();
            ScheduleTodayData.load();
        }
    }
}
