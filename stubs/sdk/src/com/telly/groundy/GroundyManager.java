/*
 * Stand-in for Groundy's GroundyManager (see Groundy): one worker thread runs the queued tasks in
 * order; a task that throws has failed, and the tasks of a cancelled group end with OnCancel.
 */
package com.telly.groundy;

import android.content.Context;

import com.telly.groundy.annotations.OnCancel;
import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnSuccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GroundyManager {

    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private static final List<GroundyTask> pending = new ArrayList<GroundyTask>();

    static void queue(final GroundyTask task) {
        synchronized (pending) {
            pending.add(task);
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                TaskResult result;
                try {
                    result = task.cancelled ? null : task.doInBackground();
                } catch (RuntimeException e) {
                    result = new TaskResult(false);
                }
                synchronized (pending) {
                    pending.remove(task);
                }
                if (task.cancelled) {
                    task.deliver(OnCancel.class, new HashMap<String, Object>());
                } else {
                    task.deliver(result.success ? OnSuccess.class : OnFailure.class, result.values);
                }
            }
        });
    }

    /** Cancels the queued and running tasks of a group; the app hands no listener for the outcome. */
    public static void cancelTasksByGroup(Context context, int groupId, Object listener) {
        synchronized (pending) {
            for (GroundyTask task : pending) {
                if (task.groupId == groupId) {
                    task.cancelled = true;
                }
            }
        }
    }
}
