/*
 * Gives ScheduleReviewStudentFragment a root view to search for lookups. onCreate installs this
 * instance's notifier only while the parent's onCreate runs; injectSelf registers nothing, so this
 * class adds no listener for the notify call made after view creation. The list itself is built by
 * the parent's bindViews. findViewById searches the root kept from onCreateView and returns null
 * once onDestroyView clears it.
 */
package cn.miverix.master.fragment.attendance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScheduleReviewStudentInjectFragment extends ScheduleReviewStudentFragment
        implements HasViews
{
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private View rootView;

    private void injectSelf(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The previous notifier is put back after the parent's onCreate so fragments created later
        // register with their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injector);
        injectSelf(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id)
    {
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public void onDestroyView()
    {
        this.rootView = null;
        super.onDestroyView();
    }
}
