/*
 * Adds view injection to MyClassesFragment so that setupView runs after the view is created.
 * onCreate registers this fragment on its own notifier and then restores the previous one.
 * onViewCreated fires that notifier, and onViewChanged calls setupView. findViewById searches only
 * the view that onCreateView returned.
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
 * View-injecting subclass of {@link MyClassesFragment}.
 */
public final class MyClassesFragmentView extends MyClassesFragment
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
		// The global notifier is replaced only while registering and running super.onCreate, and
		// then put back. This ties the registration to viewInjector, which onViewCreated later
		// fires.
		OnViewChangedNotifier origin = OnViewChangedNotifier.replaceNotifier(viewInjector);
		registerInjector(bundle);
		super.onCreate(bundle);
		OnViewChangedNotifier.replaceNotifier(origin);
	}

	@Override
	public View findViewById(int id) {
		// Gives null when contentView is null, which is before onCreateView and after
		// onDestroyView.
		return (contentView == null) ? null
				: contentView.findViewById(id);
	}

	@Override
	public void onDestroyView() {
		contentView = null;
		super.onDestroyView();
	}
}
