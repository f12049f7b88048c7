/*
 * Binds the homework hand-in layout into the fields of StudentHomeworkHandInFragment, watches the
 * edit box for typing and then starts the fragment. onCreate installs this fragment's notifier
 * around inject so that the fragment registers as its listener. onViewCreated fires the notifier,
 * which leads to onViewChanged. There each id is resolved under the root view kept by
 * onCreateView, a TextWatcher is attached, and setupView is called last because it uses
 * photoContainer, contentText, timeText and contentEdit.
 */
package cn.miverix.master.fragment.student;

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
import cn.miverix.master.widget.AttachmentListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InjectedStudentHomeworkHandInFragment extends StudentHomeworkHandInFragment implements HasViews, OnViewChangedListener {

    /**
     * This notifier is owned by this fragment, and notifyViewChanged in onViewCreated delivers
     * only to the listener registered in inject.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private View rootView;

    private void inject(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        contentEdit = (EditText) hasViews.findViewById(R.id.editContentText);
        attachmentList = (AttachmentListView) hasViews.findViewById(R.id.homeworkAttachmentList);
        photoContainer = (LinearLayout) hasViews.findViewById(R.id.photoContainer);
        contentText = (TextView) hasViews.findViewById(R.id.contentText);
        timeText = (TextView) hasViews.findViewById(R.id.timeText);
        // The same id as contentEdit is looked up again; if the lookup returns null, no watcher is
        // attached.
        final TextView editContent = (TextView) hasViews.findViewById(R.id.editContentText);
        if (editContent != null) {
            editContent.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {
                }

                // Only this callback acts: every text change goes to onInputChanged, which decides
                // again whether the submit button is enabled.
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    InjectedStudentHomeworkHandInFragment.this.onInputChanged(editContent, s);
                }
            });
        }
        // Called after the watcher is attached; setupView's own updateSubmitState call sets the
        // first enabled state of the submit button from the current text.
        setupView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in for the duration of inject and super.onCreate, after which the earlier
        // notifier is restored.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public View findViewById(int id) {
        // Lookups return null before the view is created and after onDestroyView clears rootView.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

}
