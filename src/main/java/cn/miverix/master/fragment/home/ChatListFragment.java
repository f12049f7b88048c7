/*
 * Shows the chat tab as a pull-to-refresh list of conversations. It reads all conversations from
 * EMChatManager and looks up each peer in UserDetailsData, then feeds sorted ConversationInfo rows
 * to a DataListAdapter. loadMissingUsers is the entry point: if any conversation's user is
 * unknown, it asks UserDetailsData to load it, and the onDataLoaded or onDataError callback
 * rebuilds the list; otherwise it rebuilds directly. Rebuilds are triggered by resume,
 * pull-to-refresh, a page index above zero, a returned result code 100, and ApiKeys bus events.
 * Tapping a row clears its unread count and opens the chat screen for that user or group.
 */
package cn.miverix.master.fragment.home;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.biz.BusHolder;
import cn.miverix.master.biz.FragmentLauncher;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.datamodel.UserDetailsData;
import cn.miverix.master.event.ChapterItem;
import cn.miverix.master.event.ApiKeys;
import cn.miverix.master.fragment.chat.ChatContactsFragmentInjected;
import cn.miverix.master.fragment.chat.ContactsHomeFragmentInjected;
import cn.miverix.master.fragment.chat.InjectedChatFragment;
import cn.miverix.master.ui.contacts.ChatIndexItemView;
import cn.miverix.master.ui.contacts.ChatIndexItemViewInflated;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.squareup.otto.Subscribe;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.overtake.data.DataManager;
import com.overtake.data.DataTask;
import com.overtake.list.DataListAdapter;
import com.overtake.list.DataLoader;
import com.overtake.list.ListItem;
import com.overtake.list.ItemFactory;
import com.overtake.list.ItemViewHolder;
import com.overtake.list.widget.RefreshListView;
import com.overtake.base.JsonNode;
import com.overtake.base.NavigationBar;
import com.overtake.base.OTFragmentActivity;
import com.overtake.util.Logger;
import com.overtake.util.StringUtils;

