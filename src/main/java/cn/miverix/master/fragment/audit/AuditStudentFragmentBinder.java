/*
 * Injects AuditStudentFragment's view fields and click handlers through AndroidAnnotations and
 * then starts its setup. onCreate registers this object on its own notifier, onViewCreated fires
 * it, and onViewChanged looks up each widget in the root view, wires the confirm and refuse
 * buttons, and finally calls setupViews. The root view is kept so findViewById searches only
 * inside it and is cleared when the view is destroyed.
 */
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

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AuditStudentFragmentBinder extends AuditStudentFragment implements HasViews, OnViewChangedListener {

    /**
     * Root of the fragment's layout; set in onCreateView and cleared in onDestroyView.
     */
    private View rootView71;

    /**
     * Per-instance notifier; onCreate installs it briefly so this fragment registers on it rather
     * than on another.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void bindAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView71 = super.onCreateView(inflater, container, savedInstanceState);
        return rootView71;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each lookup goes through findViewById below, so it searches only the root view from
        // onCreateView.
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
        // Listeners are attached only when the button exists in the layout; a missing one is
        // skipped rather than failing.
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
        // Called last because setupViews and the data binding it starts use the fields assigned
        // above.
        setupViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current during registration and super.onCreate, then puts
        // the previous one back.
        OnViewChangedNotifier backupInjector = OnViewChangedNotifier.replaceNotifier(injector);
        bindAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(backupInjector);
    }

    @Override
	public View findViewById(int id) {
        // Returns null before the view exists or after onDestroyView has cleared the root.
        return rootView71 == null ? null : rootView71.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        rootView71 = null;
        super.onDestroyView();
    }

}
