/*
 * Stand-in for Groundy, the background task library, which no registry serves. It builds a task
 * of the app's own GroundyTask class with its string arguments, its group and the objects that
 * take its callbacks, and queues it on GroundyManager's worker thread.
 */
package com.telly.groundy;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Groundy {

    private final Class<? extends GroundyTask> taskClass;
    private final Map<String, String> args = new HashMap<String, String>();
    private Object[] handlers = new Object[0];
    private int groupId;

    private Groundy(Class<? extends GroundyTask> taskClass) {
        this.taskClass = taskClass;
    }

    public static Groundy create(Class<? extends GroundyTask> taskClass) {
        return new Groundy(taskClass);
    }

    /** Objects whose methods annotated with OnSuccess, OnFailure, OnCancel or OnProgress take the task's callbacks. */
    public Groundy callback(Object... handlers) {
        this.handlers = handlers;
        return this;
    }

    public Groundy arg(String key, String value) {
        args.put(key, value);
        return this;
    }

    public Groundy group(int groupId) {
        this.groupId = groupId;
        return this;
    }

    /** Runs the task after those queued before it, off the main thread. */
    public void queueUsing(Context context) {
        GroundyTask task;
        try {
            task = taskClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + taskClass, e);
        }
        task.context = context.getApplicationContext();
        task.args = args;
        task.groupId = groupId;
        task.handlers = handlers;
        GroundyManager.queue(task);
    }
}
