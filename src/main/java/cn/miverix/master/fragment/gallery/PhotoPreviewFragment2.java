/*
 * Pages through an album's photos, keeping the current photo's JSON, share node and URL in fields
 * that the share, save, delete and comment actions read. A PhotoListProvider in dataIn supplies
 * the photo JSON list, the page URLs, the start index and a mode value from getCount. initViews
 * builds the pager, and onItemChange, registered as the adapter's change listener, refreshes
 * per-photo state and buttons on each page change. Deletion posts to the server and pops the
 * screen on success. Sharing loads a square thumbnail and sends it with the photo's share title,
 * content and URL. All four provider values are saved in the instance state.
 */
package cn.miverix.master.fragment.gallery;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.ImageBatchLoader;
import cn.miverix.master.biz.ImageUrls;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.biz.WeChatShare;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.overtake.data.DataRequest;
import com.overtake.data.HttpMethod;
import com.overtake.base.JsonNode;
import com.overtake.base.OTFragmentActivity;
import com.overtake.request.RequestBuilder;
import com.overtake.request.RequestCallback;
import com.overtake.request.RequestTask;
import com.overtake.util.Logger;
import com.overtake.view.touchgallery.GalleryWidget.GalleryPagerAdapter;
import com.overtake.view.touchgallery.GalleryWidget.GalleryViewPager;
import com.overtake.view.touchgallery.GalleryWidget.UrlGalleryAdapter;

import java.util.HashMap;
import java.util.List;

public class PhotoPreviewFragment2 extends BaseFragment implements GalleryPagerAdapter.OnItemChangeListener {


	/**
	 * getCount is read as the mode, not as a number of photos: 0 enables role-based deletion and 1
	 * hides the delete button.
	 */
	public interface PhotoListProvider {

		JsonNode getPhotos();

		List<String> getUrls();

		int getIndex();

		int getCount();
	}

	/**
	 * currentPhoto, shareInfo and currentUrl stay null until onItemChange first runs, and the
	 * share, save, delete and comment actions all read them.
	 */
	JsonNode currentPhoto;
	JsonNode shareInfo;
	String currentUrl;
	GalleryViewPager viewPager;
	TextView pagerText;
	ImageButton deleteButton;

	TextView commentText;
	TextView detailText;
	int index = 0;

	/**
	 * With 0, users whose role level is at least two may delete photos marked can_del. Any other
	 * value hides the delete button once a page change has run.
	 */
	int mode = 0;

	private JsonNode photoList;

	List<String> photoUrls;
	ImageButton shareButton;

