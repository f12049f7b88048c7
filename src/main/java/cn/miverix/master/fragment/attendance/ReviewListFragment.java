/*
 * Shows a pull-to-refresh list of "DesktopMarkData" rows and opens ReviewDetailFragmentView for a
 * tapped row. setupView sets the back button, builds the list under the title bar and starts the
 * load. Each return from a pushed screen refreshes the list, and onDestroy releases the adapter.
 * ReviewListCallbacks handles taps, creates rows and views, and receives load events.
 */
package cn.miverix.master.fragment.attendance;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.ui.course.ClassItemView;
import cn.miverix.master.ui.course.DesktopAttendanceItemView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.overtake.base.JsonNode;
import com.overtake.base.NavigationBar;
import com.overtake.base.OTFragmentActivity;
import com.overtake.list.DataLoader;
import com.overtake.list.ItemFactory;
import com.overtake.list.ItemViewHolder;
import com.overtake.list.DataListAdapter;
import com.overtake.list.ListItem;

public class ReviewListFragment extends BaseFragment {

    JsonNode args;
    /**
     * Key handed to DataListAdapter with the "DesktopMarkData" type to pick the data set.
     */
    int listId;
    /**
     * When true, the back button pops with a result coded 600 instead of just going back.
     * MyClassesFragment refreshes on that code.
     */
    boolean hasChanged;

    private com.overtake.list.widget.RefreshListView refreshView;
    private ReviewListCallbacks itemCallbacks;
    private DataListAdapter dataAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_templte_with_nav;
    }

    void setupView() {

        setTitleResource(R.string.review_title);
        setNavigationButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(hasChanged){
                    popTopFragment(OTFragmentActivity.FragmentIntent.create(null, null, 0, null, 600, true));
                }
                else{
                    goBack();
                }
            }
        }, R.drawable.nav_bar_button_back, NavigationBarButtonType.NavigationBarButtonTypeLeft,
                R.string.global_button_back);

        args =  (JsonNode) dataIn;

        itemCallbacks = new ReviewListCallbacks();
        refreshView = new com.overtake.list.widget.RefreshListView(getBaseActivity());
        refreshView.getListView().setOnItemClickListener(itemCallbacks);
        refreshView.getListView().setBackgroundResource(R.color.global_color_background_page);
        refreshView.setBackgroundResource(R.color.global_color_background_window);
        refreshView.initialize();
        dataAdapter = new DataListAdapter(
                refreshView,
                "DesktopMarkData", listId,
                itemCallbacks);

        // The list fills the parent below common_title, so it sits under the navigation bar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.common_title);

        // Uses class_list_empty, the same text MyClassesFragment shows to accounts with userType
        // below 2.
        refreshView.getListView().setEmptyView(showEmptyView(R.string.class_list_empty));
        rootView.addView(refreshView,
                params);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> view) {
                dataAdapter.refresh();
            }
        });

        dataAdapter.load();
    }

    @Override
    public void onBack(OTFragmentActivity.FragmentIntent result) {
        // Refreshes on every return, whatever the result holds and also when it is null.
        dataAdapter.refresh();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        dataAdapter.release();
    }

    class ReviewListCallbacks implements
            AdapterView.OnItemClickListener,
            DataListAdapter.Listener, ItemFactory<JsonNode> {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long id) {
            // Header rows are subtracted from the position. With one header, position 1 is item 0,
            // and indexes at or past getCount are skipped.
            int offset = refreshView.getListView().getHeaderViewsCount();
            int i = position - offset;
            if (i < dataAdapter.getCount()) {

                JsonNode data = ((ReviewListCallbacks.ReviewItem) dataAdapter.getItem(i)).getData();
                // The row node becomes the detail screen's dataIn. That screen reads
                // url_param.schedule_id from it, so each row needs that nested field.
                pushFragment(ReviewDetailFragmentView.class, data, true, 101);

            }
        }

        @Override
        public ListItem<JsonNode> createItem(int position, JsonNode data) {
            return new ReviewItem(position, data);
        }

        @Override
        public ItemViewHolder<?> createViewHolder() {
            return new ReviewItemView();
        }

        @Override
        public void onLoadFinish() {
            if (dataAdapter.getCount() == 0) {
                return;
            }
        }

        @Override
        public void onLoadStart(DataLoader data) {

        }

        /**
         * Each holder builds a row with DesktopAttendanceItemView.build, keeps it as
         * ClassItemView, and refills it from the bound item's node.
         */
        private class ReviewItemView extends ItemViewHolder<ReviewItem> {

            ClassItemView reviewItemView;

            @Override
            public View createView(LayoutInflater inflater, ReviewItem data) {
                reviewItemView = DesktopAttendanceItemView.build(getBaseActivity());
                return reviewItemView;
            }

            @Override
            public void bindView() {
                JsonNode data = ((ReviewItem) item).getData();
                reviewItemView.setUp(data);
            }

        }

        /**
         * Wraps one row node. prepare adds nothing before binding.
         */
        private class ReviewItem extends ListItem<JsonNode> {

            public ReviewItem(int position, JsonNode data) {
                super(position, data);
            }

            @Override
            public void prepare() {

            }
        }
    }
}
