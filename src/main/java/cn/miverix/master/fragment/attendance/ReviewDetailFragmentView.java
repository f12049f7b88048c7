/*
 * Binds the header views of ReviewDetailFragment and then runs its setupView, once the fragment
 * view has been created. onCreate registers this fragment on a private notifier, and onViewCreated
 * fires it. findViewById resolves ids only inside the view from onCreateView, and returns null
 * when that view is absent.
 */
package cn.miverix.master.fragment.attendance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * View-injecting subclass of {@link ReviewDetailFragment}.
 */
public final class ReviewDetailFragmentView extends ReviewDetailFragment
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
		// The four views are looked up before setupView because bindData writes to titleText2 and
		// progressText, and onDataError hides headerView and bottomContainer. progressText is
		// backed by R.id.processText, and titleText2 by R.id.titleText.
		headerView = (RelativeLayout) hasViews.findViewById(R.id.headerView);
		titleText2 = (TextView) hasViews.findViewById(R.id.titleText);

		bottomContainer = (RelativeLayout) hasViews
				.findViewById(R.id.bottomContainer);
		progressText = (TextView) hasViews.findViewById(R.id.processText);
		setupView();
	}

	@Override
	public void onCreate(Bundle bundle) {
		// The notifier swap covers only the registration and super.onCreate. The previous notifier
		// is restored right after, so only viewInjector holds this listener.
		OnViewChangedNotifier origin = OnViewChangedNotifier.replaceNotifier(viewInjector);
		registerInjector(bundle);
		super.onCreate(bundle);
		OnViewChangedNotifier.replaceNotifier(origin);
	}

	@Override
	public View findViewById(int id) {
		return (contentView == null) ? null
				: contentView.findViewById(id);
	}

	@Override
	public void onDestroyView() {
		contentView = null;
		super.onDestroyView();
	}
}
