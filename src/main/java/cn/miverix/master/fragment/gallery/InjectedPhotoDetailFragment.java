/*
 * Fills PhotoDetailFragment's barRight and inputBox fields from the created view through the
 * AndroidAnnotations notifier, then calls onViewsReady. The notifier is swapped in only for
 * registration in onCreate and is fired in onViewCreated. The stored root view answers
 * findViewById until onDestroyView clears it.
 */
package cn.miverix.master.fragment.gallery;

import android.os.Bundle;
import android.view.View;

import cn.miverix.master.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InjectedPhotoDetailFragment
        extends PhotoDetailFragment
        implements HasViews, OnViewChangedListener
{
    private View rootView21;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState)
    {
        // Kept so findViewById can search it; null outside the view's lifetime.
        rootView21 = super.onCreateView(inflater, container, savedInstanceState);
        return rootView21;
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews finder)
    {
        // The finder is this fragment, so both lookups search rootView21; an id that is not found
        // leaves the field null.
        barRight = finder.findViewById(R.id.bar_right);
        inputBox = (cn.tormero.android.portable.reply.InputBoxFull) finder.findViewById(R.id.inputBoxFull);
        onViewsReady();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The private notifier is current only while registering and during super.onCreate; the
        // previous one is put back afterwards.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(injector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
    }

    @Override
    public View findViewById(int id) {
        if (rootView21 == null) {
            return null;
        }
        return rootView21.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        rootView21 = null;
        super.onDestroyView();
    }

}
