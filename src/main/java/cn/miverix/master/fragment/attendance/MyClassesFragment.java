/*
 * Lists the user's classes from "UserClassesData" in a pull-to-refresh list, and opens
 * PortalHomeFragment for a class the user may enter. setupView reads the account from
 * SessionManager, which decides the add-class button and the empty text. It then builds the list
 * under the title bar and starts loading. onBack refreshes when a screen returns with code 600,
 * and MyClassesListCallbacks handles taps, builds rows and views, and receives load events.
 */
package cn.miverix.master.fragment.attendance;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.fragment.account.BindClassFragmentBound;
import cn.miverix.master.fragment.account2.PortalHomeFragment;
import cn.miverix.master.ui.portal.PortalClassItemBase;
import cn.miverix.master.ui.portal.PortalClassItemView;
import cn.tormero.android.portable.data.UserInfo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.overtake.base.JsonNode;
import com.overtake.base.NavigationBar;
import com.overtake.base.OTFragmentActivity;
import com.overtake.list.DataLoader;
import com.overtake.list.ItemFactory;
import com.overtake.list.ItemViewHolder;
import com.overtake.list.DataListAdapter;
import com.overtake.list.ListItem;

public class MyClassesFragment extends BaseFragment  {
	int dataId;
	JsonNode args;
	private com.overtake.list.widget.RefreshListView refreshView;
	private MyClassesListCallbacks itemCallbacks;
	private DataListAdapter dataAdapter;


	/**
	 * Opens BindClassFragmentBound with no data. It is reached only from the right navigation
	 * button set up in setupView.
	 */
	private void openAddClass()
	{
		pushFragment(BindClassFragmentBound.class, null);

	}
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_templte_with_nav;
	}

	void setupView() {
		args =  (JsonNode) dataIn;
		setTitleResource(R.string.portal_header_my_class);
		setupLeftBackButton();
		UserInfo account = SessionManager.getInstance().getAccount();
		// Accounts whose userType is below 2 get the add-class button. For example, userType 1
		// shows it and userType 2 does not.
		if(account.userType < 2) {
			setNavigationButton(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openAddClass();
				}
			}, 0, NavigationBarButtonType.NavigationBarButtonTypeRight,
					R.string.class_add_title);
		}
		itemCallbacks = new MyClassesListCallbacks();
		refreshView = new com.overtake.list.widget.RefreshListView(getBaseActivity());
		refreshView.getListView().setOnItemClickListener(itemCallbacks);
		refreshView.getListView().setBackgroundResource(R.color.global_color_background_page);
		refreshView.setBackgroundResource(R.color.global_color_background_window);
		refreshView.initialize();
		dataAdapter = new DataListAdapter(
				refreshView,
				"UserClassesData", dataId,
				itemCallbacks);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, R.id.common_title);

		// Uses the same userType test: below 2 shows class_list_empty, and 2 or above shows
		// class_teacher_empty.
		if(account.userType < 2) {
			refreshView.getListView().setEmptyView(showEmptyView(R.string.class_list_empty));
		}else{
			refreshView.getListView().setEmptyView(showEmptyView(R.string.class_teacher_empty));
		}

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
		if(result != null && result.code==600){
			dataAdapter.refresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dataAdapter.release();
	}

	class MyClassesListCallbacks implements
			AdapterView.OnItemClickListener,
			DataListAdapter.Listener, ItemFactory<JsonNode> {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// Converts the list position to an adapter index by subtracting the header rows. With
			// one header, position 1 is item 0.
			int offset = refreshView.getListView().getHeaderViewsCount();
			int i = position - offset;
			if (i < dataAdapter.getCount()) {

				JsonNode data = ((MyClassItem) dataAdapter.getItem(i)).getData();

				// A row opens only if the session's role level is at least two or the class node
				// has confirmed set to true. Any other tap does nothing. PortalHomeFragment
				// receives the row's node with request code 101.
				if(SessionManager.getInstance().isRoleLevelAtLeastTwo()
						|| data.getBoolean("confirmed")){
					pushFragment(PortalHomeFragment.class, data, true, 101);
				}
			}
		}

		@Override
		public ListItem<JsonNode> createItem(int position, JsonNode data) {
			return new MyClassItem(position, data);
		}

		@Override
		public ItemViewHolder<?> createViewHolder() {
			return new MyClassItemView();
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
		 * Each holder builds one PortalClassItemView, kept as PortalClassItemBase, and refills it
		 * with the bound item's node in bindView.
		 */
		private class MyClassItemView extends ItemViewHolder<MyClassItem> {

			PortalClassItemBase portalClassItemView;

			@Override
			public View createView(LayoutInflater inflater, MyClassItem data) {
				portalClassItemView = PortalClassItemView.create(getBaseActivity());
				return portalClassItemView;
			}

			@Override
			public void bindView() {
				JsonNode data = ((MyClassItem) item).getData();
				portalClassItemView.setUp(data);
			}

		}

		/**
		 * Wraps one class node. prepare adds nothing, so the node is bound as loaded.
		 */
		private class MyClassItem extends ListItem<JsonNode> {

			public MyClassItem(int position, JsonNode data) {
				super(position, data);
			}

			@Override
			public void prepare() {

			}
		}
	}

}
