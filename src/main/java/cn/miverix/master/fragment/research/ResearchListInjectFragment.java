/*
 * Runs the research list's setupView once the fragment's view exists, using the Android
 * Annotations view notifier. onCreate registers this instance with its own notifier, and
 * onViewCreated fires it. findViewById searches only the root view kept between onCreateView and
 * onDestroyView.
 */
package cn.miverix.master.fragment.research;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Android Annotations factory for fragment module.
 */
public final class ResearchListInjectFragment extends ResearchListFragment implements HasViews, OnViewChangedListener {

    /**
     * The root from the parent's onCreateView; it is null before creation and after onDestroyView,
     * and lookups then return null.
     */
    private View rootView53;

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void injectMembers(Bundle savedInstanceStateParam) {
        // 注册视图变化监听
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup contentViewGroup, Bundle savedInstanceState) {
        this.rootView53 = super.onCreateView(inflater, contentViewGroup, savedInstanceState);
        return rootView53;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, so setupView runs only after the layout exists.
        injector.notifyViewChanged(this);
    }

    /**
     * 视图就绪后初始化界面。
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // No views need binding here; setupView builds the list itself.
        setupView();
    }

    /**
     * 临时替换当前的注入器，注册监听后再调用父类的 onCreate。
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier origin = OnViewChangedNotifier.replaceNotifier(injector);
        injectMembers(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the earlier notifier keeps later registrations out of this fragment's
        // injector.
        OnViewChangedNotifier.replaceNotifier(origin);
    }

    /**
     * 在根视图中查找控件，根视图不存在时返回 null。
     */
    @Override
    public View findViewById(int id) {
        return (rootView53 == null) ? null : rootView53.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        // 释放对根视图的引用
        rootView53 = null;

        super.onDestroyView();
    }

}
