/*
 * Stand-in for Groundy's GroundyTask (see Groundy): the app's task subclass does its work in
 * doInBackground on the worker thread; its progress and its result (success, failure, or cancel
 * when its group was cancelled) reach the registered callback methods on the main thread, their
 * Param-annotated arguments filled from the result's values.
 */
package com.telly.groundy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telly.groundy.annotations.OnProgress;
import com.telly.groundy.annotations.Param;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

public abstract class GroundyTask {

    static final String KEY_PROGRESS = "com.telly.groundy.key.PROGRESS";

    Context context;
    Map<String, String> args;
    int groupId;
    Object[] handlers;
    volatile boolean cancelled;

    protected abstract TaskResult doInBackground();

    protected String getStringArg(String key) {
        return args.get(key);
    }

    protected Context getContext() {
        return context;
    }

    protected TaskResult succeeded() {
        return new TaskResult(true);
    }

    protected TaskResult failed() {
        return new TaskResult(false);
    }

    protected void updateProgress(int progress) {
        deliver(OnProgress.class, Collections.<String, Object>singletonMap(KEY_PROGRESS, progress));
    }

    /** Calls, on the main thread, each handler method annotated with the given callback for this task's class. */
    void deliver(final Class<? extends Annotation> callback, final Map<String, Object> values) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Object handler : handlers) {
                    for (Method method : handler.getClass().getMethods()) {
                        Annotation mark = method.getAnnotation(callback);
                        try {
                            if (mark != null && mark.annotationType().getMethod("value").invoke(mark) == GroundyTask.this.getClass()) {
                                Annotation[][] params = method.getParameterAnnotations();
                                Object[] callArgs = new Object[params.length];
                                for (int i = 0; i < params.length; i++) {
                                    for (Annotation a : params[i]) {
                                        if (a instanceof Param) {
                                            callArgs[i] = values.get(((Param) a).value());
                                        }
                                    }
                                }
                                method.invoke(handler, callArgs);
                            }
                        } catch (Exception e) {
                            throw new IllegalStateException("callback " + method + " failed", e);
                        }
                    }
                }
            }
        });
    }
}
