/*
 * Shows the homework list in a pull-to-refresh view that is built in code and placed below the
 * title bar. initList creates the view and binds it to a DataListAdapter under the
 * DesktopHomeworkData key, with HomeworkListAdapter as the item factory. It schedules the first
 * load through ApiHelper.postDelayed2. The list is refreshed on pull and when a pushed screen
 * comes back with result code 600, and it is resumed in onResume. Tapping a row opens one of two
 * detail screens, depending on the session's role level.
 */
package cn.miverix.master.fragment.homework;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.ApiHelper;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.fragment.student.ParentHomeworkDetailFragment;
import cn.miverix.master.ui.homework.HomeworkListView;
import cn.miverix.master.ui.homework.InflatedHomeworkListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.overtake.base.JsonNode;
import com.overtake.base.OTFragmentActivity;
import com.overtake.list.DataLoader;
import com.overtake.list.ItemFactory;
import com.overtake.list.ItemViewHolder;
import com.overtake.list.DataListAdapter;
import com.overtake.list.ListItem;
import com.overtake.list.widget.RefreshListView;
import com.overtake.data.DataTask;
import com.overtake.util.Logger;

public class HomeworkListFragment extends BaseFragment implements HomeworkListView.HomeworkSelectListener {

	private HomeworkListAdapter adapter;
	private DataListAdapter listPresenter;
	private RefreshListView listView;
	RelativeLayout contentLayout;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_templte_with_nav;
	}

	void initList(){
		setTitleResource(R.string.desktop_homework_title);
		setupLeftBackButton();
		adapter = new HomeworkListAdapter();
		listView=new RefreshListView(getBaseActivity());
		listView.getListView().setBackgroundResource(R.color.global_color_background_page);
		listView.setBackgroundResource(R.color.global_color_background_window);
		listView.initialize();
		// HomeworkListAdapter supplies the items and view holders for every row the presenter
		// shows.
		listPresenter = new DataListAdapter(listView, "DesktopHomeworkData", 0, adapter);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.BELOW,R.id.common_title);
		View tv_empty = showEmptyView(R.string.desktop_homework_empty);
		// The empty-state view appears when the list has no rows.
		listView.getListView().setEmptyView(tv_empty);
		rootView.addView(listView,layoutParams);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				listPresenter.refresh();
			}
		});
		// The first load is deferred instead of running inside view setup.
		ApiHelper.postDelayed2(300, new Runnable() {
			@Override
			public void run() {
				listPresenter.load();

			}
		});
	}
	/**
	 * 返回结果码为600时刷新列表
	 */
	@Override
	public void onBack(OTFragmentActivity.FragmentIntent bundle) {
		// Codes other than 600, or a null intent, leave the list unchanged.
		if (bundle != null && bundle.code == 600){
			listPresenter.refresh();
		}
	}
	/**
	 * 条目点击进入详情
	 */
	@Override
	public void onHomeworkSelected(JsonNode homework) {
		// Sessions at role level two or higher get the homework detail view; others get the parent
		// detail screen.
		if(SessionManager.getInstance().isRoleLevelAtLeastTwo()){
			pushFragment(HomeworkDetailViewFragment.class, homework, true);
		}else {
			pushFragment(ParentHomeworkDetailFragment.class, homework, true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// listPresenter is created in initList during onViewCreated, which comes before onResume.
		listPresenter.resume();
	}

	class HomeworkListAdapter implements DataListAdapter.Listener, ItemFactory<JsonNode> {

		private class HomeworkItem extends ListItem<JsonNode> {

			public HomeworkItem(int index, JsonNode object) {
				super(index, object);
			}

			@Override
			public void prepare() {

			}

		}

		private class HomeworkItemView extends ItemViewHolder<HomeworkItem> {
			HomeworkListView itemView;

			@Override
			public View createView(LayoutInflater inflater, HomeworkItem owner) {
				// Each holder inflates its row view once, and bindView then rebinds it for
				// whatever item it shows.
				itemView = InflatedHomeworkListView.create(getBaseActivity());
				return itemView;
			}

			@Override
			public void bindView() {
				Logger.debug(this, item.getData().toString());
				itemView.bind(item.getData(), HomeworkListFragment.this);
				// Only the last row draws a bottom line: with five rows, position 4 matches
				// getCount() minus 1.
				if(item.position == listPresenter.getCount()-1){
					itemView.setBottomLineVisibility(true);
				}else{
					itemView.setBottomLineVisibility(false);
				}
			}

		}

		@Override
		public ItemViewHolder<?> createViewHolder() {
			return new HomeworkItemView();
		}

		@Override
		public ListItem<JsonNode> createItem(int position, JsonNode object) {
			return new HomeworkItem(position, object);
		}

		@Override
		public void onLoadStart(DataLoader loader) {

		}
		@Override
		public void onLoadFinish() {

		}
		@Override
		public void onLoadError(DataLoader holder, DataTask data) {

		}
	}
}
