/*
 * Subclass of HomeworkScheduleFragment that runs initViews once its view has been created. In
 * onCreate it swaps in its own notifier so that injectMembers registers this fragment on
 * lifecycleHelper, and then restores the previous notifier. When onViewCreated fires
 * lifecycleHelper, onViewChanged builds the list. findViewById searches the view kept from
 * onCreateView and returns null while there is none.
 */
package cn.miverix.master.fragment.homework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InjectedHomeworkScheduleFragment
        extends HomeworkScheduleFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView, cleared in onDestroyView.
     */
    private View contentView;
    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    private void injectMembers(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Once the view exists, listeners are notified, which runs initViews; rootView and
        // dataIn must be ready by this point.
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap must surround injectMembers so that the registration lands on
        // lifecycleHelper and not on the notifier that was current before.
        OnViewChangedNotifier originalLifecycleHelper = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        injectMembers(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(originalLifecycleHelper);
    }

    @Override
    public View findViewById(int id) {
        if (contentView == null) {
            return null;
        } else {
            return (View) contentView.findViewById(id);
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent tears the view down, so any later lookup returns null.
        contentView = null;
        super.onDestroyView();
    }

}
