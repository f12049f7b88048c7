/*
 * Binds NoticeCreateFragment's fields and listeners using the same notifier sequence as the other
 * screens. onCreate installs this instance's notifier around super.onCreate so init can register
 * the fragment. onViewCreated then fires onViewChanged. It looks up views in the kept root, wires
 * the class picker click and the two text watchers, and last calls initNavigationBar and
 * initPickers, which depend on the fields being bound.
 */
package cn.miverix.master.fragment.notice;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.widget.ClassPicker;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NoticeEditFragment extends NoticeCreateFragment implements HasViews, OnViewChangedListener {
	/**
	 * Root view from the base onCreateView; findViewById searches it and returns null while it is
	 * unset.
	 */
	private View contentView;
	private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

	private void init(Bundle savedInstanceState) {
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
		onViewChangedNotifier.notifyViewChanged((HasViews) this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// These fields must be assigned before initNavigationBar and initPickers at the end, which
		// use classPicker and photoContainer without null checks.
		classPicker = (ClassPicker) hasViews.findViewById(R.id.classPicker);
		contentEdit = (EditText) hasViews.findViewById(R.id.contentText);
		titleEdit = (EditText) hasViews.findViewById(R.id.titleText);
		photoContainer = (LinearLayout) hasViews.findViewById(R.id.photoContainer);
		if (classPicker != null) {
			classPicker.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NoticeEditFragment.this.openClassPicker();
				}
			});
		}
		// This is the same view as titleEdit, looked up again as a TextView to attach the watcher.
		TextView titleView = (TextView) hasViews.findViewById(R.id.titleText);
		if (titleView != null) {
			titleView.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable editable) {}

				@Override
				public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

				@Override
				public void onTextChanged(CharSequence sequence, int start, int before, int count) {
					// Every edit to either field re-checks both, so the submit button follows the
					// current text.
					NoticeEditFragment.this.updateSendButton(titleView, sequence);
				}
			});
		}
		TextView contentTextView = (TextView) hasViews.findViewById(R.id.contentText);
		if (contentTextView != null) {
			contentTextView.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable editable) {}

				@Override
				public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

				@Override
				public void onTextChanged(CharSequence sequence, int start, int before, int count) {
					NoticeEditFragment.this.updateSendButton(contentTextView, sequence);
				}
			});
		}
		// The navigation bar comes first because initPickers calls updateSendButton, which toggles
		// the right button created here.
		initNavigationBar();
		initPickers();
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
		return contentView == null ? null : contentView.findViewById(id);
	}

	@Override
	public void onDestroyView() {
		// Cleared before super.onDestroyView so lookups during teardown return null.
		contentView = null;
		super.onDestroyView();
	}
}
