/*
 * Header of a notice detail screen. bind fills in the title, optional source name, author, date,
 * comment count, HTML body and attachment list, and makes the header visible. bindReadStatus fills
 * a read-status strip with the confirmed count over the total and up to five avatars. It also
 * keeps the data, router and notice type so that a tap on the strip (openReadList) can push
 * NoticeReadDetailViewFragment. Image taps that arrive through onClick are forwarded to the
 * ImageClickListener stored by bind.
 */
package cn.miverix.master.ui.notice;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.biz.ImageUrls;
import cn.miverix.master.biz.LayoutInflaterProvider;
import cn.miverix.master.fragment.notice.NoticeReadDetailViewFragment;
import cn.miverix.master.widget.AttachmentListView;
import cn.miverix.master.widget.AttachmentListView.FileClickListener;
import cn.miverix.master.widget.AttachmentListView.ImageClickListener;
import cn.miverix.master.widget.AttachmentListView.ImageTag;
import cn.tormero.android.portable.data.ImageOptions;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.overtake.base.JsonNode;
import com.overtake.base.OTFragment;
import com.overtake.text.HtmlTextLoader;
import com.overtake.util.Logger;

import java.util.ArrayList;

public class NoticeDetailHeader extends RelativeLayout implements View.OnClickListener {

	TextView title;
	TextView date;
	TextView content;
	TextView authorName;
	TextView commentNum;
	TextView readNum;
	TextView sourceName;
	LinearLayout imageReadContainer;
	LinearLayout readContainer;
	AttachmentListView attachmentList;
	TextView resultText;

	ImageClickListener listener;

	OTFragment router;
	JsonNode data;
	int noticeType = 0;
	/**
	 * Avatar rows kept across bindReadStatus calls, so that row i is inflated only the first time
	 * it is needed.
	 */
	private ArrayList<RelativeLayout> readItems = new ArrayList<RelativeLayout>();

	public NoticeDetailHeader(Context context) {
		super(context);
		// Stays hidden until bind supplies content.
		this.setVisibility(INVISIBLE);
	}

	/**
	 * Counts the entries whose "confirmed" flag is true. An empty list gives 0.
	 */
	private int countConfirmed(JsonNode readList) {
		int readed = 0;
		for (int i = 0; i < readList.size(); i++) {
			JsonNode user = readList.getItem(i);
			if (user.getBoolean("confirmed")) {
				readed++;
			}
		}
		return readed;
	}

	/**
	 * Uses the router, data and noticeType that bindReadStatus stored, so it depends on that call
	 * having happened first.
	 */
	void openReadList() {
		router.hideSoftInput();
		router.pushFragment(
				NoticeReadDetailViewFragment.class, data,
				Boolean.TRUE, noticeType);
	}

	public void bind(JsonNode data, ImageClickListener listener, FileClickListener fileListener) {
		this.listener = listener;
		this.setVisibility(VISIBLE);
		title.setText(data.getString("title"));
		JsonNode sourceDetail = data.getObject("source_detail");
		// The source label is shown only when the name is not empty; otherwise it is removed from
		// the layout with GONE.
		if(sourceDetail.getString("name").length() > 0){
			sourceName.setVisibility(View.VISIBLE);
			sourceName.setText(sourceDetail.getString("name"));
		}else{
			sourceName.setVisibility(View.GONE);
		}
		JsonNode user = data.getObject("user");
		authorName.setText(user.getString("name"));
		date.setText(data.getString("ctime"));
		commentNum.setText(getContext().getString(R.string.global_comment_num,
				data.getString("comments_num")));
		HtmlTextLoader.from(data.getString("content")).into(content);
		attachmentList.bind(data.getObject("attachments"), false, fileListener, listener);
	}

