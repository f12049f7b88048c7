/*
 * Binds the answer editor's views and connects the Android Annotations view notifier to the
 * fragment lifecycle. onCreate registers this instance with its own notifier and onViewCreated
 * fires it. onViewChanged then finds contentText and photoContainer, adds a watcher that keeps the
 * submit button in step with the text, and calls setupView last. findViewById searches only the
 * root kept from onCreateView, which onDestroyView clears.
 */
package cn.miverix.master.fragment.research;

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

/**
 * Android Annotations factory for fragment module.
 */
public final class AnswerCreateInjectFragment extends AnswerCreateFragment implements HasViews, OnViewChangedListener {

    /**
     * The root from the parent's onCreateView; it is null before the view is created and after
     * onDestroyView, and findViewById then returns null.
     */
    private View rootView54;

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void injectMembers(Bundle savedInstanceStateParam) {
        // 注册视图变化监听
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup contentViewGroup, Bundle savedInstanceState) {
        this.rootView54 = super.onCreateView(inflater, contentViewGroup, savedInstanceState);
        return rootView54;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, so views are looked up and setupView runs only once the view
        // exists.
        injector.notifyViewChanged(this);
    }

    /**
     * 视图就绪后绑定控件、监听输入变化并初始化界面。
     */
    @Override
    public void onViewChanged(HasViews hasViews) {

        contentText = (EditText) hasViews.findViewById(R.id.contentText);

        photoContainer = (LinearLayout) hasViews.findViewById(R.id.photoContainer);

        // This is the same view as contentText, looked up again as a TextView; each edit re-checks
        // whether the submit button is enabled.
        final TextView contentView = (TextView) hasViews.findViewById(R.id.contentText);
        if (contentView != null) {
            contentView.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateSendButton( contentView, s);
                }
            });
        }
        // Runs last because setupView needs contentText and photoContainer from above.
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
        return (rootView54 == null) ? null : rootView54.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        // 释放对根视图的引用
        rootView54 = null;

        super.onDestroyView();
    }

}
