/*
 * Keeps one JsonNode per data id in memory, created on first access from the disk cache or from a
 * fresh data object. Later calls return the same node, so processJson can replace its value in
 * place. DataManager drives a model through getDataRequestForTask, processJson, onSucceed and
 * onError, then saves the node to disk when isAutoCacheForTask is true. The disk cache works only
 * when a subclass returns a non-null getBaseDir().
 */
package com.overtake.data;

import com.overtake.base.JsonNode;
import com.overtake.base.ApiException;
import com.overtake.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * A data model: one shared instance per class name (see DataManager), holding a JsonNode per data
 * id. With isAutoCache the nodes are also kept on disk under getBaseDir()/user id/model name.
 */
public class BaseData {

    /**
     * Shared by every user of the model, since DataManager keeps one instance per class name.
     */
    private final HashMap<Long, JsonNode> nodes = new HashMap<Long, JsonNode>();

    public static <T extends BaseData> T getInstance(Class<T> cls) {
        return (T) DataManager.getInstance().getDataModel(cls);
    }

    public JsonNode getOTJsonObjectForDataId(long dataId) {
        JsonNode node = nodes.get(dataId);
        if (node == null) {
            // Disk is read only when isAutoCache() is true and the id is not yet in memory.
            node = isAutoCache() ? readCache(dataId) : null;
            if (node == null) {
                node = new JsonNode(newDataObject(dataId));
            }
            // Stored even when newly created, so every later call, and processJson, works on this
            // same node.
            nodes.put(dataId, node);
        }
        return node;
    }

    private Object newDataObject(long dataId) {
        try {
            return getDataObjectClassForDataId(dataId).newInstance();
        } catch (Exception e) {
            // A class that cannot be instantiated falls back to an empty HashMap.
            return new HashMap<String, Object>();
        }
    }

    public JsonNode getListData(long dataId) {
        return getOTJsonObjectForDataId(dataId);
    }

    private File getCacheDir() {
        return new File(getBaseDir() + "/" + getUserId() + "/" + getClass().getSimpleName());
    }

    private File getCacheFile(long dataId) {
        // Example: data id 7 gives "7.dat" in the model's folder.
        return new File(getCacheDir(), dataId + ".dat");
    }

    private JsonNode readCache(long dataId) {
        File file = getCacheFile(dataId);
        if (getBaseDir() == null || !file.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                read += in.read(bytes, read, bytes.length - read);
            }
            in.close();
            JsonNode node = JsonNode.parse(new String(bytes, "UTF-8"));
            // A file whose JSON parses to a null value counts as no cache, so the caller starts
            // from a fresh object.
            return node.value == null ? null : node;
        } catch (IOException e) {
            Logger.log(this, "cache read failed: " + e);
            return null;
        }
    }

    public void saveCacheForDataId(long dataId) {
        if (getBaseDir() == null) {
            return;
        }
        File file = getCacheFile(dataId);
        try {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // Writes the node's toString() form, which readCache parses back.
            out.write(getOTJsonObjectForDataId(dataId).toString().getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            Logger.log(this, "cache write failed: " + e);
        }
    }

    public void clearCacheForDataId(long dataId) {
        nodes.remove(dataId);
        if (getBaseDir() != null) {
            // With both copies gone, the next getOTJsonObjectForDataId starts from a fresh object.
            getCacheFile(dataId).delete();
        }
    }

    public void clearAllCache() {
        nodes.clear();
        // Deletes only this model's files for the current user id; other users' folders stay.
        File[] files = getBaseDir() == null ? null : getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public DataRequest getDataRequestForTask(DataTask task) {
        // The default request has no path or url; DataManager builds the URL from those, so
        // subclasses set them.
        DataRequest request = new DataRequest();
        request.task = task;
        return request;
    }

    public boolean processJson(JsonNode json, DataTask task) {
        // Replaces the node's value with the response's "data" member; the node object itself
        // stays the same.
        getOTJsonObjectForDataId(task.dataId).value = json.get("data").value;
        return true;
    }

    public void onSucceed(JsonNode json, DataTask task) {
    }

    public void onError(DataTask task, ApiException error, String message, JsonNode json) {
    }

    public boolean isAutoCache() {
        return false;
    }

    public boolean isAutoCacheForTask(DataTask task) {
        return isAutoCache();
    }

    public String getBaseDir() {
        // null turns off the disk cache for reads, saves and clears.
        return null;
    }

    public String getUserId() {
        return "";
    }

    public Class<?> getDataObjectClassForDataId(long dataId) {
        return HashMap.class;
    }
}
