package com.overtake.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.overtake.request.RequestTask;

/**
 * A screen: inflates getLayoutId(), receives dataIn and code from the activity that pushes it,
 * and hands a FragmentIntent back to the screen below when it leaves.
 */
public abstract class OTFragment extends Fragment implements NavigationBar {

    /**
     * Set by the host from the intent's data before the screen is added; null when none was
     * passed.
     */
    protected Object dataIn;
    /**
     * The flag passed to pushFragment, 0 by default. What a screen returns travels in
     * FragmentIntent.code instead.
     */
    protected int code;
    /** The activity that pushed this screen; a screen that already left still goes back in it. */
    private android.app.Activity pushedIn;

    protected abstract int getLayoutId();

    /**
     * Return a listener to have it set on the root view. It is asked for twice, so return the same
     * instance each time.
     */
    protected View.OnTouchListener getTouchListener() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        if (getTouchListener() != null) {
            root.setOnTouchListener(getTouchListener());
        }
        return root;
    }

    public OTFragmentActivity getHostActivity() {
        return (OTFragmentActivity) getActivity();
    }

    @Override
    public void onAttach(android.app.Activity activity) {
        super.onAttach(activity);
        // Kept so popTopFragment still reaches the host once getActivity() returns null after
        // detach.
        pushedIn = activity;
    }

    public String getFormattedString(int resId, Object... args) {
        return getString(resId, args);
    }

    /**
     * The host activity (the support library's Fragment has no getContext() before 23).
     */
    public OTFragmentActivity getContext() {
        return getHostActivity();
    }

    /** Hooks for a screen shown or hidden as a page of a container; they do nothing by default. */
    public void onPageShow() {
    }

    public void onPageHide() {
    }

    /**
     * @return false to keep the screen, e.g. after handling back itself
     */
    public boolean onBackPressed() {
        return true;
    }

    /**
     * Called when the screen above this one left, with what it returned from onLeave().
     */
    public void onBack(OTFragmentActivity.FragmentIntent intent) {
    }

    /**
     * What this screen hands to the screen below when it leaves; null hands nothing.
     */
    public OTFragmentActivity.FragmentIntent onLeave() {
        return null;
    }

    /**
     * The last screen pushed over a host without a root screen (MainActivity's tab) left; what it
     * returned goes to onBack as on any other screen.
     */
    public void onStackEmpty(OTFragmentActivity.FragmentIntent intent) {
        onBack(intent);
    }

    public void onStackFilled() {
    }

    /**
     * Hook for a screen asked to reload what it shows.
     */
    public void onReload() {
    }

    public void goBack() {
        popTopFragment(onLeave());
    }

    public void popTopFragment(OTFragmentActivity.FragmentIntent result) {
        // Falls back to the activity seen in onAttach, so a detached screen can still pop. With
        // neither, nothing happens.
        OTFragmentActivity host = getHostActivity() != null ? getHostActivity() : (OTFragmentActivity) pushedIn;
        if (host != null) {
            host.popTopFragment(result);
        }
    }

    /**
     * Goes through getHostActivity() without the onAttach fallback, so call only while attached.
     */
    public void pushFragment(Class<?> fragmentClass, Object data, Boolean animated) {
        getHostActivity().pushFragment(fragmentClass, data, animated);
    }

    public void pushFragment(Class<?> fragmentClass, Object data, Boolean animated, int code) {
        getHostActivity().pushFragment(fragmentClass, data, animated, code);
    }

    public void hideSoftInput() {
        View view = getView();
        // Before the view exists or after detach there is no window to hide the keyboard from.
        if (view != null && getActivity() != null) {
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Drops the answers of the requests this screen sent and that are still running. */
    public void cancelRequests() {
        RequestTask.cancelAll(this);
    }

    public Toast showToast(int resId) {
        return showToast(getString(resId));
    }

    public Toast showToast(String text) {
        Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }

    public Toast showMessage(int resId) {
        return showToast(resId);
    }

    public Toast showMessage(String text) {
        return showToast(text);
    }
}
