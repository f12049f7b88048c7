/*
 * Lets a teacher record attendance for one schedule: students appear in a pull-to-refresh grid
 * under a header with per-status counts, and tapping a student offers the other statuses.
 * initViews reads url_param and its schedule_id from the incoming data, sets up the header and
 * grid, registers with DataManager for "CheckInData" and calls reloadData. CheckInData.reload
 * fetches the list, and both onDataLoaded and onDataError pass it to refreshAttendance, which
 * tallies statuses, updates the header and hands the list to the adapter. submitAttendance posts a
 * chosen status and, on success, writes it into the student's node and tallies again.
 * hasUnknownStatus, set by each tally, decides whether leaving needs confirmation.
 */
package cn.miverix.master.fragment.attendance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.datamodel.CheckInData;
import cn.miverix.master.ui.checkin.CheckInHeaderView;
import cn.miverix.master.ui.checkin.CheckInItemView;
import cn.miverix.master.ui.checkin.CheckInItemViewImpl;

import com.overtake.base.JsonNode;
import com.overtake.base.OTFragment;
import com.overtake.list.DataListAdapter;
import com.overtake.list.ItemFactory;
import com.overtake.list.ItemViewHolder;
import com.overtake.list.ListItem;
import com.overtake.list.DataLoader;
import com.overtake.list.widget.RefreshGridView;
import com.overtake.data.DataTask;
import com.overtake.data.DataManager;
import com.overtake.data.DataRequest;
import com.overtake.data.HttpMethod;
import com.overtake.request.RequestBuilder;
import com.overtake.request.RequestCallback;
import com.overtake.request.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;

public class CheckInFragment extends BaseFragment {

    /**
     * CheckInDesktopFragment.onViewChanged assigns these before it calls initViews; initViews and
     * refreshAttendance depend on both.
     */
    RelativeLayout bottomContainer;
    CheckInHeaderView headerView;

    JsonNode args;
    /**
     * This is the url_param object of the incoming data: it supplies scheduleId, is passed to
     * CheckInData.reload and is merged into every attendance request.
     */
    JsonNode urlParams;
    int scheduleId;
    /**
     * True when the latest non-empty tally found a status outside 1 to 6, including 0; an empty
     * list leaves the previous value.
     */
    boolean hasUnknownStatus;

    /**
     * Serves as the adapter's item factory and load listener and as the grid's click listener.
     */
    class CheckInItemListener implements AdapterView.OnItemClickListener,
            DataListAdapter.Listener, ItemFactory<JsonNode> {

        @Override
        public ListItem<JsonNode> createItem(int index, JsonNode item) {

            return new CheckInItem(index, item);
        }

        @Override
        public ItemViewHolder<?> createViewHolder() {

            return new CheckInItemHolder();
        }

        @Override
        public void onLoadStart(DataLoader state) {

        }

        @Override
        public void onLoadError(DataLoader state, DataTask event) {

        }

        @Override
        public void onLoadFinish() {

            // Hides the header when the adapter has no items and shows it otherwise, as
            // refreshAttendance does for an empty list.
            if (dataAdapter.getCount() == 0) {

                headerView.setVisibility(View.GONE);

            } else {

                headerView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // No header offset is subtracted here; the position is used as is and checked against
            // the adapter's item count.
            if (position < dataAdapter.getCount()) {

                CheckInItem item = (CheckInItem) dataAdapter.getItem(position);
                JsonNode data = item.getData();
                showAttendanceActions(data);

            }
        }

        private class CheckInItem extends
                ListItem<JsonNode> {

            public CheckInItem(int index, JsonNode item) {
                super(index, item);
            }

            @Override
            public void prepare() {
            }
        }

        private class CheckInItemHolder extends
                ItemViewHolder<CheckInItem> {

            CheckInItemView itemView;

            @Override
            public View createView(LayoutInflater inflater, CheckInItem item) {
                itemView = CheckInItemViewImpl.buildBuilder(getBaseActivity());
                return itemView;
            }

            @Override
            public void bindView() {

                JsonNode data = item.getData();
                itemView.setUp(data);

            }
        }
    }

    private CheckInItemListener itemListener;
    private DataListAdapter dataAdapter;
    private RefreshGridView listContainer;

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_check_in;
    }