	ImageButton saveButton;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_gallery_photo_preview;
	}

	@Override
	protected boolean isTitleOptional() {
		return true;
	}

	@Override
	protected boolean shouldSaveData() {
		return false;
	}

	/**
	 * Reads the provider passed in dataIn; when dataIn is null the fields keep the values
	 * restored in onCreate. photoList and photoUrls must be the same length, because pages come
	 * from photoUrls while the label and per-photo data come from photoList.
	 */
	void initViews() {
		if(this.dataIn != null){
			PhotoListProvider provider = (PhotoListProvider)this.dataIn;
			this.photoList= provider.getPhotos();
			this.index=provider.getIndex();
			this.photoUrls=provider.getUrls();
			this.mode = provider.getCount();
		}

		UrlGalleryAdapter adapter = new UrlGalleryAdapter(getActivity(), photoUrls);
		adapter.setOnItemChangeListener(this);
		adapter.setOnItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBack();
			}
		});
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(index);
		// The label starts at 1 over photoList's size; onItemChange rewrites it on each page.
		pagerText.setText(String.format("%d / %d", 1, photoList.size()));

		// In mode 0 the button starts visible for users at role level two or above; onItemChange
		// then limits it to photos marked can_del.
		if (mode == 0) {
			if (SessionManager.getInstance().isRoleLevelAtLeastTwo()) {
				deleteButton.setVisibility(View.VISIBLE);
			}
			else {
				deleteButton.setVisibility(View.INVISIBLE);
			}
		}
		else if (mode == 1) {
			deleteButton.setVisibility(View.INVISIBLE);
		}
	}


	void openComments() {
		// Passes the current photo's JSON to InjectedPhotoDetailFragment.
		pushFragment(InjectedPhotoDetailFragment.class, this.currentPhoto);
	}

	void showShareDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
		builder.setTitle(R.string.share_title);
		builder.setItems(getResources().getStringArray(R.array.share_to), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int i) {
				// The dialog's second entry selects target 1; any other entry selects target 0 for
				// WeChatShare.
				final int target = i == 1 ? 1 : 0;
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(false)
						.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.build();
				// Loads the URL that ImageUrls.getSquareUrl builds from currentUrl and 300 as the
				// share image. On failure nothing is shared and the reason is only logged.
				ImageLoader.getInstance().loadImage(ImageUrls.getSquareUrl(currentUrl, 300), options, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						WeChatShare.getInstance().shareToWeChat(target, getShareTitle(), getShareContent(), getShareUrl(), loadedImage);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						Logger.debug(this, "failReason " + failReason);
					}
				});

			}
		});
		AlertDialog dialog = builder.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	void saveImage() {
		this.showProgressDialog(R.string.global_save_progress);
		// The bitmap is saved through ImageBatchLoader, and the progress dialog closes on either
		// outcome.
		ImageLoader.getInstance().loadImage(currentUrl, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				String savedFilename = ImageBatchLoader.saveBitmap(getBaseActivity(), loadedImage);
				showToast(getString(R.string.gallery_save_succeed, new Object[]{savedFilename}));
				dismissProgressDialog();
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				showToast(R.string.global_save_failed);
				dismissProgressDialog();
			}
		});
	}

	void deletePhoto() {
		// Only the positive button of the confirmation dialog sends the delete request.
		new AlertDialog.Builder(getActivity()).setMessage(R.string.gallery_photo_delete_alert).setPositiveButton(R.string.global_confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgressDialog(R.string.global_submit_progress);
						new RequestTask(
								new RequestBuilder() {
									@Override
									public void prepareRequest(DataRequest r) {
										r.path = "/album/photo/delete/";
										r.method = HttpMethod.Post;
										// Request parameters are copied from the current photo's
										// url_param node, whose value must be a map.
										r.params.putAll((HashMap) currentPhoto.getNode("url_param").value);
									}
								},
								new RequestCallback() {
									@Override
									public void onResult(Boolean success, JsonNode res) {
										// On success a toast is shown and the top fragment is
										// popped with a FragmentIntent; in both cases the progress
										// dialog closes afterwards.
										if (success) {
											showToast(R.string.global_delete_succeed);
											popTopFragment(OTFragmentActivity.FragmentIntent.create(null, null, 0, null, 600, false));
										}
										else {
											showToast(R.string.global_delete_failed);
										}
										dismissProgressDialog();
									}
								}).execute();
					}
				}).setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	@Override
	public void onItemChange(int position) {
		// Per-photo data comes from photoList at the pager position, so photoList and the pager's
		// URL list must line up. The current URL is taken from the photo's url field, not from
		// photoUrls.
		currentPhoto = this.photoList.getItem(position);
		shareInfo = currentPhoto.getNode("share");
		// In mode 0, a user below role level two keeps the visibility initViews set. Every other
		// mode hides the button.
		if (mode == 0) {
			if (SessionManager.getInstance().isRoleLevelAtLeastTwo()) {
				if (currentPhoto.getBoolean("can_del")) {

					deleteButton.setVisibility(View.VISIBLE);
				}
				else {
					deleteButton.setVisibility(View.INVISIBLE);
				}
			}
		}
		else {
			deleteButton.setVisibility(View.INVISIBLE);
		}
		currentUrl = currentPhoto.getString("url");
		// For example, position 4 in a 12-photo list shows 5 / 12. The comment label shows
		// comment_num as returned.
		pagerText.setText(String.format("%d / %d", position + 1, photoList.size()));

		commentText.setText(currentPhoto.getString("comment_num"));
	}

	/**
	 * The three share getters read the current photo's share node, so a page change must already
	 * have set shareInfo.
	 */
	public String getShareTitle() {
		return shareInfo.getString("title");
	}

	public String getShareContent() {
		return shareInfo.getString("content");
	}

	public String getShareUrl() {
		return shareInfo.getString("url");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored values are overwritten by the provider in initViews whenever dataIn is present.
		if (savedInstanceState != null) {
			index = savedInstanceState.getInt("bundle_key_gallery_index");
			mode = savedInstanceState.getInt("bundle_key_gallery_num");
			String photosjson = savedInstanceState.getString("bundle_key_gallery_photojsons");
			if (photosjson != null) {
				this.photoList = new Gson().fromJson(photosjson, JsonNode.class);
			}
			String urlsjson = savedInstanceState.getString("bundle_key_gallery_urllist");
			if (urlsjson != null) {
				this.photoUrls = new Gson().fromJson(urlsjson, List.class);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// photoList and photoUrls are saved only when set; index and mode are always saved, with
		// mode under the gallery_num key.
		if (photoList != null) {
			outState.putString("bundle_key_gallery_photojsons", new Gson().toJson(photoList));
		}
		if (photoUrls != null) {
			outState.putString("bundle_key_gallery_urllist", new Gson().toJson(photoUrls));
		}
		outState.putInt("bundle_key_gallery_index", index);
		outState.putInt("bundle_key_gallery_num", mode);
	}
}
