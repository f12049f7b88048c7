/*
 * Binds ImagePickerFragment's views once the layout exists, moves album queries onto a background
 * thread and keeps grid rebuilds on the main thread. onCreate registers the fragment with its own
 * OnViewChangedNotifier, and onViewCreated fires it. onViewChanged then looks up the views, makes
 * the album name group toggle the picker and calls initFromArguments.
 */
package cn.miverix.master.fragment.gallery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.widget.AlbumPicker;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImagePickerInjectFragment extends ImagePickerFragment implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

	private void bindInjector(Bundle savedInstanceState) {
		// Registers with whichever notifier is current, so this must run while onCreate has this
		// fragment's injector installed.
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
	}

	private Handler mainHandler = new Handler(Looper.getMainLooper());

	// Grid updates always run on the UI thread
	@Override
	public void refreshImageGrid() {
		// loadAlbum's background task calls refreshImageGrid, which resolves to this override and
		// posts the adapter swap to the main looper.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				ImagePickerInjectFragment.super.refreshImageGrid();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView23 = super.onCreateView(inflater, container, savedInstanceState);
		return rootView23;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		injector.notifyViewChanged((HasViews) this);
	}

	@Override
	public void onViewChanged(HasViews opts) {
		albumPicker = ((AlbumPicker) opts.findViewById(R.id.albumPicker));
		albumName = ((TextView) opts.findViewById(R.id.albumName));
		gridView = ((GridView) opts.findViewById(R.id.imageGridView));
		View _albumNameGroup = opts.findViewById(R.id.albumNameGroup);
		if (_albumNameGroup != null) {
			_albumNameGroup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					toggleAlbumPicker();
				}
			});
		}
		// Runs last because it uses gridView and albumPicker, which are bound above.
		initFromArguments();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This fragment's notifier is installed only while bindInjector and super.onCreate run;
		// the previous notifier is then put back.
		OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
		bindInjector(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousInjector);
	}

	private View rootView23;

	@Override
	public View findViewById(int id) {
		// Returns null before onCreateView and after onDestroyView.
		return (this.rootView23 == null) ? null : this.rootView23.findViewById(id);
	}

	@Override
	public void onDestroyView() {
		rootView23 = null;
		super.onDestroyView();
	}

	// Album queries run off the UI thread
	@Override
	public void loadAlbum(final String dirname) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					ImagePickerInjectFragment.super.loadAlbum(dirname);
				}
				catch (Throwable e) {
					// Any failure from the query is handed to the default uncaught exception
					// handler rather than staying on the executor thread.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}
}