import cn.miverix.master.util.MessageFormatter;
import cn.tormero.android.portable.util.TimeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class ChatListFragment extends BaseTabFragment {

	/**
	 * Both are assigned by ChatListFragmentInjector.onViewChanged from the inflated layout and
	 * stay null until then.
	 */
	RelativeLayout containerView;
	View rightBar;

	private RefreshListView refreshView;
	private ConversationCallback itemListener;
	private DataListAdapter adapter;
	/**
	 * Bottom list padding in pixels, read from a dimension resource by ChatListFragmentInjector
	 * before onCreate runs.
	 */
	int padding;	
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_templte_main_tab;
	}

	@Override
	public void onShow() {
		showRightButton();
	}

	@Override
	public void onHide() {
	}

	/**
	 * Rebuilds the adapter from the in-memory conversation table. It drops empty conversations and
	 * sorts the rest newest first. It then skips any conversation whose user has no
	 * UserDetailsData record, so that conversation stays hidden until loadMissingUsers fetches the
	 * user. A null table yields an empty list.
	 */
	private void refreshConversations() {
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();

		if (conversations != null) {
			// 更新显示的列表
			JsonNode users = UserDetailsData.getAllUsers();
			Log.i("refresh >>", users.toString());
			List<EMConversation> sorted = new ArrayList<EMConversation>();
			for (EMConversation conv : conversations.values()) {
				// Empty conversations are left out before sorting, because the comparator reads
				// each conversation's last message.
				if (conv.getAllMessages().size() != 0) {
					sorted.add(conv);
				}
			}
			
			sortByLastMessage(sorted);
			
			ArrayList<ConversationInfo> convs = new ArrayList<ConversationInfo>();
			for (EMConversation conv : sorted) {
				String userName = conv.getUserName();
				JsonNode user = users.get(userName);
				// An unknown user comes back as a node of size zero. The conversation is skipped
				// and reappears after a later rebuild once its user is loaded.
				if ((user.size() <= 0)) {
					Logger.log(this, "userName not found:" + userName);
					continue;
				}
				ConversationInfo item = new ConversationInfo();
				item.conversation = conv;
				item.userName = userName;
				item.title = user.getString("name");
				item.logoUrl = user.getString("logo_url");
				item.telNum = user.getString("telnum");
				item.isGroup = user.getBoolean("is_group");
				item.orgId = user.getString("org_id");
				// Conversations with no message count keep null lastTime and lastMessage.
				if (conv.getMsgCount() > 0) {
					EMMessage last = conv.getLastMessage();
					item.lastTime = TimeFormatter.formatDate(last.getMsgTime());
					item.lastMessage = MessageFormatter.format(last,getBaseActivity());
				}
				convs.add(item);
			}
			Logger.log(this, "refresh succeed");
			adapter.setData(convs, false);
		} else {
			adapter.setData(new ArrayList<ConversationInfo>(), false);
		}
	}

	private void sortByLastMessage(List<EMConversation> conversationList) {
		// newest conversation first
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			public int compare(final EMConversation con1,
					final EMConversation con2) {

				EMMessage con2LastMessage = con2.getLastMessage();
				EMMessage con1LastMessage = con1.getLastMessage();
				// The comparator puts con2 before con1 when con2 is newer. With last-message times
				// 500 and 900, the 900 conversation sorts first. Equal times return 0, and
				// Collections.sort is stable, so equal conversations keep their relative order.
				if (con2LastMessage.getMsgTime() == con1LastMessage
						.getMsgTime()) {
					return 0;
				} else if (con2LastMessage.getMsgTime() > con1LastMessage
						.getMsgTime()) {
					return 1;
				} else {
					return -1;
				}
			}

		});
	}
	
	/**
	 * Flat row model built from a conversation plus its user record. It is also the source of the
	 * extras passed to the chat screen when a row is tapped.
	 */
	public static class ConversationInfo {
		public EMConversation conversation;
		public String userName;
		public String title;
		public String logoUrl;
		public String telNum;
		public boolean isGroup;
		public String orgId;
		public String lastTime;
		public String lastMessage;
	}
	
	/**
	 * Collects every conversation key with no user record, including empty conversations, and
	 * requests them all in one comma-joined loadMore call. The list is then rebuilt from the
	 * UserDetailsData callback. Group conversations are requested with a GROUP_ prefix: an unknown
	 * group "a" and an unknown user "b" give "GROUP_a,b". With nothing missing, the list is
	 * rebuilt at once.
	 */
	void loadMissingUsers() {
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();
		if (conversations != null) {
			ArrayList<String> missing = new ArrayList<String>();
			JsonNode users = UserDetailsData.getAllUsers();
			for (String u : conversations.keySet()) {
				if (users.get(u).size() <= 0) {
					if ((conversations.get(u).isGroup())) {
						u = "GROUP_" + u;
					}
					missing.add(u);
				}
			}
			if (missing.size() > 0) {
				UserDetailsData.loadMore(StringUtils.join(
						missing.toArray(new String[missing.size()]), ","));
			} else {
				refreshConversations();
			}
		} else {
			adapter.setData(new ArrayList<ConversationInfo>(), false);
		}
	}	
	
	/**
	 * One object serves as the list's click handler, the adapter's listener and the row and view
	 * factory. setupViews passes this same instance to both the ListView and the DataListAdapter.
	 */
	class ConversationCallback implements
			AdapterView.OnItemClickListener, DataListAdapter.Listener,
			ItemFactory<ConversationInfo> {
		@Override
		public void onLoadFinish() {
		}

		@Override
		public void onLoadError(DataLoader task, DataTask event) {
		}

		@Override
		public void onEmpty() {
			if (adapter.getCount() == 0) {
			}
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// Click positions count the list's header views, so those are subtracted to get the
			// adapter index. Taps that fall past the data rows are ignored.
			position = position
					- refreshView.getListView().getHeaderViewsCount();
			if (position < adapter.getCount()) {
				ConversationRow row = (ConversationRow) adapter
						.getItem(position);
				ConversationInfo info = row.getData();
				// The unread count is reset before the chat opens, and the adapter is notified so
				// the row redraws. A ChapterItem event is then posted on the bus for other
				// subscribers.
				info.conversation.resetUnreadMsgCount();
				adapter.notifyDataSetChanged();
				BusHolder.bus.post(new ChapterItem());
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Group rows pass their id as chat_group_id and one-to-one rows as user_id. The
				// remaining user fields are copied into the map as they are.
				if (info.isGroup) {
					map.put("chat_group_id", info.userName);
				} else {
					map.put("user_id", info.userName);
				}
				map.put("name", info.title);
				map.put("logo_url", info.logoUrl);
				map.put("telnum", info.telNum);
				map.put("org_id", info.orgId);
				Log.i("onItemClick >>", JsonNode.of(map).toString());
				FragmentLauncher.startForResult(getBaseActivity(), 0,
						InjectedChatFragment.class, JsonNode.of(map), 0, false);
			}
		}

		/**
		 * Thin ListItem wrapper; prepare does nothing because the ConversationInfo fields are
		 * filled in before the row is created.
		 */
		private class ConversationRow extends ListItem<ConversationInfo> {

			public ConversationRow(int position, ConversationInfo item) {
				super(position, item);
			}

			@Override
			public void prepare() {
			}

		}

		@Override
		public ListItem<ConversationInfo> createItem(int position,
				ConversationInfo item) {
			return new ConversationRow(position, item);
		}

		@Override
		public ItemViewHolder<?> createViewHolder() {
			return new ConversationViewHolder();
		}

		/**
		 * Each holder creates its own ChatIndexItemView and fills it from the row's
		 * ConversationInfo on every bindView.
		 */
		private class ConversationViewHolder extends
				ItemViewHolder<ConversationRow> {

			ChatIndexItemView view;

			@Override
			public View createView(LayoutInflater inflater,
					ConversationRow row) {
				view = ChatIndexItemViewInflated.create(getBaseActivity());
				return view;
			}

			@Override
			public void bindView() {
				ConversationInfo data = ((ConversationRow) item).getData();
				view.setUp(data);
			}
		}
	}

	/**
	 * Shows the right navigation slot and points its button at a contacts screen chosen by account
	 * type. userType 2 or above opens ContactsHomeFragmentInjected; lower values open
	 * ChatContactsFragmentInjected.
	 */
	void showRightButton() {
		rightBar.setVisibility(View.VISIBLE);
		setNavigationButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(SessionManager.getInstance().getAccount().userType>=2){
					pushFragment(ContactsHomeFragmentInjected.class, null);
				}else{
					pushFragment(ChatContactsFragmentInjected.class, null);
				}
			}
		}, 0, NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeRight,
				R.string.chat_contact_title);
	}

	/**
	 * A UserDetailsData load rebuilds the list whether it succeeds or fails. After a failure, the
	 * list still refreshes with the users already known.
	 */
	@Override
	public void onDataLoaded(DataTask event) {
		if (event.dataType.equals("UserDetailsData")) {
			refreshConversations();
		}

	}

	@Override
	public void onDataError(DataTask event, Throwable error) {
		if (event.dataType.equals("UserDetailsData")) {
			refreshConversations();
		}
	}

	@Override
	public void onBack(OTFragmentActivity.FragmentIntent result) {
		super.onBack(result);
		// Only result code 100 from a launched screen reloads users and the list; a null result or
		// any other code is ignored.
		if (result != null && result.code == 100) {
			loadMissingUsers();
		}
	}

	/**
	 * Builds the RefreshListView in code and adds it to containerView below the common_title view,
	 * so containerView must already be injected. It also registers with the event bus, and with
	 * DataManager for UserDetailsData callbacks.
	 */
	@Override
	protected void setupViews(ViewGroup v) {
		setTitleResource(R.string.tab_bar_item_chat);
		itemListener = new ConversationCallback();
		refreshView = new RefreshListView(getBaseActivity());
		refreshView.getListView().setOnItemClickListener(itemListener);
		refreshView.getListView().setBackgroundResource(
				R.color.global_color_background_page);
		refreshView.setBackgroundResource(R.color.global_color_background_window);
		refreshView.initialize();

		adapter = new DataListAdapter(refreshView, "DummyListData", 0,
				itemListener);
		// With bottom padding and clipping turned off, rows scroll through the padded area while
		// the last row can still rest above it.
		refreshView.getListView().setPadding(0, 0,
				0, padding);
		refreshView.getListView().setClipToPadding(false);
		android.widget.RelativeLayout.LayoutParams bottomparams = new android.widget.RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		bottomparams.addRule(RelativeLayout.BELOW, R.id.common_title);
		containerView.addView(refreshView, bottomparams);
		refreshView.getListView().setEmptyView(
				showEmptyView(R.string.chat_empty));
		refreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-to-refresh reloads users and rebuilds the list.
						loadMissingUsers();
					}
				});
		BusHolder.bus.register(this);
		DataManager.getInstance().register(this, "UserDetailsData");
		showRightButton();
	}
	
	@Override
	public void setPageIndex(int pageIndex) {
		super.setPageIndex(pageIndex);
		// Any page index above zero triggers a reload; index 0 does not.
		if (pageIndex > 0) {
			loadMissingUsers();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		loadMissingUsers();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the adapter and unregisters from the event bus that setupViews registered with.
		adapter.release();
		BusHolder.bus.unregister(this);
	}
	
	@Subscribe
	public void onChatUpdateEvent(ApiKeys event) {
		Logger.log(this, "ChatUpdatedEvent");
		// Reloads only while attached to an activity, since refreshConversations formats messages
		// with getBaseActivity().
		if(getBaseActivity()!=null){
			loadMissingUsers();	
		}
	}	
}
