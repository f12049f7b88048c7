/*
 * Shows one class session and routes to its related screens. initViews registers on the event bus
 * and with DataManager for ScheduleDetailData and ScheduleLogData, reads id and url_param, and
 * loads both models. onDataLoaded and onDataError both dispatch by dataType to bindData or
 * bindLogData. bindData caches scheduleJson with url_param merged in, and the action tiles, review
 * and check-in pass it to the next fragment, so all of them wait for the first bind. A Classroom
 * bus event sets needsRefresh, and the next onBack reloads once.
 */
package cn.miverix.master.fragment.attendance;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.BusHolder;
import cn.miverix.master.datamodel.ScheduleDetailData;
import cn.miverix.master.datamodel.ScheduleLogData;
import cn.miverix.master.event.Classroom;
import cn.miverix.master.fragment.classwork.ClassworkListScreen;
import cn.miverix.master.fragment.homework.InjectedHomeworkScheduleFragment;
import cn.miverix.master.ui.course.ScheduleActionView;
import cn.miverix.master.ui.course.ScheduleDetailView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.overtake.base.NavigationBar;
import com.overtake.base.OTFragmentActivity;
import com.overtake.base.JsonNode;
import com.overtake.data.DataManager;
import com.overtake.data.DataTask;
import com.overtake.util.Logger;
import com.squareup.otto.Subscribe;

public class ScheduleDetailFragment extends BaseFragment implements ScheduleActionView.ActionClickListener, ScheduleDetailView.ScheduleDetailListener {
    PullToRefreshScrollView refreshLayout;
    ScheduleActionView wareView;
    ScheduleActionView practiceView;
    ScheduleActionView homeworkView;
    ScheduleActionView logView;
    ScheduleActionView recordView;
    ScheduleDetailView detailView;

    /**
     * 课堂数据模型
     */
    ScheduleDetailData detailData;
    /**
     * 课堂日志数据模型
     */
    ScheduleLogData logData;
    /**
     * 课堂ID
     */
    int scheduleId;
    /**
     * 页面参数
     */
    JsonNode userInfo;
    /**
     * 链接参数
     */
    JsonNode urlParams;
    /**
     * 课堂json
     */
    JsonNode scheduleJson;

