/*
 * Binds the image preview screen's page-index label once its layout has been created. onCreate
 * makes this fragment's own notifier current while it registers itself, then restores the previous
 * one. onCreateView keeps the root view so that findViewById can search it. onViewCreated fires
 * onViewChanged, which looks up pagerText and stores it in pageIndexText. onDestroyView clears the
 * stored root, so later lookups return null instead of reaching a destroyed view hierarchy.
 */
package cn.miverix.master.fragment.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.miverix.master.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * 图片预览器
 */
public final class PhotoPagerFragment extends ImagePreviewFragment implements HasViews, OnViewChangedListener {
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
        pageIndexText = (TextView) hasViews.findViewById(R.id.pagerText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes init register with this fragment's notifier rather than whichever one was
        // current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        contentView = null;
        super.onDestroyView();
    }
}
