/*
 * Extends DesktopBottomView to read the four text and notification string arrays from resources in
 * its constructors. It also splits setup across threads: loadResources runs the base loading on a
 * background executor, and the rebuildMetroViews call that this loading makes is posted to the
 * main looper. The effect is that id arrays are read off the UI thread and the view tree is
 * changed on it. Errors thrown in the background step are passed to the thread's default
 * uncaught-exception handler.
 */
package cn.miverix.master.ui.desktop;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import cn.miverix.master.R;
import org.androidannotations.api.BackgroundExecutor;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DesktopBottomView_
        extends DesktopBottomView
{

    /**
     * Ensures the view-changed notification is sent only once, even if onFinishInflate runs more
     * than once.
     */
    private boolean inflated = false;

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * Bound to the main looper, so posted rebuilds always run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public DesktopBottomView_(Context context) {
        super(context);
        loadArrays();
    }

    public DesktopBottomView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadArrays();
    }

    /**
     * Installs this view's notifier while reading and then restores the previous one. The string
     * arrays are set here, before any rebuild can read them.
     */
    private void loadArrays() {
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);

        Resources res = getContext().getResources();

        this.studentNotifies = res.getStringArray(R.array.desktop_notify_student);
        this.studentTexts = res.getStringArray(R.array.desktop_text_student);
        this.teacherNotifies = res.getStringArray(R.array.desktop_notify_teacher);
        this.teacherTexts = res.getStringArray(R.array.desktop_text_teacher);

        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public void rebuildMetroViews() {
        // Posting makes the rebuild run after the caller returns, so the background loader never
        // touches views itself.
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DesktopBottomView_.super.rebuildMetroViews();
            }
        });
    }

    @Override
    public void loadResources() {
        // Runs the base loadResources off the UI thread; its final rebuild call comes back through
        // the posting override above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    DesktopBottomView_.super.loadResources();
                } catch (Throwable localThrowable) {
                    // Forwards the failure to the default handler instead of letting it end
                    // silently in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
                }
            }
        });
    }

    @Override
    public void onFinishInflate() {
        // Sends the notification only on the first call, then always continues to the superclass.
        if (!this.inflated) {
            this.inflated = true;
            this.injector.notifyViewChanged(HasViewsAdapter.of(this));
        }

        super.onFinishInflate();
    }
}
