/*
 * Keeps its own list of pushed screens in step with the support FragmentManager's back stack.
 * startFragment adds a screen as it commits a back-stack transaction, and onBackStackChanged trims
 * the list whenever the stack shrinks, whoever popped it. popTopFragment stores the leaving
 * screen's result in lastResult before popping, so the change listener can pass it to
 * onStackEmpty. The root screen is added outside the back stack, so pops never remove it; leaving
 * it finishes the activity.
 */
package com.overtake.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Hosts screens: a root screen, and screens pushed over it on the back stack. Back asks the top
 * screen, pops it and hands its onLeave() result to the screen below; leaving the root closes
 * the activity with that result's code.
 */
public abstract class OTFragmentActivity extends FragmentActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * What to show (fragmentClass in containerId with data and flag) or what a screen returns
     * (data and code).
     */
    public static class FragmentIntent {
        public Class<?> fragmentClass;
        public int containerId;
        public Object data;
        public Boolean animated = false;
        /**
         * create() copies this into the new screen's code field; code itself is what a leaving
         * screen returns, and it becomes the activity result.
         */
        public int flag;
        public int code;
        public TransactionCallback transactionCallback;

        public interface TransactionCallback {
            /**
             * Called before hide and add are queued, so settings made here, such as custom
             * animations, apply to those operations.
             */
            void onPrepareTransaction(OTFragment targetFragment, FragmentTransaction fragmentTransaction);
        }

        public static FragmentIntent create(OTFragment from, Class<?> fragmentClass, int containerId, Object data, int code, boolean animated) {
            FragmentIntent intent = new FragmentIntent();
            intent.fragmentClass = fragmentClass;
            intent.containerId = containerId;
            intent.data = data;
            intent.code = code;
            intent.animated = animated;
            return intent;
        }
    }

    /**
     * Sits under every pushed screen and is never on the back stack; it is null when no root was
     * set.
     */
    private OTFragment rootFragment;
    /**
     * Pushed screens, oldest first; the last entry is the top screen, and the list's length
     * follows the back-stack entry count.
     */
    private final ArrayList<OTFragment> pushed = new ArrayList<OTFragment>();
    /**
     * Result of the screen being popped, held only until the next onBackStackChanged, which clears
     * it.
     */
    private FragmentIntent lastResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    private OTFragment create(FragmentIntent intent) {
        OTFragment fragment;
        try {
            fragment = (OTFragment) intent.fragmentClass.newInstance();
        } catch (Exception e) {
            // Needs a public no-argument constructor; any failure, including a null class, becomes
            // an IllegalArgumentException naming the class.
            throw new IllegalArgumentException(String.valueOf(intent.fragmentClass), e);
        }
        fragment.dataIn = intent.data;
        // The screen's code comes from the intent's flag, not from intent.code.
        fragment.code = intent.flag;
        return fragment;
    }

    protected OTFragment getTopFragment() {
        // Null when nothing is pushed and no root is set.
        return pushed.isEmpty() ? rootFragment : pushed.get(pushed.size() - 1);
    }

    public void startFragment(FragmentIntent intent) {
        OTFragment fragment = create(intent);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (intent.transactionCallback != null) {
            intent.transactionCallback.onPrepareTransaction(fragment, transaction);
        }
        OTFragment top = getTopFragment();
        if (top != null) {
            // Hiding rather than removing keeps the screen below alive; popping this back-stack
            // entry shows it again.
            transaction.hide(top);
        }
        transaction.add(intent.containerId, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
        // Added at once although commit runs later, so getTopFragment already returns the new
        // screen and the list's length matches the entry count when the back-stack change arrives.
        pushed.add(fragment);
        // Only the step from zero to one pushed screen reports onStackFilled.
        if (pushed.size() == 1) {
            onStackFilled(intent);
        }
    }

    /**
     * Shows the intent's screen as the root, outside the back stack; null removes the root.
     */
    public void setRootFragment(FragmentIntent intent) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (rootFragment != null) {
            // The old root is removed in the same transaction that adds the new one, so the two
            // never show together.
            transaction.remove(rootFragment);
        }
        rootFragment = intent == null ? null : create(intent);
        if (rootFragment != null) {
            if (intent.transactionCallback != null) {
                intent.transactionCallback.onPrepareTransaction(rootFragment, transaction);
            }
            transaction.add(intent.containerId, rootFragment);
        }
        transaction.commit();
    }

    public void pushFragment(Class<?> fragmentClass, Object data, Boolean animated) {
        pushFragment(fragmentClass, data, animated, 0);
    }

    public void pushFragment(Class<?> fragmentClass, Object data, Boolean animated, int flag) {
        pushFragment(fragmentClass, android.R.id.content, data, animated, flag);
    }

    public void pushFragment(Class<?> fragmentClass, int containerId, Object data, Boolean animated, int flag) {
        // Code 0 here; the flag goes separately into the screen's code.
        FragmentIntent intent = FragmentIntent.create(null, fragmentClass, containerId, data, 0, animated);
        intent.flag = flag;
        startFragment(intent);
    }

    /**
     * Pops the top screen and hands result to the one below; with no pushed screen the activity
     * closes, passing result's code to the activity that started it.
     */
    public void popTopFragment(FragmentIntent result) {
        // With nothing pushed, the root is leaving. Example: result.code 5 leads to setResult(5),
        // then finish; a null result leaves the result unset.
        if (pushed.isEmpty()) {
            if (result != null) {
                setResult(result.code);
            }
            finish();
            return;
        }
        // Must be stored before popping, because onBackStackChanged reads and clears it.
        lastResult = result;
        getSupportFragmentManager().popBackStackImmediate();
        // By now the list is trimmed, so this is the screen below, or the root when the stack
        // emptied; it gets the same result that onStackEmpty got.
        OTFragment top = getTopFragment();
        if (top != null) {
            top.onBack(result);
        }
    }

    @Override
    public void onBackStackChanged() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        boolean hadPushed = !pushed.isEmpty();
        // Trims from the end down to the entry count. Example: 3 pushed and count 1 drops the two
        // newest. When the count grows, the list already holds the new screen and nothing changes.
        while (pushed.size() > count) {
            pushed.remove(pushed.size() - 1);
        }
        if (hadPushed && pushed.isEmpty()) {
            // Only the step to an empty stack reports this; lastResult is null when the pop did
            // not come through popTopFragment.
            onStackEmpty(lastResult);
        }
        lastResult = null;
    }

    public void onStackEmpty(FragmentIntent intent) {
    }

    public void onStackFilled(FragmentIntent intent) {
    }

    @Override
    public void onBackPressed() {
        OTFragment top = getTopFragment();
        if (top == null) {
            // No screen at all: the platform's default back handling.
            super.onBackPressed();
        } else if (top.onBackPressed()) {
            // With nothing pushed the top is the root, so this finishes the activity with the
            // root's result code.
            popTopFragment(top.onLeave());
        }
    }

    public Toast showToast(int resId) {
        return showToast(getString(resId));
    }

    public Toast showToast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }

    public Toast showMessage(int resId) {
        return showToast(resId);
    }
}
