/*
 * Shows a pull-to-refresh list of JsonNode rows, each drawn with a ContactParentItemView. The rows
 * come from a DataListAdapter keyed "ContactsData" with the signed-in user's id. InitList builds
 * the list under the title bar and starts the first load. The nested ChatContactsCallback creates
 * the items and view holders the adapter needs. onResume forwards to adapter.resume(), so InitList
 * must already have run once the fragment resumes.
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
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.ui.contacts.ContactParentItemView;
import cn.miverix.master.ui.contacts.ContactParentItemViewInflated;

public class ChatContactsFragment extends BaseFragment {

    /**
     * Set from SessionManager in InitList and handed to the adapter as its id.
     */
    int userId;
    JsonNode classInfo;
    private DataListAdapter adapter;
    private RefreshListView refreshView;
    private ChatContactsCallback listener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_templte_with_nav;
    }

    /**
     * Needs rootView, so it runs only after the view exists; ChatContactsFragmentInjected calls it
     * from onViewChanged. Each call builds a new RefreshListView and adapter and adds them to
     * rootView.
     */
    void InitList() {
        setTitleResource(R.string.chat_contact_title);
        setupLeftBackButton();
        // A dataIn that is not a JsonNode throws ClassCastException here.
        classInfo = (JsonNode) dataIn;
        userId = SessionManager.getInstance().getUserIdInt();

        listener = new ChatContactsCallback();
        refreshView = new RefreshListView(getBaseActivity());
        refreshView.getListView().setBackgroundResource(R.color.global_color_background_page);
        refreshView.setBackgroundResource(R.color.global_color_background_window);
        refreshView.initialize();
        // Shares the "ContactsData" key with ContactsFragment but passes the user id.
        // onPrepareRequest adds nothing to the request.
        adapter = new DataListAdapter(refreshView, "ContactsData", userId, listener);

        RelativeLayout.LayoutParams mParams;

        mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        // Places the list below the view with id common_title, so the layout must contain that id
        // for the rule to apply.
        mParams.addRule(RelativeLayout.BELOW, R.id.common_title);
        // The empty view is shown by the ListView whenever the adapter reports no rows.
        refreshView.getListView().setEmptyView(showEmptyView(R.string.contact_empty_student));
        rootView.addView(refreshView, mParams);
        // The callback parameter shadows the refreshView field; only the adapter is used inside.
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull gesture asks the adapter to reload; the list is not cleared here.
                adapter.refresh();
            }

        });
        // Starts the first fetch once the list, adapter and empty view are all in place.
        adapter.load();
    }

    /**
     * Serves the adapter in three roles: it builds items, builds view holders and receives request
     * and load callbacks.
     */
    class ChatContactsCallback implements AdapterView.OnItemClickListener, DataListAdapter.Listener,
            ItemFactory<JsonNode> {

        private class ChatContactItem extends ListItem<JsonNode> {

            public ChatContactItem(int index, JsonNode data) {
                super(index, data);
            }

            @Override
            public void prepare() {
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }

        @Override
        public void onLoadFinish() {
        }

        @Override
        public void onPrepareRequest(DataLoader request, DataTask params) {

        }

        @Override
        public ListItem<JsonNode> createItem(int index, JsonNode data) {
            // Each JsonNode from the loaded data is wrapped with its index in the list.
            return new ChatContactItem(index, data);
        }

        @Override
        public ItemViewHolder<?> createViewHolder() {
            return new ChatContactHolder();
        }

        private class ChatContactHolder extends ItemViewHolder<ChatContactItem> {

            ContactParentItemView contactView;

            @Override
            public View createView(LayoutInflater inflater, ChatContactItem t) {
                // One view is created per holder and kept in contactView, so bindView only rebinds
                // data to it.
                contactView = ContactParentItemViewInflated.create(getBaseActivity());
                return contactView;
            }

            @Override
            public void bindView() {
                // 真正使用时，必须把这里的item强制转为实际类型，item仍然是继承ListItem
                JsonNode item = ((ChatContactItem) this.item).getData();
                // Unlike the member rows in ContactsFragment, this setUp also receives the
                // activity.
                contactView.setUp(item, getBaseActivity());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Throws NullPointerException if InitList has not set adapter before the fragment resumes.
        adapter.resume();
    }
}
