/*
 * Shows a class schedule to a parent: an assessment panel, counters for courseware, practice,
 * homework and record, and an attendance button once the class has ended. setupView reads the
 * schedule id and url parameters from the incoming JsonNode, binds the action views, subscribes to
 * the shared ScheduleDetailData model and requests a load. onDataLoaded then runs bindData, which
 * caches the returned node in scheduleDetail. Each navigation handler pushes another screen with
 * that node or with the arguments, and does nothing while scheduleDetail is still null. A result
 * code of 600 from a pushed screen triggers a reload.
 */
package cn.miverix.master.fragment.student;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.datamodel.ScheduleDetailData;
import cn.miverix.master.fragment.attendance.AppraiseFragment;
import cn.miverix.master.fragment.attendance.AttendanceDetailFragment;
import cn.miverix.master.fragment.attendance.InjectedAppraiseFragment;
import cn.miverix.master.fragment.attendance.ReviewTeacherViewFragment;
import cn.miverix.master.fragment.attendance.ScheduleRecordViewFragment;
import cn.miverix.master.fragment.attendance.ScheduleWareInjectFragment;
import cn.miverix.master.fragment.classwork.ClassworkListScreen;
import cn.miverix.master.fragment.homework.InjectedHomeworkScheduleFragment;
import cn.miverix.master.ui.course.ScheduleActionView;
import cn.miverix.master.ui.course.ScheduleDetailView;
import cn.miverix.master.ui.student.ParentAssessDetailView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.overtake.base.ApiException;
import com.overtake.base.JsonNode;
import com.overtake.base.NavigationBar.NavigationBarButtonType;
import com.overtake.base.OTFragmentActivity;
import com.overtake.data.DataManager;
import com.overtake.data.DataTask;
import com.overtake.util.Logger;

