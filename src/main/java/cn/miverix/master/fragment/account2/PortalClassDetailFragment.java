/*
 * Shows one class's detail screen: a header with the class name and progress, and a swipeable
 * pager whose first two pages are a lesson list and a photo gallery, plus a third page chosen by
 * account type (an attendance list or a student grid). initData reads the class node from dataIn,
 * builds the shared request parameters, creates the pull-to-refresh views, then lets setupRoleView
 * register DataManager listeners and start the loads before the pager adapter is attached. Each
 * load finishes in onDataLoaded or onDataError, which route by data type to a show method that
 * builds its adapter the first time and only asks it to redraw afterwards. Swiping or selecting a
 * tab updates the tab icons and colours through the pager's primary-item callback.
 */
package cn.miverix.master.fragment.account2;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.ImageUrls;
import cn.miverix.master.biz.LayoutInflaterProvider;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.datamodel.AttendanceData;
import cn.miverix.master.datamodel.PortalClassData;
import cn.miverix.master.datamodel.PortalClassStudentData;
import cn.miverix.master.fragment.attendance.ScheduleDetailFragment2;
import cn.miverix.master.fragment.gallery.PhotoListInjectedFragment;
import cn.miverix.master.fragment.student.InjectedParentScheduleDetailFragment;
import cn.miverix.master.ui.portal.PortalAttendanceHeaderView;
import cn.miverix.master.widget.PercentView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.overtake.base.JsonNode;
import com.overtake.base.OTFragmentActivity;
import com.overtake.data.DataManager;
import com.overtake.data.DataTask;
import com.overtake.util.Logger;
import cn.tormero.android.portable.data.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class PortalClassDetailFragment extends BaseFragment {
	// ======Data======
	private JsonNode classDetail;
	private ClassListAdapter classListAdapter;
	private GalleryAdapter galleryAdapter;
	private StudentAdapter studentAdapter;
	private AttendanceAdapter attendanceAdapter;

	/**
	 * Latest payloads fetched by the show methods; requestParams holds the class_id, school_id and
	 * org_id map built once in initData and reused by every reload.
	 */
	JsonNode classList;
	JsonNode galleryData;
	JsonNode studentData;
	JsonNode attendanceData;
	/**
	 * Always wraps a HashMap, which reloadGallery relies on when it casts its value to merge it
	 * into the request parameters.
	 */
	JsonNode requestParams;

	// ======UI======
	PullToRefreshListView classListView;
	/**
	 * These four refreshable views are created in code by initPullToRefresh rather than inflated,
	 * so they exist only after initData has run.
	 */
	PullToRefreshGridView galleryGrid;
	PullToRefreshGridView studentGrid;
	PullToRefreshListView attendanceListView;

	View placeholderView;
	TextView classTabText;
	TextView galleryTabText;
	TextView attendanceTabText;
	ImageView classTabIcon;
	ImageView galleryTabIcon;
	ImageView attendanceTabIcon;

	ViewPager pager;
	/**
	 * Pager pages in display order: index 0 is the lesson list, 1 the gallery, and 2 whatever
	 * setupRoleView appends. The indices must match the cases in TabPagerAdapter.setPrimaryItem
	 * and the select methods.
	 */
	ArrayList<View> pageViews = new ArrayList<View>();

	// Image Loader Options
	DisplayImageOptions imageOptions;
	/**
	 * Used to derive the rounded-corner radius for student avatars.
	 */
	int imageSize;

	// ======UI======
	RelativeLayout classTabLayout;
	RelativeLayout galleryTabLayout;
	RelativeLayout attendanceTabLayout;

	TextView className;
	TextView processText;
	TextView percentText;
	PercentView percentView;

	Button parentCodeButton;

	PortalAttendanceHeaderView attendanceHeader;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_class;
	}
	
	/**
	 * Radius is half of imageSize, so a square image of side imageSize renders as a circle; for
	 * imageSize 80 the radius is 40. Only the student grid passes these options, and gallery
	 * covers load with the loader defaults.
	 */
	void initImageOptions() {
		imageOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(imageSize / 2))
		.build();
	}

	
	/**
	 * Steps run in a required order: the request params must exist before any reload, the
	 * refreshable views must exist before setupRoleView adds its third page and starts loads, and
	 * the pager adapter is attached last so that it sees the complete pageViews list.
	 */
	void initData() {
		classDetail = (JsonNode) dataIn;

		// 请求参数
		HashMap<String, Object> requestDataMapping = new HashMap<>();
		requestDataMapping.put("class_id", classDetail.getString("id"));
		requestDataMapping.put("school_id", classDetail.getString("school_id"));
		requestDataMapping.put("org_id", classDetail.getString("org_id"));
		requestParams = JsonNode.wrap(requestDataMapping);
		
		// Header
		setTitleResource(R.string.portal_class_detail);
		setupLeftBackButton();
		className.setText(classDetail.getString("name"));
		// Guarding times avoids division by zero. Example: end_num 3 and times 8 give 37.5, which
		// Math.ceil rounds up to "38%", while the ring gets 0.375.
		if (classDetail.getInt("times") > 0) {
			double percent = 100.0 * classDetail.getInt("end_num") / classDetail.getInt("times");
			percentText.setText(((int) Math.ceil(percent)) + "%");
			percentView.setPercentage(classDetail.getInt("end_num") / (float) classDetail.getInt("times"));
		} else {
			percentText.setText("0%");
			percentView.setPercentage(0);
		}
		// Once end_num reaches or passes times the class counts as finished and the text switches
		// to the total-count string in yellow; otherwise it shows the "done of total" progress in
		// gray.
		if (classDetail.getInt("end_num") < classDetail.getInt("times")) {
			processText.setText(getString(R.string.portal_class_item_process, classDetail.getInt("end_num"), classDetail.getInt("times")));
			processText.setTextColor(getResources().getColor(R.color.global_color_gray));
		} else {
			processText.setText(getString(R.string.portal_class_end_count, classDetail.getInt("times")));
			processText.setTextColor(getResources().getColor(R.color.portal_class_color_yellow));
		}

		// PTR
		initPullToRefresh();
		
		// 根据角色进行页面布局适配
		setupRoleView();

		// Pager
		TabPagerAdapter pagerAdapter = new TabPagerAdapter();
		pager.setAdapter(pagerAdapter);
	}

	
	/**
	 * Each view's refresh handler calls the matching reload; the list views clear the spinner
	 * after a 300 ms delay while the grids clear it immediately. The reloaded data reaches the
	 * screen later through onDataLoaded.
	 */
	void initPullToRefresh() {
		classListView = new PullToRefreshListView(getBaseActivity(), PullToRefreshBase.Mode.PULL_FROM_START, PullToRefreshBase.AnimationStyle.ROTATE);
		classListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				refreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshView.onRefreshComplete();
					}
				}, 300);
				reloadClassData();
			}
		});

		galleryGrid = new PullToRefreshGridView(getBaseActivity(), PullToRefreshBase.Mode.PULL_FROM_START, PullToRefreshBase.AnimationStyle.ROTATE);
		galleryGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				refreshView.onRefreshComplete();
				reloadGallery();
			}
		});

		studentGrid = new PullToRefreshGridView(getBaseActivity(), PullToRefreshBase.Mode.PULL_FROM_START, PullToRefreshBase.AnimationStyle.ROTATE);
		studentGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				refreshView.onRefreshComplete();
				reloadStudents();
			}
		});
		
		attendanceListView = new PullToRefreshListView(getBaseActivity(), PullToRefreshBase.Mode.PULL_FROM_START, PullToRefreshBase.AnimationStyle.ROTATE);
		attendanceListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				refreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshView.onRefreshComplete();
					}
				}, 300);
				reloadAttendance();
			}
		});

		// List Style
		classListView.setBackgroundResource(R.color.global_color_background_window);
		classListView.getRefreshableView().setBackgroundResource(R.color.global_color_background_page);
		// Empty views are attached to the inner AdapterView for the lists, but set on the
		// pull-to-refresh wrapper for the grids.
		classListView.getRefreshableView().setEmptyView(createEmptyView(R.string.portal_class_empty));
		classListView.getRefreshableView().setDivider(null);
		classListView.getRefreshableView().setSelector(R.drawable.global_background_white_list_view);

		// Grid Style
		studentGrid.setBackgroundResource(R.color.global_color_background_window);
		studentGrid.setEmptyView(createEmptyView(R.string.check_in_empty));
		studentGrid.getRefreshableView().setBackgroundResource(R.color.white);
		studentGrid.getRefreshableView().setNumColumns(4);
		studentGrid.getRefreshableView().setSelector(R.drawable.ptr_selector_no_pressed);
		
		// List Style
		attendanceListView.setBackgroundResource(R.color.global_color_background_window);
		attendanceListView.getRefreshableView().setBackgroundResource(R.color.global_color_background_page);
		attendanceListView.getRefreshableView().setEmptyView(createEmptyView(R.string.attendance_list_empty));
		attendanceListView.getRefreshableView().setDivider(null);
		
		// Grid Style
		galleryGrid.setBackgroundResource(R.color.global_color_background_window);
		galleryGrid.setEmptyView(createEmptyView(R.string.gallery_empty));
		galleryGrid.getRefreshableView().setBackgroundResource(R.color.white);
		galleryGrid.getRefreshableView().setNumColumns(3);

		// Only the first two pages are added here; setupRoleView appends the third, so the order
		// of these two calls fixes the class and gallery tab indices.
		pageViews.add(classListView);
		pageViews.add(galleryGrid);
	}

	
	/**
	 * Branches on the account's userType: 0 and 1 get an attendance page, 2 gets a student grid,
	 * and any other value leaves the pager with only two pages. In every branch listeners are
	 * registered before the reloads start, so the responses are reported back to this fragment.
	 */
	void setupRoleView() {
		UserInfo account2 = SessionManager.getInstance().getAccount();
		final JsonNode userNode = SessionManager.getInstance().getUser().userDetail;
		// For userType 0 the code button opens the invite screen with the signed-in user's own
		// code.
		if (account2.userType == 0) {
			parentCodeButton.setVisibility(View.VISIBLE);
			parentCodeButton.setText(R.string.portal_class_parent_code);
			parentCodeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pushFragment(InjectedInviteFragment.class, userNode.getString("code"), true);
				}
			});

			// Listen
			DataManager.getInstance().addListener(this, "PortalClassData");
			DataManager.getInstance().addListener(this, "GalleryData");
			DataManager.getInstance().addListener(this, "AttendanceData");

			// Reload
			reloadClassData();
			reloadGallery();
			reloadAttendance();

			// Select Class Tab
			classTabIcon.setVisibility(View.VISIBLE);
			classTabText.setTextColor(getResources().getColor(R.color.global_color_blue));

			attendanceTabText.setText(R.string.attendance_title);


			// Third page for this role, reached through pager index 2.
			pageViews.add(attendanceListView);

		} else if (account2.userType == 1) {

			// INVISIBLE rather than GONE keeps the button's space in the header layout.
			parentCodeButton.setVisibility(View.INVISIBLE);

			// Listen
			DataManager.getInstance().addListener(this, "PortalClassData");
			DataManager.getInstance().addListener(this, "GalleryData");
			DataManager.getInstance().addListener(this, "AttendanceData");

			// Reload
			reloadClassData();
			reloadGallery();
			reloadAttendance();

			// Select Class Tab
			classTabIcon.setVisibility(View.VISIBLE);
			classTabText.setTextColor(getResources().getColor(R.color.global_color_blue));
			attendanceTabText.setText(R.string.attendance_title);

			pageViews.add(attendanceListView);

		} else if (account2.userType == 2) {
			// For userType 2 the same button opens the invite screen with the class's code instead
			// of the user's.
			parentCodeButton.setVisibility(View.VISIBLE);
			parentCodeButton.setText(R.string.class_code);
			parentCodeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pushFragment(InjectedInviteFragment.class, classDetail.getString("code"), true);
				}
			});

			// Listen
			DataManager.getInstance().addListener(this, "PortalClassData");
			DataManager.getInstance().addListener(this, "GalleryData");
			// This role listens for student data instead of attendance data, matching the student
			// grid it puts on the third page.
			DataManager.getInstance().addListener(this, "PortalClassStudentData");

			// Reload
			reloadClassData();
			reloadGallery();
			reloadStudents();

			// Select Class Tab
			classTabIcon.setVisibility(View.VISIBLE);
			classTabText.setTextColor(getResources().getColor(R.color.global_color_blue));
			// The third tab reuses the attendance tab's label and icon views, now titled for the
			// student list.
			attendanceTabText.setText(R.string.portal_student);

			pageViews.add(studentGrid);
		}
	}

	/**
	 * Cached by class id, so showClassList later reads it back with the same id.
	 */
	void reloadClassData() {
		PortalClassData.reload(classDetail.getInt("id"), requestParams);
	}
	

	@Override
	public void onDataLoaded(DataTask event) {
		// Each data type maps to the show method that redraws its page; types this fragment did
		// not register for fall through unmatched.
		if (event.dataType.equals("PortalClassData")) {
			showClassList();
		} else if (event.dataType.equals("GalleryData")) {
			showGallery();
		} else if (event.dataType.equals("PortalClassStudentData")) {
			showStudents();
		} else if (event.dataType.equals("AttendanceData")) {
			showAttendance();
		}
	}

	@Override
	public void onDataError(DataTask event, Throwable error) {
		// Errors take the same route as successes, so each page redraws from whatever its data
		// model currently holds.
		if (event.dataType.equals("PortalClassData")) {
			showClassList();
		} else if (event.dataType.equals("GalleryData")) {
			showGallery();
		} else if (event.dataType.equals("PortalClassStudentData")) {
			showStudents();
		} else if (event.dataType.equals("AttendanceData")) {
			showAttendance();
		}
	}

	@Override
	public void onBack(OTFragmentActivity.FragmentIntent result) {
		if (result != null) {
			if (result.code == 600) {
			}
		}
	}

	/**
	 * Builds the request by hand instead of using a model helper: the num value of
	 * Integer.MAX_VALUE asks for every album in one page, and the class, school and org ids are
	 * merged in from requestParams.
	 */
	void reloadGallery() {
		DataTask request = DataTask.create("GalleryData", 0, 0);
		request.params.put("num", String.valueOf(Integer.MAX_VALUE));
		request.params.put("_from", "setting");
		request.params.putAll((HashMap)requestParams.value);
		DataManager.getInstance().load(request);
	}

	void reloadStudents() {
		PortalClassStudentData.reload(classDetail.getInt("id"), requestParams);
	}
	
	void reloadAttendance(){
		AttendanceData.reload(classDetail.getInt("id"), requestParams);
	}

	/**
	 * Only the first call hands a node to the adapter; later calls just ask it to redraw from the
	 * node it already holds.
	 */
	void showClassList() {
		classList = PortalClassData.getClass(classDetail.getInt("id"));
		Logger.log(this, "classListJson:" + classList + " adapter:" + classListAdapter);
		if (classListAdapter == null) {
			classListAdapter = new ClassListAdapter(classList);
			classListView.setAdapter(classListAdapter);
			classListView.setOnItemClickListener(classListAdapter);
		} else {
			classListAdapter.notifyDataSetChanged();
		}
	}

	void showGallery() {
		// The gallery model keeps one object under data id 0 whose "data" map is keyed by class id
		// as a string, so this picks out this class's albums.
		galleryData = DataManager.getInstance().getDataModel("GalleryData").getOTJsonObjectForDataId(0).get("data").get(classDetail.getString("id"));
		if (galleryAdapter == null) {
			galleryAdapter = new GalleryAdapter(galleryData);
			galleryGrid.setAdapter(galleryAdapter);
			galleryGrid.setOnItemClickListener(galleryAdapter);
		} else {
			galleryAdapter.notifyDataSetChanged();
		}
	}
	
	void showStudents() {
		studentData = PortalClassStudentData.getStudents(classDetail.getInt("id"));
		if (studentAdapter == null) {
			studentAdapter = new StudentAdapter(studentData);
			studentGrid.setAdapter(studentAdapter);
		} else {
			if (studentData.size() == 0) {
			}
			studentAdapter.notifyDataSetChanged();
		}
	}
	
	
	
	/**
	 * Tallies each record's attendance code for the header: 1 attend, 2 vacate, 3 absent, 4
	 * suspend, 5 late, 6 left early, and any other code is not counted. Example: codes [1, 1, 3,
	 * 5, 9] give attend 2, absent 1, late 1 and nothing else.
	 */
	void showAttendance() {
		attendanceData = AttendanceData.getData(classDetail.getInt("id"));
		JsonNode attendanceList = attendanceData.get("list");
		int count = attendanceList.size();
		int attend_count = 0;
		int vacate_count = 0;
		int absent_count = 0;
		int suspend_count = 0;
		int late_count = 0;
		int leftearly_count =0;
		for(int index = 0;index < count;index++){
			JsonNode node = attendanceList.get(index);
			int status = node.getInt("attendance");
			if(status == 1){
				attend_count++;
			}else if(status == 2){
				vacate_count++;
			}else if(status == 3){
				absent_count++;
			}else if(status == 5){
				late_count++;
			}else if(status == 6){
				leftearly_count++;
			}else if(status == 4){
				suspend_count++;
			}
		}
		// Argument order is attend, absent, vacate, suspend, late, left early, which differs from
		// the order of the status codes.
		attendanceHeader.setAttendanceCounts(attend_count, absent_count, vacate_count,suspend_count, late_count, leftearly_count);
		if (attendanceAdapter == null) {
			attendanceAdapter = new AttendanceAdapter(attendanceList);
			attendanceListView.setAdapter(attendanceAdapter);
		} else {
			// The visibility toggle runs only on refreshes after the first; on the first call the
			// adapter is created and the list keeps its current visibility.
			if (attendanceList.size() == 0) {
				attendanceListView.setVisibility(View.INVISIBLE);
			} else {
				attendanceListView.setVisibility(View.VISIBLE);
			}
			attendanceAdapter.notifyDataSetChanged();
		}
	}
	

	/**
	 * The select methods move the pager and also apply the tab state directly, so the indicator
	 * updates without waiting for the pager callback.
	 */
	void selectClassTab() {
		pager.setCurrentItem(0);
		showClassTabState();
	}

	void showClassTabState() {
		classTabIcon.setVisibility(View.VISIBLE);
		galleryTabIcon.setVisibility(View.INVISIBLE);
		attendanceTabIcon.setVisibility(View.INVISIBLE);
		classTabText.setTextColor(getResources().getColor(R.color.global_color_blue));
		galleryTabText.setTextColor(getResources().getColor(R.color.global_color_black));
		attendanceTabText.setTextColor(getResources().getColor(R.color.global_color_black));
		// The attendance summary header is removed with GONE on the class and gallery tabs so that
		// it takes no space there.
		attendanceHeader.setVisibility(View.GONE);
	}

	void selectGalleryTab() {
		pager.setCurrentItem(1);
		showGalleryTabState();
	}

	void showGalleryTabState() {
		classTabIcon.setVisibility(View.INVISIBLE);
		galleryTabIcon.setVisibility(View.VISIBLE);
		attendanceTabIcon.setVisibility(View.INVISIBLE);
		classTabText.setTextColor(getResources().getColor(R.color.global_color_black));
		galleryTabText.setTextColor(getResources().getColor(R.color.global_color_blue));
		attendanceTabText.setTextColor(getResources().getColor(R.color.global_color_black));
		attendanceHeader.setVisibility(View.GONE);
	}

	void selectAttendanceTab() {
		pager.setCurrentItem(2);
		showAttendanceTabState();
	}

	void showAttendanceTabState() {
		classTabIcon.setVisibility(View.INVISIBLE);
		galleryTabIcon.setVisibility(View.INVISIBLE);
		attendanceTabIcon.setVisibility(View.VISIBLE);
		classTabText.setTextColor(getResources().getColor(R.color.global_color_black));
		galleryTabText.setTextColor(getResources().getColor(R.color.global_color_black));
		attendanceTabText.setTextColor(getResources().getColor(R.color.global_color_blue));
		// The summary header appears only for users below role level two; for others it stays
		// hidden on every tab.
		if(!SessionManager.getInstance().isRoleLevelAtLeastTwo()){
			attendanceHeader.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Lists the class's lessons and opens a lesson's detail on tap. Each item needs title, date
	 * and is_end fields.
	 */
	class ClassListAdapter extends BaseAdapter implements ListView.OnItemClickListener {

		private JsonNode items;

		public ClassListAdapter(JsonNode items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Always 0; the click handlers look items up by position, not by id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JsonNode item = (JsonNode) getItem(position);

			ClassItemViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(getBaseActivity(), R.layout.view_class_item, null);
				viewHolder = new ClassItemViewHolder();
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.titleText);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.timeText);
				viewHolder.processView = (TextView) convertView.findViewById(R.id.processText);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ClassItemViewHolder) convertView.getTag();
			}

			viewHolder.titleView.setText(item.getString("title"));
			viewHolder.timeView.setText(item.getString("date"));
			// is_end equal to 1 marks a finished lesson: gray title and time with the "ended"
			// label in yellow. Any other value shows black and gray text with the "not ended"
			// label in blue.
			if (item.getInt("is_end") == 1) {
				viewHolder.titleView.setTextColor(getResources().getColor(R.color.global_color_light_gray));
				viewHolder.timeView.setTextColor(getResources().getColor(R.color.global_color_light_gray));
				viewHolder.processView.setText(R.string.portal_class_end);
				viewHolder.processView.setTextColor(getResources().getColor(R.color.portal_class_color_yellow));
			} else {
				viewHolder.titleView.setTextColor(getResources().getColor(R.color.global_color_black));
				viewHolder.timeView.setTextColor(getResources().getColor(R.color.global_color_gray));
				viewHolder.processView.setText(R.string.portal_class_unEnd);
				viewHolder.processView.setTextColor(getResources().getColor(R.color.global_color_blue));
			}

			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// 列表头部占一个位置
			JsonNode item = (JsonNode) getItem(position - 1);
			// Users at role level two or above get the staff schedule detail screen, everyone else
			// the parent version; both receive the lesson node.
			if(SessionManager.getInstance().isRoleLevelAtLeastTwo()){
				pushFragment(ScheduleDetailFragment2.class,item, true);
			}else{
				pushFragment(InjectedParentScheduleDetailFragment.class, item, true);
			}
			
		}
	}

	class ClassItemViewHolder {
		TextView titleView;
		TextView timeView;
		TextView processView;
	}

	/**
	 * Shows one cell per album with its cover thumbnail and name; a tap opens the album's photo
	 * list.
	 */
	class GalleryAdapter extends BaseAdapter implements ListView.OnItemClickListener {

		private JsonNode items;

		public GalleryAdapter(JsonNode items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			GalleryViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.view_gallery_grid_item, null);
				if (convertView != null) {
					viewHolder = new GalleryViewHolder();
					viewHolder.photoView = (ImageView) convertView.findViewById(R.id.photoImage);
					viewHolder.nameView = (TextView) convertView.findViewById(R.id.nameText);
					convertView.setTag(viewHolder);
				}
			} else {
				viewHolder = (GalleryViewHolder) convertView.getTag();
			}

			final JsonNode item = (JsonNode) getItem(position);
			// Covers are loaded through the thumbnail URL derived from the "cover" field, without
			// the rounded options used for students.
			ImageLoader.getInstance().displayImage(ImageUrls.getThumbUrl(item.getString("cover")), viewHolder.photoView);
			viewHolder.nameView.setText(item.getString("name"));

			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Bundles the class detail under "list" and the tapped album under "detail" into one
			// node, because the photo list screen takes a single argument.
			JsonNode item = (JsonNode) getItem(position);
			HashMap<String, Object> requestData = new HashMap<String, Object>();
			requestData.put("list", classDetail.value);
			requestData.put("detail", item.value);
			JsonNode newJson = JsonNode.wrap(requestData);
			pushFragment(PhotoListInjectedFragment.class, newJson, true);
		}
	}

	class GalleryViewHolder {
		public ImageView photoView;
		public TextView nameView;
	}

	/**
	 * Shows students in the four-column grid with a round avatar and a name.
	 */
	class StudentAdapter extends BaseAdapter implements ListView.OnItemClickListener {

		private JsonNode items;

		public StudentAdapter(JsonNode items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			StudentViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.view_checkin_item, null);
				if (convertView != null) {
					viewHolder = new StudentViewHolder();
					viewHolder.logoView = (ImageView) convertView.findViewById(R.id.logoImage);
					viewHolder.nameView = (TextView) convertView.findViewById(R.id.nameText);
					convertView.setTag(viewHolder);
				}
			} else {
				viewHolder = (StudentViewHolder) convertView.getTag();
			}

			JsonNode item = (JsonNode) getItem(position);
			// Avatar URLs come from the "logo_url" field mapped through the same thumbnail helper
			// as gallery covers.
			String thumbUrl = ImageUrls.getThumbUrl(item.getString("logo_url"));
			ImageLoader.getInstance().displayImage(thumbUrl, viewHolder.logoView, imageOptions);
			viewHolder.nameView.setText(item.getString("name"));

			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			return;
		}
	}

	class StudentViewHolder {
		public ImageView logoView;
		public TextView nameView;
	}

	/**
	 * Lists one row per attendance record with title, date, time range and a coloured status.
	 */
	class AttendanceAdapter extends BaseAdapter implements ListView.OnItemClickListener{
		private JsonNode items;

		public AttendanceAdapter(JsonNode items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JsonNode item = (JsonNode) getItem(position);

			AttendanceViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(getBaseActivity(), R.layout.view_attendace_item, null);
				viewHolder = new AttendanceViewHolder();
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.titleText);
				viewHolder.dateView = (TextView) convertView.findViewById(R.id.dateText);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.timeText);
				viewHolder.statusView = (TextView) convertView.findViewById(R.id.statusText);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (AttendanceViewHolder) convertView.getTag();
			}
			viewHolder.titleView.setText(item.getString("title"));
			viewHolder.dateView.setText(item.getString("date"));
			// Joins start and end with a hyphen, e.g. begin_time "09:00" and end_time "10:30" show
			// as "09:00-10:30".
			viewHolder.timeView.setText(String.format("%s-%s",item.getString("begin_time"),item.getString("end_time")));
			int status = item.getInt("attendance");
		
			// Uses the same code table as the tally in showAttendance; any code outside 1 to 6
			// falls to the gray default label.
			if(status == 1){
				viewHolder.statusView.setText(R.string.attendance_attend);
				viewHolder.statusView.setTextColor(getResources().getColor(R.color.global_color_green));
			}else if(status == 2){
				viewHolder.statusView.setTextColor(getResources().getColor(R.color.portal_class_color_yellow));
				viewHolder.statusView.setText(R.string.attendance_vacate);
			}else if(status == 3){
				viewHolder.statusView.setTextColor(getResources().getColor(R.color.global_color_red));
				viewHolder.statusView.setText(R.string.attendance_absent);
			}else if(status == 4){
				viewHolder.statusView.setTextColor(getResources().getColor(R.color.global_color_purple));
				viewHolder.statusView.setText(R.string.attendance_suspend);
			}else if(status == 5){
				viewHolder.statusView.setTextColor(getResources().getColor(R.color.global_color_blue));
				viewHolder.statusView.setText(R.string.attendance_late);
			}else if(status == 6){
				viewHolder.statusView.setTextColor(getResources().getColor(R.color.global_color_dark_green));
				viewHolder.statusView.setText(R.string.attendance_leftearly);
			}else{
				viewHolder.statusView.setTextColor(getResources().getColor(R.color.global_color_gray));
				viewHolder.statusView.setText(R.string.attendance_default);
			}
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Same role split as the lesson list: staff detail for role level two or above, parent
			// detail otherwise, passing the tapped record.
			if(SessionManager.getInstance().isRoleLevelAtLeastTwo()){
				pushFragment(ScheduleDetailFragment2.class,getItem(position), true);
			}else{
				pushFragment(InjectedParentScheduleDetailFragment.class,getItem(position), true);
			}
			
		}
	}

	class AttendanceViewHolder {
		TextView titleView;
		TextView dateView;
		TextView timeView;
		TextView statusView;
	}

	/**
	 * Pages are created once and stored in pageViews; the adapter only adds and removes those same
	 * views from the pager, so their adapters and scroll state survive paging.
	 */
	class TabPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(pageViews.get(position), 0);
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);

			switch (position) {
			case 0:
				showClassTabState();
				break;

			case 1:
				showGalleryTabState();
				break;

			case 2:
				showAttendanceTabState();
				break;

			default:
				break;
			}
		}

	}

	/**
	 * The argument is a string resource id that is shown in the empty layout's text view; a fresh
	 * view is inflated for each call, so every list gets its own.
	 */
	public RelativeLayout createEmptyView(int title) {
		RelativeLayout emptyView = (RelativeLayout) LayoutInflaterProvider.getInflater().inflate(R.layout.view_class_empty, null);
		emptyView.setBackgroundResource(R.color.global_color_background_page);
		emptyView.setGravity(Gravity.CENTER);
		TextView textView = (TextView) emptyView.findViewById(R.id.emptyText);
		textView.setText(title);
		return emptyView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
