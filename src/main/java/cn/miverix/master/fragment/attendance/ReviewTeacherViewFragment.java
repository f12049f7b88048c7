/*
 * Subclass that binds ReviewTeacherFragment's views through AndroidAnnotations view notifications.
 * In onCreate it swaps in its own notifier so inject registers this fragment as the listener, then
 * restores the previous one. onViewCreated fires the notification, and onViewChanged looks up each
 * view by id in the layout kept from onCreateView before calling initView. findViewById returns
 * null once onDestroyView has cleared that layout.
 */
package cn.miverix.master.fragment.attendance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.miverix.master.R;

public final class ReviewTeacherViewFragment extends ReviewTeacherFragment implements HasViews, OnViewChangedListener {
    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    private void inject(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView = super.onCreateView(inflater, container, savedInstanceState);
        return this.contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must run after super.onViewCreated so the layout is in place when the lookups
        // start.
        this.onViewChangedNotifier.notifyViewChanged((HasViews)this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.wordInput = (EditText)hasViews.findViewById(R.id.reviewText);
        this.ratingContainer = (LinearLayout)hasViews.findViewById(R.id.container);
        this.titleText3 = (TextView)hasViews.findViewById(R.id.title);
        this.downImage = (ImageView)hasViews.findViewById(R.id.downImage);
        this.countText = (TextView)hasViews.findViewById(R.id.numText);
        this.wordText = (TextView)hasViews.findViewById(R.id.wordText);
        this.upImage = (ImageView)hasViews.findViewById(R.id.upImage);
        // initView runs only after every view field is assigned, because it uses them directly.
        this.initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, so this fragment's notifier is
        // installed around inject and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
        this.inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView or after onDestroyView.
        return this.contentView == null?null:this.contentView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        this.contentView = null;
        super.onDestroyView();
    }
}
