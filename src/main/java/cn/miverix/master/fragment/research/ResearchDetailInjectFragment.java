/*
 * Binds the detail page's input box and right action bar, then runs setupView once the fragment's
 * view exists. onCreate registers this instance with its own view notifier, and onViewCreated
 * fires it to trigger onViewChanged. findViewById searches only the root view kept between
 * onCreateView and onDestroyView.
 */
package cn.miverix.master.fragment.research;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.tormero.android.portable.reply.InputBoxFull;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Android Annotations factory for fragment module.
 */
public final class ResearchDetailInjectFragment extends ResearchDetailFragment implements HasViews, OnViewChangedListener {

    /**
     * The root from the parent's onCreateView; it is null before creation and after onDestroyView,
     * and lookups then return null.
     */
    private View rootView52;

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void injectMembers(Bundle savedInstanceStateParam) {
        // 注册视图变化监听
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup contentViewGroup, Bundle savedInstanceState) {
        this.rootView52 = super.onCreateView(inflater, contentViewGroup, savedInstanceState);
        return rootView52;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, so the views are bound only after the layout exists.
        injector.notifyViewChanged(this);
    }

    /**
     * 视图就绪后绑定控件并初始化界面。
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        inputBox = (InputBoxFull) hasViews.findViewById(R.id.inputBoxFull);
        actionBar = (RelativeLayout) hasViews.findViewById(R.id.bar_right);
        // Called after both views are assigned, because setupView configures inputBox and
        // updateDetail later toggles actionBar.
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
        return (rootView52 == null) ? null : rootView52.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        // 释放对根视图的引用
        rootView52 = null;

        super.onDestroyView();
    }

}