    /**
     * Asks for confirmation before leaving only while hasUnknownStatus is set; confirming goes
     * back, and cancelling stays on this screen.
     */
    private void confirmBack() {

        if (hasUnknownStatus) {

            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.check_in_alert)
                    .setPositiveButton(R.string.global_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            goBack();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    })
                    .show();

        } else {

            goBack();
        }
    }

    @Override
    public boolean onBackPressed() {

        // Back presses and the navigation button both go through confirmBack, so the same check
        // applies to either path.
        confirmBack();
        return false;
    }

    void initViews() {

        setTitleResource(R.string.check_in_title);

        args = (JsonNode) dataIn;
        // initViews needs dataIn to be a JsonNode whose url_param object holds schedule_id; that
        // id keys CheckInData and the adapter.
        urlParams = args.get("url_param");
        scheduleId = urlParams.getInt("schedule_id");

        // Request code 101, the one AttendanceListFragment uses in pushFragment, selects
        // setUpBasicDesktop; any other code uses setUpBasic.
        if (code == 101) {

            headerView.setUpBasicDesktop(args);

        } else {

            headerView.setUpBasic(args);

        }

        // Navigation bar init
        setNavigationButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                confirmBack();

            }
        }, R.drawable.nav_bar_button_back, NavigationBarButtonType.NavigationBarButtonTypeLeft,
                R.string.global_button_back);

        // Table data refresh
        itemListener = new CheckInItemListener();

        listContainer = new RefreshGridView(getBaseActivity(), 4);

        listContainer.getListView().setOnItemClickListener(itemListener);
        // Columns stretch to share the grid's width evenly.
        listContainer.getListView().setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        listContainer.getListView().setBackgroundResource(R.color.global_color_background_page);
        listContainer.setBackgroundResource(R.color.global_color_background_window);

        listContainer.initialize();

        // Rows reach this adapter only through setData in refreshAttendance; its data type name
        // and scheduleId are still passed at construction.
        dataAdapter = new DataListAdapter(listContainer, "DummyListData", scheduleId, itemListener);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.common_title);

        listContainer.getListView().setEmptyView(showEmptyView(R.string.check_in_empty));
        // The grid sits inside bottomContainer below the title bar and fills the remaining space.
        bottomContainer.addView(listContainer, params);

        listContainer.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<GridView>() {

            @Override
            public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<GridView> refreshView) {

                // A pull reuses reloadData, so the result again comes back through onDataLoaded or
                // onDataError, which complete the refresh.
                reloadData();
            }
        });

        // Register observer
        DataManager.getInstance().register(this, "CheckInData");

        // Check-in data is loaded through CheckInData instead of the adapter; the results come
        // back via onDataLoaded or onDataError.
        reloadData();
    }

    /**
     * Reloads CheckInData for this schedule with urlParams; initViews registers for "CheckInData"
     * before the first call, so that the result reaches this fragment.
     */
    void reloadData() {

        CheckInData.reload(scheduleId, urlParams);

    }

    void refreshAttendance() {

        // Reads the cached result for scheduleId, so this can run after a load, after a failed
        // load or after a successful submit.
        JsonNode data = CheckInData.getData(scheduleId);
        JsonNode list = data.get("list");

        int count = list.size();

        int attend = 0;
        int vacate = 0;
        int absent = 0;
        int late = 0;
        int leftEarly = 0;
        int suspend = 0;

        // An empty list hides the header and leaves hasUnknownStatus and the adapter as they were.
        if (count > 0) {

            hasUnknownStatus = false;

            for (int i = 0; i < count; ++i) {

                JsonNode item = list.get(i);

                Log.i("test", item.toString());

                // Status codes are 1 attend, 2 vacate, 3 absent, 4 suspend, 5 late and 6
                // leftEarly; any other value, 0 included, marks the list as having an unknown
                // status. Example: statuses 1, 3, 3, 0 give count 4, attend 1, absent 2 and
                // hasUnknownStatus true.
                int status = item.getInt("attendance");

                if (status == 1) {

                    ++attend;

                } else if (status == 2) {

                    ++vacate;

                } else if (status == 3) {

                    ++absent;

                } else if (status == 4) {

                    ++suspend;

                } else if (status == 5) {

                    ++late;

                } else if (status == 6) {

                    ++leftEarly;

                } else {

                    hasUnknownStatus = true;
                }
            }

            // The arguments follow the header's order (total, attend, absent, vacate, suspend,
            // late, leftEarly), which differs from the order the counters are declared in; keep
            // them aligned when editing.
            headerView.setAttendanceCounts(count,
                    attend,
                    absent,
                    vacate,
                    suspend,
                    late,
                    leftEarly);

            headerView.setVisibility(View.VISIBLE);

            // The adapter receives the list's value cast to ArrayList, so the grid shows the same
            // entries that were just counted.
            dataAdapter.setData((ArrayList) list.value, false);

        } else {

            headerView.setVisibility(View.GONE);
        }

    }

    /**
     * Posts the status for one student, with a progress dialog shown until the callback, which
     * dismisses it on success and failure alike.
     */
    void submitAttendance(final int attendance, final JsonNode student) {

        showProgressDialog(R.string.global_submit_progress);

        RequestTask client = new RequestTask(new RequestBuilder() {
            @Override
            public void prepareRequest(DataRequest request) {

                request.url = "/class/schedule/teacher/attendance/";
                request.method = HttpMethod.Post;
                request.params.put("attendance", String.valueOf(attendance));
                request.params.put("student_id", student.getString("user_id"));

                if (urlParams != null) {

                    // url_param entries are added after attendance and student_id, so a url_param
                    // key with either name would replace that value in the request.
                    request.params.putAll((HashMap) urlParams.value);
                }
            }
        }, new RequestCallback() {
            @Override
            public void onResult(Boolean success, JsonNode node) {

                // The local status is updated only when the request succeeds, so the screen
                // keeps showing the saved value otherwise.
                if (success) {

                    showMessage(R.string.global_submit_succeed);
                    // The node passed to showAttendanceActions is updated in place before
                    // refreshAttendance recounts from CheckInData.
                    student.put("attendance", String.valueOf(attendance));
                    refreshAttendance();

                } else {

                    showMessage(R.string.global_submit_failed);
                }

                dismissProgressDialog();
            }
        });

        client.execute();
    }

    @Override
    public void onDataLoaded(DataTask event) {

        if (event.dataType.equals("CheckInData")) {

            refreshAttendance();

            // Called after refreshAttendance, so the refresh completes only once the data is
            // shown.
            listContainer.completeRefresh(false);
        }
    }

    @Override
    public void onDataError(DataTask event, Throwable error) {

        if (event.dataType.equals("CheckInData")) {

            // A failed load still redraws from whatever CheckInData holds for scheduleId, then
            // completes the refresh the same way.
            refreshAttendance();

            listContainer.completeRefresh(false);
        }
    }

    /**
     * Offers the statuses other than the student's current one. Each array's five entries map to
     * 1, 3, 2, 5, 6, with the current status's slot replaced by 0; for a late student (5), index 3
     * gives 0 and the others stay as listed. The entry order of each array resource must match
     * these indexes. Status 4 or any other unlisted value shows no dialog.
     */
    void showAttendanceActions(final JsonNode item) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());

        int status = item.getInt("attendance");

        if (status == 2) {

            builder.setItems(R.array.check_in_action_vacate, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (which == 0) {

                        submitAttendance(1, item);

                    } else if (which == 1) {

                        submitAttendance(3, item);

                    } else if (which == 2) {

                        submitAttendance(0, item);

                    } else if (which == 3) {

                        submitAttendance(5, item);

                    } else if (which == 4) {

                        submitAttendance(6, item);

                    }

                    // Indexes above 4 submit nothing; the dialog is dismissed either way.
                    dialog.dismiss();
                }
            });

        } else if (status == 3) {

            builder.setItems(R.array.check_in_action_absent, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (which == 0) {

                        submitAttendance(1, item);

                    } else if (which == 1) {

                        submitAttendance(0, item);

                    } else if (which == 2) {

                        submitAttendance(2, item);

                    } else if (which == 3) {

                        submitAttendance(5, item);

                    } else if (which == 4) {

                        submitAttendance(6, item);

                    }

                    dialog.dismiss();
                }
            });

        } else if (status == 1) {

            builder.setItems(R.array.check_in_action_attend, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (which == 0) {

                        submitAttendance(0, item);

                    } else if (which == 1) {

                        submitAttendance(3, item);

                    } else if (which == 2) {

                        submitAttendance(2, item);

                    } else if (which == 3) {

                        submitAttendance(5, item);

                    } else if (which == 4) {

                        submitAttendance(6, item);

                    }

                    dialog.dismiss();
                }
            });

        } else if (status == 5) {

            builder.setItems(R.array.check_in_action_late, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (which == 0) {

                        submitAttendance(1, item);

                    } else if (which == 1) {

                        submitAttendance(3, item);

                    } else if (which == 2) {

                        submitAttendance(2, item);

                    } else if (which == 3) {

                        submitAttendance(0, item);

                    } else if (which == 4) {

                        submitAttendance(6, item);

                    }

                    dialog.dismiss();
                }
            });

        } else if (status == 6) {

            builder.setItems(R.array.check_in_action_leftearly, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {

                        submitAttendance(1, item);

                    } else if (which == 1) {

                        submitAttendance(3, item);

                    } else if (which == 2) {

                        submitAttendance(2, item);

                    } else if (which == 3) {

                        submitAttendance(5, item);

                    } else if (which == 4) {

                        submitAttendance(0, item);

                    }

                    dialog.dismiss();

                }
            });

        } else if (status == 0) {

            // Status 0 uses the base order 1, 3, 2, 5, 6 unchanged.
            builder.setItems(R.array.check_in_action_default, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {

                        submitAttendance(1, item);

                    } else if (which == 1) {

                        submitAttendance(3, item);

                    } else if (which == 2) {

                        submitAttendance(2, item);

                    } else if (which == 3) {

                        submitAttendance(5, item);

                    } else if (which == 4) {

                        submitAttendance(6, item);

                    }

                    dialog.dismiss();
                }
            });

        } else {

            // Returns before show, so no dialog appears for these statuses.
            return;

        }
        builder.show();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Releases the adapter built in initViews after the base teardown.
        dataAdapter.release();
    }
}
