package cn.miverix.master.fragment.homework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.widget.AttachmentListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views of HandInDetailFragment by id and then calls initViews.
 */
public final class HandInDetailBoundFragment extends HandInDetailFragment
        implements HasViews, OnViewChangedListener
{
    private View contentView;

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    /**
     * Registers this fragment on OnViewChangedNotifier before super.onCreate runs.
     */
    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // The view is kept so findViewById can look up child views later.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the view tree exists when the views are looked up.
        viewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // Every field must be set before initViews, because showDetail writes into them.
        reviewContainer = (LinearLayout) hasViews.findViewById(R.id.reviewContainer);
        contentText = (TextView) hasViews.findViewById(R.id.contentText);
        reviewText = (TextView) hasViews.findViewById(R.id.reviewText);
        timeText = (TextView) hasViews.findViewById(R.id.timeText);
        scoreText = (TextView) hasViews.findViewById(R.id.scoreText);
        reviewTimeText = (TextView) hasViews.findViewById(R.id.reviewTimeText);
        attachmentList = (AttachmentListView) hasViews.findViewById(R.id.handInAttachmentList);
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The earlier value is put back once super.onCreate returns, so the swap only covers this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id)
    {
        // Returns null while no view exists, before creation and after onDestroyView.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onDestroyView()
    {
        // The view is cleared before super.onDestroyView so that no lookup reaches a dropped view.
        contentView = null;
        super.onDestroyView();
    }
}
