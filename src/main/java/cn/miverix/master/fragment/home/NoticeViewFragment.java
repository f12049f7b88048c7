/*
 * Concrete NoticeFragment that finds the views its parent needs through an AndroidAnnotations
 * notifier. onCreate installs this fragment's notifier, registers itself and sets
 * listPaddingBottom, then restores the previous notifier. onViewCreated fires the notifier, and
 * onViewChanged then reads containerView and rightBarView through findViewById, which searches
 * contentView.
 */
package cn.miverix.master.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.miverix.master.R;
import cn.miverix.master.event.UserProfile;

public final class NoticeViewFragment extends NoticeFragment implements HasViews, OnViewChangedListener {

    private View contentView;
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    private void initFromBundle(Bundle savedInstanceState) {
        // Registration goes to the notifier current at this moment, which onCreate has just
        // switched to viewHelper.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Sets the list's bottom padding from the global_margin_standard dimension before
        // super.onCreate runs.
        listPaddingBottom = getActivity().getResources().getDimensionPixelSize(R.dimen.global_margin_standard);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so findViewById can search this fragment's own view tree.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged, which fills containerView and rightBarView from contentView.
        viewHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        containerView = (RelativeLayout) hasViews.findViewById(R.id.containerView);
        rightBarView = hasViews.findViewById(R.id.bar_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier in and then restoring it limits the registration in initFromBundle
        // to viewHelper.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return (contentView == null) ? null : contentView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        // Cleared before super tears down, so later lookups return null instead of reaching a
        // detached view.
        contentView = null;
        super.onDestroyView();
    }

    @Override
    @Subscribe
    public void onNoticeUpdateEvent(UserProfile event) {
        super.onNoticeUpdateEvent(event);
    }
}
