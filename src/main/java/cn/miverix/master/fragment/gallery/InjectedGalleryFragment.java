package cn.miverix.master.fragment.gallery;

import android.os.Bundle;
import android.view.View;

/**
 * Triggers loadGallery once views are available, since the base fragment builds its grid only
 * after injection.
 */
public final class InjectedGalleryFragment
        extends GalleryFragment
        implements org.a.a.a.a_2, org.a.a.a.b_2
{
    private View injectedView;
    private final org.a.a.a.c_2 injector = new org.a.a.a.c_2();

    private void injectDependencies(Bundle savedInstanceState) {
        org.a.a.a.c_2.a((org.a.a.a.b_2) this);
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
        // The gallery is built here, after the base onViewCreated, because loadGallery needs
        // rootView.
        injector.a((org.a.a.a.a_2) this);
    }

    @Override
    public void a(org.a.a.a.a_2 finder)
    {
        loadGallery();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The injector in force before creation is restored afterwards so other fragments keep
        // their own.
        org.a.a.a.c_2 previousViewInjector = org.a.a.a.c_2.a(injector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.a.a.c_2.a(previousViewInjector);
    }

    @Override
    public View findViewById(int id) {
        // Without a root view, lookups return null instead of throwing.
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
