/*
 * Adds view injection to ReviewListFragment so that setupView runs after the fragment view exists.
 * onCreate registers this fragment on its own notifier and restores the previous one.
 * onViewCreated then fires that notifier, which calls onViewChanged and so setupView. findViewById
 * searches only the view from onCreateView.
 */
package cn.miverix.master.fragment.attendance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * View-injecting subclass of {@link ReviewListFragment}.
 */
public final class ReviewListFragmentView extends ReviewListFragment
		implements HasViews, OnViewChangedListener {

	private View contentView;
	private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

	private void registerInjector(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
		contentView = super.onCreateView(inflater, container, savedInstanceState);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewInjector.notifyViewChanged((HasViews) this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		setupView();
	}

	@Override
	public void onCreate(Bundle bundle) {
		// The global notifier is replaced only while registering and running super.onCreate, then
		// restored. The listener therefore sits on viewInjector alone.
		OnViewChangedNotifier origin = OnViewChangedNotifier.replaceNotifier(viewInjector);
		registerInjector(bundle);
		super.onCreate(bundle);
		OnViewChangedNotifier.replaceNotifier(origin);
	}

	@Override
	public View findViewById(int id) {
		// Null before onCreateView and after onDestroyView, when contentView holds nothing.
		return (contentView == null) ? null
				: contentView.findViewById(id);
	}

	@Override
	public void onDestroyView() {
		contentView = null;
		super.onDestroyView();
	}
}
