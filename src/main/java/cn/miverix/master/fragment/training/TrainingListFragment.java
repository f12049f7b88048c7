/*
 * Shows the training list in a pull-to-refresh list backed by a DataListAdapter for the
 * TrainingData type with id 0. bindViews builds the list below the title bar, sets an empty view,
 * wires pull-to-refresh to refresh the loader and starts the first load. TrainingListListener
 * creates each row and binds it to its item data. Tapping a row opens
 * InjectedTrainingDetailFragment for a result and passes it that row's data.
 */
package cn.miverix.master.fragment.training;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.FragmentLauncher;
import cn.miverix.master.ui.training.TrainingItemBaseView;
import cn.miverix.master.ui.training.TrainingItemView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.overtake.base.JsonNode;
import com.overtake.data.DataTask;
import com.overtake.list.DataListAdapter;
import com.overtake.list.DataLoader;
import com.overtake.list.ListItem;
import com.overtake.list.ItemFactory;
import com.overtake.list.ItemViewHolder;
import com.overtake.list.widget.RefreshListView;

public class TrainingListFragment extends BaseFragment {

	private RefreshListView list;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_templte_with_nav;
	}

	@Override
	protected void bindViews(ViewGroup root) {
		setTitleText("培训");
		setupLeftBackButton();
		mTrainingListListener = new TrainingListListener();
		list = new RefreshListView(getBaseActivity());
		list.getListView().setOnItemClickListener(mTrainingListListener);
		list.getListView().setBackgroundResource(
				R.color.global_color_background_page);
		list.setBackgroundResource(R.color.global_color_background_window);
		list.initialize();
		// The listener acts as item factory, view-holder source and load callback, so it has to
		// exist before the adapter is built.
		loader = new DataListAdapter(list,
				"TrainingData", 0L, mTrainingListListener);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, R.id.common_title);
		root.addView(list, params);
		// The list view shows the training_empty view whenever the adapter has no items.
		list.getListView().setEmptyView(
				showEmptyView(R.string.training_empty));
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loader.refresh();

			}

		});
		// Initial load; after this, updates come only from pull-to-refresh calling refresh.
		loader.load();
	}

	private DataListAdapter loader;
	private TrainingListListener mTrainingListListener;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the adapter after the superclass teardown; loader is assigned in bindViews.
		loader.release();
	}

	class TrainingListListener implements
			AdapterView.OnItemClickListener,
			DataListAdapter.Listener, ItemFactory<JsonNode> {

		@Override
		public void onLoadStart(DataLoader data) {
		}

		@Override
		public void onPrepareRequest(DataLoader message,
				DataTask event) {

		}

		@Override
		public void onLoadFinish() {
			if (loader.getCount() == 0) {

			}

		}

		@Override
		public ListItem<JsonNode> createItem(int position,
				JsonNode data) {
			return new TrainingItem(position, data);
		}

		private class TrainingItem extends
				ListItem<JsonNode> {

			public TrainingItem(int index, JsonNode data) {
				super(index, data);

			}

			@Override
			public void prepare() {

			}

		}

		private class TrainingViewHolder extends
				ItemViewHolder<TrainingItem> {

			TrainingItemBaseView itemView;

			@Override
			public View createView(LayoutInflater mInflater,
					TrainingItem item) {

				itemView = TrainingItemView.create(getBaseActivity());
				return itemView;
			}

			@Override
			public void bindView() {

				JsonNode data = ((TrainingItem) item).getData();

				// setUp fills the row view from the item's JsonNode.
				itemView.setUp(data);
			}
		}

		@Override
		public ItemViewHolder<?> createViewHolder() {
			return new TrainingViewHolder();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Shifts positions back by the header count so they index the adapter. Example: with
			// no headers, a tap at position 2 opens item 2.
			position -= list.getListView().getHeaderViewsCount();

			if (position < loader.getCount()) {

				ListItem i = (TrainingItem) loader
						.getItem(position);
				JsonNode d = (JsonNode) i.getData();
				// Opens the detail fragment for a result and hands it the tapped training's
				// JsonNode as its data.
				FragmentLauncher.startForResult(getBaseActivity(), 0,
						InjectedTrainingDetailFragment.class, d, 0, true);
			}
		}
	}

}
