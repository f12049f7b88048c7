/*
 * Shows the members of one chat group as a scrolling list. initList must run after the view
 * exists, and InjectableChatGroupUsersFragment triggers it. initList takes the group JsonNode from
 * dataIn, builds the RefreshListView and its DataListAdapter, and starts the first load.
 * UsersController is the adapter's item factory and request preparer, so every page request
 * carries the group's chat_group_id and org_id. onDestroy releases the adapter.
 */
package cn.miverix.master.fragment.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.ui.contacts.ContactUserItemView;
import cn.miverix.master.ui.contacts.ContactUserItemViewInflated;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.overtake.data.DataTask;
import com.overtake.list.ItemFactory;
import com.overtake.list.ItemViewHolder;
import com.overtake.list.DataListAdapter;
import com.overtake.list.ListItem;
import com.overtake.list.DataLoader;
import com.overtake.list.widget.RefreshListView;
import com.overtake.base.JsonNode;

/**
 * Lists the members of the chat group passed in as data, with pull to refresh and paging handled
 * by DataListAdapter.
 */
public class ChatGroupUsersFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_templte_with_nav;
    }

    private DataListAdapter usersAdapter;
    private RefreshListView usersList;
    private UsersController usersController;

    /**
     * Read from dataIn in initList. Its "name", "chat_group_id" and "org_id" fields feed the
     * title, the adapter key and every request.
     */
    JsonNode chatGroup;

    /**
     * The int form keys the adapter, while requests send the string form of the same field.
     */
    int chatGroupId;

    /**
     * dataIn must be a JsonNode. Any other type throws ClassCastException at the cast, and null
     * fails at the first getString call.
     */
    void initList() {
        chatGroup = (JsonNode) this.dataIn;

        this.setTitleText(chatGroup.getString("name"));

        chatGroupId = chatGroup.getInt("chat_group_id");

        this.setupLeftBackButton();

        usersController = new UsersController();
        usersList = new RefreshListView(getBaseActivity());
        usersList.getListView().setOnItemClickListener(usersController);
        usersList.getListView().setBackgroundResource(R.color.white);
        usersList.setBackgroundResource(R.color.white);
        usersList.initialize();

        // The list is keyed by "ChatGroupUsersData" and chatGroupId. onPrepareRequest below adds the
        // request fields for every page.
        usersAdapter = new DataListAdapter(usersList, "ChatGroupUsersData", this.chatGroupId, usersController);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Places the list under the title bar view inside rootView, filling the rest of the
        // screen.
        rlp.addRule(RelativeLayout.BELOW, R.id.common_title);
        // The ListView shows this view whenever the adapter has no rows, for example for a group
        // with no members.
        usersList.getListView().setEmptyView(showEmptyView(R.string.contact_empty_admin));
        rootView.addView(usersList, rlp);
        usersList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // A pull gesture hands all reloading to the adapter.
                usersAdapter.refresh();
            }
        });
        // Starts the first load right away, so no pull is needed when the screen opens.
        usersAdapter.load();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // usersAdapter is set only in initList, so this relies on initList having run.
        usersAdapter.release();
    }

    /**
     * A single instance serves as click listener, adapter listener and item factory for the list.
     */
    class UsersController implements AdapterView.OnItemClickListener, DataListAdapter.Listener, ItemFactory<JsonNode> {

        @Override
        public ListItem<JsonNode> createItem(int position, JsonNode data) {
            return new UserItem(position,data);
        }

        @Override
        public ItemViewHolder<?> createViewHolder() {
            return new UserItemView();
        }

        @Override
        public void onPrepareRequest(DataLoader currentPage, DataTask request) {
            // Runs for every page request, so refreshes and later pages stay scoped to the same
            // group and organisation.
            request.params.put("chat_group_id", chatGroup.getString("chat_group_id"));
            request.params.put("org_id", chatGroup.getString("org_id"));
        }

        @Override
        public void onLoadFinish() {

        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        }

        private class UserItem extends ListItem<JsonNode> {

            public UserItem(int i, JsonNode data) {
                super(i, data);
            }

            @Override
            public void prepare() {
            }

        }

        private class UserItemView extends ItemViewHolder<UserItem> {

            ContactUserItemView userCard;

            @Override
            public View createView(LayoutInflater inflater, UserItem item) {
                // Each row view gets its own userCard, and bindView() then refreshes it with the row's
                // node.
                userCard = ContactUserItemViewInflated.create(getBaseActivity());
                return userCard;
            }

            @Override
            public void bindView() {
                // item is the row's UserItem supplied by the ItemViewHolder base, and its data is
                // the member's JsonNode.
                JsonNode node = item.getData();
                userCard.setUp(node);
            }
        }
    }

}
