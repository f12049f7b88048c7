/*
 * Shows a list of class sessions, each with its own homework rows. bind takes a node holding name,
 * students_num and list, sets the header title and installs a HomeworkAdapter over list. For each
 * session row the adapter clears a container and adds one child for each entry in
 * homework_details. Those children come from createTeacherRow for role level two or higher and
 * from createStudentRow otherwise. Every homework row passes its click through
 * dispatchHomeworkClick to the listener given to bind. studentCount, parsed from the bound data,
 * drives the teacher rows' not-handed-in count.
 */
package cn.miverix.master.ui.homework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.biz.ImageUrls;
import cn.miverix.master.biz.LayoutInflaterProvider;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.widget.ListHeaderView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.overtake.base.JsonNode;

public class HomeworkListView extends RelativeLayout {
	
	JsonNode homeworks;
	HomeworkAdapter adapter;
	HomeworkSelectListener listener;
	
	/**
	 * Class size parsed in bind. When it is zero or less, teacher rows show the empty-class text
	 * instead of counts.
	 */
	int studentCount;
	
	ListHeaderView header;
	
	ImageView bottomLine;
	
	ListView listView;

	public HomeworkListView(Context context) {
		super(context);
	}
	
	/**
	 * Builds a new student row each call. i is the zero-based index within the session and is
	 * shown one-based. Status comes from the handin node: missing or empty means not finished
	 * (yellow), flag 1 means reviewed (green), and any other flag means not reviewed (red).
	 */
	private RelativeLayout createStudentRow(final JsonNode homework, int i){
		 RelativeLayout homeworkItem = (RelativeLayout) 
				 LayoutInflaterProvider.getInflater().inflate(R.layout.view_desktop_homework_list_detail_student_item, null);
		 TextView titleText = (TextView) homeworkItem.findViewById(R.id.titleText);
		 TextView processText = (TextView) homeworkItem.findViewById(R.id.processText);
		 ImageView thumbImageView = (ImageView) homeworkItem.findViewById(R.id.itemIcon);
		 
		 homeworkItem.setOnClickListener(new OnClickListener() {

			 @Override
			 public void onClick(View v) {
				 dispatchHomeworkClick(homework);
			 }
		 });
		  
		 titleText.setText(getContext().getString(R.string.homework_detail_item_name, (i + 1)));
		 // 补充图片
		 ImageLoader.getInstance().displayImage(ImageUrls.getThumbUrl(homework.getString("logo_url")), thumbImageView);
		 
		 // 完成状态
		 if (homework.getNode("handin") != null && homework.getNode("handin").size() > 0) {
			 if (homework.getNode("handin").getInt("flag") == 1) {
				 processText.setText(R.string.homework_review);
				 processText.setTextColor(getResources().getColor(R.color.global_color_green));
			 } else {
				 processText.setText(R.string.homework_not_review);
				 processText.setTextColor(getResources().getColor(R.color.red));
			 }
		 } else {
			 processText.setText(R.string.homework_not_finish);
			 processText.setTextColor(getResources().getColor(R.color.portal_class_color_yellow));
		 }
		 return homeworkItem;
	}
	
