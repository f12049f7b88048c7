/*
 * setupView reads schedule_id from the url_param node of the incoming data and puts a list under
 * the title. It registers with DataManager, then calls reloadData. When the data arrives, the
 * DataManager callbacks call bindData, which fills the class name and progress text and gives the
 * "list" array to the adapter. Tapping a row that has its own appraisal opens
 * InjectedAppraiseFragment. headerView, titleText2, bottomContainer and progressText must be bound
 * before setupView runs.
 */
package cn.miverix.master.fragment.attendance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.datamodel.DesktopReviewDetailData;
import cn.miverix.master.ui.course.DesktopReviewDetailItemView;
import cn.miverix.master.ui.course.DesktopReviewDetailItemView_;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.overtake.base.ApiException;
import com.overtake.base.JsonNode;
import com.overtake.data.DataTask;
import com.overtake.data.DataManager;
import com.overtake.list.DataLoader;
import com.overtake.list.ItemFactory;
import com.overtake.list.ItemViewHolder;
import com.overtake.list.DataListAdapter;
import com.overtake.list.ListItem;

import java.util.ArrayList;

/**
 * Shows one schedule's review list with a header of class name and progress. Data arrives through
 * DataManager events for "DesktopReviewDetailData", not through the list adapter.
 */
public class ReviewDetailFragment extends BaseFragment {
    private com.overtake.list.widget.RefreshListView refreshView;
    private ReviewDetailListCallbacks itemCallbacks;
    private DataListAdapter dataAdapter;
    JsonNode args;
    JsonNode urlParam;
    int scheduleId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_desktop_review_detail;
    }
    void setupView(){
        // dataIn must be a JsonNode holding url_param with a schedule_id inside it.
        // ReviewListFragment passes its tapped row here.
        args = (JsonNode) dataIn;
        urlParam = args.getNode("url_param");
        scheduleId = urlParam.getInt("schedule_id");
        setTitleResource(R.string.review_detail_title);
        setupLeftBackButton();

        itemCallbacks = new ReviewDetailFragment.ReviewDetailListCallbacks();
        refreshView = new com.overtake.list.widget.RefreshListView(getBaseActivity());
        refreshView.getListView().setOnItemClickListener(itemCallbacks);
        refreshView.getListView().setBackgroundResource(R.color.global_color_background_page);
        refreshView.setBackgroundResource(R.color.global_color_background_window);
        refreshView.initialize();
        // Rows reach this adapter only through setData in bindData. Pull-to-refresh calls
        // reloadData and does not go through the adapter.
        dataAdapter = new DataListAdapter(
                refreshView,
                "DummyListData", scheduleId,
                itemCallbacks);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.common_title);
        refreshView.getListView().setEmptyView(showEmptyView(R.string.schedule_detail_review_no_review));
        // The list goes into bottomContainer rather than rootView, so hiding that container in
        // onDataError hides the list as well.
        bottomContainer.addView(refreshView, params);


        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> view) {
                reloadData();
            }
        });
        // Registered before the first reloadData call, so the result of that call can reach
        // onDataLoaded or onDataError.
        DataManager.getInstance().register(this,
                "DesktopReviewDetailData");
        reloadData();
    }

    void reloadData(){
        // Sends the schedule id and the whole url_param node. bindData reads the result back with
        // getData(scheduleId).
        DesktopReviewDetailData.reload(scheduleId, urlParam);
    }

    RelativeLayout headerView;

    TextView titleText2;

    RelativeLayout bottomContainer;

    TextView progressText;

    void bindData(){
        // Reads the stored result for this schedule. Both class_detail and list are dereferenced,
        // so both must be present.
        JsonNode root = DesktopReviewDetailData.getData(scheduleId);
        JsonNode class_detail = root.getNode("class_detail");
        JsonNode list = root.getNode("list");

        titleText2.setText(class_detail.getString("name"));
        // For example, finished_num 3 and times 10 shows attendance_progress with 3 and 10.
        // finished_num 10 and times 10 shows portal_class_end_count, which takes times from args
        // and not from class_detail.
        if(class_detail.getInt("finished_num") < class_detail.getInt("times")){
            String cur = getString(R.string.attendance_progress, class_detail.getInt("finished_num"), class_detail.getInt("times"));
            progressText.setText(cur);
        }
        else{
            progressText.setText(getString(R.string.portal_class_end_count, args.getInt("times")));
        }

        // An empty list skips setData. The adapter keeps its current rows, and if it has none, the
        // empty view shows.
        if(list.size() > 0){
            // list.value is cast raw to ArrayList. The false flag's meaning comes from
            // DataListAdapter.
            dataAdapter.setData((ArrayList) list.value, false);
        }
    }

    @Override
    public void onDataLoaded(DataTask event) {

        // Events for other data types that reach this fragment are ignored.
        if(event.dataType.equals("DesktopReviewDetailData"))
        {
            bindData();
            refreshView.completeRefresh(false);
        }

    }
    @Override
    public void onDataError(DataTask event, Throwable error) {
        if (event.dataType.equals("DesktopReviewDetailData")) {
            // Error code 100315 hides the header and the list and shows a not-exist dialog. The
            // dialog's button only dismisses it, so the screen stays open. Any other error rebinds
            // whatever getData holds for this schedule and ends the refresh state.
            if(((ApiException)error).getCode() == 100315) {
                bottomContainer.setVisibility(View.INVISIBLE);
                headerView.setVisibility(View.INVISIBLE);
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.global_info_not_exist)
                        .setPositiveButton(R.string.global_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
            else{
                bindData();
                refreshView.completeRefresh(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dataAdapter.release();
    }

    class ReviewDetailListCallbacks implements
            AdapterView.OnItemClickListener,
            DataListAdapter.Listener, ItemFactory<JsonNode> {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long id) {
            // Subtracts the header rows to turn the list position into an adapter index. With one
            // header, position 2 is item 1.
            int offset = refreshView.getListView().getHeaderViewsCount();
            int i = position - offset;
            if (i < dataAdapter.getCount()) {

                JsonNode data = ((ReviewDetailFragment.ReviewDetailListCallbacks.ReviewDetailItem) dataAdapter.getItem(i)).getData();

                // Only rows whose appraise_me node has a non-empty total open the appraisal
                // screen. Before pushing, the appraise_me value is copied into the row's own node
                // under "appraise", so the adapter's item keeps that added key. The push uses
                // AppraiseFragment.MODE_BEFORE as its request code.
                if (data.getNode("appraise_me").getString("total") != null && !data.getNode("appraise_me").getString("total").equals(""))
                {
                    data.put("appraise", data.getNode("appraise_me").value);
                    pushFragment(
                            cn.miverix.master.fragment.attendance.InjectedAppraiseFragment.class,
                            data, true, AppraiseFragment.MODE_BEFORE);
                }
            }
        }

        @Override
        public ListItem<JsonNode> createItem(int position, JsonNode data) {
            return new ReviewDetailItem(position, data);
        }

        @Override
        public ItemViewHolder<?> createViewHolder() {
            return new ReviewDetailItemView();
        }

        @Override
        public void onLoadFinish() {
        }

        @Override
        public void onLoadStart(DataLoader data) {

        }

        /**
         * Each holder builds one DesktopReviewDetailItemView and refills it from the bound item's
         * node.
         */
        private class ReviewDetailItemView extends ItemViewHolder<ReviewDetailItem> {

            DesktopReviewDetailItemView reviewDetailView;

            @Override
            public View createView(LayoutInflater inflater, ReviewDetailFragment.ReviewDetailListCallbacks.ReviewDetailItem data) {
                reviewDetailView = DesktopReviewDetailItemView_.create(getBaseActivity());
                return reviewDetailView;
            }

            @Override
            public void bindView() {
                JsonNode data = ((ReviewDetailItem) item).getData();
                reviewDetailView.setUp(data);
            }

        }

        /**
         * Wraps one review node. prepare adds nothing before binding.
         */
        private class ReviewDetailItem extends ListItem<JsonNode> {

            public ReviewDetailItem(int position, JsonNode data) {
                super(position, data);
            }

            @Override
            public void prepare() {

            }
        }
    }

}
