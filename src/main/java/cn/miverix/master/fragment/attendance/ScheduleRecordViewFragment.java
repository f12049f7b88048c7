/*
 * Subclass that drives ScheduleRecordFragment through AndroidAnnotations view notifications.
 * onCreate installs its own notifier while inject registers this fragment as the listener, then
 * restores the previous one. onViewCreated fires the notification, and onViewChanged calls
 * initView directly, because the parent builds its list in code. findViewById searches the layout
 * kept from onCreateView and returns null once onDestroyView clears it.
 */
package cn.miverix.master.fragment.attendance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScheduleRecordViewFragment extends ScheduleRecordFragment implements HasViews, OnViewChangedListener {
    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    private void inject(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView = super.onCreateView(inflater, container, savedInstanceState);
        return this.contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must run after super.onViewCreated so initView can add its list to a fully created
        // layout.
        this.onViewChangedNotifier.notifyViewChanged((HasViews)this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // No views are bound here, because initView creates the list itself.
        this.initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes to the current notifier, so this fragment's notifier is installed
        // around inject and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
        this.inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return this.contentView == null?null:this.contentView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        this.contentView = null;
        super.onDestroyView();
    }
}
