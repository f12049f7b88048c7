/*
 * Connects HomeworkCreateFragment's view fields to the inflated layout through AndroidAnnotations'
 * view-change notifier. onCreate briefly installs this instance's notifier as the current one so
 * that init registers this fragment with it, then restores the previous notifier. After the view
 * exists, onViewCreated fires the notifier, and onViewChanged looks up the views, attaches the
 * date-click and text-change listeners, and finally calls initViews. Lookups go through
 * findViewById, which searches the view kept from onCreateView and returns null once onDestroyView
 * has cleared it.
 */
package cn.miverix.master.fragment.homework;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.widget.ClassPicker;
import cn.miverix.master.widget.DateHolderView;
import cn.miverix.master.widget.DatePickerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeworkCreateViewFragment extends HomeworkCreateFragment
        implements HasViews, OnViewChangedListener {

    private View contentView;
    /**
     * One notifier per instance; it holds the listener registered during onCreate and is fired
     * once per onViewCreated.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    // registers this fragment to be told when its views are ready
    private void init(Bundle savedInstanceState) {
        // The static register call targets whichever notifier is current, which is why onCreate
        // swaps in this instance's notifier around it.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so findViewById can look things up; it is cleared in onDestroyView().
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super so the view tree exists; this calls back into onViewChanged with this
        // fragment.
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through this class's findViewById, which searches contentView.
        classPicker = (ClassPicker) hasViews.findViewById(R.id.classPicker);
        contentEdit = (EditText) hasViews.findViewById(R.id.contentText);
        dateHolder = (DateHolderView) hasViews.findViewById(R.id.dateHolder);
        datePicker = (DatePickerView) hasViews
                .findViewById(R.id.datePickerView);
        photoContainer = (LinearLayout) hasViews.findViewById(R.id.photoContainer);
        // Tapping the date holder opens the date picker through pickEndDate.
        if (dateHolder != null) {
            dateHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickEndDate();
                }
            });
        }
        // Each change to the title text re-evaluates the send button, although updateSendButton
        // only reads contentEdit.
        TextView titleText = (TextView) hasViews.findViewById(R.id.titleText);
        if (titleText != null) {
            titleText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence newText, int start, int before, int count) {
                    updateSendButton(titleText, newText);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }
        // Same id as contentEdit, so every edit to the content toggles the send button.
        TextView contentText = (TextView) hasViews.findViewById(R.id.contentText);
        if (contentText != null) {
            contentText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void onTextChanged(CharSequence newText, int start, int before, int count) {
                    updateSendButton(contentText, newText);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
        // Called last, because initViews needs all the fields above assigned.
        initViews();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier returned here is restored after super.onCreate, so the swap lasts only for
        // this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before the view is created or after onDestroyView().
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so that later lookups return null instead of searching a detached
        // view.
        contentView = null;
        super.onDestroyView();
    }

}
