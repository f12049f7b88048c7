/*
 * Shows a pull-to-refresh list of audit entries loaded by a DataListAdapter under the key
 * "AuditData", and opens a detail screen when a row is tapped. setupViews builds the list and
 * needs the base view to exist already; AuditListFragmentBinder calls it at that point. The inner
 * AuditAdapter turns each loaded JsonNode into a list item and a row view. onBack reloads the list
 * when the detail screen comes back with code 600.
 */
package cn.miverix.master.fragment.audit;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.ApiHelper;
import cn.miverix.master.ui.item.AuditListView;
import cn.miverix.master.ui.item.TeachingSchemeView_;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.overtake.data.DataTask;
import com.overtake.list.ItemFactory;
import com.overtake.list.ItemViewHolder;
import com.overtake.list.DataListAdapter;
import com.overtake.list.ListItem;
import com.overtake.list.DataLoader;
import com.overtake.list.widget.RefreshListView;
import com.overtake.base.JsonNode;
import com.overtake.base.OTFragmentActivity;

/**
 * 审核列表Fragment
 */
public class AuditListFragment extends BaseFragment implements AuditListView.ItemClickListener {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_templte_with_nav;
	}

	/**
	 * Owns loading and refreshing of the list data; bindView also reads its count to find the last
	 * row.
	 */
	private DataListAdapter loader;
	private RefreshListView pullList;
	private AuditAdapter adapter;
	
	/*导航栏后面添加view*/
	void setupViews() {
		// Runs from AuditListFragmentBinder.onViewChanged, so rootView and the title bar are
		// already in place when the list is added.
		setTitleResource(R.string.audit_title);
		setupLeftBackButton();
		
		adapter = new AuditAdapter();
		pullList = new RefreshListView(getBaseActivity());
		pullList.getListView().setBackgroundResource(
				R.color.global_color_background_page);
		pullList.setBackgroundResource(R.color.global_color_background_window);
		pullList.initialize();
		
		// Ties the refresh view, the data key and the adapter together; the adapter's createItem
		// and createViewHolder then build every row from the loaded nodes.
		loader = new DataListAdapter(this.pullList, "AuditData", 0L,
				this.adapter);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				-1, -1);
		// Anchors the list's position to the common_title view, so the list is laid out against
		// the title bar rather than over it.
		layoutParams.addRule(3, R.id.common_title);
		// Shown in place of the list while the loader has no rows.
		pullList.getListView().setEmptyView(
				showEmptyView(R.string.audit_empty));

		rootView.addView(pullList, layoutParams);

		// A pull gesture reloads from scratch through the loader instead of appending.
		pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loader.refresh();
			}
		});

		// The first load is posted with a delay of 300 through ApiHelper rather than run inline
		// during view setup.
		ApiHelper.postDelayed2(300, new Runnable() {

			@Override
			public void run() {
				loader.load();
			}
		});
	}
	
	@Override
	public void onBack(OTFragmentActivity.FragmentIntent data) {
		// AuditStudentFragment returns code 600 only after a successful approve or deny, so a
		// plain back from the detail screen leaves the list untouched.
		super.onBack(data);
		// 审核页返回600时刷新列表
		if (data != null && data.code == 600) {
			loader.refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		loader.resume();
	}

	@Override
	public void onSelected(JsonNode data) {
		// Pushes the binder subclass so its views get injected; the tapped row's JsonNode is
		// handed on as the detail screen's input.
		pushFragment(AuditStudentFragmentBinder.class, data, true);
	}

	/**
	 * Serves as both load listener and item factory; the load callbacks do nothing here, so errors
	 * and resets get no extra handling in this screen.
	 */
	class AuditAdapter implements DataListAdapter.Listener, ItemFactory<JsonNode> {

		@Override
		public void onLoadFinish() {

		}

		@Override
		public void onLoadError(DataLoader data, DataTask error) {

		}

		@Override
		public ListItem<JsonNode> createItem(int index, JsonNode data) {
			return new AuditItem(index, data);
		}

		@Override
		public void onReset() {

		}

		@Override
		public ItemViewHolder<?> createViewHolder() {
			return new AuditItemView();
		}

		private class AuditItem extends ListItem<JsonNode> {

			public AuditItem(int index, JsonNode data) {
				super(index, data);
			}

			@Override
			public void prepare() {

			}

		}

		private class AuditItemView extends ItemViewHolder<AuditItem> {

			AuditListView itemView;

			@Override
			public View createView(LayoutInflater inflater, AuditItem item) {
				// The row view is kept in itemView so bindView can fill the same instance each
				// time the holder is reused.
				itemView = TeachingSchemeView_.build(getBaseActivity());
				return itemView;
			}

			@Override
			public void bindView() {
				// Passing the fragment as listener routes a row tap back to onSelected.
				itemView.bind(item.getData(), AuditListFragment.this);
				// Only the final row shows its bottom line: with 5 rows, position 4 equals
				// getCount() - 1 and gets the line, positions 0 to 3 hide it.
				if (item.position == loader.getCount() - 1) { // 最后
					itemView.setBottomLineVisibility(true);
				} else {
					itemView.setBottomLineVisibility(false);
				}
			}
		}
	}

}
