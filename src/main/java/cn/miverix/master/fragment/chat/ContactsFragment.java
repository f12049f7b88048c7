/*
 * Lists the members of one class or group, passed in dataIn as a JsonNode with "name", "id",
 * "type" and "org_id". InitList sets the title, builds a pull-to-refresh list backed by a
 * DataListAdapter keyed "ContactsData" with the class id, and starts loading. ContactsCallback
 * adds the class or group id and org_id to each request, builds the rows, and opens
 * InjectedChatFragment with the tapped member's JsonNode. onResume resumes the adapter after the
 * base class.
 */
package cn.miverix.master.fragment.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.overtake.list.DataLoader;
import com.overtake.list.ItemFactory;
import com.overtake.list.ItemViewHolder;
import com.overtake.list.ListItem;
import com.overtake.list.DataListAdapter;
import com.overtake.list.widget.RefreshListView;
import com.overtake.base.JsonNode;
import com.overtake.data.DataTask;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.FragmentLauncher;
import cn.miverix.master.ui.contacts.ContactMemberItemView;
import cn.miverix.master.ui.contacts.ContactMemberItemViewInflated;

/**
 * 代表一个班级或者群，列出班级或者群共有多少人
 * 
 */
public class ContactsFragment extends BaseFragment {

    /**
     * Read from "id" and used as the adapter's id. The request parameters are read from classInfo
     * instead.
     */
    int classId;
    /**
     * Read again in onPrepareRequest before every request, so it must stay set for the adapter's
     * lifetime.
     */
    JsonNode classInfo;
    private DataListAdapter adapter;
    private RefreshListView refreshView;
    private ContactsCallback listener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_templte_with_nav;
    }

    /**
     * Builds the member list under the title bar, and relies on dataIn being a JsonNode with
     * "name", "id", "type" and "org_id". It runs only once the root view exists.
     */
    void InitList() {
        classInfo = (JsonNode) dataIn;
        setTitleText(classInfo.getString("name"));
        classId = classInfo.getInt("id");

        setupLeftBackButton();
        listener = new ContactsCallback();
        refreshView = new RefreshListView(getBaseActivity());
        // The listener sits on the raw ListView, so click positions count header views;
        // onItemClick subtracts them.
        refreshView.getListView().setOnItemClickListener(listener);
        refreshView.getListView().setBackgroundResource(R.color.global_color_background_page);
        refreshView.setBackgroundResource(R.color.global_color_background_window);
        refreshView.initialize();
        // Same key as ChatContactsFragment, but here the id is the class or group id.
        adapter = new DataListAdapter(refreshView, "ContactsData", classId, listener);

        RelativeLayout.LayoutParams mParams;

        mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        // Keeps the list below the title bar with id common_title.
        mParams.addRule(RelativeLayout.BELOW, R.id.common_title);

        // A "type" of 1 or more is treated as a group and anything lower as a class. The same test
        // in onPrepareRequest decides which id key is sent.
        if (classInfo.getInt("type") >= 1) {
            refreshView.getListView().setEmptyView(showEmptyView(R.string.contact_empty_admin));
        } else {
            refreshView.getListView().setEmptyView(showEmptyView(R.string.contact_empty_student));
        }
        // The list is added to rootView only after its empty view is chosen.
        rootView.addView(refreshView, mParams);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refresh();
            }

        });
        // The first load calls onPrepareRequest, which fills in the ids.
        adapter.load();
    }

    /**
     * Serves as click listener, item factory, view-holder source and request hook for the same
     * list.
     */
    class ContactsCallback implements AdapterView.OnItemClickListener, DataListAdapter.Listener,
            ItemFactory<JsonNode> {

        private class ContactItem extends ListItem<JsonNode> {

            public ContactItem(int index, JsonNode data) {
                super(index, data);
            }

            @Override
            public void prepare() {
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Converts a ListView position to an adapter index. With one header, a tap at position
            // 3 becomes index 2.
            position -= refreshView.getListView().getHeaderViewsCount();
            // Taps past the last adapter row, such as on a footer, do nothing.
            if (position < adapter.getCount()) {
                JsonNode user = ((ContactItem) adapter.getItem(position)).getData();
                // Opens the chat screen with request code 0 and the member's JsonNode as its data.
                FragmentLauncher.startForResult(getBaseActivity(), 0, InjectedChatFragment.class,
                        user, 0, false);
            }

        }

        @Override
        public void onLoadFinish() {
        }

        @Override
        public void onPrepareRequest(DataLoader request, DataTask params) {
            // The id is sent as a string under "group_id" or "class_id", using the same type test
            // as InitList.
            if (classInfo.getInt("type") >= 1)
            {
                params.params.put("group_id", classInfo.getString("id"));
            }
            else
            {
                params.params.put("class_id", classInfo.getString("id"));
            }
            // org_id is added for both classes and groups.
            params.params.put("org_id", classInfo.getString("org_id"));
        }

        @Override
        public ListItem<JsonNode> createItem(int index, JsonNode data) {
            // Wraps each loaded JsonNode with its index; bindView later reads that index as
            // position.
            return new ContactItem(index, data);
        }

        @Override
        public ItemViewHolder<?> createViewHolder() {
            return new ContactHolder();
        }

        private class ContactHolder extends ItemViewHolder<ContactItem> {

            /**
             * 我们把视图也缓存起来，后面不再需要去创建了
             */
            ContactMemberItemView contactView;

            @Override
            public View createView(LayoutInflater inflater, ContactItem t) {
                // Created once per holder and reused by bindView for later rows.
                contactView = ContactMemberItemViewInflated.create(getBaseActivity());
                return contactView;
            }

            /**
             * 一个新的view需要显示，但是没有创建，所以创建过程交给createView()方法， 在这个方法中，我们只需要动态更新数据
             */
            @Override
            public void bindView() {
                // 真正使用时，必须把这里的item强制转为实际类型，item仍然是继承ListItem
                JsonNode item = ((ContactItem) this.item).getData();
                contactView.setUp(item);

                // Only the last row shows its bottom line. With 5 rows, the row at position 4 gets
                // it and positions 0 to 3 do not.
                if (((ContactItem) this.item).position == adapter.getCount() - 1) {
                    contactView.setBottomLine(true);
                } else {
                    contactView.setBottomLine(false);
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Calls adapter.resume() after the base class, so InitList must already have set
        // adapter.
        super.onResume();
        adapter.resume();
    }

}
