/*
 * Shows attendance entries in a pull-to-refresh list placed under the title bar and opens a detail
 * screen for a tapped entry. initViews runs once the view exists: it reads the incoming data,
 * builds the list and a DataListAdapter for the data type "DesktopAttendanceData", and starts
 * loading. The inner AttendanceItemListener acts as the adapter's item factory and load listener
 * and as the list's click listener. Each loaded JsonNode becomes an AttendanceItem whose holder
 * renders it with AttendanceItemViewImpl. The back button pops the top fragment when hasChanges is
 * set and goes back otherwise.
 */
package cn.miverix.master.fragment.attendance;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.ui.checkin.AttendanceItemView;
import cn.miverix.master.ui.checkin.AttendanceItemViewImpl;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.overtake.base.JsonNode;
import com.overtake.base.OTFragment;
import com.overtake.base.OTFragmentActivity;
import com.overtake.list.DataListAdapter;
import com.overtake.list.ItemFactory;
import com.overtake.list.ItemViewHolder;
import com.overtake.list.ListItem;
import com.overtake.list.DataLoader;
import com.overtake.list.widget.RefreshListView;
import com.overtake.data.DataTask;

public class AttendanceListFragment extends BaseFragment {

    /**
     * One object serves all three roles, so item creation, load callbacks and clicks share the
     * enclosing fragment's adapter and list.
     */
    class AttendanceItemListener implements AdapterView.OnItemClickListener,
            DataListAdapter.Listener, ItemFactory<JsonNode> {

        @Override
        public ListItem<JsonNode> createItem(int index, JsonNode item) {

            return new AttendanceItem(index, item);
        }

        @Override
        public ItemViewHolder<?> createViewHolder() {

            return new AttendanceItemHolder();
        }

        @Override
        public void onLoadStart(DataLoader state) {

        }

        @Override
        public void onLoadError(DataLoader state, DataTask event) {

        }

        @Override
        public void onLoadFinish() {

            if (dataAdapter.getCount() == 0) {


            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // ListView positions count header views first, so they are subtracted; with one
            // header, a tap at position 3 maps to adapter item 2.
            position = position - listView.getListView().getHeaderViewsCount();

            // Positions at or beyond the adapter's item count are ignored.
            if (position < dataAdapter.getCount()) {

                AttendanceItem item = (AttendanceItem) dataAdapter.getItem(position);
                JsonNode data = item.getData();
                // The item's JsonNode becomes the detail fragment's data; 101 is the same code
                // CheckInFragment tests to choose setUpBasicDesktop.
                pushFragment(AttendanceDetailFragment.class, data, true, 101);
            }
        }

        private class AttendanceItem extends
                ListItem<JsonNode> {

            public AttendanceItem(int index, JsonNode item) {
                super(index, item);
            }

            @Override
            public void prepare() {
            }
        }

        private class AttendanceItemHolder extends
                ItemViewHolder<AttendanceItem> {

            AttendanceItemView itemView;

            @Override
            public View createView(LayoutInflater inflater, AttendanceItem item) {
                // A new item view is built per holder, and bindView later fills it with whichever
                // item the holder currently has.
                itemView = AttendanceItemViewImpl.buildBuilder(getBaseActivity());
                return itemView;
            }

            @Override
            public void bindView() {

                itemView.setUp(item.getData());
            }
        }
    }

    private AttendanceItemListener itemListener;
    private DataListAdapter dataAdapter;
    private RefreshListView listView;

    JsonNode args;
    int scheduleId;
    boolean hasChanges;

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_templte_with_nav;
    }

    /**
     * AttendanceDesktopFragment.onViewChanged calls this after the view exists, which it needs
     * because it attaches the list to rootView.
     */
    void initViews() {

        setTitleResource(R.string.attendance_title);

        setNavigationButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(hasChanges){

                    popTopFragment(OTFragmentActivity.FragmentIntent.create(null, null, 0, null, 600, true));

                }else{

                    goBack();
                }
            }
        }, R.drawable.nav_bar_button_back, NavigationBarButtonType.NavigationBarButtonTypeLeft,
                R.string.global_button_back);

        args = (JsonNode) dataIn;

        itemListener = new AttendanceItemListener();

        listView = new RefreshListView(getBaseActivity());

        listView.getListView().setOnItemClickListener(itemListener);
        listView.getListView().setBackgroundResource(R.color.global_color_background_page);
        listView.setBackgroundResource(R.color.global_color_background_window);

        listView.initialize();

        // The adapter is tied to listView and keyed by the data type name and scheduleId;
        // itemListener builds its items and receives its load events.
        dataAdapter = new DataListAdapter(listView, "DesktopAttendanceData", scheduleId, itemListener);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.common_title);

        // The ListView shows this empty view whenever the adapter has no items.
        listView.getListView().setEmptyView(showEmptyView(R.string.schedule_today_empty));

        rootView.addView(listView, params);

        listView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // A pull reloads through the adapter's refresh, unlike the first load below, which
                // uses load.
                dataAdapter.refresh();
            }
        });

        dataAdapter.load();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Releases the adapter created in initViews after the base teardown.
        dataAdapter.release();
    }
}
