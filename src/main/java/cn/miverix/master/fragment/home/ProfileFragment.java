/*
 * Binds the profile screen's views and click handlers once the base fragment has built its layout.
 * onCreate puts this instance's notifier in place while init registers the fragment as its
 * listener, then restores the previous notifier. onCreateView keeps the returned root, and
 * onViewCreated fires the notifier. That calls onViewChanged, which looks up each view through
 * findViewById, stores it in an inherited field, wires the clicks and finally calls setupViews.
 * onDestroyView drops the root so later lookups return null.
 */
package cn.miverix.master.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.widget.ListHeaderView;
import cn.miverix.master.widget.parallax.ParallaxScrollView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileFragment extends PortalFragment implements HasViews, OnViewChangedListener {
	/**
	 * Root view returned by the base onCreateView; every findViewById lookup searches inside it,
	 * and it is null before creation and after onDestroyView.
	 */
	private View contentView;
	/**
	 * Owned by this instance; it gets this fragment as listener during onCreate and fires once per
	 * onViewCreated.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

	private void init(Bundle savedInstanceState) {
		// The static call registers with whichever notifier is current, which onCreate has just
		// set to this instance's own.
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = super.onCreateView(inflater, container, savedInstanceState);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must follow super.onViewCreated so the layout exists; it leads straight into
		// onViewChanged with this fragment as the view source.
		onViewChangedNotifier.notifyViewChanged((HasViews) this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// A lookup returns null when the id is missing from the layout, and a cast throws if the
		// view there has a different type.
		scrollView = (ParallaxScrollView) hasViews.findViewById(R.id.parallaxView);
		primaryButton = (Button) hasViews.findViewById(R.id.classAddButton);
		logoImage = (ImageView) hasViews.findViewById(R.id.portraitView);
		parallaxImage = (ImageView) hasViews.findViewById(R.id.parrView);
		kidsContainer = (LinearLayout) hasViews.findViewById(R.id.middleContainer);
		headerView = (ListHeaderView) hasViews.findViewById(R.id.headerBottom);
		nameText = (TextView) hasViews.findViewById(R.id.nameText);
		extraButton = (Button) hasViews.findViewById(R.id.switchButton);
		kidsTitle = (TextView) hasViews.findViewById(R.id.middleTitle);
		kidsArrow = (ImageView) hasViews.findViewById(R.id.lineImage);
		schoolText = (TextView) hasViews.findViewById(R.id.accountText);
		extraText = (TextView) hasViews.findViewById(R.id.classEmpty);
		headerLayout = (RelativeLayout) hasViews.findViewById(R.id.infoContainer);
		contentLayout = (RelativeLayout) hasViews.findViewById(R.id.common_title);
		menuContainer = (LinearLayout) hasViews.findViewById(R.id.bottomContainer);
		kidsLayout = (RelativeLayout) hasViews.findViewById(R.id.middle);
		// The null checks let the layout leave out any of these views; a missing view simply gets
		// no listener.
		if (primaryButton != null) {
			primaryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ProfileFragment.this.openAccount();
				}
			});
		}
		// Logout and edit are wired here but not stored, so nothing else in the class can reach
		// them.
		View logoutButton = hasViews.findViewById(R.id.buttonLogout);
		if (logoutButton != null) {
			logoutButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ProfileFragment.this.confirmLogout();
				}
			});
		}
		if (logoImage != null) {
			logoImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ProfileFragment.this.showAvatarPicker();
				}
			});
		}
		// The edit view leads to the same openAccount call as primaryButton, so both entry points
		// stay in step.
		View editButton = hasViews.findViewById(R.id.portal_edit);
		if (editButton != null) {
			editButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ProfileFragment.this.openAccount();
				}
			});
		}
		if (extraButton != null) {
			extraButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ProfileFragment.this.showEnvironmentDialog();
				}
			});
		}
		// Runs last so that setupViews sees every field bound above.
		setupViews(rootView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 在 super.onCreate 期间换上本实例的通知器，之后再恢复
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
		init(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public View findViewById(int id) {
		// Returns null when there is no root yet or after destruction, and the null checks in
		// onViewChanged depend on that.
		return contentView == null ? null : contentView.findViewById(id);
	}

	@Override
	public void onDestroyView() {
		// Cleared before super.onDestroyView so any lookup during teardown finds nothing instead
		// of a detached view.
		contentView = null;
		super.onDestroyView();
	}
}
