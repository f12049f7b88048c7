/*
 * Wires DesktopFragment's topView and bottomView through AndroidAnnotations'
 * OnViewChangedNotifier. During onCreate it swaps in its own notifier, registers itself, and
 * restores the previous notifier after super.onCreate. Once the view is created it notifies
 * itself, and onViewChanged looks up both views by id in the stored root view. findViewById
 * searches only that root view and returns null after onDestroyView clears it.
 */
package cn.miverix.master.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.miverix.master.R;
import cn.miverix.master.event.ExamScore;
import cn.miverix.master.event.Homework;
import cn.miverix.master.event.ResponseCode;
import cn.miverix.master.event.Teacher;
import cn.miverix.master.ui.desktop.DesktopBottomView;
import cn.miverix.master.ui.desktop.DesktopTopView;

import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DesktopFragmentInjector extends DesktopFragment
        implements HasViews, OnViewChangedListener {

    private View rootView36;

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
        final Bundle savedInstanceState) {
        rootView36 = super.onCreateView(inflater, container, savedInstanceState);
        return rootView36;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews bar) {
        // These casts require the fragment_desktop layout ids to hold a DesktopBottomView and a
        // DesktopTopView; both fields stay null until this runs.
        bottomView = (DesktopBottomView) bar.findViewById(R.id.desktopBottomView);
        topView = (DesktopTopView) bar.findViewById(R.id.desktopTopView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap brackets super.onCreate, so the registration in bindDependencies lands
        // on this fragment's own notifier.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector);
        bindDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    private void bindDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View findViewById(int id) {
        return rootView36 == null ? null : rootView36.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        rootView36 = null;
        super.onDestroyView();
    }

    @Override
    @Subscribe
    public void onAddChild(ResponseCode e) {
        super.onAddChild(e);
    }

    @Override
    @Subscribe
    public void onLogout(ExamScore event) {
        super.onLogout(event);
    }

    @Override
    @Subscribe
    public void onScan(Teacher event) {
        super.onScan(event);
    }

    @Override
    @Subscribe
    public void onStudentChangedEvent(Homework event) {
        super.onStudentChangedEvent(event);
    }

}
