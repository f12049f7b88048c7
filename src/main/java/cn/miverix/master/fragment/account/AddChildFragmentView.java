/*
 * Binds AddChildFragment's widget fields and click handlers to the inflated layout through the
 * AndroidAnnotations view-change notifier. onCreate makes this instance's notifier current while
 * registering itself, and onViewCreated fires it. onViewChanged then looks each id up in the
 * stored root view, assigns the fields, and wires the finish button to submit, the birthday row to
 * showDatePicker and the avatar to showImagePicker. Last, it calls initView. The root view is held
 * from onCreateView to onDestroyView and backs findViewById.
 */
package cn.miverix.master.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.widget.DatePickerView;
import cn.miverix.master.widget.GenderPicker;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddChildFragmentView
    extends AddChildFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView11;
    private final OnViewChangedNotifier viewFinder = new OnViewChangedNotifier();

    private void injectViews(Bundle savedInstanceState) {
    	OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView11 = super.onCreateView(inflater, container, savedInstanceState);
        return rootView11;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the base class has built the view, so the lookups in onViewChanged find the
        // layout's ids.
        viewFinder.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        accountEdit = (EditText) hasViews.findViewById(R.id.accountText);
        captchaButton = (Button) hasViews.findViewById(R.id.captchaButton);
        avatarImage = (ImageView) hasViews.findViewById(R.id.uploadButton);
        nameEdit = (EditText) hasViews.findViewById(R.id.nameText);
        birthdayText = (TextView) hasViews.findViewById(R.id.childBirthday);
        passwordEdit = (EditText) hasViews.findViewById(R.id.childPassword);
        classCodeEdit = (EditText) hasViews.findViewById(R.id.childCode);
        genderPicker = (GenderPicker) hasViews.findViewById(R.id.genderPicker);
        datePicker = (DatePickerView) hasViews.findViewById(R.id.datePickerView);
        profileLayout = (RelativeLayout) hasViews.findViewById(R.id.profile);

        {
            // Each view is null-checked, so a layout without that id simply gets no click handler.
            View view = hasViews.findViewById(R.id.finishButton);
            
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AddChildFragmentView.this.submit();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.childBirthdayContainer);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        showDatePicker();
                    }
                });
            }
        }
        {
            View view = avatarImage;
            if (view != null) {
                view.setOnClickListener( new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        showImagePicker();
                    }

                });
            }
        }
        // initView comes last because it uses the date picker, gender picker and class code field
        // assigned above.
        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // injectViews registers this listener on whichever notifier is current. viewFinder is
        // therefore made current first, and the previous notifier is restored afterwards so other
        // fragments' notifiers stay in place.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewFinder);
        injectViews(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no root view is held.
        return (rootView11 == null)?null:rootView11.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        rootView11 = null;
        super.onDestroyView();
    }
  
}
