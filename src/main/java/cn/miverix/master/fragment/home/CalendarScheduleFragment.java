/*
 * Shows a month grid of days, where tapping a day shows that day's schedule in the footer view,
 * the arrows move between months, and pull-to-refresh or a posted DateHolder reloads the grid. The
 * shared calendar field sets the month. updateTitle derives yearText and monthText from it, and
 * loadData hashes those two strings into the CalendarData key. Because the key comes from those
 * strings, updateTitle must always run before loadData. Results come back through onDataLoaded or
 * onDataError for the "CalendarData" type, and both call refreshGrid. refreshGrid flattens the
 * weeks into cells for CalendarAdapter, whose day views report taps back to this fragment.
 */
package cn.miverix.master.fragment.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.miverix.master.R;
import cn.miverix.master.biz.ApiHelper;
import cn.miverix.master.biz.BusHolder;
import cn.miverix.master.datamodel.CalendarData;
import cn.miverix.master.event.DateHolder;
import cn.miverix.master.event.ExamScore;
import cn.miverix.master.ui.course.CalendarDayView;
import cn.miverix.master.ui.course.CalendarDayView_;
import cn.miverix.master.ui.course.ScheduleFootView;
import cn.miverix.master.widget.StretchGridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.overtake.base.JsonNode;
import com.overtake.data.DataManager;
import com.overtake.data.DataTask;
import com.overtake.list.ListItem;
import com.overtake.list.ItemViewHolder;
import com.overtake.util.Logger;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CalendarScheduleFragment extends BaseTabFragment implements CalendarDayView.CalendarDayListener {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_calendar;
    }

    /**
     * The month being shown, later moved to the picked day. It is null until resetToToday or a
     * DateHolder event sets it, and updateTitle skips its work while it is null.
     */
    Calendar calendar;
    /**
     * Four-digit year and two-digit month strings set by updateTitle. Concatenated they form a
     * six-character string, and its hashCode is the CalendarData key used by both loadData and
     * refreshGrid.
     */
    String yearText;
    String monthText;
    CalendarAdapter adapter;
    /**
     * The one day view shown as selected. onDayPicked clears it before highlighting the next view.
     */
    private CalendarDayView selectedDayView;

    PullToRefreshScrollView ptrScrollView;

    ImageView prevButton;

    ImageView nextButton;

    ScheduleFootView scheduleFootView;

    StretchGridView gridView;

    LinearLayout Container;

    RelativeLayout emptyCalendar;

    @Override
    public void onShow() {
        resetToToday();
    }

    @Override
    public void onHide() {
    }

    /**
     * Starts from the current time. Passing true to loadData lets any cached grid for this month
     * show before the reload finishes.
     */
    private void resetToToday() {
        calendar = Calendar.getInstance();
        CalendarDayView.normalize(calendar);
        updateTitle();
        loadData(true);
    }

    /**
     * The title uses the pattern yyyy年MM月. yearText and monthText are refreshed here from the same
     * Calendar, so the title and the data key always refer to one month.
     */
    void updateTitle() {
        if (calendar != null) {
            yearText = new SimpleDateFormat("yyyy").format(calendar.getTime());
            monthText = new SimpleDateFormat("MM").format(calendar.getTime());
            setTitleText(new SimpleDateFormat("yyyy年MM月").format(calendar.getTime()));
        }
    }

    @Override
    public Calendar getSelectedDate() {
        return calendar;
    }

    /**
     * Calendar.add rolls over the year boundary, so shifting January by -1 gives December of the
     * previous year, and that month is then titled and loaded.
     */
    public void shiftMonth(int dir) {
        calendar.add(Calendar.MONTH, dir);
        updateTitle();
        loadData(true);
    }

    void onMonthButtonClick(View button) {
        // Any button other than prevButton moves one month forward.
        shiftMonth(button.getId() == R.id.prevButton ? -1 : 1);
    }

    @Override
    public void onDayPicked(CalendarDayView calendarDayView) {
        Logger.log("test", "onDayPicked");
        if (calendarDayView != null) {
            JsonNode node = calendarDayView.getJson();
            calendar = calendarDayView.getCurrentCalendar();
            scheduleFootView.showSchedule(node);
            if (selectedDayView != null) {
                selectedDayView.setDateSelected(false);
            }
            calendarDayView.setDateSelected(true);
            selectedDayView = calendarDayView;
        }
    }

    @Override
    public void onDataLoaded(DataTask request) {
        if (request.dataType.equals("CalendarData")) {
            refreshGrid();
        }
    }

    @Override
    public void onDataError(DataTask request, Throwable error) {
        if (request.dataType.equals("CalendarData")) {
            refreshGrid();
            showToast(R.string.global_network_failed);
        }
    }

    @Override
    protected void setupViews(ViewGroup v) {
        ((ScrollView)ptrScrollView.getRefreshableView()).setBackgroundResource(R.color.global_color_background_page);
        ptrScrollView.setBackgroundResource(R.color.global_color_background_window);
        // A pull refresh passes false, so it goes straight to the reload without first redrawing
        // cached data.
        ptrScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadData(false);
            }
        });
        // Registered on the bus here and unregistered in onDestroy(), so events arrive only between those
        // two points.
        BusHolder.bus.register(this);
        scheduleFootView.setUp(this);
        // Subscribes to "CalendarData" results so that onDataLoaded and onDataError receive this
        // fragment's reloads.
        DataManager.getInstance().register(this, "CalendarData");
        resetToToday();
    }

    /**
     * Reads the cache for the current key. The code calls get and size without checks, so getData
     * must return a node that has a "data" entry. A month of 5 weeks becomes 5 × 7 = 35 cells. An
     * empty list shows emptyCalendar and hides Container instead.
     */
    private void refreshGrid() {
        dismissProgressDialog();
        if (ptrScrollView != null) {
            ptrScrollView.onRefreshComplete();
        }
        int bindKey = (yearText + monthText).hashCode();
        JsonNode v = CalendarData.getData(bindKey);
        JsonNode list = v.get("data");
        ArrayList<JsonNode> items = new ArrayList<JsonNode>();
        if (list.size() > 0) {
            // each entry of "data" is one week, keyed "1" to "7"
            for (int i = 0; i < list.size(); i++) {
                JsonNode node = list.get(i);
                for (int k = 0; k < 7; k++) {
                    items.add(node.get(String.valueOf(k + 1)));
                    node.get(String.valueOf(k + 1));
                }
            }

            // A new adapter replaces the old one on each refresh, and the view references are
            // null-checked because this can run after the views are gone.
            adapter = new CalendarAdapter(items);
            if (gridView != null) {
                gridView.setAdapter(adapter);
            }
            if (emptyCalendar != null) {
                emptyCalendar.setVisibility(View.GONE);
            }
            if (Container != null) {
                Container.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyCalendar != null) {
                emptyCalendar.setVisibility(View.VISIBLE);
            }
            if (Container != null) {
                Container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When isBackGround is true and the cache already has weeks, the cached grid is drawn first.
     * The progress dialog and CalendarData.reload then run in every case, and refreshGrid
     * dismisses the dialog when the result arrives.
     */
    private void loadData(boolean isBackGround) {
        int bindKey = (yearText + monthText).hashCode();
        if (isBackGround && CalendarData.getData(bindKey).get("data").size() > 0) {
            refreshGrid();
        }
        showProgressDialog(0);
        CalendarData.reload(bindKey, yearText, monthText);
    }

    @Override
    public void onDaySelected(final CalendarDayView calendarDayView) {
        ApiHelper.postDelayed2(0, new Runnable() {
            @Override
            public void run() {
                onDayPicked(calendarDayView);
            }
        });
    }

    /**
     * One cell per JsonNode, in week order. getItemId returns 0 for every position.
     */
    class CalendarAdapter extends BaseAdapter {
        ArrayList<JsonNode> items;

        public CalendarAdapter(ArrayList<JsonNode> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public ItemViewHolder<?> createViewHolder() {
            return new CalendarDayViewHolder();
        }

        public ListItem<JsonNode> createItem(int position, JsonNode data) {
            return new CalendarDayItem(position, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            JsonNode node = (JsonNode) getItem(position);
            ListItem<JsonNode> item = createItem(position, node);
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                ItemViewHolder viewHolder = createViewHolder();
                viewHolder.setItem(item);
                convertView = viewHolder.createView(inflater, item);
                viewHolder.setItem(item);
                viewHolder.bind();
                convertView.setTag(viewHolder);
            } else {
                ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
                holder.setItem(item);
                holder.bind();
            }
            return convertView;
        }

        private class CalendarDayItem extends ListItem<JsonNode> {
            private CalendarDayItem(int position, JsonNode data) {
                super(position, data);
            }

            @Override
            public void prepare() {
            }
        }

        private class CalendarDayViewHolder extends ItemViewHolder<CalendarDayItem> {
            CalendarDayView dayView;

            @Override
            public View createView(LayoutInflater inflater, CalendarDayItem item) {
                dayView = CalendarDayView_.create(getBaseActivity());
                return dayView;
            }

            @Override
            public void bindView() {
                JsonNode data = ((CalendarDayItem) item).getData();
                if (data != null) {
                    // A cell with null data is left unbound. Otherwise the fragment is set as the
                    // view's CalendarDayListener so taps come back here.
                    dayView.listener = CalendarScheduleFragment.this;
                    dayView.bind(data);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusHolder.bus.unregister(this);
    }

    @Subscribe
    public void onDisplayCalendarEvent(DateHolder dt){
        calendar = dt.timestamp;
        Logger.log(this, "pickedCalendar:" + calendar);
        updateTitle();
        loadData(false);
    }

    @Subscribe
    public void onLogout(ExamScore score) {
        ((ScrollView) ptrScrollView.getRefreshableView()).fullScroll(View.FOCUS_UP);
    }
}
