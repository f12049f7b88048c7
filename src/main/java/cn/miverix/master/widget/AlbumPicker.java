/*
 * A sliding panel that lists the device's image albums. setUp queries the albums, fills the list,
 * silently preselects the first album and reports each selection to a single listener; choosing a
 * row also slides the panel closed. toggle animates the panel in or out and flips the expanded
 * flag, and a tap on the top view calls it. The checked row is tracked in two ways: selectedIndex
 * does not change when rows are recycled, and getView updates selectedHolder so the previous check
 * mark can be cleared.
 */
package cn.miverix.master.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.tormero.android.portable.gallery.ImageBucket;
import cn.tormero.android.portable.gallery.MediaQuery;
import cn.tormero.android.portable.data.ImageOptions;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AlbumPicker extends RelativeLayout {

	ListView albumList;

	public AlbumPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void onTopViewClick() {
		toggle();
	}

	ViewHolder selectedHolder;
	/**
	 * Defaults to 0, which matches the first album that setUp preselects.
	 */
	int selectedIndex;
	
	/**
	 * A silent selection skips the toggle, so the first selection in setUp does not open the
	 * panel; pickerListener is called without a null check, so setUp must provide one.
	 */
	private void onAlbumSelected(ImageBucket bucket, boolean silence){
		if(!silence)
			toggle();

		pickerListener.onBucketSelected(bucket);
	}

	boolean expanded;

	public void toggle() {
		Animation sliderAnimation;
		// When closing, the panel is hidden only when the slide-out ends, so it stays drawn while
		// it moves; when opening, it becomes visible as the slide-in starts.
		if (expanded) {
			sliderAnimation = AnimationUtils.loadAnimation(getContext(),
					R.anim.image_picker_slide_down_out);
			if (sliderAnimation != null) {
				sliderAnimation
						.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								setVisibility(INVISIBLE);
							}
						});
				this.startAnimation(sliderAnimation);
			}
		} else {
			sliderAnimation = AnimationUtils.loadAnimation(getContext(),
					R.anim.image_picker_slide_up_in);
			if (sliderAnimation != null) {
				sliderAnimation
						.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
								setVisibility(VISIBLE);
							}
							@Override
							public void onAnimationRepeat(Animation animation) {

							}
							@Override
							public void onAnimationEnd(Animation animation) {

							}
						});
				this.startAnimation(sliderAnimation);
			}
		}
		expanded = !expanded;
	}
	
	/**
	 * The picker screen that hears which album was chosen.
	 */
	public interface OnBucketSelectedListener {
		void onBucketSelected(ImageBucket bucket);
	}

	OnBucketSelectedListener pickerListener;
	
	public void setUp(final OnBucketSelectedListener listener){
		pickerListener = listener;
		
		final List<ImageBucket> buckets = MediaQuery.listBuckets(getContext());
		AlbumAdapter adapter = new AlbumAdapter(buckets);
		albumList.setAdapter(adapter);
		albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row is checked first, and the old holder is cleared only if it is a
				// different one, so tapping the same row again keeps it checked.
				ViewHolder holder = (ViewHolder) view.getTag();
				holder.statusImage.setSelected(true);
				if(selectedHolder != null && selectedHolder != holder)
					selectedHolder.statusImage.setSelected(false);
				
				selectedHolder = holder;
				selectedIndex = position;
				
				ImageBucket imageBucket = buckets.get(position);
				
				onAlbumSelected(imageBucket, false);
			}
		});
		
		// With no albums, nothing is selected and the listener is never called; otherwise album 0
		// is reported without a toggle.
		if(buckets.size() > 0){
			selectedIndex = 0;
			onAlbumSelected(buckets.get(0), true);
		}
	}

	class ViewHolder {
		ImageView coverImage;
		TextView nameText;

		ImageView statusImage;
	}

	private class AlbumAdapter extends BaseAdapter {

		List<ImageBucket> albums;

		public AlbumAdapter(List<ImageBucket> albums) {
			super();
			this.albums = albums;
		}

		@Override
		public int getCount() {
			return albums.size();
		}

		@Override
		public Object getItem(int position) {
			return albums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageBucket bucket = (ImageBucket) getItem(position);
			ViewHolder holder = null;

			// Recycled rows reuse the ViewHolder stored in their tag; a new row inflates its
			// layout and caches its child views in a fresh holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getContext(),
						R.layout.view_image_picker_album_list_item, null);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.pic_album_list_item_name);
				holder.coverImage = (ImageView) convertView
						.findViewById(R.id.pic_album_list_item_cover);
				holder.statusImage = (ImageView) convertView
						.findViewById(R.id.imageStatus);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			DisplayImageOptions options = ImageOptions.sampledOptions;
			ImageLoader.getInstance().displayImage("file://" + bucket.getPath(), holder.coverImage, options);
			holder.nameText.setText(bucket.getName());
			// Holders move between positions when rows are recycled, so the check mark is reset on
			// every row, and the holder now showing selectedIndex becomes selectedHolder so that a
			// later tap clears the right row.
			if(selectedIndex == position){
				holder.statusImage.setSelected(true);
				selectedHolder = holder;
			}else
				holder.statusImage.setSelected(false);
			return convertView;
		}
	}
}
