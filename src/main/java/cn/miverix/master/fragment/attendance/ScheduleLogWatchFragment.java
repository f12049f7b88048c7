/*
 * Wires the log entry screen's views into ScheduleLogFragment. onCreate installs this instance's
 * notifier around the parent's onCreate and registers itself as its listener. After the view is
 * created, onViewChanged binds logText, attaches a watcher that reports each edit to
 * updateSaveButton, then calls loadLog. Lookups go through the root kept from onCreateView and
 * return null after onDestroyView.
 */
package cn.miverix.master.fragment.attendance;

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

public final class ScheduleLogWatchFragment extends ScheduleLogFragment implements HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private View rootView;

    private void injectSelf(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.logText = ((EditText)hasViews.findViewById(R.id.logText));
        // The same view is looked up again as a TextView for the watcher; if the layout lacks the
        // id, no watcher is attached.
        TextView logText = (TextView)hasViews.findViewById(R.id.logText);
        if (logText != null)
        {
            logText.addTextChangedListener(new TextWatcher()
            {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // Fires on every change, including the setText done inside loadLog.
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    ScheduleLogWatchFragment.this.updateSaveButton(logText, s);
                }
            });
        }loadLog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The previous notifier is restored after the parent's onCreate so other fragments
        // register with their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injector);
        injectSelf(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id)
    {
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public void onDestroyView()
    {
        // Cleared so findViewById returns null once the view is gone instead of reaching the
        // destroyed hierarchy.
        this.rootView = null;
        super.onDestroyView();
    }
}
