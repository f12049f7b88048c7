/*
 * Hooks GalleryFragment into the AndroidAnnotations view-change callback so that loadGallery runs
 * after the fragment's view is created. onCreate installs a private notifier while registering
 * this fragment, onViewCreated fires it, and onViewChanged starts the gallery. findViewById
 * searches the created view and returns null before onCreateView or after onDestroyView.
 */
package cn.miverix.master.fragment.gallery;

import android.os.Bundle;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InjectedGalleryFragment
        extends GalleryFragment
        implements HasViews, OnViewChangedListener
{
    private View injectedView;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState)
    {
        injectedView = super.onCreateView(inflater, container, savedInstanceState);
        return injectedView;
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, so loadGallery finds the finished view.
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews finder)
    {
        loadGallery();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The private notifier is current only during registration and super.onCreate, so the
        // registration lands on it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(injector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
    }

    @Override
    public View findViewById(int id) {
        if (injectedView == null) {
            return null;
        }
        return injectedView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        injectedView = null;
        super.onDestroyView();
    }

}
