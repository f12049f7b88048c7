package cn.miverix.master.fragment.audit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.widget.ListHeaderView;

import org.a.a.a.a_2;
import org.a.a.a.b_2;
import org.a.a.a.c_2;

/**
 * Binds the detail layout's views and click handlers, then calls setupViews once the view exists.
 */
public final class AuditStudentFragmentBinder extends AuditStudentFragment implements a_2, b_2 {

    private View rootView71;

    private final c_2 injector = new c_2();

    private void bindAnnotations(Bundle savedInstanceState) {
        c_2.a(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView71 = super.onCreateView(inflater, container, savedInstanceState);
        return rootView71;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.a((a_2) this);
    }

    @Override
    public void a(a_2 finder) {
        // Every field used by setupViews and bindStudent is filled here, before setupViews runs at
        // the end of this method.
        refuseButton = (Button) finder.findViewById(R.id.refuseButton);
        logoImage = (ImageView) finder.findViewById(R.id.logoIcon);
        genderIcon = (ImageView) finder.findViewById(R.id.sexIcon);
        classText = (TextView) finder.findViewById(R.id.classText);
        resultText = (TextView) finder.findViewById(R.id.resultText);
        nameText = (TextView) finder.findViewById(R.id.nameText);
        timeText = (TextView) finder.findViewById(R.id.timeText);
        parentHeader = (ListHeaderView) finder.findViewById(R.id.parentInfoHeader);
        telText = (TextView) finder.findViewById(R.id.telText);
        ageText = (TextView) finder.findViewById(R.id.ageText);
        confirmButton = (Button) finder.findViewById(R.id.confirmButton);
        parentContainer = (RelativeLayout) finder.findViewById(R.id.parentInfoContainer);
        parentListLayout = (LinearLayout) finder.findViewById(R.id.parentInfoList);
        // Click listeners are attached only when the layout contains the button.
        if (refuseButton != null) {
            refuseButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AuditStudentFragmentBinder.this.onRefuseClick();
                }

            });
        }
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AuditStudentFragmentBinder.this.onConfirmClick();
                }

            });
        }
        // Runs last, since setupViews uses parentHeader and starts the load whose callback fills
        // these views.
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
        return rootView71 == null ? null : rootView71.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so that lookups during teardown return null.
        rootView71 = null;
        super.onDestroyView();
    }

}
