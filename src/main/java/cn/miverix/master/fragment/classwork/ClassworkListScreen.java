/*
 * Builds the classwork list once the fragment's view exists. onCreate registers this instance on
 * its own OnViewChangedNotifier, and onViewCreated fires that notifier, which runs onViewChanged
 * and through it setupList. findViewById answers only while the root kept by onCreateView is
 * present.
 */
package cn.miverix.master.fragment.classwork;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClassworkListScreen extends ClassworkListFragment
    implements HasViews, OnViewChangedListener
{

    // Builds the list once the view exists.
    @Override
    public void onViewChanged(HasViews hasViews) {
        // setupList adds to rootView and reads dataIn, so it must run after view creation.
        setupList();
    }

    /**
     * This notifier is private to the instance, so only this fragment's onViewChanged runs on
     * notify.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private View rootView15;

    private void inject(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewgroup, Bundle bundle) {
        rootView15 = super.onCreateView(inflater, viewgroup, bundle);
        return rootView15;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        injector.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The previous notifier is saved, then restored after super.onCreate, so this registration
        // lands on injector only.
        OnViewChangedNotifier viewinjector = OnViewChangedNotifier.replaceNotifier(injector);
        inject(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(viewinjector);
    }

    @Override
    public View findViewById(int i) {
        // This returns null outside the time between onCreateView and onDestroyView.
        return rootView15 != null ? rootView15.findViewById(i) : null;
    }

    @Override
    public void onDestroyView() {
        // The root is cleared before the parent tears down the view.
        rootView15 = null;
        super.onDestroyView();
    }
}
