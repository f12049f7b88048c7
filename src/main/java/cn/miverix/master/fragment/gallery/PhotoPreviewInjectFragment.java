/*
 * Binds PhotoPreviewFragment2's views and click handlers once its layout exists. onCreate
 * registers the fragment with its own OnViewChangedNotifier, and onViewCreated fires it.
 * onViewChanged then looks up the pager, label, comment and detail text, and the delete, share and
 * save buttons. It wires each view that is present to its action and then calls initViews.
 * findViewById resolves against the root view kept from onCreateView.
 */
package cn.miverix.master.fragment.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.miverix.master.R;

import com.overtake.view.touchgallery.GalleryWidget.GalleryViewPager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotoPreviewInjectFragment extends PhotoPreviewFragment2 implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

	private void bindInjector(Bundle savedInstanceState) {
		// Registers with the current notifier, which onCreate has set to this fragment's injector
		// at that point.
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView22 = super.onCreateView(inflater, container, savedInstanceState);
		return rootView22;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		injector.notifyViewChanged((HasViews) this);
	}

	@Override
	public void onViewChanged(HasViews opts) {
		pagerText = ((TextView) opts.findViewById(R.id.pagerText));
		deleteButton = ((ImageButton) opts.findViewById(R.id.deleteButton));
		commentText = ((TextView) opts.findViewById(R.id.commentText));
		detailText = ((TextView) opts.findViewById(R.id.detailText));
		viewPager = ((GalleryViewPager) opts.findViewById(R.id.viewPager));
		shareButton = ((ImageButton) opts.findViewById(R.id.shareButton));
		saveButton = ((ImageButton) opts.findViewById(R.id.saveButton));
		// Each listener is attached only when the layout contains that view. The comment text and
		// the detail text both open the comments screen.
		if (deleteButton != null) {
			deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					deletePhoto();
				}
			});
		}
		if (shareButton != null) {
			shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showShareDialog();
				}
			});
		}
		if (commentText != null) {
			commentText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openComments();
				}
			});
		}
		if (detailText != null) {
			detailText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openComments();
				}
			});
		}
		if (saveButton != null) {
			saveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					saveImage();
				}
			});
		}

		// Must follow the lookups above, since initViews uses viewPager, pagerText and
		// deleteButton.
		initViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This injector is installed only while bindInjector and super.onCreate run; the previous
		// notifier is then put back.
		OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
		bindInjector(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousInjector);
	}

	private View rootView22;

	@Override
	public View findViewById(int id) {
		// Returns null outside the span between onCreateView and onDestroyView.
		return (this.rootView22 == null) ? null : this.rootView22.findViewById(id);
	}

	@Override
	public void onDestroyView() {
		rootView22 = null;
		super.onDestroyView();
	}
}
