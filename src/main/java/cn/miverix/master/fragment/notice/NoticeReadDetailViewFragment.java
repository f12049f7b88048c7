/*
 * Wires NoticeReadDetailFragment to its view. onCreate registers this fragment with the injector,
 * onViewCreated fires it, and onViewChanged calls setupList, so the grid is built only once the
 * view exists. No child views are looked up.
 */
package cn.miverix.master.fragment.notice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NoticeReadDetailViewFragment extends NoticeReadDetailFragment
        implements HasViews, OnViewChangedListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Keeps the inflated view for findViewById.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which builds the grid.
        injector.notifyViewChanged(this);
    }

    private View contentView;

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView() clears the view.
        return contentView == null ? null : contentView.findViewById(id);
    }

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onViewChanged(HasViews hasViews) {

        // setupList adds to rootView, so it runs here and not in onCreate.
        setupList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The injector is current only while the parent's onCreate runs, then the previous one is put
        // back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void injectFields(Bundle savedInstanceState) {
        // Registers with the notifier current during onCreate, which is the injector.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        contentView = null;
        super.onDestroyView();
    }

}
