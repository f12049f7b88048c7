/*
 * Shows a JSON array of attachments in two stacks: images sized to the screen width and loaded
 * from resized URLs, and other files as item rows. bind stores the click listeners, splits the
 * items by type, rebuilds both containers, and reports taps through onClick to the image or file
 * listener. The view starts invisible and is shown only when bind gets a non-empty list.
 */
package cn.miverix.master.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.biz.ApiHelper;
import cn.miverix.master.biz.ImageUrls;
import cn.miverix.master.biz.LayoutInflaterProvider;
import cn.tormero.android.portable.data.ImageOptions;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.overtake.base.JsonNode;
import com.overtake.util.ScreenMetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AttachmentListView extends LinearLayout implements View.OnClickListener {

	LinearLayout imageContainer;
	LinearLayout fileContainer;

	public AttachmentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(View.INVISIBLE);
	}

	public void bind(JsonNode json, boolean isHeaderMode,
			FileClickListener fileListener, ImageClickListener imageListener) {
		this.fileClickListener = fileListener;
		this.imageClickListener = imageListener;

		// A value that is not a list, or an empty list, hides the whole view and leaves both
		// containers as they were.
		if (!(json.value instanceof ArrayList) || json.size() <= 0) {
			setVisibility(View.GONE);
			return;
		}

		setVisibility(View.VISIBLE);

		List<Object> images = new ArrayList<Object>();
		List<Object> files = new ArrayList<Object>();

		for (int i = 0; i < json.size(); i++) {
			JsonNode item = json.getItem(i);
			// Items whose type is 6 go to the image stack, and every other type goes to the file
			// stack; both lists hold the raw item maps.
			if (item.getInt("type") == 6) {
				images.add(item.value);
			} else {
				files.add(item.value);
			}
		}

		imageContainer.setVisibility(images.size() > 0 ? View.VISIBLE
				: View.GONE);
		// Clearing first means a repeated bind replaces the earlier images instead of adding to
		// them.
		imageContainer.removeAllViews();
		for (int i = 0; i < images.size(); i++) {
			HashMap<?, ?> item = (HashMap<?, ?>) ((HashMap<?, ?>) images
					.get(i)).get("file");

			RelativeLayout rel = (RelativeLayout) LayoutInflaterProvider.getInflater()
					.inflate(R.layout.view_notice_detail_header_picture_item,
							null);
			ImageView image = (ImageView) rel.findViewById(R.id.picImage);

			MarginLayoutParams margin = new MarginLayoutParams(
					MarginLayoutParams.MATCH_PARENT,
					MarginLayoutParams.MATCH_PARENT);
			// Each image is 80 dp narrower than the screen. On a 360 dp screen it is 280 dp,
			// converted to pixels. Its height comes from scaleByProgress on that size and the
			// file's own width and height strings.
			int size = ScreenMetrics.widthDp - 80;
			margin.width = ScreenMetrics.dpToPx(size);
			margin.height = ApiHelper.scaleByProgress(size,
					Integer.parseInt((String) item.get("width")),
					Integer.parseInt((String) item.get("height")));

			// The tag carries this image's index together with every image from this bind, and the
			// image listener receives both.
			image.setTag(new ImageTag(i, images));
			image.setOnClickListener(this);

			imageContainer.addView(rel, margin);

			String imgUrl = ImageUrls.getResizedUrl((String) item.get("key"), margin.width, margin.height);
			ImageLoader.getInstance().displayImage(imgUrl,
					image, ImageOptions.simpleOptions);

		}

		fileContainer.setVisibility(files.size() > 0 ? View.VISIBLE : View.GONE);
		fileContainer.removeAllViews();
		for (int i = 0; i < files.size(); i++) {
			HashMap<?, ?> item = (HashMap<?, ?>) files.get(i);

			// Only the last file row shows its divider, and only in header mode.
			int dividerVisibility = (i == files.size() - 1 && isHeaderMode) ? View.VISIBLE
					: View.GONE;

			AttachmentItem attachmentItem = AttachmentItemLayout
					.create(getContext());
			attachmentItem.bind(JsonNode.of(item), dividerVisibility);

			MarginLayoutParams margin = new MarginLayoutParams(
					MarginLayoutParams.MATCH_PARENT,
					MarginLayoutParams.WRAP_CONTENT);
			margin.bottomMargin = ScreenMetrics.dpToPx(10);

			attachmentItem.setOnClickListener(this);

			fileContainer.addView(attachmentItem, margin);
		}
	}

	@Override
	public void onClick(View v) {
		// Images and file rows share this handler, and the view's type decides which listener is
		// called; a tap does nothing while that listener is null.
		if (v instanceof ImageView) {
			if (imageClickListener != null) 
				imageClickListener.onImageClick((ImageTag) v.getTag());
		} else if (v instanceof AttachmentItem) {
			if (fileClickListener != null) 
				fileClickListener.onFileClick(((AttachmentItem) v).getJson());
		}
	}

	public static class ImageTag {
		int index;
		List<Object> images;

		public ImageTag(int index, List<Object> images) {
			super();
			this.index = index;
			this.images = images;
		}

		public int getIndex() {
			return index;
		}

		public List<Object> getImages() {
			return images;
		}
	}
	
	public interface ImageClickListener{
		void onImageClick(ImageTag tag);
	}
	
	public interface FileClickListener{
		void onFileClick(JsonNode item);
	}
	
	ImageClickListener imageClickListener;
	FileClickListener fileClickListener;
}
