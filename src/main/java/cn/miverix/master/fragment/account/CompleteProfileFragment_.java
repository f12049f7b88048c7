/*
 * Binds CompleteProfileFragment's name text, content container, date picker, upload button and
 * profile container by id, using an AndroidAnnotations notifier that is made current only while
 * super.onCreate runs. The notifier fires from onViewCreated, and onViewChanged assigns the
 * fields. It then wires the upload button to showImageOptions and calls setupToolbar, which needs
 * nameText, contentContainer and datePicker to be already set.
 */
package cn.miverix.master.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.widget.DatePickerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CompleteProfileFragment_ extends CompleteProfileFragment
    implements HasViews, OnViewChangedListener {

    private View rootView;
    /**
     * Own notifier per fragment, so the onViewChanged registered in onCreate fires only from this
     * fragment's onViewCreated.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void injectDependencies(Bundle savedInstanceState) {
        // Attaches to the notifier that onCreate has just made current.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is set by now, so the lookups in onViewChanged search the inflated profile
        // layout.
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        nameText = ((TextView)(hasViews.findViewById(cn.miverix.master.R.id.nameText)));
        contentContainer = ((RelativeLayout)(hasViews.findViewById(cn.miverix.master.R.id.contentContainer)));
        datePicker = ((DatePickerView)(hasViews.findViewById(cn.miverix.master.R.id.datePickerView)));
        uploadButton = ((ImageView)(hasViews.findViewById(cn.miverix.master.R.id.uploadButton)));
        profileContainer = ((LinearLayout)(hasViews.findViewById(cn.miverix.master.R.id.profile)));
        // Tapping the upload image opens the camera or gallery chooser; a layout without
        // uploadButton gets no handler.
        if (uploadButton!= null) {
            uploadButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    showImageOptions();
                }

            }
            );
        }
        // Must stay after the field assignments because setupToolbar adds the form to
        // contentContainer and sets the text of nameText.
        setupToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The earlier notifier is restored after super.onCreate so later fragments do not register
        // on this one.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(injector );
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
    }

    @Override
    public View findViewById(int i) {
        View view;
        // Before onCreateView or after onDestroyView there is no root, so every lookup returns
        // null.
        if (rootView == null) {
            view = null;
        } else {
            view = rootView.findViewById(i);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }
}