	/**
	 * Builds a new teacher row with the not-handed-in count, end time, thumbnail and unread badge.
	 * When studentCount is not positive, the count is replaced by the empty-class text and the
	 * time is blanked.
	 */
	private RelativeLayout createTeacherRow(final JsonNode homework, int i) {
		RelativeLayout homeworkItem = (RelativeLayout) 
			LayoutInflaterProvider.getInflater().inflate(R.layout.view_desktop_homework_list_detail_item, null);
		TextView titleText = (TextView) homeworkItem.findViewById(R.id.titleText);
		TextView unHandInText = (TextView) homeworkItem.findViewById(R.id.unHandInText);
		TextView timeText = (TextView) homeworkItem.findViewById(R.id.timeText);
		TextView unreadNumText = (TextView) homeworkItem.findViewById(R.id.unreadNumText);
		ImageView thumbImageView = (ImageView) homeworkItem.findViewById(R.id.itemIcon);
		
		homeworkItem.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dispatchHomeworkClick(homework);
			}
		});
		titleText.setText(getContext()
				.getString(R.string.homework_detail_item_name, (i + 1)));
		
		// 交作业状态
		if(studentCount > 0) {
			// For example, studentCount 30 with submit_num 28 shows 2 not handed in. With
			// submit_num 30 or more, the difference is not positive and the all-handed-in text is
			// shown.
			if(studentCount - homework.getInt("submit_num") > 0) {
				unHandInText.setText(getContext().getString(R.string.homework_detail_head_answer_right_format, studentCount - homework.getInt("submit_num")));
			}else {
				unHandInText.setText(R.string.homework_detail_head_answer_all);
			}
			timeText.setText(getContext().getString(R.string.homework_detail_item_end_date_format, homework.getString("end_time")));
		} else {
			unHandInText.setText(R.string.desktop_homework_class_empty);
			timeText.setText("");
		}
		
		// 是否有未读
		ImageLoader.getInstance().displayImage(ImageUrls.getThumbUrl(homework.getString("logo_url")), thumbImageView);
		// The badge shows the raw unread_num string only when its integer value is above zero;
		// otherwise INVISIBLE keeps its space.
		if (homework.getInt("unread_num") > 0) {
			unreadNumText.setVisibility(View.VISIBLE);
			unreadNumText.setText(homework.getString("unread_num"));
		} else {
			unreadNumText.setVisibility(View.INVISIBLE);
		}
		return homeworkItem;
	}
	
    /**
     * A click is dropped when no listener was given.
     */
    public void dispatchHomeworkClick(JsonNode data) {
        if (listener != null) {
        	listener.onHomeworkSelected(data);
        }
    }
	
	/**
	 * students_num arrives as a string and goes through Integer.parseInt, so a non-numeric value
	 * throws NumberFormatException. Each call creates a new adapter that replaces the previous
	 * one.
	 */
	public void bind(JsonNode data, HomeworkSelectListener listener) {
		this.listener = listener;
		homeworks = data.getNode("list");
		header.setTitle(data.getString("name"));
		studentCount = Integer.parseInt(data.getString("students_num"));
		adapter = new HomeworkAdapter(homeworks);
		listView.setAdapter(adapter);
		listView.setSelector(R.drawable.ptr_selector_no_pressed);
		listView.setDividerHeight(0);
	}
	
	/**
	 * false uses GONE, so the line also gives up its space.
	 */
	public void setBottomLineVisibility(boolean visibilty) {
		if(visibilty)
			bottomLine.setVisibility(View.VISIBLE);
		else
			bottomLine.setVisibility(View.GONE);
	}
	
	public interface HomeworkSelectListener {
		public abstract void onHomeworkSelected(JsonNode data);
	}
	
	/**
	 * Holds the child views of one session row and is stored as that row's tag for reuse.
	 */
	class ViewHolder {
		public TextView titleText;
        public TextView contentText;
        public TextView timeText;
        public ImageView bottomLine;
	    public LinearLayout homeworkContainer;
	}
	/**
	 * Serves the child nodes of the bound list by position.
	 */
	class HomeworkAdapter extends BaseAdapter {

		JsonNode data;
		public HomeworkAdapter(JsonNode data) {
			this.data = data;
		}
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		/**
		 * Inflates a session row and caches its views the first time, then reuses them through the
		 * tag when the list recycles the row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.view_desktop_homework_list_item, null);
                if (convertView != null) {
                    holder = new ViewHolder();
                    holder.titleText = (TextView) convertView
                            .findViewById(R.id.titleText);
                    holder.contentText = (TextView) convertView
                            .findViewById(R.id.contentText);
                    holder.timeText = (TextView) convertView
                            .findViewById(R.id.timeText);
                    holder.bottomLine = (ImageView) convertView.findViewById(R.id.bottomLine);
                    holder.homeworkContainer = (LinearLayout) convertView.findViewById(R.id.homeworkContainer);
                    convertView.setTag(holder);
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
			
			JsonNode item = (JsonNode) getItem(position);
			
	        holder.titleText.setText(item.getString("title"));
	        holder.timeText.setText(getContext().getString(R.string.desktop_homework_time, 
	        		item.getString("date"), item.getString("begin_time"), item.getString("end_time")));
	        holder.contentText.setText(getContext().getString(R.string.desktop_homework_course, item.getInt("idx")));
	        // Both branches are needed for recycled views; otherwise a row that was once last
	        // would keep its separator hidden at other positions.
	        if(position == getCount() - 1)
	        	holder.bottomLine.setVisibility(View.GONE);
	        else
	        	holder.bottomLine.setVisibility(View.VISIBLE);
	        
	        JsonNode homeworkDetails = item.getNode("homework_details");
	        // A recycled row still holds the homework children added for an earlier position, so
	        // the container must be emptied first.
	        holder.homeworkContainer.removeAllViews();
	        for(int j =0; j < homeworkDetails.size();j++) {
	        	JsonNode homeworkDetail = homeworkDetails.get(j); 
	        	// Role level two or higher gets teacher rows with submission counts and unread
	        	// badges; lower roles get student rows with completion status.
	        	if (SessionManager.getInstance().isRoleLevelAtLeastTwo()) {
	        		RelativeLayout homeworkItem = createTeacherRow(homeworkDetail, j);
    	            holder.homeworkContainer.addView(homeworkItem);
    	        } else {
    	        	RelativeLayout homeworkItem = createStudentRow(homeworkDetail, j);
    	        	holder.homeworkContainer.addView(homeworkItem);
    	        }
	        }
	        
			return convertView;
		}
	}
}
