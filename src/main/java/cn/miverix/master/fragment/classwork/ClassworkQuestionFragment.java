/*
 * Connects the question screen's views and buttons to ClassworkDetailFragment, then starts
 * loading. onCreate registers this instance on its own notifier, and onViewCreated fires it, which
 * runs onViewChanged. That method looks up the container, buttons and page label through the root
 * kept in onCreateView. It then maps the previous, answer and next buttons to their handlers and
 * finally calls loadData.
 */
package cn.miverix.master.fragment.classwork;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClassworkQuestionFragment extends ClassworkDetailFragment
    implements HasViews, OnViewChangedListener
{

    // Looks up the views and wires the click handlers once the view exists.
    @Override
    public void onViewChanged(HasViews hasViews) {
        // All five fields are assigned before loadData, which needs answerButton, pageText and
        // workContainer when it calls refreshControls and showQuestion.
        workContainer = ((LinearLayout) hasViews.findViewById(cn.miverix.master.R.id.workContainer));
        prevButton = ((Button) hasViews.findViewById(cn.miverix.master.R.id.prevButton));
        answerButton = ((Button) hasViews.findViewById(cn.miverix.master.R.id.answerButton));
        pageText = ((TextView) hasViews.findViewById(cn.miverix.master.R.id.pageText));
        nextButton = ((Button) hasViews.findViewById(cn.miverix.master.R.id.nextButton));
        // A missing id leaves that field null, and the button then gets no handler.
        if (prevButton != null) {
            prevButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPrevQuestion();
                }
            }
);
        }
        if (answerButton != null) {
            answerButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleAnswer();
                }
            }
);
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNextQuestion();
                }
            }
);
        }
        // This runs last, because loadData immediately sets the button text and the page label.
        loadData();
    }

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private View rootView14;

    private void inject(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewgroup, Bundle bundle) {
        rootView14 = super.onCreateView(inflater, viewgroup, bundle);
        return rootView14;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        injector.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The previous notifier is saved and put back after super.onCreate, so this fragment
        // registers only on its own injector.
        OnViewChangedNotifier viewinjector = OnViewChangedNotifier.replaceNotifier(injector);
        inject(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(viewinjector);
    }

    @Override
    public View findViewById(int i) {
        // Lookups return null before onCreateView and after onDestroyView.
        return rootView14 != null ? rootView14.findViewById(i) : null;
    }

    @Override
    public void onDestroyView() {
        // The kept root is cleared before the parent destroys the view, so later lookups find
        // nothing.
        rootView14 = null;
        super.onDestroyView();
    }
}
