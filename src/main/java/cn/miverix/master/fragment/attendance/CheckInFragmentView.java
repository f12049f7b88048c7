/*
 * Adds view injection to CheckInFragment2 so that setupView runs only once the fragment's view
 * exists. onCreate points listener registration at this instance's own notifier. onViewCreated
 * then fires that notifier, and onViewChanged calls setupView. findViewById searches only the view
 * returned from onCreateView.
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
 * View-injecting subclass of {@link CheckInFragment2}.
 */
public final class CheckInFragmentView extends CheckInFragment2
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
		// The notifier is swapped in only for the span of registering this listener and running
		// super.onCreate, and the previous one is then restored. That way the registration lands
		// on viewInjector and not on a notifier another fragment is using.
		OnViewChangedNotifier origin = OnViewChangedNotifier.replaceNotifier(viewInjector);
		registerInjector(bundle);
		super.onCreate(bundle);
		OnViewChangedNotifier.replaceNotifier(origin);
	}

	@Override
	public View findViewById(int id) {
		// Returns null before onCreateView has run and after onDestroyView, both times when
		// contentView is null.
		return (contentView == null) ? null
				: contentView.findViewById(id);
	}

	@Override
	public void onDestroyView() {
		contentView = null;
		super.onDestroyView();
	}
}
