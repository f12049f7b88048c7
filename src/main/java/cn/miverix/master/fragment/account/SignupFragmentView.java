/*
 * Binds SignupFragment's fields and buttons to the inflated layout through the AndroidAnnotations
 * view-change notifier. In onCreate this instance's notifier is made current while it registers
 * itself, and the previous notifier is then restored. After the view is created, onViewChanged
 * looks up the form fields, containers and close button in the kept root view. It wires close to
 * onCloseClicked and sign-up to submitSignup, and finally calls initView. findViewById uses the
 * root view held from onCreateView until onDestroyView.
 */
package cn.miverix.master.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.miverix.master.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SignupFragmentView
    extends SignupFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView12;
    private final OnViewChangedNotifier viewFinder = new OnViewChangedNotifier();

    private void injectViews(Bundle savedInstanceState) {
    	OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView12 = super.onCreateView(inflater, container, savedInstanceState);
        return rootView12;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired only after the base class has built the view, so the id lookups below can succeed.
        viewFinder.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        passwordEdit = (EditText) hasViews.findViewById(R.id.passwordText);
        closeButton = (Button) hasViews.findViewById(R.id.closeButton);
        usernameEdit = (EditText) hasViews.findViewById(R.id.usernameText);
        studentNameEdit = (EditText) hasViews.findViewById(R.id.studentnametext);
        upContainer = (RelativeLayout) hasViews.findViewById(R.id.upContainer);
        classCodeEdit = (EditText) hasViews.findViewById(R.id.classCodeText);
        downContainer = (RelativeLayout) hasViews.findViewById(R.id.downContainer);

        {
            View view = closeButton;
            // Views are null-checked, so a layout without that id just gets no handler.
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SignupFragmentView.this.onCloseClicked();
                    }

                });
            }
        }

        {
            View view = hasViews.findViewById(R.id.signupButton);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SignupFragmentView.this.submitSignup();
                    }
                });
            }
        }

        // initView runs after the fields are assigned because it uses the class code field, the
        // containers and, through its animation listeners, the close button and student name
        // field.
        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in injectViews attaches to the current notifier, so viewFinder is swapped
        // in around it and the previous notifier is put back afterwards.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewFinder);
        injectViews(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
    }

    @Override
    public View findViewById(int id) {
        // Null is returned before onCreateView and after onDestroyView.
        return (rootView12 == null)?null:rootView12.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        rootView12 = null;
        super.onDestroyView();
    }

}
