/*
 * Shows the students of one schedule in a pull-to-refresh list so one can be picked for an
 * after-class review. bindViews takes schedule_id and url_param from dataIn, builds a
 * RefreshListView under the title bar and a DataListAdapter over the ClassStudentData model, then
 * starts a refresh. The nested callback merges url_param into each list request, creates the item
 * and view holder for each row, and on a tap pushes InjectedAppraiseFragment with the student's
 * data plus url_param. The list also refreshes on pull, on onBack with code 600, and resumes with
 * the fragment.
 */
package cn.miverix.master.fragment.attendance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.ui.course.ClassStudentItemView;
import cn.miverix.master.ui.course.ClassStudentItemView_;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.overtake.base.JsonNode;
import com.overtake.base.OTFragmentActivity;
import com.overtake.data.DataTask;
import com.overtake.list.DataListAdapter;
import com.overtake.list.ItemFactory;
import com.overtake.list.ListItem;
import com.overtake.list.ItemViewHolder;
import com.overtake.list.DataLoader;
import com.overtake.list.widget.RefreshListView;

import java.util.HashMap;

/**
 * 学生列表，课后点评时选择需要点评的学生用。
 */
public class ScheduleReviewStudentFragment extends BaseFragment {

    JsonNode arguments;//传入参数
    /**
     * Merged into every list request by onPrepareRequest.
     */
    JsonNode urlParams;//传入的参数

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_templte_with_nav;
    }

    private ReviewStudentListCallback listCallback;
    private DataListAdapter adapter;
    private RefreshListView listView;//列表

    @Override
    protected void bindViews(ViewGroup container) {
        setTitleResource(R.string.schedule_detail_review_student);

        // dataIn is read as a JsonNode that carries url_param and schedule_id.
        this.arguments = (JsonNode) this.dataIn;
        this.urlParams = arguments.getNode("url_param");
        setupLeftBackButton();

        listCallback = new ReviewStudentListCallback();
        listView = new RefreshListView(getBaseActivity());
        listView.getListView().setOnItemClickListener(listCallback);
        listView.getListView().setBackgroundResource(R.color.global_color_background_page);
        listView.setBackgroundResource(R.color.global_color_background_window);
        listView.initialize();

        // schedule_id selects which student list the ClassStudentData model loads; listCallback
        // serves as both load listener and item factory.
        adapter = new DataListAdapter(listView, "ClassStudentData", this.arguments.getInt("schedule_id"), listCallback);
        // -1 is MATCH_PARENT for width and height; the BELOW rule keeps the list under the
        // common_title bar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        params.addRule(RelativeLayout.BELOW, R.id.common_title);

        // An empty result shows the review_empty message instead of a blank list.
        listView.getListView().setEmptyView(showEmptyView(R.string.review_empty));
        container.addView(listView, params);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refresh();
            }
        });

        // Starts the first fetch as soon as the views are bound.
        adapter.refresh();
    }

    @Override
    public void onBack(OTFragmentActivity.FragmentIntent e) {
        // A returning screen with code 600 triggers a reload; a null intent or any other code
        // leaves the list as it is.
        if (e != null && e.code == 600) {
            adapter.refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the adapter that bindViews created, so it depends on bindViews having run first.
        adapter.resume();
    }

    //========================================= listView 点击相关 ========================================
    class ReviewStudentListCallback implements AdapterView.OnItemClickListener, DataListAdapter.Listener, ItemFactory<JsonNode> {

        @Override
        public void onLoadStart(DataLoader request) {

        }

        @Override
        public void onPrepareRequest(DataLoader req, DataTask data) {
            // Copies every url_param entry into the request parameters before each load, refreshes
            // included.
            data.params.putAll((HashMap) urlParams.value);
        }

        @Override
        public void onLoadFinish() {
            if (adapter.getCount() == 0) {

            }
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int rowPosition, long id) {
            // Row positions include list headers, so with one header a tap on row 3 maps to
            // adapter index 2; the range check ignores taps that fall outside the adapter's items.
            int position = rowPosition - listView.getListView().getHeaderViewsCount();
            if (position >= 0 && position < adapter.getCount()) {
                ReviewStudentItem item = (ReviewStudentItem) adapter.getItem(position);
                JsonNode cur = item.getData();
                // The student's node is changed in place to carry url_param, then passed on as the
                // next screen's data.
                cur.put("url_param", ScheduleReviewStudentFragment.this.arguments.getNode("url_param").value);
                pushFragment(InjectedAppraiseFragment.class, cur, true);
            }
        }

        @Override
        public ListItem<JsonNode> createItem(int position, JsonNode data) {
            return new ReviewStudentItem(position, data);
        }

        @Override
        public ItemViewHolder<?> createViewHolder() {
            return new ReviewStudentViewHolder();
        }


        /**
         * Plain wrapper; prepare does nothing, so each row shows its data as loaded.
         */
        private class ReviewStudentItem extends ListItem<JsonNode> {

            public ReviewStudentItem(int position, JsonNode data) {
                super(position, data);
            }

            @Override
            public void prepare() {

            }
        }

        private class ReviewStudentViewHolder extends ItemViewHolder<ReviewStudentItem> {

            ClassStudentItemView itemView;

            @Override
            public View createView(LayoutInflater inflater, ReviewStudentItem item) {
                // Each holder creates its own ClassStudentItemView; bindView then fills it from
                // the current item's node.
                itemView = ClassStudentItemView_.create(getBaseActivity());
                return itemView;
            }

            @Override
            public void bindView() {
                JsonNode cur = ((ReviewStudentItem) item).getData();
                itemView.bind(cur);
            }
        }
    }

}
