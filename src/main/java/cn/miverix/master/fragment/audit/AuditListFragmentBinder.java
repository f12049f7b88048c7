package cn.miverix.master.fragment.audit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.a.a.a.a_2;
import org.a.a.a.b_2;
import org.a.a.a.c_2;

/**
 * Wires the list fragment's lifecycle to the injector and runs setupViews once the view exists.
 */
public final class AuditListFragmentBinder extends AuditListFragment implements a_2, b_2 {

    private View rootView70;

    private final c_2 injector = new c_2();

    private void bindAnnotations(Bundle savedInstanceState) {
        c_2.a(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView70 = super.onCreateView(inflater, container, savedInstanceState);
        return rootView70;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews runs here through a(), after the base view is created, so rootView and the
        // title bar are already present.
        injector.a((a_2) this);
    }

    @Override
    public void a(a_2 finder) {
        setupViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current injector is swapped in for the span of onCreate and the previous one is
        // restored afterwards.
        c_2 backupInjector = c_2.a(injector);
        bindAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(backupInjector);
    }

    @Override
	public View findViewById(int id) {
        // Views are looked up only in this fragment's root, and null is returned once that view is
        // destroyed.
        return rootView70 == null ? null : rootView70.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so that lookups during teardown return null.
        rootView70 = null;
        super.onDestroyView();
    }

}
