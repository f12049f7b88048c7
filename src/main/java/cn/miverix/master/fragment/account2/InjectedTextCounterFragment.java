/*
 * Attaches FeedbackFragment to its layout: it finds the input and counter views, listens to typing
 * in the input, then calls initNavigationBar. onCreate registers this fragment with injector while
 * injector is the current notifier, and onCreateView saves the root to rootView46. onViewCreated
 * then notifies injector so that onViewChanged runs, with findViewById searching that saved root.
 */
package cn.miverix.master.fragment.account2;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.miverix.master.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InjectedTextCounterFragment extends FeedbackFragment implements HasViews, OnViewChangedListener {

    private View rootView46;

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void injectSelf(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView46 = super.onCreateView(inflater, container, savedInstanceState);

        return rootView46;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews finder) {

        feedbackInput = (EditText)finder.findViewById(R.id.contentText);

        countText = (TextView)finder.findViewById(R.id.numText);
        // This looks up the same contentText id as feedbackInput, so the watcher sits on the
        // feedback input itself. The null check skips the watcher if the view is missing.
        final TextView contentTextView = (TextView)finder.findViewById(R.id.contentText);
        if(contentTextView != null) {
            contentTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // Fires on every edit, deletions included, passing the view and its full current
                // text to updateSubmitButton. The before and after callbacks do nothing.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // 设置提交按钮的状态
                    updateSubmitButton(contentTextView, s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        // Unlike the other bound fragments, this one finishes with initNavigationBar rather than
        // populateViews.
        initNavigationBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        injectSelf(savedInstanceState);
        super.onCreate(savedInstanceState);

        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public View findViewById(int id) {
        // Returns null until onCreateView has stored the root, and again after onDestroyView
        // clears it.
        return rootView46 == null ? null : rootView46.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        rootView46 = null;

        super.onDestroyView();
    }

}
