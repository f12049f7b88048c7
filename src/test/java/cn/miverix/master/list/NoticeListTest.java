package cn.miverix.master.list;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.miverix.master.ApiStandIn;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.overtake.base.JsonNode;
import com.overtake.data.DataTask;
import com.overtake.list.DataListAdapter;
import com.overtake.list.DataLoader;
import com.overtake.list.ItemFactory;
import com.overtake.list.ItemViewHolder;
import com.overtake.list.ListItem;
import com.overtake.list.widget.RefreshListView;

import static cn.miverix.master.ApiStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The notice tab's list: NoticeData pages through a DataListAdapter in a RefreshListView. */
@RunWith(RobolectricTestRunner.class)
public class NoticeListTest {

    private ApiStandIn api;
    private RefreshListView view;
    private DataListAdapter adapter;
    private int finished;
    private int failed;

    private class Rows implements DataListAdapter.Listener, ItemFactory<JsonNode> {
        @Override
        public void onLoadFinish() {
            finished++;
        }

        @Override
        public void onLoadError(DataLoader loader, DataTask task) {
            failed++;
        }

        @Override
        public ListItem<JsonNode> createItem(int position, JsonNode data) {
            return new ListItem<JsonNode>(position, data) {
                @Override
                public void prepare() {
                }
            };
        }

        @Override
        public ItemViewHolder<?> createViewHolder() {
            return new ItemViewHolder<ListItem<JsonNode>>() {
                TextView title;

                @Override
                public View createView(LayoutInflater inflater, ListItem<JsonNode> item) {
                    title = new TextView(inflater.getContext());
                    return title;
                }

                @Override
                public void bindView() {
                    title.setText(item.getData().getString("title"));
                }
            };
        }
    }

    @Before
    public void setUp() throws Exception {
        api = new ApiStandIn();
        api.login("teacher", "teach123");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new RefreshListView(activity);
        view.initialize();
        activity.setContentView(view);
        adapter = new DataListAdapter(view, "NoticeData", 0L, new Rows());
        adapter.getLoader().setPageSize(5);
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refresh();
            }
        });
    }

    @After
    public void tearDown() {
        adapter.release();
        api.server.stop();
    }

    private void waitForLoads(final int count) throws Exception {
        await(() -> finished + failed >= count);
    }

    /** The user pulls the list down from its top and lets go. */
    private void pullDown() {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 1200; y += 60) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 1200, 0));
    }

    /** The user scrolls to the last row and stops. */
    private void scrollToEnd() {
        ListView list = view.getListView();
        view.onScroll(list, 0, adapter.getCount(), adapter.getCount());
        view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((TextView) adapter.getView(i, null, view.getListView())).getText().toString());
        }
        return titles;
    }

    @Test
    public void pagesRefreshAndLoadMoreUntilTheEnd() throws Exception {
        adapter.load();
        waitForLoads(1);
        assertEquals(5, adapter.getCount());
        assertEquals("Swimming lessons", titles().get(0));

        scrollToEnd();
        waitForLoads(2);
        assertEquals(10, adapter.getCount());
        assertEquals("Library week", titles().get(9));

        view.getListView().setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        pullDown();
        waitForLoads(3);
        assertEquals(5, adapter.getCount());

        scrollToEnd();
        waitForLoads(4);
        scrollToEnd();
        waitForLoads(5);
        assertEquals(12, adapter.getCount());
        assertEquals("Sports day", titles().get(11));

        // At the end no further page is asked for.
        scrollToEnd();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertEquals(5, finished);
        assertEquals(12, adapter.getCount());
    }

    @Test
    public void aFailedRequestLeavesTheListAsItWas() throws Exception {
        adapter.load();
        waitForLoads(1);
        List<String> before = titles();

        api.server.stop();
        adapter.refresh();
        waitForLoads(2);

        assertEquals(1, failed);
        assertEquals(before, titles());
    }
}
