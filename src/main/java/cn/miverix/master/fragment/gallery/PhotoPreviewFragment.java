package cn.miverix.master.fragment.gallery;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseActivity;
import cn.miverix.master.base.BaseFragment;

import com.google.gson.Gson;
import com.overtake.base.NavigationBar;
import com.overtake.base.OTFragmentActivity;
import com.overtake.view.touchgallery.GalleryWidget.GalleryViewPager;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewFragment extends BaseFragment {

	public static void startPreview(final BaseActivity activity, final List paths, final int count , final int index) {
		List urls = new ArrayList<String>();
		// Only the first count paths are used, so placeholder entries after the chosen pictures
		// are left out.
		for (int i = 0; i < count; ++i)
			urls.add("file://"+paths.get(i));
		start(activity, new PreviewArgs() {
			@Override
			public int getStartIndex() {
				return index;
			}

			@Override
			public List<String> getImageUrls() {
				return urls;
			}
		});
	}

	public static void start(BaseActivity activity, PreviewArgs args) {
		activity.pushFragment(PhotoPreviewBinderFragment.class, args, false);
	}

	@Override
	protected boolean shouldSaveData() {
		return false;
	}

	@Override
	protected boolean isTitleOptional() {
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_gallery_photo_create_preview;
	}

	@Override
	public boolean onBackPressed() {
		// Pressing back also returns the remaining list to the previous screen.
		popTopFragment(buildResult());
		return false;
	}

	public static interface PreviewArgs {
		public int getStartIndex();
		public List<String> getImageUrls();
	}


	int startIndex = 0;
	/**
	 * displayUrls is the same list object as imageUrls (set in bindViews), so deletions and prefix
	 * stripping also change the list that onSaveInstanceState saves.
	 */
	List<String> imageUrls, displayUrls;
	String currentUrl;
	private com.overtake.view.touchgallery.GalleryWidget.UrlGalleryAdapter pagerAdapter;
	private GalleryViewPager viewPager;
	private int currentIndex;
	/**
	 * Set when onCreate restores an index, so that index is used instead of startIndex.
	 */
	private boolean indexRestored;

	@Override
	protected void bindViews(ViewGroup rootView) {
		if (dataIn != null) {
			PreviewArgs args = (PreviewArgs) dataIn;
			startIndex = args.getStartIndex();
			imageUrls = args.getImageUrls();
		}

		setupLeftBackButton();
		setNavigationButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popTopFragment(buildResult());
			}
		}, R.drawable.nav_bar_button_back, NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeLeft, 0);

		setNavigationButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new AlertDialog.Builder(getContext()).setMessage(R.string.album_pic_delete_alert).setPositiveButton(R.string.global_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteCurrent();
					}
				}).setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			}
		}, R.drawable.gallery_button_delete, NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeRight, 0);

		displayUrls = imageUrls;
		pagerAdapter = new com.overtake.view.touchgallery.GalleryWidget.UrlGalleryAdapter(getContext(), displayUrls);
		pagerAdapter.setOnItemChangeListener(new com.overtake.view.touchgallery.GalleryWidget.GalleryPagerAdapter.OnItemChangeListener() {
			@Override
			public void onItemChange(int i) {
				// Keeps currentIndex and the 1-based "n / total" title in step with the page
				// shown.
				currentUrl = displayUrls.get(i);
				currentIndex = i;
				setTitleText(String.format("%d / %d", i + 1, displayUrls.size()));
			}
		});

		viewPager = (GalleryViewPager) rootView.findViewById(R.id.viewer);
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(pagerAdapter);
		// A restored index takes priority over the start index passed in.
		if (!indexRestored)
			currentIndex = startIndex;
		viewPager.setCurrentItem(currentIndex);
		setTitleText(String.format("%d / %d", currentIndex + 1, displayUrls.size()));
	}

	void deleteCurrent() {
		displayUrls.remove(currentIndex);
		int oldIndex = currentIndex;
		if (displayUrls.size() > 0) {
			// After a removal, a fresh adapter with the change listener is built and set on the
			// pager.
			pagerAdapter = new com.overtake.view.touchgallery.GalleryWidget.UrlGalleryAdapter(getContext(), displayUrls);
				pagerAdapter.setOnItemChangeListener(new com.overtake.view.touchgallery.GalleryWidget.GalleryPagerAdapter.OnItemChangeListener() {
				@Override
				public void onItemChange(int i) {
					currentUrl = displayUrls.get(i);
					currentIndex = i;
					setTitleText(String.format("%d / %d", i + 1, displayUrls.size()));
				}
			});
			viewPager.setAdapter(pagerAdapter);
			// the last picture was removed: step back to the new last one
			if (oldIndex >= displayUrls.size())
				currentIndex = --oldIndex;
			else
				currentIndex = oldIndex;
			// With three pictures, deleting index 2 leaves two and moves to index 1; deleting
			// index 0 stays at index 0, which now shows the former second picture.
			viewPager.setCurrentItem(currentIndex);
		} else {
			// Removing the last picture closes the screen and returns an empty list.
			popTopFragment(buildResult());
		}
	}

	public OTFragmentActivity.FragmentIntent buildResult() {
		// hand back plain paths without the "file://" prefix
		for (int i = 0 ; i < displayUrls.size(); ++i) {
			displayUrls.set(i, displayUrls.get(i).substring("file://".length()));
		}
		// Result code 600 is the one PhotoCreateFragment.onBack checks before taking the list.
		OTFragmentActivity.FragmentIntent result = OTFragmentActivity.FragmentIntent.create(null, null, 0, displayUrls, 600, false);
		return result;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			currentIndex = savedInstanceState.getInt("bundle_key_gallery_index");
			indexRestored = true;
			String urlJson = savedInstanceState.getString("bundle_key_gallery_urllist");
			if (urlJson != null)
				imageUrls = new Gson().fromJson(urlJson, List.class);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (imageUrls != null)
			outState.putString("bundle_key_gallery_urllist", new Gson().toJson(imageUrls));
		outState.putInt("bundle_key_gallery_index", currentIndex);
	}
}
