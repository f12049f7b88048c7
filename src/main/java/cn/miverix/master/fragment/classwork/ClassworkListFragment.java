/*
 * Shows a pull-to-refresh list of the classwork papers for one schedule and opens the question
 * screen for a tapped paper. setupList reads the arguments and builds a RefreshListView. It
 * connects the list to a DataListAdapter for "ClassworkData" keyed by scheduleId, adds the list
 * below the title and starts the first load. One ClassworkListCallback object serves as the load
 * listener, the item factory and the click handler: it copies url_param into each request, wraps
 * each row's JsonNode and binds it to a ClassworkItemView. Pulling to refresh reloads through the
 * adapter, and onDestroy releases it.
 */
package cn.miverix.master.fragment.classwork;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.ui.classwork.ClassworkItemBase;
import cn.miverix.master.ui.classwork.ClassworkItemView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.overtake.base.JsonNode;
import com.overtake.data.DataTask;
import com.overtake.list.DataListAdapter;
import com.overtake.list.DataLoader;
import com.overtake.list.ListItem;
import com.overtake.list.ItemFactory;
import com.overtake.list.ItemViewHolder;
import com.overtake.list.widget.RefreshListView;

import java.util.HashMap;

public class ClassworkListFragment extends BaseFragment {

    JsonNode args;
    JsonNode urlParams;
    int scheduleId;

    private RefreshListView refreshableList;
    /**
     * This is assigned only in setupList and released in onDestroy, so setupList must have run
     * before the fragment is destroyed.
     */
    private DataListAdapter loader;
    private ClassworkListCallback adapterCallbacks;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_templte_with_nav;
    }

    void setupList() {
        setTitleResource(R.string.schedule_practice);
        setupLeftBackButton();

        // dataIn must carry schedule_detail.id and url_param. The id keys the data set, and
        // url_param is copied into every request.
        args = (JsonNode) dataIn;
        scheduleId = args.getNode("schedule_detail").getInt("id");
        urlParams = args.getNode("url_param");

        // One object handles item clicks, load events and row creation, so all three share the
        // fragment's urlParams and loader.
        adapterCallbacks = new ClassworkListCallback();

        refreshableList = new RefreshListView(getBaseActivity());
        refreshableList.getListView().setOnItemClickListener(adapterCallbacks);
        refreshableList.getListView().setBackgroundResource(R.color.global_color_background_page);
        refreshableList.setBackgroundResource(R.color.global_color_background_window);
        refreshableList.initialize();

        // The adapter is keyed by the data type "ClassworkData" and the schedule id, and it
        // reports to adapterCallbacks for requests and rows.
        loader = new DataListAdapter(refreshableList, "ClassworkData", scheduleId, adapterCallbacks);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The list fills the page under the view with id common_title.
        params.addRule(RelativeLayout.BELOW, R.id.common_title);

        // Users at role level two or higher get the teacher's empty-list text, and everyone else
        // gets the parent's.
        if (SessionManager.getInstance().isRoleLevelAtLeastTwo()) {
            refreshableList.getListView().setEmptyView(showEmptyView(R.string.schedule_practice_empty_teacher));
        } else {
            refreshableList.getListView().setEmptyView(showEmptyView(R.string.schedule_practice_empty_parent));
        }

        rootView.addView(refreshableList, params);

        refreshableList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loader.refresh();
            }
        });

        // The first load happens here, and later pulls go through loader.refresh.
        loader.load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is released after the parent's onDestroy has run.
        loader.release();
    }

    //Adapter callbacks
    class ClassworkListCallback implements AdapterView.OnItemClickListener, DataListAdapter.Listener, ItemFactory<JsonNode> {

        @Override
        public void onLoadStart(DataLoader loader) {
        }

        @Override
        public void onPrepareRequest(DataLoader loader, DataTask request) {
            // urlParams.value must be a HashMap. Each url_param entry is copied into every request
            // and replaces any parameter already set under the same key.
            request.params.putAll((HashMap) urlParams.value);
        }

        @Override
        public void onLoadFinish() {
            if (loader.getCount() == 0) {
            }
        }

        @Override
        public ListItem<JsonNode> createItem(int position, JsonNode data) {
            // Each row keeps its list position, which bindView later compares with the row count.
            return new ClassworkListEntry(position, data);
        }

        @Override
        public ItemViewHolder<?> createViewHolder() {
            return new ClassworkListViewHolder();
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Header rows shift click positions: with one header, a tap at position 3 maps to list
            // item 2.
            int listIndex = position - refreshableList.getListView().getHeaderViewsCount();
            if (listIndex < loader.getCount()) {
                ClassworkListEntry entry = (ClassworkListEntry) loader.getItem(listIndex);
                JsonNode classworkItem = entry.getData();
                // The tapped paper's JsonNode becomes the question screen's dataIn, so it must
                // carry url_param, schedule_id, num and paper_detail.title for loadData.
                pushFragment(ClassworkQuestionFragment.class, classworkItem, true);
            }
        }

        private class ClassworkListEntry extends ListItem<JsonNode> {
            public ClassworkListEntry(int index, JsonNode data) {
                super(index, data);
            }

            @Override
            public void prepare() {

            }
        }

        private class ClassworkListViewHolder extends ItemViewHolder<ClassworkListEntry> {

            /**
             * This holds the view made in createView so that bindView can fill it.
             */
            ClassworkItemBase itemView;

            @Override
            public View createView(LayoutInflater inflater, ClassworkListEntry entry) {
                //item布局生成
                itemView = ClassworkItemView.create(getBaseActivity());
                return itemView;
            }

            @Override
            public void bindView() {
                //数据绑定
                JsonNode data = ((ClassworkListEntry) item).getData();

                // Each row reads logo_url, paper_detail.title and num from its node.
                itemView.bindData(data.getString("logo_url"),
                                    data.getNode("paper_detail").getString("title"),
                                    data.getInt("num"));
                // Only the last row gets a bottom line: with 4 rows, only position 3 shows it.
                if (((ClassworkListEntry) item).position == loader.getCount() - 1) {
                    itemView.setBottomLine(true);
                } else {
                    itemView.setBottomLine(false);
                }
            }
        }


    }

}
