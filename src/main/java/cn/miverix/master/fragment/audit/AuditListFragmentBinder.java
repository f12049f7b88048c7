/*
 * Drives AuditListFragment's setup through the AndroidAnnotations notifier. onCreate registers
 * this object as a view-change listener, onViewCreated fires the notification, and onViewChanged
 * calls setupViews. The root view from onCreateView is kept so findViewById searches only inside
 * it.
 */
package cn.miverix.master.fragment.audit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AuditListFragmentBinder extends AuditListFragment implements HasViews, OnViewChangedListener {

    private View rootView70;

    /**
     * Per-instance notifier; onCreate makes it the current one just long enough for this fragment
     * to register itself on it.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void bindAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView70 = super.onCreateView(inflater, container, savedInstanceState);
        return rootView70;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews runs here through onViewChanged(), after the base view is created, so rootView and the
        // title bar are already present.
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        setupViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so registration lands on it, then restores the
        // previous one after super.onCreate.
        OnViewChangedNotifier backupInjector = OnViewChangedNotifier.replaceNotifier(injector);
        bindAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(backupInjector);
    }

    @Override
	public View findViewById(int id) {
        // Returns null before the view is created and after onDestroyView clears the root.
        return rootView70 == null ? null : rootView70.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        rootView70 = null;
        super.onDestroyView();
    }

}
