/*
 * Lists a session's class recordings in a pull-to-refresh list. initView reads the schedule id and
 * url_param from the incoming JsonNode and adds a RefreshListView below common_title. It backs the
 * list with a DataListAdapter that loads "RecordData" keyed by that id. A single RecordListener
 * acts as the item factory, the view-holder source and the adapter listener: it adds url_param to
 * every request and opens a tapped record's signed url in a web view. Pulling the list calls
 * refresh on the adapter.
 */
package cn.miverix.master.fragment.attendance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.overtake.base.JsonNode;
import com.overtake.list.DataLoader;
import com.overtake.list.DataListAdapter;
import com.overtake.list.ListItem;
import com.overtake.list.ItemFactory;
import com.overtake.list.ItemViewHolder;
import com.overtake.list.widget.RefreshListView;
import com.overtake.data.DataTask;

import java.util.HashMap;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.ApiHelper;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.fragment.WebViewFragment;
import cn.miverix.master.ui.record.RecordItemView;
import cn.miverix.master.ui.record.RecordItemViewImpl;

/**
 * 课堂录像
 *
 */
public class ScheduleRecordFragment extends BaseFragment {

    /**
     * The list view and adapter are created in initView rather than found in the layout.
     */
    private RefreshListView recordList;
    private DataListAdapter recordAdapter;
    private RecordListener recordListener;

    /**
     * 页面参数
     */
    JsonNode userInfo;
    /**
     * 课堂ID
     */
    int scheduleId;
    /**
     * 链接参数
     */
    JsonNode urlParams;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_templte_with_nav;
    }

    void initView() {
        setTitleResource(R.string.schedule_record);
        setupLeftBackButton();
        userInfo = (JsonNode) dataIn;
        // dataIn must hold schedule_detail.id and url_param; the id is the key the adapter uses
        // to fetch "RecordData".
        scheduleId = userInfo.getObject("schedule_detail").getInt("id");
        urlParams = userInfo.getObject("url_param");
        // One listener object serves as the click handler, adapter listener and item factory, so
        // it must exist before the list and adapter are wired.
        recordListener = new RecordListener();


        recordList = new RefreshListView(getBaseActivity());
        recordList.getListView().setOnItemClickListener(recordListener);
        recordList.getListView().setBackgroundResource(R.color.global_color_background_page);
        recordList.setBackgroundResource(R.color.global_color_background_window);
        recordList.initialize();
        recordAdapter = new DataListAdapter(recordList, "RecordData", scheduleId, recordListener);

        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The list is positioned under the layout's title bar inside rootView.
        listParams.addRule(RelativeLayout.BELOW, R.id.common_title);

        if (SessionManager.getInstance().isRoleLevelAtLeastTwo()) {
            recordList.getListView().setEmptyView(showEmptyView(R.string.schedule_record_empty));
        } else {
            recordList.getListView().setEmptyView(showEmptyView(R.string.schedule_record_empty));
        }
        rootView.addView(recordList, listParams);
        recordList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-to-refresh reloads through the adapter, which keeps the same data type and
                // schedule id.
                recordAdapter.refresh();
            }
        });
        // The initial load is started only after the list is attached and its listeners are set.
        recordAdapter.load();
    }

    class RecordListener implements AdapterView.OnItemClickListener, DataListAdapter.Listener,
            ItemFactory<JsonNode> {

        @Override
        public ListItem<JsonNode> createItem(int position, JsonNode data) {
            return new RecordItem(position, data);
        }

        @Override
        public ItemViewHolder<?> createViewHolder() {
            return new RecordItemHolder();
        }


        @Override
        public void onLoadFinish() {

        }

        @Override
        public void onLoadStart(DataLoader listener) {
        }

        @Override
        public void onPrepareRequest(DataLoader listener, DataTask request) {
            // Every url_param entry is added to each request's params. The value must be a HashMap
            // for this cast to succeed.
            request.params.putAll((HashMap) urlParams.value);
        }


        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Header rows are subtracted and taps outside the data, such as header or footer
            // rows, are ignored.
            int dataPosition = position - recordList.getListView().getHeaderViewsCount();
            if (dataPosition >= 0 && dataPosition < recordAdapter.getCount()) {
                RecordItem item = (RecordItem) recordAdapter.getItem(dataPosition);

                JsonNode record = item.getData();
                String link = record.getString("url");
                // The record's url is signed before it is opened, and the record's title becomes
                // the page title.
                WebViewFragment.open(getBaseActivity(), ApiHelper.signUrl(link), record.getString("title"));
            }
        }

        /**
         * A list item carries its record JsonNode and needs no preparation.
         */
        private class RecordItem extends ListItem<JsonNode> {
            public RecordItem(int position, JsonNode data) {
                super(position, data);
            }

            @Override
            public void prepare() {

            }
        }

        /**
         * createView builds the row view once, and bindView fills it from the current item's
         * record.
         */
        private class RecordItemHolder extends ItemViewHolder<RecordItem> {
            RecordItemView itemView;
            @Override
            public View createView(LayoutInflater inflater, RecordItem item) {
                itemView = RecordItemViewImpl.buildBuilder(getBaseActivity());
                return itemView;
            }

            @Override
            public void bindView() {
                JsonNode record = ((RecordItem) item).getData();
                itemView.setUp(record);
            }
        }
    }
}
