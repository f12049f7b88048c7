/*
 * Shows the attendance of one schedule as a header with counts and a pull-to-refresh list.
 * setupView reads schedule_id, puts the list below the title, registers with DataManager for
 * "AttendanceData" and calls reload. Results arrive in onDataLoaded or onDataError, which call
 * refreshData to read AttendanceData.getData and update the header and rows. Pulling the list
 * calls reload again. The inner AttendanceItemListener acts as item factory, adapter listener and
 * click listener.
 */
package cn.miverix.master.fragment.attendance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.datamodel.AttendanceData;
import cn.miverix.master.ui.checkin.AttendanceHeaderView;
import cn.miverix.master.ui.checkin.AttendanceItemView;
import cn.miverix.master.ui.checkin.AttendanceItemViewImpl;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.overtake.base.ApiException;
import com.overtake.base.JsonNode;
import com.overtake.data.DataTask;
import com.overtake.data.DataManager;
import com.overtake.list.DataListAdapter;
import com.overtake.list.DataLoader;
import com.overtake.list.ItemFactory;
import com.overtake.list.ItemViewHolder;
import com.overtake.list.ListItem;
import com.overtake.list.widget.RefreshListView;

import java.util.ArrayList;

public class AttendanceFragment extends BaseFragment{
	AttendanceHeaderView headerView;
	JsonNode arguments;
	JsonNode urlParams;
	int scheduleId;
	RelativeLayout container;
	private RefreshListView listView;
	private DataListAdapter attendanceAdapter; 
	private AttendanceItemListener itemClickListener;
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_attendance;
	}
	
	/**
	 * Reads schedule_id from dataIn.url_param, so dataIn must be a JsonNode holding that child.
	 * headerView and container must already be set before this runs.
	 */
	void setupView(){
		arguments = (JsonNode)dataIn;
		urlParams = arguments.child("url_param");
		scheduleId = urlParams.getInt("schedule_id");
		headerView.setUpBasic(arguments);
		setTitleResource(R.string.attendance_title);
		setupLeftBackButton();
		itemClickListener = new AttendanceItemListener();
		listView = new RefreshListView(getBaseActivity());
		listView.getListView().setOnItemClickListener(itemClickListener);
		listView.getListView().setBackgroundResource(R.color.global_color_background_page);
		listView.setBackgroundResource(R.color.global_color_background_window);
		listView.initialize();
		// Rows are supplied through setData in refreshData.
		attendanceAdapter = new DataListAdapter(listView, "DummyListData", scheduleId,itemClickListener);
		listView.getListView().setPadding(0, getResources().getDimensionPixelSize(R.dimen.global_margin_tiny), 0, 0);
		listView.getListView().setClipToPadding(false);
		listView.getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
		// put the listView underneath the sub title
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Anchors the list under the view with id common_title.
		listParams.addRule(RelativeLayout.BELOW, R.id.common_title);
		listView.getListView().setEmptyView(showEmptyView(R.string.attendance_empty));
		container.addView(listView, listParams);
		listView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ListView>(){

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				reload();
			}
			
		});
		
		// Registration comes before the first reload, so its result reaches onDataLoaded.
		DataManager.getInstance().register(this, "AttendanceData");
		reload();
	}
	
	void reload() {
		AttendanceData.reload(scheduleId, urlParams);
	}
	
	/**
	 * The header shows "finished/total" progress while finishedNum is below totalNum, and the end
	 * count once they are equal or finished is higher.
	 */
	void refreshData() {
		JsonNode data  = AttendanceData.getData(scheduleId);
		JsonNode list = data.child("list");

		if (data.getInt("finishedNum") < data.getInt("totalNum")) {
			headerView.getScheduleText().setText(getBaseActivity().getString(R.string.portal_class_item_process, data.getInt("finishedNum"), data.getInt("totalNum")));
		}
		else {
			headerView.getScheduleText().setText(getBaseActivity().getString(R.string.portal_class_end_count, data.getInt("totalNum")));
		}
		
		headerView.getTitleText().setText(data.getString("name"));
		
		final int count = list.size();
		int attendNum = 0;
		int leaveNum = 0;
		int absentNum = 0;
		int lateNum = 0;
		int earlyLeaveNum = 0;
		int suspendNum =0;
		// States are counted as 1 attend, 2 leave, 3 absent, 4 suspend, 5 late and 6 early leave.
		// Any other value counts only toward the total. For example, [1,1,3,5] gives count 4,
		// attend 2, absent 1 and late 1.
		if (count > 0) {
			for(int i=0; i< count; i++){
				JsonNode item = list.get(i);
				Log.i("test", item.toString());
				int attState =item.getInt("attendance");
				if (attState == 1) {
					attendNum++;
				}
				else if (attState == 2) {
					leaveNum++;
				}
				else if (attState == 3) {
					absentNum++;
				}
				else if (attState == 5) {
					lateNum++;
				}
				else if (attState == 6) {
					earlyLeaveNum++;
				}
				else if (attState==4) {
					suspendNum++;
				}
			}
			// The argument order here (absent before leave, suspend before late) differs from the
			// branch order above.
			headerView.setAttendanceCounts(count, attendNum, absentNum, leaveNum, suspendNum,lateNum, earlyLeaveNum);
			headerView.setVisibility(View.VISIBLE);
			// list.value is cast to ArrayList<JsonNode>, so the list child must wrap one.
			attendanceAdapter.setData((ArrayList<JsonNode>) list.value, false);
		}
		else {
			// An empty list hides the header and skips setData.
			headerView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onDataLoaded(DataTask evt) {
		// Only AttendanceData events are handled. completeRefresh ends the pull indicator after
		// the redraw.
		if ( evt.dataType.equals("AttendanceData") ) {
			refreshData();
			listView.completeRefresh(false);
		}
	}
	
	@Override
	public void onDataError(DataTask evt, Throwable e) { 
		if ( evt.dataType.equals("AttendanceData") ) {
			// Error code 100315 hides the list container and header and shows an info-not-exist
			// dialog. Any other error redraws from whatever AttendanceData holds and ends the
			// refresh.
			if (((ApiException)e).getCode() == 100315) {
				//do not show refresh control
				container.setVisibility(View.INVISIBLE);
				headerView.setVisibility(View.INVISIBLE);
				//show dialog
				new AlertDialog.Builder(getContext())
				.setMessage(R.string.global_info_not_exist)
				.setPositiveButton(
					R.string.global_confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									final int which) {
								dialog.dismiss();
							}
						}).show();
			}
			else {
				refreshData();
				listView.completeRefresh(false);
			}
			
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter is released after the base teardown.
		attendanceAdapter.release();
	}
	class AttendanceItemListener implements
	DataListAdapter.Listener,
	ItemFactory<JsonNode>,
	AdapterView.OnItemClickListener{

		@Override
		public ListItem<JsonNode> createItem(final int position, final JsonNode item) {
			return new AttendanceItem(position, item);
		}

		@Override
		public ItemViewHolder<?> createViewHolder() {
			return new AttendanceItemHolder();
		}

		@Override
		public void onLoadStart(final DataLoader adapter) {
			// do nothing
		}

		@Override
		public void onLoadError(final DataLoader adapter, final DataTask evt) {
			// do nothing
		}

		@Override
		public void onLoadFinish() {
			// do nothing
		}

		private class AttendanceItem extends ListItem<JsonNode> {

			public AttendanceItem(final int position, final JsonNode data) {
				super(position, data);
			}

			@Override
			public void prepare() {
				// do nothing
			}
		}

		private class AttendanceItemHolder extends ItemViewHolder<AttendanceItem> {
			AttendanceItemView itemView;
			@Override
			public View createView(final LayoutInflater inflater, final AttendanceItem itemData) {
				// create the layout
				itemView = AttendanceItemViewImpl.buildBuilder(getBaseActivity());
				return itemView;
			}

			@Override
			public void bindView() {
				final JsonNode item = ((AttendanceItem) this.item).getData();
				itemView.setUp(item);
				// Only the first row draws its top line.
				if (((AttendanceItem) this.item).position == 0) {
					itemView.setTopLineVisibility(true);
				}
				else {
					itemView.setTopLineVisibility(false);
				}
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (position < attendanceAdapter.getCount()) {
				JsonNode data = ((AttendanceItem)AttendanceFragment.this.attendanceAdapter.getItem(position)).getData();
			}
		}
		
	}
	
	
	
}
