/*
 * Stand-in for Groundy's TaskResult (see Groundy): whether a task succeeded, and the values its
 * callbacks receive by their Param names.
 */
package com.telly.groundy;

import java.util.HashMap;
import java.util.Map;

public class TaskResult {

    final boolean success;
    final Map<String, Object> values = new HashMap<String, Object>();

    TaskResult(boolean success) {
        this.success = success;
    }

    public TaskResult add(String key, String value) {
        values.put(key, value);
        return this;
    }
}
