/*
 * Shows a pull-to-refresh list of check-in rows loaded through a DataListAdapter for
 * "DesktopCheckInData", and opens CheckInDesktopFragment for a tapped row. setupView builds the
 * list under the title bar, wires CheckInListCallbacks in as click listener, row factory and load
 * listener, then starts the first load. onDestroy releases the adapter. setupView has to run
 * before any callback or onDestroy, because those use the refreshView and dataAdapter it creates.
 */
package cn.miverix.master.fragment.attendance;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.ui.course.DesktopCheckInItemView;
import cn.miverix.master.ui.course.DesktopCheckInItemView_;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.overtake.base.JsonNode;
import com.overtake.base.NavigationBar;
import com.overtake.base.OTFragmentActivity;
import com.overtake.list.DataLoader;
import com.overtake.list.ItemFactory;
import com.overtake.list.ItemViewHolder;
import com.overtake.list.DataListAdapter;
import com.overtake.list.ListItem;

public class CheckInFragment2 extends BaseFragment {

	/**
	 * Key passed to DataListAdapter together with the "DesktopCheckInData" type to pick which data
	 * set it loads.
	 */
	int dataId;
	JsonNode args;
	/**
	 * Picks the back button's path: true pops this screen with a result whose code is 600, and
	 * false just goes back with no result.
	 */
	boolean hasChanged;

	private com.overtake.list.widget.RefreshListView refreshView;
	private CheckInListCallbacks itemCallbacks;
	private DataListAdapter dataAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_templte_with_nav;
	}

	void setupView() {

		setTitleResource(R.string.check_in_title);
		// Code 600 in the popped result is the value MyClassesFragment.onBack tests before it
		// refreshes its list.
		setNavigationButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(hasChanged){
					popTopFragment(OTFragmentActivity.FragmentIntent.create(null, null, 0, null, 600, true));
				}
				else{
					goBack();
				}
			}
		}, R.drawable.nav_bar_button_back, NavigationBarButtonType.NavigationBarButtonTypeLeft,
				R.string.global_button_back);

	    // dataIn is cast without a check, so the caller must pass a JsonNode or null.
	    args =  (JsonNode) dataIn;

		itemCallbacks = new CheckInListCallbacks();
		// The list view is styled and initialize is called before the adapter is built, since the
		// adapter takes this refresh view as its target.
		refreshView = new com.overtake.list.widget.RefreshListView(getBaseActivity());
		refreshView.getListView().setOnItemClickListener(itemCallbacks);
		refreshView.getListView().setBackgroundResource(R.color.global_color_background_page);
		refreshView.setBackgroundResource(R.color.global_color_background_window);
		refreshView.initialize();
		dataAdapter = new DataListAdapter(
				refreshView,
				"DesktopCheckInData", dataId,
				itemCallbacks);

		// The list fills the parent below the common_title view, so it sits under the navigation
		// bar instead of covering it.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, R.id.common_title);

		// The ListView shows this view in place of rows whenever the adapter has none.
		refreshView.getListView().setEmptyView(showEmptyView(R.string.schedule_today_empty));
		rootView.addView(refreshView,
				params);
		// Pull-to-refresh goes through the adapter, which does both the fetching and the rebinding
		// of rows.
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> view) {
				dataAdapter.refresh();
			}
		});

		dataAdapter.load();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the adapter created in setupView once the fragment itself is destroyed.
		dataAdapter.release();
	}

	/**
	 * One object serves the adapter as row click handler, row and view factory, and load listener,
	 * so all list behaviour for this screen is here.
	 */
	class CheckInListCallbacks implements
			AdapterView.OnItemClickListener,
			DataListAdapter.Listener, ItemFactory<JsonNode> {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// List positions count header rows too, so subtracting the header count gives the
			// adapter index. With one header, position 3 maps to item 2. Indexes at or past
			// getCount are skipped.
			int offset = refreshView.getListView().getHeaderViewsCount();
			int i = position - offset;
			if (i < dataAdapter.getCount()) {

				JsonNode data = ((CheckInItem) dataAdapter.getItem(i)).getData();
				// Request code 101. This class does not override onBack, so the result
				// is not acted on here.
				pushFragment(
						CheckInDesktopFragment.class,
						data, true, 101);
			}
		}

		@Override
		public ListItem<JsonNode> createItem(int position, JsonNode data) {
			return new CheckInItem(position, data);
		}

		@Override
		public ItemViewHolder<?> createViewHolder() {
			return new CheckInItemView();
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
		 * createView builds one DesktopCheckInItemView per holder, and bindView fills it from the
		 * current item's JsonNode each time the row is bound.
		 */
		private class CheckInItemView extends ItemViewHolder<CheckInItem> {

			DesktopCheckInItemView courseItemView;

			@Override
			public View createView(LayoutInflater inflater, CheckInItem data) {
				courseItemView = DesktopCheckInItemView_.create(getBaseActivity());
				return courseItemView;
			}

			@Override
			public void bindView() {
				JsonNode data = ((CheckInItem) item).getData();
				courseItemView.setUp(data);
			}

		}

		/**
		 * Wraps one JsonNode row. prepare does no extra work, so the node is bound exactly as it
		 * was loaded.
		 */
		private class CheckInItem extends ListItem<JsonNode> {

			public CheckInItem(int position, JsonNode data) {
				super(position, data);
			}

			@Override
			public void prepare() {

			}
		}
	}
}