	/**
	 * Can be called again. The container is emptied and the cached rows are added back to it.
	 */
	public void bindReadStatus(JsonNode data,OTFragment router, int noticeType) {
		this.noticeType = noticeType;
		readContainer.setVisibility(VISIBLE);
		// Removing the children first matters: the cached rows in readItems are added again below,
		// and a view that still has a parent cannot be added to another one.
		imageReadContainer.removeAllViews();
		this.data = data;
		int readed = 0;
		int readNumTotal = 0;
		JsonNode readDetailList;
		// type 6 shows the teachers' read status, every other type the students'
		if(noticeType == 6){
			readDetailList = data.getObject("teachers");
			this.data = data;
			readed = countConfirmed(readDetailList);
			readNumTotal = readDetailList.size();
			resultText.setText(R.string.notice_read_no_teacher);
		}else{
			readDetailList = data.getObject("students");
			Logger.log("test", readDetailList.toString());
			this.data = data;
			readed = countConfirmed(readDetailList);
			// For students the total comes from source_detail.students_num, not from the list
			// size, so it can be larger than the number of entries returned. For teachers the
			// total is the list size.
			readNumTotal = data.getObject("data").getObject("source_detail")
					.getInt("students_num");
			resultText.setText(R.string.notice_read_no_student);
		}
		this.router = router;
		
		readNum.setText(getContext().getString(R.string.notice_read_num, readed,
				readNumTotal));

		// Reset to clickable on every call. It is turned off only when nobody has read the notice
		// and the total is zero.
		readContainer.setClickable(true);
		if (readed == 0) {
			imageReadContainer.setVisibility(GONE);
			resultText.setVisibility(VISIBLE);
			if(readNumTotal == 0)
				readContainer.setClickable(false);
		} else {
			imageReadContainer.setVisibility(VISIBLE);
			resultText.setVisibility(GONE);
			// The number of avatars is the smallest of 5, the total and the list size. For
			// example, a total of 3 with 10 entries shows 3, and a total of 40 with 2 entries
			// shows 2.
			int showed = 5;
			if (readNumTotal < showed)
				showed = readNumTotal;
			if (readDetailList.size() < showed)
				showed = readDetailList.size();
			for (int i = 0; i < showed; i++) {
				JsonNode user = readDetailList.getItem(i);
				RelativeLayout item;
				if (i < readItems.size()) {
					item = readItems.get(i);
				} else {
					item = (RelativeLayout) LayoutInflaterProvider.getInflater().inflate(
							R.layout.view_notice_detail_header_read_item, null);
					readItems.add(item);
				}

				ImageView picImage = (ImageView) item
						.findViewById(R.id.picImage);
				ImageView iconImage = (ImageView) item
						.findViewById(R.id.iconImage);
				// A width of 0 with a weight of 1 gives every slot, including the "more" icon, an
				// equal share of the row.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT);

				layoutParams.weight = 1;
				imageReadContainer.addView(item, layoutParams);

				String middleUrl = user.getString("logo_url");
				middleUrl = ImageUrls.getThumbUrl(middleUrl);
				Logger.logFrom(this, "url:" + middleUrl);
				ImageLoader.getInstance().displayImage(middleUrl, picImage,
						ImageOptions.roundedSmallOptions);

				// The tick is chosen by position, not by each entry's own flag. With readed = 2,
				// only the first two avatars get a tick.
				if (i < readed) {
					iconImage.setBackgroundResource(R.drawable.album_button_tick_green);
				} else {
					iconImage.setBackgroundResource(0);
				}
			}
			// The "more" icon is always appended. It is INVISIBLE rather than GONE, so it keeps
			// its slot and the avatars keep the same width. It becomes visible only when the total
			// is above 5.
			ImageView more = new ImageView(getContext());
			more.setImageResource(R.drawable.notice_icon_read_more);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT);

			layoutParams.weight = 1;
			imageReadContainer.addView(more, layoutParams);

			more.setVisibility(INVISIBLE);
			if (readNumTotal > 5) {
				more.setVisibility(VISIBLE);
			}
		}

	}

	/**
	 * Expects the clicked view's tag to be an ImageTag. Clicks are ignored until bind has supplied
	 * a listener.
	 */
	@Override
	public void onClick(View v) {
		if (listener != null) {
			ImageTag tag = (ImageTag) v.getTag();
			listener.onImageClick(tag);
		}
	}

}
