/*
 * Binds the sign-up type screen's views and clicks onto the fields and handlers inherited from
 * SignupTypeFragment. onCreate swaps in this instance's own OnViewChangedNotifier while
 * registering itself, then restores the previous one. onCreateView keeps the inflated root, and
 * onViewCreated fires that notifier, which runs onViewChanged. onViewChanged resolves views
 * through the kept root, attaches the three click handlers and then calls initView. The order
 * matters: lookups only work between onCreateView and onDestroyView, because findViewById reads
 * the kept root.
 */
package cn.miverix.master.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SignupTypeFragment2 extends SignupTypeFragment
    implements HasViews, OnViewChangedListener
{

    // Looks up the views and wires the click handlers once the view exists.
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Field names and ids differ here: introButton is bound to the closeButton id,
        // illustrationImage to backgroundImage and optionContainer to container, so go by the id
        // when changing the layout.
        optionContainer = ((RelativeLayout) hasViews.findViewById(cn.miverix.master.R.id.container));
        introButton = ((Button) hasViews.findViewById(cn.miverix.master.R.id.closeButton));
        firstOptionButton = ((Button) hasViews.findViewById(cn.miverix.master.R.id.signupTypeStudent));
        illustrationImage = ((ImageView) hasViews.findViewById(cn.miverix.master.R.id.backgroundImage));
        secondOptionButton = ((Button) hasViews.findViewById(cn.miverix.master.R.id.signupTypeParent));
        // findViewById returns null when the layout lacks the id or the root is gone, and then
        // that button simply gets no handler.
        if (firstOptionButton != null) {
            firstOptionButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectStudentSignup();
                }
            }
);
        }
        if (secondOptionButton != null) {
            secondOptionButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectParentSignup();
                }
            }
);
        }
        if (introButton != null) {
            introButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCloseClicked();
                }
            }
);
        }
        // initView runs last, so every field above is assigned and every listener is attached
        // before it sees them.
        initView();
    }

    /**
     * This notifier belongs to this instance alone, so notifyViewChanged reaches only listeners
     * registered during this fragment's onCreate.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private View rootView13;

    private void inject(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewgroup, Bundle bundle) {
        rootView13 = super.onCreateView(inflater, viewgroup, bundle);
        return rootView13;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        injector.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // replaceNotifier returns the notifier that was current, so inject registers this fragment
        // on injector, and the old one is put back after super.onCreate.
        OnViewChangedNotifier viewinjector = OnViewChangedNotifier.replaceNotifier(injector);
        inject(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(viewinjector);
    }

    @Override
    public View findViewById(int i) {
        // This returns null before onCreateView and after onDestroyView, which is why the lookups
        // must wait for onViewCreated.
        return rootView13 != null ? rootView13.findViewById(i) : null;
    }

    @Override
    public void onDestroyView() {
        // The root is cleared before the parent tears down, so any later lookup returns null and
        // does not reach a stale view tree.
        rootView13 = null;
        super.onDestroyView();
    }
}
