/*
 * Shows a swipeable pager of image URLs with a page label, a save button and tap-to-close. Callers
 * pass an ImageListProvider through launch or launchWithIndex, or have one built from file maps by
 * launchFromFileList. bindViews reads the provider from dataIn, builds the adapter and positions
 * the pager. Paging updates currentUrl, which saveCurrentImage loads and writes to storage. The
 * URL list and index survive recreation as a JSON string and an int in the saved state.
 */
package cn.miverix.master.fragment.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseActivity;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.ImageBatchLoader;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.overtake.view.touchgallery.GalleryWidget.GalleryPagerAdapter;
import com.overtake.view.touchgallery.GalleryWidget.GalleryViewPager;
import com.overtake.view.touchgallery.GalleryWidget.UrlGalleryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImagePreviewFragment extends BaseFragment {

	/**
	 * Supplies the URLs to page through and the position to start at.
	 */
	public interface ImageListProvider {

		List<String> getUrls();

		int getIndex();
	}

	String currentUrl;
	private GalleryViewPager viewPager;
	TextView pageIndexText;
	int index = 0;

	List<String> photoUrls;

	List<String> urls;

	@Override
	protected boolean isTitleOptional() {
		return true;
	}

	public static void launch(BaseActivity activity, ImageListProvider provider) {
		// Pushes PhotoPagerFragment with the provider as its data; launchWithIndex also passes the
		// index.
		activity.pushFragment(PhotoPagerFragment.class, provider, false);
	}

	public static void launchWithIndex(BaseActivity activity, ImageListProvider provider, int index) {
		activity.pushFragment(PhotoPagerFragment.class, provider, false, index);
	}

	/**
	 * Each element of files must be a map whose file entry is a map with a string key. Those keys
	 * become the URL list, in list order.
	 */
	public static void launchFromFileList(final BaseActivity activity, List files, final int index) {
		final List<String> keys = new ArrayList<>();
		for (int i = 0; i < files.size(); i++) {
			keys.add((String) ((HashMap) ((HashMap) files.get(i)).get("file")).get("key"));
		}
		launch(activity, new ImageListProvider() {

			@Override
			public List<String> getUrls() {
				return keys;
			}

			@Override
			public int getIndex() {
				return index;
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_image_preview;
	}

	/**
	 * Loads currentUrl through ImageLoader and saves the bitmap with ImageBatchLoader, whose
	 * returned file name appears in the success toast. The progress dialog closes on either
	 * outcome. currentUrl is set only by the item-change listener in bindViews.
	 */
	void saveCurrentImage() {
		this.showProgressDialog(R.string.global_save_progress);
		ImageLoader.getInstance().loadImage(currentUrl, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				String savedFilename = ImageBatchLoader.saveBitmap(getBaseActivity(), loadedImage);
				showToast(getString(R.string.gallery_save_succeed, savedFilename));
				dismissProgressDialog();
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				showToast(R.string.global_save_failed);
				dismissProgressDialog();
			}
		});
	}

	/**
	 * The provider overrides any restored state. With code 100, PreviewGalleryAdapter's own
	 * image options are used.
	 */
	@Override
	protected void bindViews(ViewGroup parentView) {
		if (this.dataIn != null) {
			ImageListProvider provider = (ImageListProvider) this.dataIn;
			this.index = provider.getIndex();
			this.urls = provider.getUrls();
		}
		// photoUrls is the list the adapter, the label and the change listener all read.
		photoUrls=this.urls;
		UrlGalleryAdapter adapter;
		if (code == 100)
			adapter = new PreviewGalleryAdapter(getBaseActivity(), photoUrls);
		else
			adapter = new UrlGalleryAdapter(getActivity(), photoUrls);
		adapter.setOnItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBack();
			}
		});
		adapter.setOnItemChangeListener(new GalleryPagerAdapter.OnItemChangeListener() {
			@Override
			public void onItemChange(int position) {
				// Keeps currentUrl and the label in step with the page: position 2 of 10 URLs
				// shows 3 / 10.
				currentUrl=photoUrls.get(position);
				pageIndexText.setText(String.format("%d / %d", position + 1, photoUrls.size()));
			}
		});
		viewPager = (GalleryViewPager)parentView.findViewById(R.id.viewer);
		// Keeps up to three pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(index);
		parentView.findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveCurrentImage();
			}
		});
		pageIndexText.setText(String.format("%d / %d", 1, this.photoUrls.size()));
	}

	class PreviewGalleryAdapter extends UrlGalleryAdapter {
		public PreviewGalleryAdapter(Context context, List<String> photos) {
			super(context, photos);
		}

		@Override
		public DisplayImageOptions getImageOptions(String url) {
			// Disk cache on, memory cache off, RGB_565 at two bytes per pixel, and integer
			// subsampling of large images.
			return new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(false).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).considerExifParams(true).build();
		}
	}

	/**
	 * Only the URL list and index are restored. dataIn still takes priority in bindViews when
	 * it is present.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			index = savedInstanceState.getInt("bundle_key_gallery_index");
			String urlsjson = savedInstanceState.getString("bundle_key_gallery_urllist");
			if (urlsjson != null) {
				// Gson reads the JSON array of URLs into a raw List whose elements are strings.
				this.urls = new Gson().fromJson(urlsjson, List.class);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// urls is saved only when set; index is always saved and restores as 0 if it was never
		// changed.
		if (urls != null) {
			outState.putString("bundle_key_gallery_urllist", new Gson().toJson(urls));
		}
		outState.putInt("bundle_key_gallery_index", index);
	}
}
