/*
 * Screen for picking up to eight local pictures, an album and an intro text, then uploading them.
 * setupViews pads photoPaths to eight entries, builds one reusable picker view per grid cell and
 * fills the album picker from the incoming JSON. Chosen pictures go into the front of photoPaths
 * through onImagesChosen, and photoCount records how many are real. That count drives both the
 * grid adapter and submitPhotos. On submit, ImageBatchLoader turns the paths into streams and
 * onLoaded posts them with the album id and text under a two-minute timeout.
 */
package cn.miverix.master.fragment.gallery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.ImageBatchLoader;
import cn.miverix.master.ui.gallery.GalleryAlbumPicker;
import cn.miverix.master.widget.ImagePickerButton;
import cn.miverix.master.widget.ImagePickerView;
import cn.miverix.master.widget.ImagePickerView2;
import cn.tormero.android.portable.gallery.ImagesChosenCallback;

import com.overtake.base.JsonNode;
import com.overtake.base.NavigationBar;
import com.overtake.base.OTFragmentActivity;
import com.overtake.data.HttpMethod;
import com.overtake.data.DataRequest;
import com.overtake.data.DataManager;
import com.overtake.request.RequestCallback;
import com.overtake.request.RequestBuilder;
import com.overtake.request.RequestTask;
import com.overtake.util.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PhotoCreateFragment extends BaseFragment
		implements ImageBatchLoader.LoadCallback,
		ImagePickerView2.OnPictureClickListener,
		ImagesChosenCallback {
	EditText introText;

	GalleryAlbumPicker albumPicker;

	GridView photoGrid;

	/**
	 * Incoming data read from dataIn; its "list" and, outside code 103, "detail" entries feed the
	 * album picker.
	 */
	JsonNode params;

	/**
	 * Eight prebuilt views, one per grid position; the adapter returns these instead of inflating
	 * new ones.
	 */
	ImagePickerView[] slots;
	ImagePickerView activeSlot;

	/**
	 * The first photoCount entries are real file paths; the rest stay as "upload" placeholders so
	 * the list size stays eight.
	 */
	ArrayList<String> photoPaths = new ArrayList<String>();
	private int photoCount;
	PhotoAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_gallery_photo_create;
	}

	@Override
	public boolean onBackPressed() {
		confirmExit();
		return false;
	}

	void setupViews() {
		params = (JsonNode) dataIn;

		setTitleResource(R.string.gallery_photo_create_title);

		setNavigationButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				confirmExit();
			}
		}, R.drawable.nav_bar_button_back, NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeLeft, R.string.global_button_back);
		setNavigationButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submitPhotos();
			}
		}, 0, NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeRight, R.string.global_submit);

		//init photo ui
		for (int i = photoPaths.size(); i < 8; i++) {
			// Padding to eight keeps photoPaths.set in onImagesChosen in range; if the list is
			// already eight long, nothing is added.
			photoPaths.add("upload");
		}
		slots = new ImagePickerView[8];
		for (int i = 0; i < slots.length; i++) {
			ImagePickerView btn = ImagePickerButton.create(getBaseActivity());
			btn.listener = this;
			btn.picNum = i;
			slots[i] = btn;
		}

		adapter = new PhotoAdapter(photoPaths);
		photoGrid.setAdapter(adapter);

		// With code 103 only the album list is set; any other code also passes the "detail" node
		// to setClassJson.
		if (code == 103) {
			albumPicker.setUpListJson(params.get("list"));
		} else {
			albumPicker.setUpListJson(params.get("list"));
			albumPicker.setClassJson(params.get("detail"));
		}
		albumPicker.setSendToText(R.string.gallery_photo_create_to_album);
	}

	void openAlbumPicker() {
		hideSoftInput();
		albumPicker.showAlbumDialog();
	}

	/**
	 * Asks only when some slot has an imagePath, which the adapter sets just for positions below
	 * photoCount; the return stops the code from also leaving at once.
	 */
	void confirmExit() {
		// ask before leaving when any slot already holds a picture
		for (ImagePickerView v : slots)
			if (v.imagePath != null) {
				new AlertDialog.Builder(getContext()).setMessage(R.string.global_send_quit_alert).setPositiveButton(R.string.global_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						hideSoftInput();
						goBack();
					}
				}).setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
				return;
			}
		hideSoftInput();
		goBack();
	}

	private void submitPhotos() {
		// An album id of 0 means none has been chosen, so nothing is sent.
		if (albumPicker.getSelectAlbumId() == 0) {
			showToast(R.string.gallery_photo_create_empty_album).setGravity(Gravity.CENTER, 0, 0);
			return;
		}

		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < photoCount; ++i) {
			String p = photoPaths.get(i);
			if (p != null) paths.add("file://" + p);
		}
		if (paths.size() > 0) {
			// The dialog cannot be dismissed by the user; onLoaded's callback or onLoadFailed
			// closes it.
			Dialog d = showProgressDialog(R.string.global_submit_progress);
			d.setCancelable(false);
			d.setCanceledOnTouchOutside(false);
			new ImageBatchLoader().load(this,paths);
		} else
			showToast(R.string.gallery_photo_create_empty_photo);
	}

	public List getPhotoPaths() {
		return photoPaths;
	}

	@Override
	public void onPictureClick(ImagePickerView2 v) {
		hideSoftInput();
		activeSlot = (ImagePickerView) v;
		// The picker may add at most 8 - photoCount pictures (3 chosen allows 5 more) and gets the
		// current paths, the count and the tapped slot's index.
		ImagePickerButton.show(getBaseActivity(), 8 - photoCount, this, activeSlot, (ArrayList) getPhotoPaths(), photoCount, activeSlot.picNum);
	}


	@Override
	public void onBack(OTFragmentActivity.FragmentIntent result) {
		// Code 600 is the one PhotoPreviewFragment.buildResult sends with the remaining plain
		// paths. Resetting the count rewrites from slot 0: if 3 were chosen and one was deleted, 2
		// paths come back and photoCount becomes 2. The stale third entry stays in the list but
		// lies beyond the count, so it is ignored.
		if (result != null && result.code == 600) {
			Logger.debug("test", result.data.toString());
			photoCount = 0;
			onImagesChosen((ArrayList) result.data, 0);
		}
	}

	@Override
	public void onLoaded(final List<InputStream> streams) {
		final String content = introText.getText().toString();
		final int albumId = albumPicker.getSelectAlbumId();
		// The upload gets 120000 ms; the callback sets the timeout back to 10000 ms after either
		// outcome.
		DataManager.getInstance().setTimeout((int) TimeUnit.MINUTES.toMillis(2));
		new RequestTask(new RequestBuilder() {
			@Override
			public void prepareRequest(DataRequest request) {
				request.path = "/album/photo/upload/";
				request.method = HttpMethod.Post;
				request.params.put("content", content);
				request.params.put("album_id", String.valueOf(albumId));
				if (streams != null) {
					for (int i = 0; i < streams.size(); ++i) {
						// Each stream becomes its own file part, named ufile_0, ufile_1 and so on,
						// in path order.
						request.files.put(String.format(Locale.CHINESE, "ufile_%d", i), streams.get(i));
					}
				}
			}
		}, new RequestCallback() {
			@Override
			public void onResult(Boolean ok, JsonNode json) {
				if (ok) {
					showToast(R.string.global_submit_succeed);
					// Returns to the previous screen with result code 600 after a successful
					// upload.
					popTopFragment(OTFragmentActivity.FragmentIntent.create(null, null, 0, null, 600, false));
				} else {
					showToast(R.string.global_submit_failed);
				}
				DataManager.getInstance().setTimeout((int) TimeUnit.SECONDS.toMillis(10));
				dismissProgressDialog();
			}
		}).execute();
	}

	@Override

	public void onImagesChosen(List<String> list, int msg) {
		// New picks are appended after the existing ones: with photoCount 2 and three new paths,
		// slots 2 to 4 are filled and the count becomes 5.
		for (int i = 0; i < list.size(); ++i) {
			photoPaths.set(photoCount + i, list.get(i));
		}
		photoCount += list.size();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadFailed() {
		showToast(R.string.global_submit_failed);
		dismissProgressDialog();
	}

	private class PhotoAdapter extends BaseAdapter {
		List<String> items;

		public PhotoAdapter(List<String> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			// At least four cells are shown; once four or more pictures are chosen, all eight
			// positions are. With photoCount 2, four cells show two pictures, one empty add slot
			// and one hidden cell.
			return photoCount >= 4 ? items.size() : 4;
		}

		@Override
		public Object getItem(int i) {
			return items.get(i);
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			String path = (String) getItem(i);
			// Returns the prebuilt slot for this position, ignoring the recycled view.
			ImagePickerView item = slots[i];
			ImagePickerButton photoButton = (ImagePickerButton) item;
			// chosen pictures first, then one empty slot to add more, the rest hidden
			if (i < photoCount) {
				photoButton.setVisibility(View.VISIBLE);
				photoButton.imagePath = path;
				photoButton.loadImage("file://" + path);
			} else if (i > photoCount) {
				photoButton.setVisibility(View.GONE);
				photoButton.imagePath = null;
			} else {
				photoButton.setVisibility(View.VISIBLE);
				photoButton.imagePath = null;
				photoButton.resetImage();
			}
			return item;
		}
	}
}
