/*
 * Binds the album picker screen's views once its layout exists, and moves its work onto the right
 * threads. onCreate makes this fragment's own notifier current while init registers the fragment
 * with it. onViewCreated then fires onViewChanged, which looks up the views, wires the album-name
 * tap and calls initArguments. Album loads run on BackgroundExecutor. The inherited load ends by
 * calling updateImageGrid, so that call is posted back to the main thread before it touches the
 * grid.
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
import cn.miverix.master.widget.AlbumPicker_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * 相册选择器
 */
public final class AlbumPickerFragment extends ImagePickerFragment2 implements HasViews, OnViewChangedListener {
    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted grid updates run on the UI thread whichever thread calls
     * updateImageGrid.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void updateImageGrid() {
        // This is reached from the background album load, so the adapter swap is deferred to the
        // main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AlbumPickerFragment.super.updateImageGrid();
            }
        });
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
        albumNameView = (TextView) hasViews.findViewById(R.id.albumName);
        albumPicker = (AlbumPicker_) hasViews.findViewById(R.id.albumPicker);
        gridView = (GridView) hasViews.findViewById(R.id.imageGridView);
        View view = hasViews.findViewById(R.id.albumNameGroup);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    AlbumPickerFragment.this.reloadAlbumPicker();
                }
            });
        }
        // Runs last because initArguments uses gridView and albumPicker, which are assigned just
        // above.
        initArguments();
    }

    // 在后台线程中加载相册图片
    @Override
    public void loadAlbumImages(final String name) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AlbumPickerFragment.super.loadAlbumImages(name);
                } catch (Throwable t) {
                    // Failures are passed to the default uncaught-exception handler, together with
                    // the current background thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaces, so this fragment's notifier is
        // current only while init and super.onCreate run, and the previous one is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView stores the root and after onDestroyView clears it,
        // which is why onViewChanged checks albumNameGroup for null.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        contentView = null;
        super.onDestroyView();
    }
}
