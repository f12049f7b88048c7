/*
 * Lists the homework of one schedule. The schedule comes from dataIn, and a DataListAdapter loads
 * "ScheduleHomeworkData" for its id. HomeworkListCallback serves as the adapter's listener, item
 * factory and click handler, and it adds the schedule's URL parameters to each request. Users with
 * role level at least two get teacher rows, a create button and the teacher detail page, while
 * others get student rows and the parent detail page. onBack refreshes the list for certain result
 * codes and can open the last item once the reload finishes.
 */
package cn.miverix.master.fragment.homework;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.fragment.student.ParentHomeworkDetailFragment;
import cn.miverix.master.ui.homework.InflatedScheduleHomeworkStudentItem;
import cn.miverix.master.ui.homework.InflatedScheduleHomeworkTeacherItem;
import cn.miverix.master.ui.homework.ScheduleHomeworkStudentItem;
import cn.miverix.master.ui.homework.ScheduleHomeworkTeacherItem;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.overtake.base.JsonNode;
import com.overtake.base.NavigationBar;
import com.overtake.base.OTFragmentActivity;
import com.overtake.data.DataTask;
import com.overtake.list.DataLoader;
import com.overtake.list.ItemFactory;
import com.overtake.list.ListItem;
import com.overtake.list.DataListAdapter;
import com.overtake.list.ItemViewHolder;
import com.overtake.list.widget.RefreshListView;

import java.util.HashMap;

public class HomeworkScheduleFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_templte_with_nav;
    }

    /**
     * Read from dataIn's "schedule_detail" node and passed to the adapter as the list's id.
     */
    int scheduleId;
    /**
     * Node whose value is copied into the params of every request in onPrepareRequest.
     */
    JsonNode urlParams;
    private RefreshListView listView;
    private DataListAdapter homeworkAdapter;
    private HomeworkListCallback itemClickListener;
    JsonNode scheduleData;
    /**
     * Set by onBack after an answer is created. onLoadFinish consumes it once, on a load that
     * returns at least one item.
     */
    boolean openDetailAfterLoad;

    /**
     * Builds the navigation bar and the list in code and then starts the first load. The injected
     * subclass calls this from onViewChanged.
     */
    void initViews() {
        setTitleResource(R.string.schedule_homework);
        setNavigationButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        }, R.drawable.nav_bar_button_back, NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeLeft,
                R.string.global_button_back);

        if (SessionManager.getInstance().isRoleLevelAtLeastTwo()) {
            setNavigationButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole schedule node from dataIn is passed to the create screen.
                    pushFragment(HomeworkCreateViewFragment.class, scheduleData);
                }
            }, 0, NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeRight,
                    R.string.homework_create_title);
        }

        // dataIn must be a JsonNode carrying "schedule_detail" with an int "id" and a
        // "url_param" node, or the lines below fail before the list exists.
        scheduleData = (JsonNode) dataIn;
        scheduleId = scheduleData.get("schedule_detail").getInt("id");
        urlParams = scheduleData.get("url_param");
        itemClickListener = new HomeworkListCallback();

        listView = new RefreshListView(getBaseActivity());
        listView.getListView().setOnItemClickListener(itemClickListener);
        listView.getListView().setBackgroundResource(R.color.global_color_background_page);
        listView.setBackgroundResource(R.color.global_color_background_window);
        listView.initialize();
        // The same callback object is passed in as the adapter's listener and item factory.
        homeworkAdapter = new DataListAdapter(listView, "ScheduleHomeworkData", scheduleId, itemClickListener);
        // A value of -1 is MATCH_PARENT in both directions, and the rule places the list under the
        // title bar.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
        lp.addRule(RelativeLayout.BELOW, R.id.common_title);
        if(SessionManager.getInstance().isRoleLevelAtLeastTwo()){
            // The empty-state text depends on the role: one message for teachers, another for
            // parents.
            listView.getListView().setEmptyView(showEmptyView(R.string.homework_empty_teacher));
        }else{
            listView.getListView().setEmptyView(showEmptyView(R.string.homework_empty_parent));
        }
        rootView.addView(listView, lp);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                homeworkAdapter.refresh();
            }
        });
        homeworkAdapter.load();
    }

    @Override
    public void onBack(OTFragmentActivity.FragmentIntent bar) {
        if (bar != null) {
            if (bar.code == 600) {
                homeworkAdapter.refresh();
            }else if(bar.code == AnswerCreateFragment.requestCode){
                homeworkAdapter.refresh();
                openDetailAfterLoad = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter after the parent's own teardown.
        homeworkAdapter.release();
    }

    class HomeworkListCallback implements AdapterView.OnItemClickListener, DataListAdapter.Listener,
            ItemFactory<JsonNode> {
        @Override
        public void onLoadStart(DataLoader loader) {
        }

        @Override
        public void onPrepareRequest(DataLoader loader, DataTask request) {
            // Assumes url_param holds an object node, since its value is cast to HashMap and
            // merged into the request params.
            request.params.putAll((HashMap) urlParams.value);
        }

        @Override
        public void onLoadFinish() {
            if (homeworkAdapter.getCount() != 0) {
                HomeworkItem homeworkItem = (HomeworkItem) homeworkAdapter.getItem(homeworkAdapter.getCount() - 1);
                JsonNode node = homeworkItem.getData();
                if(openDetailAfterLoad){
                    openDetailAfterLoad = false;
                    pushFragment(AnswerTextFragment.class, node);
                }
            }
        }

        @Override
        public ItemViewHolder<?> createViewHolder() {
            return new HomeworkItemViewHolder();
        }

        @Override
        public ListItem<JsonNode> createItem(int position, JsonNode data) {
            return new HomeworkItem(position, data);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Converts a list position to an adapter index. With one header, tapping position 1
            // gives item 0.
            position -= listView.getListView().getHeaderViewsCount();
            if (position < homeworkAdapter.getCount()) {
                HomeworkItem homeworkItem = (HomeworkItem) homeworkAdapter.getItem(position);
                JsonNode node = homeworkItem.getData();
                if(SessionManager.getInstance().isRoleLevelAtLeastTwo()){
                    pushFragment(HomeworkDetailViewFragment.class, node, true);
                }else{
                    pushFragment(ParentHomeworkDetailFragment.class, node, true);
                }
            }
        }

        private class HomeworkItem extends ListItem<JsonNode> {
            public HomeworkItem(int position, JsonNode data) {
                super(position, data);
            }

            @Override
            public void prepare() {
            }
        }

        /**
         * The row view type is picked from the role when the view is created, and bindView casts to
         * the matching type, so the role must not change while rows are shown.
         */
        private class HomeworkItemViewHolder extends ItemViewHolder<HomeworkItem> {
            RelativeLayout itemView;

            @Override
            public View createView(LayoutInflater inflater, HomeworkItem item) {
                if(SessionManager.getInstance().isRoleLevelAtLeastTwo()){
                    itemView = InflatedScheduleHomeworkTeacherItem.create(getBaseActivity());
                }else{
                    itemView = InflatedScheduleHomeworkStudentItem.create(getBaseActivity());
                }
                return itemView;
            }

            @Override
            public void bindView() {
                JsonNode node = ((HomeworkItem) item).getData();
                if(SessionManager.getInstance().isRoleLevelAtLeastTwo()){
                    ((ScheduleHomeworkTeacherItem)itemView).bind(node, ((HomeworkItem) item).position);
                }else{
                    ((ScheduleHomeworkStudentItem)itemView).bind(node, ((HomeworkItem) item).position);
                }
            }
        }
    }
}
