/*
 * Lists the course wares attached to one schedule and opens a ware when it is tapped. bindViews
 * reads the schedule detail id and url_param from dataIn, builds a pull-to-refresh list under the
 * title bar backed by the ScheduleWareData model, picks an empty message by the user's role, and
 * starts a load. The nested callback adds url_param to every list request, creates the row items
 * and holders, and hands a tapped ware to FileOpener along with its open_type. Page show and hide
 * are reported to MobclickAgent.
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
import cn.miverix.master.biz.FileOpener;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.widget.InflatingListItemView;
import cn.miverix.master.widget.ListItemView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.overtake.base.JsonNode;
import com.overtake.data.DataTask;
import com.overtake.list.DataListAdapter;
import com.overtake.list.ItemFactory;
import com.overtake.list.ListItem;
import com.overtake.list.ItemViewHolder;
import com.overtake.list.DataLoader;
import com.overtake.list.widget.RefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ScheduleWareFragment
        extends BaseFragment {

    JsonNode arguments;//传入参数
    JsonNode urlParams;
    /**
     * The id from schedule_detail; it selects which ware list the adapter loads.
     */
    int scheduleId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_templte_with_nav;
    }

    private WareListCallback listCallback;
    private DataListAdapter adapter;
    private RefreshListView listView;//列表

    @Override
    protected void bindViews(ViewGroup container) {
        setTitleResource(R.string.schedule_ware);

        setupLeftBackButton();

        this.arguments = (JsonNode) this.dataIn;
        // dataIn must hold schedule_detail with an id, plus url_param.
        scheduleId = arguments.getNode("schedule_detail").getInt("id");
        this.urlParams = arguments.getNode("url_param");

        listCallback = new WareListCallback();
        listView = new RefreshListView(getBaseActivity());
        listView.getListView().setOnItemClickListener(listCallback);
        listView.getListView().setBackgroundResource(R.color.global_color_background_page);
        listView.setBackgroundResource(R.color.global_color_background_window);
        listView.initialize();

        // listCallback is passed as both the load listener and the item factory.
        adapter = new DataListAdapter(listView, "ScheduleWareData", scheduleId,listCallback);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        params.addRule(RelativeLayout.BELOW, R.id.common_title);

        // Users at role level two or above see the teacher empty message; everyone else sees the
        // parent one.
        if (SessionManager.getInstance().isRoleLevelAtLeastTwo()) {
            listView.getListView().setEmptyView(showEmptyView(R.string.schedule_ware_empty_teacher));
        } else {
            listView.getListView().setEmptyView(showEmptyView(R.string.schedule_ware_empty_parent));
        }
        container.addView(listView, params);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refresh();
            }
        });

        // The first fetch uses load; pulls go through refresh instead.
        adapter.load();
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // The page name is the runtime class's simple name, so for the ScheduleWareInjectFragment
        // subclass it is reported as ScheduleWareInjectFragment, not ScheduleWareFragment.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        // Ends under the same name that onPageShow started, so start and end pair up.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the adapter that bindViews created, so it depends on bindViews having run first.
        adapter.resume();
    }

    //========================================= listView 点击相关 ========================================
    class WareListCallback implements AdapterView.OnItemClickListener, DataListAdapter.Listener , ItemFactory<JsonNode> {

          @Override
        public void onLoadStart(DataLoader request) {

        }

        @Override
        public void onPrepareRequest(DataLoader req, DataTask data) {
            // Adds every url_param entry to the parameters of each list request.
            data.params.putAll((HashMap) urlParams.value);
        }

        @Override
        public void onLoadFinish() {
            if (adapter.getCount() == 0) {

            }
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int rowPosition, long id) {
            // Header rows are subtracted first; for example, with one header a tap on row 2
            // becomes adapter index 1.
            int position = rowPosition - listView.getListView().getHeaderViewsCount();
            if (position < adapter.getCount()) {
                WareItem item = (WareItem) adapter.getItem(position);
                JsonNode cur = item.getData();
                // The tapped ware's node gets url_param put in place before it is opened.
                cur.put("url_param", ScheduleWareFragment.this.arguments.getNode("url_param").value);

                // open_type from the ware's data selects how FileOpener handles it, and the whole
                // node goes along with it.
                FileOpener.openFile(getBaseActivity(), cur.getInt("open_type"), cur);
            }
        }

        @Override
        public ListItem<JsonNode> createItem(int position, JsonNode data) {
            return new WareItem(position, data);
        }

        @Override
        public ItemViewHolder<?> createViewHolder() {
            return new WareViewHolder();
        }

        private class WareItem extends ListItem<JsonNode> {

            public WareItem(int position, JsonNode data) {
                super(position, data);
            }

            @Override
            public void prepare() {

            }
        }

        private class WareViewHolder extends ItemViewHolder<WareItem> {

            ListItemView itemView;

            @Override
            public View createView(LayoutInflater inflater, WareItem item) {
                // Rows use an InflatingListItemView, which bindView fills through setUp with the
                // item's node.
                itemView = InflatingListItemView.create(getBaseActivity());
                return itemView;
            }

            @Override
            public void bindView() {
                JsonNode cur = ((WareItem) this.item).getData();
                itemView.setUp(cur);
            }
        }
    }

}