public class ParentScheduleDetailFragment extends BaseFragment implements ScheduleActionView.ActionClickListener,
        ScheduleDetailView.ScheduleDetailListener, ParentAssessDetailView.TeaToStuListener {

    ScheduleActionView wareAction;
    ScheduleActionView practiceAction;
    ScheduleActionView homeworkAction;
    ScheduleActionView recordAction;
    ParentAssessDetailView assessDetailView;
    PullToRefreshScrollView refreshView;
    LinearLayout contentContainer;

    ScheduleDetailData scheduleData;
    int scheduleId;
    JsonNode args;
    JsonNode urlParams;
    /**
     * Null until the first bindData; the click handlers check it, so taps made before the data
     * arrives are ignored.
     */
    JsonNode scheduleDetail;
    /**
     * Copied from the detail on each bind and written into args by onReviewClick.
     */
    boolean canAppraise;

    void setupView() {
        ((ScrollView) refreshView.getRefreshableView()).setBackgroundResource(R.color.global_color_background_page);
        refreshView.setBackgroundResource(R.color.global_color_background_window);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ScrollView> refreshView) {
                // The spinner is stopped after a fixed 1000 ms, whether or not the reload below
                // has finished.
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.onRefreshComplete();
                    }
                }, 1000);
                reloadData();
            }
        });
        wareAction.bind(R.drawable.course_icon_course_ware, R.string.schedule_ware, this);
        practiceAction.bind(R.drawable.course_icon_course_practice, R.string.schedule_practice, this);
        homeworkAction.bind(R.drawable.course_icon_course_homework, R.string.schedule_homework, this);
        recordAction.bind(R.drawable.course_icon_course_record, R.string.schedule_record, this);
        // dataIn must be a JsonNode; its id selects the schedule, and its url_param node is sent
        // with each reload and, when not null, copied into the detail.
        args = (JsonNode) dataIn;
        urlParams = args.getNode("url_param");
        assessDetailView.setUp(this);
        assessDetailView.setTeaToStu(this);
        scheduleId = args.getInt("id");
        scheduleData = (ScheduleDetailData) DataManager.getInstance().getDataModel("ScheduleDetailData");
        // The listener is registered before the first reload so that the result reaches
        // onDataLoaded or onDataError.
        DataManager.getInstance().addListener(this, "ScheduleDetailData");
        reloadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_student_schedule_detail;
    }

    void reloadData() {
        ScheduleDetailData.reload(scheduleId, urlParams);
    }

    @Override
    protected void bindViews(ViewGroup rootView) {
        setupLeftBackButton();
        setTitleResource(R.string.schedule_detail_title);
    }


    @Override
    public void onActionClick(ScheduleActionView actionView) {
        if (scheduleDetail != null) {
            // The pressed view is matched by its layout id; each of the four ids opens its own
            // screen with the whole detail node, and any other id is ignored.
            if (actionView.getId() == R.id.wareContainer) {
                pushFragment(ScheduleWareInjectFragment.class, scheduleDetail, true);
            } else if (actionView.getId() == R.id.practiceContainer) {
                pushFragment(ClassworkListScreen.class, scheduleDetail, true);
            } else if (actionView.getId() == R.id.homeworkContainer) {
                pushFragment(InjectedHomeworkScheduleFragment.class, scheduleDetail, true);
            } else if (actionView.getId() == R.id.recordContainer) {
                pushFragment(ScheduleRecordViewFragment.class, scheduleDetail, true);
            }
        }
    }

    @Override
    public void onDataLoaded(DataTask taskInfo) {
        // Only the data type is checked, not the data id, so any ScheduleDetailData load rebinds
        // from the entry for scheduleId.
        if (taskInfo.dataType.equals("ScheduleDetailData")) {
            bindData();
        }
    }

    @Override
    public void onDataError(DataTask taskInfo, Throwable ex) {
        if (taskInfo.dataType.equals("ScheduleDetailData")) {
            ApiException error = (ApiException) ex;
            // Error code 100315 hides the content and shows the global_info_not_exist message; any
            // other error still binds whatever the model holds for scheduleId.
            if (error.getCode() == 100315) {
                contentContainer.setVisibility(View.INVISIBLE);
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.global_info_not_exist)
                        .setPositiveButton(R.string.global_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show();
            } else {
                bindData();
            }
        }
    }

    @Override
    public void onBack(OTFragmentActivity.FragmentIntent result) {
        // 600 is the code that the hand-in and homework detail screens in this package send when
        // they pop after a submission; a null result or any other code is ignored.
        if (result != null && result.code == 600) {
            reloadData();
        }
    }

    void bindData() {
        scheduleDetail = scheduleData.getOTJsonObjectForDataId(scheduleId);
        // Adding url_param to the detail lets every screen pushed with scheduleDetail receive the
        // same parameters.
        if (urlParams != null) {
            scheduleDetail.put("url_param", urlParams.value);
        }
        Logger.debug(this, scheduleDetail.toString());
        canAppraise = scheduleDetail.getBoolean("can_appraise");
        assessDetailView.bind(scheduleDetail);
        assessDetailView.bindKeyPoints(scheduleDetail.getNode("prepare_detail"));
        // The right navigation button becomes an attendance entry only when schedule_detail.is_end
        // is 1 and the session is role level one; in every other case it is hidden.
        if (scheduleDetail.getNode("schedule_detail").getInt("is_end") == 1) {
            if (SessionManager.getInstance().isRoleLevelOne()) {
                findNavigationButton(NavigationBarButtonType.NavigationBarButtonTypeRight).setVisibility(View.VISIBLE);
                setNavigationButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openAttendance();
                    }
                }, 0, NavigationBarButtonType.NavigationBarButtonTypeRight, R.string.attendance_title);
            } else {
                findNavigationButton(NavigationBarButtonType.NavigationBarButtonTypeRight).setVisibility(View.INVISIBLE);
            }
        } else {
            findNavigationButton(NavigationBarButtonType.NavigationBarButtonTypeRight).setVisibility(View.INVISIBLE);
        }
        JsonNode flag = scheduleDetail.getNode("flag");
        Logger.debug(this, flag.toString());
        // Counters are updated only when flag has entries; an empty flag leaves the previous
        // numbers on the action views.
        if (flag.size() > 0) {
            wareAction.setNum(true, flag.getInt("courseware"));
            practiceAction.setNum(true, flag.getInt("paper"));
            homeworkAction.setNum(true, flag.getInt("homework"));
            recordAction.setNum(true, flag.getInt("record"));
        }
    }

    @Override
    public void onReviewClick() {
        if (scheduleDetail == null) {
            return;
        }
        // args is the dataIn node itself, so these keys stay on it for later clicks. When
        // appraisal is not allowed, the existing appraise node is passed along as well.
        args.put("can_appraise", canAppraise);
        if (!canAppraise) {
            args.put("appraise", scheduleDetail.getNode("appraise").value);
        }
        pushFragment(ReviewTeacherViewFragment.class, args, true);
    }

    @Override
    public void onAssessClick() {
        if (scheduleDetail != null) {
            String totle = scheduleDetail.getNode("appraise_me").getString("total");
            // The assessment screen opens in detail mode only when appraise_me.total is a
            // non-empty string.
            if (totle != null && !totle.equals("")) {
                args.put("appraise", scheduleDetail.getNode("appraise_me").value);
                pushFragment(InjectedAppraiseFragment.class, args, true, AppraiseFragment.MODE_DETAIL);
            }
        }
    }

    void openAttendance() {
        if (scheduleDetail != null) {
            // Unlike the action screens, attendance is pushed without the extra true argument.
            pushFragment(AttendanceDetailFragment.class, scheduleDetail);
        }
    }
}
