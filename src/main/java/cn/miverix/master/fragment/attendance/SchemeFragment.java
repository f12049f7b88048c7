/*
 * Lists teaching schemes in a pull-to-refresh list backed by a DataListAdapter of type
 * "TeachingSchemeData" with id 0. setupView places the list below the title and starts the first
 * load 300 ms later, and pulling the list calls refresh. Each row is a TeachingSchemeView bound
 * with this fragment. onItemSelected turns a row's url_param into a signed URL for the plan detail
 * page and opens it in WebViewFragment. The adapter is released in onDestroy.
 */
package cn.miverix.master.fragment.attendance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.ApiHelper;
import cn.miverix.master.fragment.WebViewFragment;
import cn.miverix.master.ui.course.TeachingSchemeListView;
import cn.miverix.master.ui.course.TeachingSchemeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.overtake.base.JsonNode;
import com.overtake.data.DataTask;
import com.overtake.list.DataListAdapter;
import com.overtake.list.DataLoader;
import com.overtake.list.ItemFactory;
import com.overtake.list.ItemViewHolder;
import com.overtake.list.ListItem;
import com.overtake.list.widget.RefreshListView;

import java.util.HashMap;

import cn.tormero.android.portable.data.ServerConfig;

public class SchemeFragment extends BaseFragment implements TeachingSchemeView.ItemClickListener{
	

	private RefreshListView listView;
	private DataListAdapter pullAdapter;
	private SchemeListListener listAdapter;
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_templte_with_nav;
	}
	
	void setupView(){
		setTitleResource(R.string.scheme_title);
		setupLeftBackButton();
		listAdapter = new SchemeListListener();
		listView = new RefreshListView(getBaseActivity());	
		listView.getListView().setBackgroundResource(R.color.global_color_background_page);
		listView.setBackgroundResource(R.color.global_color_background_window);
		
		listView.initialize();

		pullAdapter = new DataListAdapter(listView, "TeachingSchemeData", 0, listAdapter);
		
		// put the listView underneath the sub title
		final RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		listParams.addRule(RelativeLayout.BELOW, R.id.common_title);
		listView.getListView().setEmptyView(showEmptyView(R.string.scheme_empty));
		// rootView comes from BaseFragment, and the list sits under common_title.
		rootView.addView(listView, listParams);
		// when the list on refresh, reload the data
		
		listView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(
					final PullToRefreshBase<ListView> refreshView) {
				pullAdapter.refresh();
			}
		});
		
		// The first load is posted with a 300 ms delay rather than run inside setupView.
		ApiHelper.postDelayed2(300, new Runnable(){

			@Override
			public void run() {
				pullAdapter.load();
			}
			
		});
	}

	@Override
	public void onItemSelected(JsonNode item) {
		String webUrl = ServerConfig.getBaseUrl() + "/plan/detail.html";
		// build web args
		HashMap<String, String> urlParams = (HashMap<String, String>) item.child("url_param").value;
		// The signed URL keeps the base URL plus the row's parameters.
		webUrl = ApiHelper.buildSignedUrl(webUrl, urlParams);
		WebViewFragment.open(getBaseActivity(), webUrl);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		pullAdapter.release();
	}
	
	
	/**
	 * Creates the rows and view holders for the adapter. Its load callbacks do nothing.
	 */
	class SchemeListListener implements DataListAdapter.Listener,
	ItemFactory<JsonNode>{

		@Override
		public ListItem<JsonNode> createItem(int position, JsonNode item) {
			return new SchemeItem(position, item);
		}

		@Override
		public ItemViewHolder<?> createViewHolder() {
			return new SchemeItemHolder();
		}

		@Override
		public void onLoadStart(DataLoader adapter) {

		}

		@Override
		public void onLoadError(DataLoader adapter, DataTask evt) {

		}

		@Override
		public void onLoadFinish() {

		}
		
		private class SchemeItem extends ListItem<JsonNode> {

			public SchemeItem(final int position, final JsonNode data) {
				super(position, data);
			}

			@Override
			public void prepare() {

			}
			
		}
		private class SchemeItemHolder extends ItemViewHolder<SchemeItem> {
			TeachingSchemeView schemeView;
			@Override
			public View createView(LayoutInflater inflater, SchemeItem itemData) {
				schemeView = TeachingSchemeListView.build(getBaseActivity());
				return schemeView;
			}

			@Override
			public void bindView() {
				final JsonNode item = ((SchemeItem) this.item).getData();
				// Passes this fragment, which implements TeachingSchemeView.ItemClickListener,
				// along with the row data.
				schemeView.bind(item, SchemeFragment.this);
			}
			
		}
	}

	

	
}
