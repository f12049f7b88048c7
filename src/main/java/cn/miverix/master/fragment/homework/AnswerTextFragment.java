/*
 * Connects the answer editor's layout to AnswerCreateFragment. When onViewCreated fires
 * onViewChanged, the content field and photo container are looked up. A text watcher is attached
 * that reports every change to onContentChanged, and initViews then builds the navigation and
 * photo slots. onCreate makes this fragment's own notifier current only while it registers itself
 * and runs super.onCreate, then restores the one it displaced.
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

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AnswerTextFragment extends AnswerCreateFragment implements HasViews, OnViewChangedListener {
    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        contentEdit = (EditText) hasViews.findViewById(R.id.contentText);
        photoContainer = (LinearLayout) hasViews.findViewById(R.id.photoContainer);
        // The same contentText view is fetched again as a TextView so the watcher can be attached
        // to it.
        final TextView view = (TextView) hasViews.findViewById(R.id.contentText);
        if (view != null) {
            view.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {}

                @Override
                public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {
                    // Fires on each edit, so the submit button is enabled or disabled as the text
                    // becomes non-empty or empty.
                    AnswerTextFragment.this.onContentChanged(view, text);
                }
            });
        }
        // Runs last because it adds the picker slots to photoContainer, which must already be
        // bound.
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView stores the root and after onDestroyView clears it.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        contentView = null;
        super.onDestroyView();
    }
}
