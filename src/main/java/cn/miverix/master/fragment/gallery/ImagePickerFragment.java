/*
 * Lets the user tick up to picNum images from a device album shown in a grid, then hands the
 * chosen file paths to an ImagesChosenCallback. initFromArguments reads the caller's map from
 * dataIn and wires up the navigation bar, the scroll listener and the album picker. Choosing a
 * bucket calls loadAlbum, which queries MediaQuery and rebuilds the grid through refreshImageGrid.
 * Every tick change goes through checkDoneButton, and onPicFinished closes the screen and reports
 * the selection.
 */
package cn.miverix.master.fragment.gallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.widget.AlbumPicker;

import cn.tormero.android.portable.gallery.ImageBucket;
import cn.tormero.android.portable.gallery.ImageItem;
import cn.tormero.android.portable.gallery.ImagesChosenCallback;
import cn.tormero.android.portable.gallery.MediaQuery;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.overtake.base.NavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImagePickerFragment extends BaseFragment implements AlbumPicker.OnBucketSelectedListener {
	/**
	 * Maximum number of images that may be ticked. 0 means no limit, because both the tick handler
	 * and onPicFinished skip the limit check when it is 0.
	 */
	private int picNum;
	/**
	 * When true and picNum is 1, the first tick finishes the pick at once. When false, the title
	 * shows a running count instead.
	 */
	private boolean autoUpdate = true;

	/**
	 * gridView, albumPicker and albumName are set by ImagePickerInjectFragment's onViewChanged
	 * before it calls initFromArguments.
	 */
	GridView gridView;

	AlbumPicker albumPicker;

	TextView albumName;

	private ImagesChosenCallback pickListener;
	private List<ImageItem> albumImages;

	private List<String> imageUris;
	private ImagePickerAdapter imageAdapter;

	@Override
	protected boolean shouldSaveData() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_image_picker;
	}

	/**
	 * Selected images, keyed by file path with the path as the value. A path can therefore be
	 * ticked only once, and containsValue matches the same entries a key lookup would.
	 */
	private HashMap<String, String> checkedItems = new HashMap<>();

	/**
	 * Runs after every selection change. The right button is enabled only while at least one image
	 * is ticked.
	 */
	private void checkDoneButton() {
		boolean isAny = checkedItems.size() > 0;
		setNavigationButtonEnabled(NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeRight, isAny);
		if (autoUpdate) {
			// Single-image mode: with picNum 1, one ticked path calls onPicFinished straight away.
			if (picNum == 1 && checkedItems.size() >= picNum) {
				onPicFinished();
			}
		}
		else {
			// For example, 3 ticked with picNum 9 sets the title from image_picker_num with 3 and
			// 9. With nothing ticked, or with picNum 1, the title is cleared.
			if (checkedItems.size() != 0 && picNum != 1) {
				setTitleText(getString(R.string.image_picker_num, checkedItems.size(), picNum));
			}
			else {
				setTitleText("");
			}
		}

	}

	/**
	 * Expects dataIn to be a map holding listener and pic_num, and optionally auto_Update. pic_num
	 * must be present because its Integer cast is unboxed into an int. With a null map nothing is
	 * set up, and imageUris stays unset, so refreshImageGrid must not run.
	 */
	void initFromArguments() {
		HashMap<String, Object> arguments = (HashMap<String, Object>) this.dataIn;
		if (arguments != null) {
			pickListener = (ImagesChosenCallback) arguments.get("listener");
			picNum = (Integer) arguments.get("pic_num");
			if (arguments.get("auto_Update") != null) {
				autoUpdate = (boolean) arguments.get("auto_Update");
			}
			imageUris = new ArrayList<String>();
			setupLeftBackButton();
			this.setNavigationButton(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							onPicFinished();
						}
					}, 0, NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeRight, R.string.global_finish);

			checkDoneButton();
			// Pause image loading while the grid is flung
			PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
			gridView.setOnScrollListener(listener);
			// Registers this fragment as the picker's listener, which is how album choices reach
			// onBucketSelected.
			albumPicker.setUp(this);
		}
	}

	void toggleAlbumPicker() {
		albumPicker.toggle();
	}


	/**
	 * Installs a fresh adapter over albumImages. Ticks survive an album change, so a ticked path
	 * shows as ticked again if it is in the new album.
	 */
	void refreshImageGrid() {
		imageUris.clear();
		for (ImageItem image : albumImages) {
			imageUris.add("file://" + image.getPath());
		}
		imageAdapter = new ImagePickerAdapter(albumImages);
		gridView.setAdapter(imageAdapter);
	}

	public void onBucketSelected(ImageBucket bucket) {
		String albumSymbol = bucket.getName();
		this.albumName.setText(albumSymbol);
		// A bucket that reports itself selected is loaded with a null directory name instead of
		// its own name.
		this.loadAlbum(bucket.isSelected() == true ? null : albumSymbol);
	}

	void loadAlbum(String dirname) {
		// The query and the grid refresh both run on whatever thread calls this method.
		albumImages = MediaQuery.listImages(getAppContext(), dirname);
		refreshImageGrid();
	}

	private class ImagePickerAdapter extends BaseAdapter {

		List<ImageItem> photos;

		public ImagePickerAdapter(List<ImageItem> photos) {
			this.photos = photos;
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * The row's ViewHolder is reused, but both click listeners are rebound on every call
		 * because they capture this call's position and holder.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			DisplayImageOptions options = cn.tormero.android.portable.data.ImageOptions.sampledOptions;
			final ViewHolder holder;
			final ImageItem item = (ImageItem) this.getItem(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getAppContext(), R.layout.view_image_picker_image_list_item, null);
				holder.thumbnail = ((ImageView) convertView.findViewById(R.id.pick_album_pic_item));
				holder.tickIcon = ((ImageView) convertView.findViewById(R.id.pick_album_pic_tick));
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.thumbnail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ImagePreviewFragment.ImageListProvider provider = new ImagePreviewFragment.ImageListProvider() {
						@Override
						public List<String> getUrls() {
							return imageUris;
						}

						@Override
						public int getIndex() {
							return position;
						}
					};
					ImagePreviewFragment.launch(ImagePickerFragment.this.getBaseActivity(), provider);
				}
			});
			holder.tickIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Tapping a ticked image unticks it. Tapping an unticked image adds it, unless
					// picNum is nonzero and already reached: for example, picNum 9 with 9 ticked
					// shows the limit toast and leaves the tick off.
					if (checkedItems != null && checkedItems.containsValue(albumImages.get(position).getPath())) {
						holder.tickIcon.setSelected(false);
						checkedItems.remove(albumImages.get(position).getPath());
					}
					else {
						if (picNum != 0 && checkedItems.size() >= picNum) {
							showToast(getString(R.string.pick_album_pic_max_pic_hint, picNum));
							return;
						}
						holder.tickIcon.setSelected(true);
						checkedItems.put(albumImages.get(position).getPath(), albumImages.get(position).getPath());
					}
					checkDoneButton();
				}
			});
			ImageLoader.getInstance().displayImage("file://" + item.getPath(), holder.thumbnail, options);
			// The tick state is reset from checkedItems on every bind, since a recycled row may
			// still show the previous image's selection.
			if (checkedItems != null && checkedItems.containsValue(albumImages.get(position).getPath())) {
				holder.tickIcon.setSelected(true);
			}
			else {
				holder.tickIcon.setSelected(false);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView thumbnail;
			ImageView tickIcon;
		}

	}

	/**
	 * Does nothing when no image is ticked. If more are ticked than a nonzero picNum, it only
	 * shows the limit toast. Otherwise it leaves the screen and passes the raw paths, in HashMap
	 * value order rather than tick order, to the callback with 0.
	 */
	private void onPicFinished() {
		if (checkedItems.size() != 0) {
			List<String> nodes = new ArrayList<>(checkedItems.values());
			if (nodes.size() > picNum && picNum != 0) {
				showToast(getString(R.string.pick_album_pic_max_pic_hint, picNum));
			}
			else {
				goBack();
				pickListener.onImagesChosen(nodes, 0);
			}
		}
	}

}
