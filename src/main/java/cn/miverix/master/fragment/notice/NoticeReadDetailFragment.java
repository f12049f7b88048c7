/*
 * Shows who has read a notice as a four-column pull-to-refresh grid, titled with the confirmed
 * count out of the total. setupList reads the notice id and url params from dataIn, sets a first
 * title from the passed-in students, builds the grid and registers for NoticeDetailData events.
 * Every later load or error recounts from the cached NoticeDetailData and pushes the chosen list
 * into the adapter with setData. The adapter is keyed by "DummyListData", and its rows are filled
 * by setData in refreshReadCount.
 */
package cn.miverix.master.fragment.notice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.datamodel.NoticeDetailData;
import cn.miverix.master.ui.notice.NoticeReadItem;
import cn.miverix.master.ui.notice.NoticeReadItemImpl;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.overtake.data.DataTask;
import com.overtake.data.DataManager;
import com.overtake.list.DataListAdapter;
import com.overtake.list.ListItem;
import com.overtake.list.ItemFactory;
import com.overtake.list.ItemViewHolder;
import com.overtake.list.DataLoader;
import com.overtake.list.widget.RefreshGridView;
import com.overtake.base.JsonNode;

import java.util.ArrayList;

public class NoticeReadDetailFragment extends BaseFragment {
    private DataListAdapter adapter;
    private ReadListener readListener;
    private RefreshGridView listView;
    private int noticeId;
    private JsonNode urlParams;
    private JsonNode args;

    /**
     * Supplies grid items and view holders. Its load callbacks are empty, so it adds nothing to
     * requests.
     */
    class ReadListener implements
            DataListAdapter.Listener, ItemFactory<JsonNode> {
        @Override
        public ListItem<JsonNode> createItem(int i, JsonNode jsonNode) {
            return new ReadItem(i, jsonNode);
        }

        @Override
        public ItemViewHolder<?> createViewHolder() {
            return new ReadItemView();
        }

        @Override
        public void onLoadStart(DataLoader loadState) {

        }

        @Override
        public void onPrepareRequest(DataLoader loadState, DataTask event) {

        }

        @Override
        public void onLoadFinish() {

        }

        private class ReadItem extends ListItem<JsonNode> {
            public ReadItem(int position, JsonNode node) {
                super(position, node);
            }

            @Override
            public void prepare() {

            }
        }

        private class ReadItemView extends ItemViewHolder<ReadItem> {
            NoticeReadItem view;

            @Override
            public View createView(LayoutInflater layoutInflater, ReadItem readItem) {
                view = NoticeReadItemImpl.create(getBaseActivity());
                return view;
            }

            @Override
            public void bindView() {
                JsonNode node = ((ReadItem) item).getData();
                // Each cell is set up from one person's JSON node.
                view.setUp(node);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notice_read_detail;
    }

    /**
     * Adds the grid to rootView, so it must run after the view exists.
     * NoticeReadDetailViewFragment calls it from onViewChanged.
     */
    void setupList() {
        args = (JsonNode) dataIn;
        // Unlike the detail screen, the id and "url_params" are read from the "data" child of
        // dataIn.
        noticeId = args.getChild("data").getInt("id");
        urlParams = args.getChild("data").getChild("url_params");
        // The first title counts the students passed in. For example, 3 confirmed out of 10 gives
        // readNum 3 and num 10.
        int readNum = countConfirmed(args.getChild("students"));
        int num = args.getChild("students").size();
        setTitleText(getBaseActivity().getString(R.string.notice_read_num, readNum, num));
        setupLeftBackButton();

        readListener = new ReadListener();
        // Four columns, with widths stretched to fill the row.
        listView = new RefreshGridView(getBaseActivity(), 4);
        listView.getListView().setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        listView.setBackgroundResource(R.color.global_color_background_window);
        listView.initialize();

        adapter = new DataListAdapter(listView,
                "DummyListData", noticeId, readListener);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(listView, params);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                reloadDetail();
            }
        });
        DataManager.getInstance().register(this, "NoticeDetailData");
        // Shows whatever detail is cached before the reload result arrives.
        refreshReadCount();
        reloadDetail();
    }

    @Override
    public void onDataLoaded(DataTask event) {
        // Any NoticeDetailData event, whatever its id, updates the count and ends the refresh
        // indicator.
        if (event.dataType.equals("NoticeDetailData")) {
            refreshReadCount();
            listView.completeRefresh(false);
        }
    }

    @Override
    public void onDataError(DataTask event, Throwable throwable) {
        // Errors are handled like loads, so the title and grid show whatever detail is cached.
        if (event.dataType.equals("NoticeDetailData")){
            refreshReadCount();
            listView.completeRefresh(false);
        }

    }

    private void refreshReadCount() {
        JsonNode data = NoticeDetailData.getNoticeDetail(noticeId);
        //获取老师或学生列表
        JsonNode teacherOrStudent_list;
        // When code is 6, the "teachers" list is counted and shown; otherwise the "students" list
        // is used.
        if (code == 6) {
            teacherOrStudent_list = data.getChild("teachers");
        } else {
            teacherOrStudent_list = data.getChild("students");
        }

        int readNum = countConfirmed(teacherOrStudent_list);
        int num = teacherOrStudent_list.size();
        setTitleText(getBaseActivity().getString(R.string.notice_read_num, readNum, num));
        // The list's raw value is cast to ArrayList and replaces the grid's data.
        adapter.setData((ArrayList) teacherOrStudent_list.value, false);
    }

    void reloadDetail() {
        // Reloads only the detail. The grid changes when onDataLoaded or onDataError calls
        // refreshReadCount.
        NoticeDetailData.reload(noticeId, urlParams);
    }

    /**
     * Counts entries whose "confirmed" flag is true; an empty list gives 0.
     */
    private int countConfirmed(JsonNode node) {
        int counter = 0;
        for (int i = 0; i < node.size(); i++) {
            if (node.get(i).getBoolean("confirmed")) {
                counter++;
            }
        }
        return counter;
    }
}
