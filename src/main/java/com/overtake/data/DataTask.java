package com.overtake.data;

import java.util.HashMap;

/**
 * What to load: the model's simple class name, the request type (0 first page or reload, 1 more)
 * and the data id that selects the model's endpoint and cache slot. Listeners receive it back.
 */
public class DataTask {

    public String dataType;
    public int type;
    public long dataId;
    public HashMap<String, String> params = new HashMap<String, String>();
    public Object[] extras;

    /**
     * params start empty and extras null. dataName must be a model's simple class name.
     */
    public static DataTask create(String dataName, int type, long dataId) {
        DataTask task = new DataTask();
        task.dataType = dataName;
        task.type = type;
        task.dataId = dataId;
        return task;
    }
}
