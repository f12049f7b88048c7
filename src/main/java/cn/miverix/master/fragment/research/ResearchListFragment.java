/*
 * Lists research items in a pull-to-refresh list backed by a DataListAdapter for ResearchData with
 * data id 0, and shows an empty-state view when there are no rows. setupView builds the list and
 * starts the first load, pull-to-refresh calls adapter.refresh, and onPause stops any load in
 * progress. Tapping a row opens ResearchDetailInjectFragment with that row's JSON as its input.
 */
package cn.miverix.master.fragment.research;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.FragmentLauncher;
import cn.miverix.master.ui.research.ResearchItemView;
import cn.miverix.master.ui.research.ResearchItemViewBuilder;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.overtake.base.JsonNode;
import com.overtake.data.DataTask;
import com.overtake.list.ItemFactory;
import com.overtake.list.ItemViewHolder;
import com.overtake.list.DataLoader;
import com.overtake.list.ListItem;
import com.overtake.list.DataListAdapter;
import com.overtake.list.widget.RefreshListView;

public class ResearchListFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_templte_with_nav;
    }

    void setupView() {
        // 设置标题
        setTitleResource(R.string.research_title);
        setupLeftBackButton();
        // One listener serves as item click handler, adapter listener and item factory for the
        // rows.
        listener = new ResearchListListener();
        // 设置答疑列表
        listView = new RefreshListView(getBaseActivity());
        listView.getListView().setOnItemClickListener(listener);
        listView.getListView().setBackgroundResource(R.color.global_color_background_page);
        listView.setBackgroundResource(R.color.global_color_background_window);
        listView.initialize();
        // 为列表设置数据适配器
        adapter = new DataListAdapter(listView, "ResearchData", 0, listener);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
        lp.addRule(RelativeLayout.BELOW, R.id.common_title);
        // 设置空数据界面
        listView.getListView().setEmptyView(showEmptyView(R.string.research_empty));
        rootView.addView(listView, lp);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refresh();
            }
        });
        // The first load starts as soon as the view is set up.
        adapter.load();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a load in progress so it does not continue while the page is paused.
        adapter.stopLoading();
    }

    private ResearchListListener listener;
    // 答疑列表adapter
    private DataListAdapter adapter;
    // 答疑列表view
    private RefreshListView listView;

    class ResearchListListener implements AdapterView.OnItemClickListener, DataListAdapter.Listener, ItemFactory<JsonNode> {
        @Override
        public ListItem<JsonNode> createItem(int position, JsonNode data) {
            return new ResearchListItem(position, data);
        }

        @Override
        public ItemViewHolder<?> createViewHolder() {
            return new ResearchListViewHolder();
        }

        @Override
        public void onLoadStart(DataLoader loader) {
        }

        @Override
        public void onPrepareRequest(DataLoader loader, DataTask event) {
        }

        @Override
        public void onLoadFinish() {
            if (adapter.getCount() == 0) {
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            // Removes any header rows so position indexes the adapter, and the bound check skips
            // rows past the data.
            position -= listView.getListView().getHeaderViewsCount();
            if (position < adapter.getCount()) {
                JsonNode data = ((ResearchListItem) (adapter.getItem(position))).getData();
                // The tapped item's JSON becomes the detail page's dataIn, so it must carry the
                // research data and url_param.
                FragmentLauncher.startForResult(ResearchListFragment.this.getBaseActivity(), 0, ResearchDetailInjectFragment.class, data, 0, true);
            }
        }

        private class ResearchListItem extends ListItem<JsonNode> {
            public ResearchListItem(int index, JsonNode data) {
                super(index, data);
            }

            @Override
            public void prepare() {
            }
        }

        private class ResearchListViewHolder extends ItemViewHolder<ResearchListItem> {
            ResearchItemView itemView;

            @Override
            public View createView(LayoutInflater inflater, ResearchListItem data) {
                itemView = ResearchItemViewBuilder.create(getBaseActivity());
                return itemView;
            }

            @Override
            public void bindView() {
                // Each recycled row view is filled from its item's JSON.
                JsonNode data = item.getData();
                itemView.setUp(data);
            }
        }
    }
}
