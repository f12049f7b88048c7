/*
 * Lists the students of one homework and lets the user tick some of them and send them a notice.
 * initViews reads the passed-in homework node, titles the page with its un_hand_in_num value,
 * builds a RefreshListView in code under the title bar, and loads it through a DataListAdapter
 * keyed by "HandInStudentData" and the homework id. StudentListCallbacks acts as item factory,
 * load listener and click listener. Each load gets the url_param entries added, and each tap flips
 * a row's client_notify. notifyStudents posts the user_id of every row set to 1.
 */
package cn.miverix.master.fragment.homework;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.ui.course.CourseItemView;
import cn.miverix.master.ui.course.HandInItemView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.overtake.base.JsonNode;
import com.overtake.data.HttpMethod;
import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.list.ItemFactory;
import com.overtake.list.ItemViewHolder;
import com.overtake.list.DataListAdapter;
import com.overtake.list.DataLoader;
import com.overtake.list.ListItem;
import com.overtake.list.widget.RefreshListView;
import com.overtake.request.RequestTask;
import com.overtake.request.RequestBuilder;
import com.overtake.request.RequestCallback;
import com.overtake.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 提交作业学生列表
public class HandInStudentFragment extends BaseFragment {

    JsonNode urlParams;
    int      homeworkId;

    JsonNode data;

    private RefreshListView studentList;
    private DataListAdapter studentAdapter;

    private StudentListCallbacks listCallbacks;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_templte_with_nav;
    }

    void initViews() {

        data = (JsonNode) dataIn;

        urlParams = data.getNode("url_param");

        homeworkId = data.getInt("id");

        setTitleText(getResources().getString(R.string.hand_in_student_title_format, data.getInt("un_hand_in_num")));

        setupLeftBackButton();

        // 设置右侧按钮
        setNavigationButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyStudents();
            }
        }, 0, com.overtake.base.NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeRight, R.string.hand_in_send_notice);

        listCallbacks = new StudentListCallbacks();

        // 创建学生列表
        studentList = new RefreshListView(getBaseActivity());
        // The listener is set on the inner ListView, so its positions count header rows;
        // onItemClick subtracts them.
        studentList.getListView().setOnItemClickListener(listCallbacks);
        studentList.getListView().setBackgroundResource(R.color.global_color_background_page);
        studentList.setBackgroundResource(R.color.global_color_background_window);
        studentList.initialize();

        // listCallbacks serves as both this adapter's listener and its item factory, so
        // onPrepareRequest adds parameters to every request this adapter makes.
        studentAdapter = new DataListAdapter(studentList, "HandInStudentData", homeworkId, listCallbacks);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );

        // This rule places the list under the view with id common_title.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.common_title);

        rootView.addView(studentList, layoutParams);

        studentList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pull-to-refresh reloads through the adapter, so each load goes through
                // onPrepareRequest again.
                studentAdapter.refresh();
            }
        });

        // The first load starts right away; later loads come from pull-to-refresh.
        studentAdapter.load();
    }

    class StudentListCallbacks implements AdapterView.OnItemClickListener, DataListAdapter.Listener, ItemFactory<JsonNode> {

        @Override
        public ListItem<JsonNode> createItem(int position, JsonNode data) {
            return new StudentItem(position, data);
        }

        @Override
        public ItemViewHolder<?> createViewHolder() {
            return new StudentItemViewHolder();
        }

        @Override
        public void onLoadStart(DataLoader type) {

        }
        @Override
        public void onPrepareRequest(DataLoader type, DataTask request) {

            // Every list request carries the url_param entries from the homework node.
            request.params.putAll((HashMap) urlParams.value);
        }

        @Override
        public void onLoadFinish() {

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // For example, with one header view a tap at position 3 maps to adapter item 2.
            int i = position - studentList.getListView().getHeaderViewsCount();

            // A position at or past the item count, such as a footer row, changes nothing.
            if (i < studentAdapter.getCount()) {

                JsonNode data = ((StudentItem) studentAdapter.getItem(i)).getData();

                int notify = data.getInt("client_notify");

                // The flag is stored in the row's own node, which notifyStudents later reads: 0
                // becomes 1, and 1 or any other value becomes 0.
                data.put("client_notify", notify == 0 ? 1 : 0);

                // Visible rows are bound again so each card is set up from its changed node.
                studentAdapter.notifyDataSetChanged();
            }
        }

        // 学生列表单元绑定类
        private class StudentItem extends ListItem<JsonNode> {
            public StudentItem(int index, JsonNode data) {
                super(index, data);
            }

            @Override
            public void prepare() {
            }
        }

        // 学生列表单元视图类
        private class StudentItemViewHolder extends ItemViewHolder<StudentItem> {

            CourseItemView card;

            @Override
            public View createView(LayoutInflater inflater, StudentItem studentItem) {

                // Every row gets a HandInItemView card, kept in this holder for bindView to set
                // up.
                card = HandInItemView.build(getBaseActivity());

                return card;
            }

            @Override
            public void bindView() {

                JsonNode node = ((StudentItem) item).getData();

                card.setUp(node);
            }
        }

    }

    // 将未提交作业学生按提醒列表提醒
    void notifyStudents() {

        List<String> idList = new ArrayList<String>();

        for (ListItem item : studentAdapter.getItems()) {

            JsonNode node = (JsonNode) item.getData();

            // Only rows whose value is exactly 1 are sent.
            if (node.getInt("client_notify") == 1) {

                idList.add(node.getString("user_id"));
            }
        }

        if (idList.size() > 0) {

            // For example, user ids 12 and 15 become "12,15".
            final String ids = StringUtils.join(idList, ",");

            showProgressDialog(R.string.hand_in_send_progress);

            new RequestTask(new RequestBuilder() {

                @Override
                public void prepareRequest(DataRequest request) {

                    request.path = "/class/schedule/homework/handin/notify/";
                    request.method = HttpMethod.Post;

                    request.params.put("student_ids", ids);

                    // The url_param entries are added only when the homework node had them.
                    if (urlParams != null) {

                        request.params.putAll((HashMap) urlParams.value);
                    }
                }
            }, new RequestCallback() {

                @Override
                public void onResult(Boolean success, JsonNode result) {

                    if (success) {

                        showToast(R.string.hand_in_send_succeed);

                        // A successful send closes the page.
                        goBack();

                    } else {

                        showToast(R.string.hand_in_send_failed);
                    }

                    dismissProgressDialog();
                }
            }).execute();

        } else {

            // When no row is set to 1, nothing is sent and only this toast is shown.
            showToast(R.string.hand_in_send_empty_student);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The adapter created in initViews is released after the base class has handled onDestroy.
        studentAdapter.release();
    }
}