    /**
     * 是否需要刷新
     */
    private boolean needsRefresh;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_detail;
    }

    /**
     * Does nothing until bindData has set scheduleJson. The check-in screen is opened with request
     * code 102.
     */
    void openCheckIn() {
        if (scheduleJson != null) {
            pushFragment(CheckInDesktopFragment.class,scheduleJson, 102);
        }
    }

    void initViews() {


        // Bus registration lets onScheduleUpdateEvent receive Classroom events. It is undone in
        // onDestroy.
        BusHolder.bus.register(this);

        ((ScrollView) refreshLayout.getRefreshableView()).setBackgroundResource(R.color.global_color_background_page);
        refreshLayout.setBackgroundResource(R.color.global_color_background_window);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ScrollView> refreshView) {
                // The pull-to-refresh spinner closes after 1000 ms whether or not the reload has
                // finished.
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.onRefreshComplete();
                    }
                }, 1000);
                loadData();
            }
        });
        wareView.bind(R.drawable.course_icon_course_ware, R.string.schedule_ware, this);
        practiceView.bind(R.drawable.course_icon_course_practice, R.string.schedule_practice, this);
        homeworkView.bind(R.drawable.course_icon_course_homework, R.string.schedule_homework, this);
        logView.bind(R.drawable.course_icon_course_note, R.string.schedule_log, this);
        recordView.bind(R.drawable.course_icon_course_record, R.string.schedule_record, this);

        // dataIn must be a JsonNode holding id and url_param. The id keys both data models.
        userInfo = (JsonNode) dataIn;
        urlParams = userInfo.getObject("url_param");
        setupLeftBackButton();
        setTitleResource(R.string.schedule_detail_title);
        detailView.setUp(this);
        scheduleId = userInfo.getInt("id");
        detailData = (ScheduleDetailData) DataManager.getInstance().getDataModel("ScheduleDetailData");
        logData = (ScheduleLogData) DataManager.getInstance().getDataModel("ScheduleLogData");
        // Registering for both model names lets onDataLoaded and onDataError tell the results
        // apart by dataType.
        DataManager.getInstance().addListener(this, "ScheduleDetailData");
        DataManager.getInstance().addListener(this, "ScheduleLogData");
        loadData();
    }

    void loadData() {
        // Both models reload with the same schedule id and url_param. Their results arrive
        // separately and are bound separately.
        ScheduleDetailData.reload(scheduleId, urlParams);
        ScheduleLogData.reload(scheduleId, urlParams);
    }

    /**
     * 点评
     */
    @Override
    public void onReviewClick() {
        // Like the action tiles, review waits for scheduleJson.
        if (scheduleJson != null) {
            pushFragment(ScheduleReviewStudentInjectFragment.class, scheduleJson, true);
        }
    }

    void bindData() {
        // The detail object is read from the model's cache by scheduleId, and the same cache is
        // read after a load error.
        scheduleJson = detailData.getOTJsonObjectForDataId(scheduleId);
        if (urlParams != null)
            scheduleJson.put("url_param", urlParams.value);
        detailView.setKnowledgePoints(scheduleJson.getObject("prepare_detail"));
        detailView.bindSchedule(scheduleJson);

        // The check-in button is shown only for an ended session (is_end == 1). Otherwise it is
        // made INVISIBLE, which keeps its place in the bar.
        if (scheduleJson.getObject("schedule_detail").getInt("is_end") == 1) {
            findNavigationButton(NavigationBarButtonType.NavigationBarButtonTypeRight).setVisibility(View.VISIBLE);
            setNavigationButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCheckIn();

                }
            }, 0, NavigationBarButtonType.NavigationBarButtonTypeRight, R.string.check_in_title);
        } else {
            findNavigationButton(NavigationBarButtonType.NavigationBarButtonTypeRight).setVisibility(View.INVISIBLE);
        }

        JsonNode flag = scheduleJson.getObject("flag");
        Logger.debug(this, flag.toString());
        // Tile counts are updated only when flag has entries. The log tile passes false as its
        // first argument, and the record tile uses setNum instead.
        if (flag.size() > 0) {
            wareView.updateNumAndAlert(true, flag.getInt("courseware"));
            practiceView.updateNumAndAlert(true, flag.getInt("paper"));
            homeworkView.updateNumAndAlert(true, flag.getInt("homework"));
            logView.updateNumAndAlert(false, flag.getInt("log"));
            recordView.setNum(true, flag.getInt("record"));
        }
    }



    @Override
    protected void bindViews(ViewGroup parentView) {

    }

    @Override
    public void onActionClick(ScheduleActionView scheduleAction) {
        if (scheduleJson != null) {
            // The target screen is chosen by the tile's container id, and each receives the same
            // scheduleJson.
            if (scheduleAction.getId() == R.id.wareContainer) {
                pushFragment(ScheduleWareInjectFragment.class, scheduleJson, true);
            } else if (scheduleAction.getId() == R.id.practiceContainer) {
                pushFragment(ClassworkListScreen.class, scheduleJson, true);
            } else if (scheduleAction.getId() == R.id.homeworkContainer) {
                pushFragment(InjectedHomeworkScheduleFragment.class, scheduleJson, true);
            } else if (scheduleAction.getId() == R.id.logContainer) {
                pushFragment(ScheduleLogWatchFragment.class, scheduleJson, true);
            } else if (scheduleAction.getId() == R.id.recordContainer) {
                pushFragment(ScheduleRecordViewFragment.class, scheduleJson, true);
            }
        }
    }

    @Override
    public void onDataLoaded(DataTask listener) {
        if (listener.dataType.equals("ScheduleDetailData")) {
            bindData();
        } else if (listener.dataType.equals("ScheduleLogData")) {
            bindLogData();
        }
    }


    @Override
    public void onDataError(DataTask listener, Throwable error) {
        // Errors rebind the same way as successes, so the views show whatever the models already
        // hold.
        if (listener.dataType.equals("ScheduleDetailData")) {
            bindData();
        } else if (listener.dataType.equals("ScheduleLogData")) {
            bindLogData();
        }
    }

    /**
     * 刷新课堂详情
     */
    @Override
    public void onBack(OTFragmentActivity.FragmentIntent result) {

        // Reloads only if a Classroom event arrived since the last reload, then clears the flag so
        // a second return does not reload again.
        if (needsRefresh) {
            loadData();
            needsRefresh = false;
        }
    }

    void bindLogData(){
        // Log content is read from the log model under the same schedule id.
        JsonNode logJson = logData.getOTJsonObjectForDataId(scheduleId);
        detailView.setContent(logJson);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusHolder.bus.unregister(this);
    }


    @Subscribe
    public void onScheduleUpdateEvent(Classroom obj) {
        // Only marks the page stale. The reload waits until a pushed screen returns through
        // onBack.
        needsRefresh = true;
        Logger.debug(this, "on update");
    }

}
