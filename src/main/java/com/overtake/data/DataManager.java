/*
 * Holds one model instance per simple class name and the listeners registered per data name.
 * load() asks the model for a DataRequest, tells listeners the request started, then sends it on a
 * pooled thread, where the answer is read and parsed. mainHandler hands the result to deliver() on
 * the main thread. deliver() runs the JSON hooks and response filters, checks the response code,
 * lets the model process or report it, and then calls each listener.
 */
package com.overtake.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.overtake.base.ApiException;
import com.overtake.base.JsonNode;
import com.overtake.request.RequestListener;
import com.overtake.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The data hub: finds the model for a task by its name, sends the model's request to the API
 * base URL off the main thread, lets the model process the answer (code 0 is success, any other
 * code an error with data.msg) and tells the listeners registered for that name on the main thread.
 */
public class DataManager {

    private static final DataManager instance = new DataManager();

    public static DataManager getInstance() {
        return instance;
    }

    private final HashMap<String, BaseData> models = new HashMap<String, BaseData>();
    private final HashMap<String, ArrayList<RequestListener>> listeners = new HashMap<String, ArrayList<RequestListener>>();
    private final ArrayList<JsonHook> jsonHooks = new ArrayList<JsonHook>();
    private final ArrayList<ResponseFilter> filters = new ArrayList<ResponseFilter>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String packageName;
    private String baseUrl;
    private int timeout = 10000;

    public void init(String baseUrl, Context ctx) {
        this.baseUrl = baseUrl;
    }

    public void registerPackage(String pkg) {
        packageName = pkg;
    }

    /**
     * A model not yet created is found as packageName + "." + name, so registerPackage must come
     * first; an unknown name is logged and gives null, which makes load() do nothing.
     */
    public synchronized BaseData getDataModel(String name) {
        BaseData model = models.get(name);
        if (model == null) {
            try {
                return getDataModel((Class<? extends BaseData>) Class.forName(packageName + "." + name));
            } catch (ClassNotFoundException e) {
                Logger.log(this, "no data model " + name);
            }
        }
        return model;
    }

    public synchronized BaseData getDataModel(Class<? extends BaseData> cls) {
        // Keyed by the simple class name, the same string that DataTask.dataType carries.
        BaseData model = models.get(cls.getSimpleName());
        if (model == null) {
            try {
                model = cls.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException(cls.getName(), e);
            }
            models.put(cls.getSimpleName(), model);
        }
        return model;
    }

    /**
     * Forgets one model instance and its in-memory data.
     */
    public synchronized void clear(String name) {
        // The next getDataModel for this name builds a new instance with empty nodes.
        models.remove(name);
    }

    public void register(RequestListener listener, String dataName) {
        ArrayList<RequestListener> list = listeners.get(dataName);
        if (list == null) {
            list = new ArrayList<RequestListener>();
            listeners.put(dataName, list);
        }
        // Registering the same listener twice for a name keeps one entry, so it is called once per
        // event.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void addListener(RequestListener listener, String dataName) {
        register(listener, dataName);
    }

    public void unregister(RequestListener listener, String dataName) {
        ArrayList<RequestListener> list = listeners.get(dataName);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void removeListener(RequestListener listener) {
        for (ArrayList<RequestListener> list : listeners.values()) {
            list.remove(listener);
        }
    }

    public void registerJsonHook(JsonHook hook) {
        jsonHooks.add(hook);
    }

    public void addResponseFilter(ResponseFilter filter) {
        filters.add(filter);
    }

    public void setTimeout(int ms) {
        timeout = ms;
    }

    /**
     * Forgets every model instance, and so their in-memory data (on logout).
     */
    public synchronized void reset() {
        models.clear();
    }

    private ArrayList<RequestListener> listenersOf(DataTask task) {
        ArrayList<RequestListener> list = listeners.get(task.dataType);
        // A copy, so a listener may register or unregister during a callback without disturbing
        // the loop.
        return list == null ? new ArrayList<RequestListener>() : new ArrayList<RequestListener>(list);
    }

    public void load(final DataTask task) {
        final BaseData model = getDataModel(task.dataType);
        if (model == null) {
            return;
        }
        final DataRequest request = model.getDataRequestForTask(task);
        if (request == null) {
            // A model may return null to skip loading; listeners then get no callbacks at all.
            return;
        }
        for (RequestListener listener : listenersOf(task)) {
            // Called on the caller's thread before the request is sent.
            listener.onRequestStarted(task);
        }
        // path wins over url; either one is appended to baseUrl as it is.
        final String url = baseUrl + (request.path != null ? request.path : request.url);
        // Read now, so a later setTimeout does not change this request.
        final int requestTimeout = timeout;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JsonNode json = null;
                String failure = null;
                try {
                    json = JsonNode.parse(send(url, request, requestTimeout));
                } catch (IOException e) {
                    // Network and HTTP failures become the message later passed to onError; json
                    // stays null.
                    failure = e.toString();
                }
                final JsonNode result = json;
                final String message = failure;
                // Models and listeners are called on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(model, task, request, result, message);
                    }
                });
            }
        });
    }

    private void deliver(BaseData model, DataTask task, DataRequest request, JsonNode json, String failure) {
        ApiException error = null;
        // No answer, or JSON that is not an object, counts as error code -1 with the network
        // message or "bad response".
        if (json == null || !(json.value instanceof Map)) {
            error = new ApiException(-1, failure != null ? failure : "bad response");
            model.onError(task, error, error.getMessage(), json);
        } else {
            for (JsonHook hook : jsonHooks) {
                // Every hook sees every object response, before the filters and before the code
                // check.
                hook.globalJsonHook(json, task);
            }
            for (ResponseFilter filter : filters) {
                if (!filter.onResponse(json, request)) {
                    // A filter returning false ends the delivery: the model and the listeners get
                    // no further call, not even onFinish.
                    return;
                }
            }
            int code = json.getInt("code");
            if (code != 0) {
                // Example: {"code":3,"data":{"msg":"x"}} gives ApiException(3, "x").
                error = new ApiException(code, json.get("data").getString("msg"));
                model.onError(task, error, error.getMessage(), json);
            } else {
                model.processJson(json, task);
                if (model.isAutoCacheForTask(task)) {
                    // Saved after processJson, so the file holds the updated node.
                    model.saveCacheForDataId(task.dataId);
                }
                model.onSucceed(json, task);
            }
        }
        for (RequestListener listener : listenersOf(task)) {
            if (error == null) {
                listener.onDataLoaded(task);
            } else {
                listener.onDataError(task, error);
            }
            // Each listener gets one of loaded or error, then onFinish.
            listener.onFinish(task);
        }
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Parameters with null values are left out entirely.
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Example: {a:"1", b:"x y"} gives "a=1&b=x+y", in the HashMap's order; URLEncoder
            // writes a space as "+".
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String send(String url, DataRequest request, int timeout) throws IOException {
        String query = encode(request.params);
        // Any file forces POST, even when the method is Get.
        boolean post = request.method == HttpMethod.Post || !request.files.isEmpty();
        HttpURLConnection connection = (HttpURLConnection) new URL(
                post || query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        if (post) {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            if (request.files.isEmpty()) {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                // A plain POST sends the same encoded params as the body.
                out.write(query.getBytes("UTF-8"));
                out.close();
            } else {
                writeMultipart(connection, request);
            }
        }
        // At status 400 and above the error body is read, so a JSON error answer still reaches
        // deliver(); with no error body, an IOException carries the status.
        InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        try {
            return new String(readAll(in), "UTF-8");
        } finally {
            // Closed and disconnected whether or not reading failed.
            in.close();
            connection.disconnect();
        }
    }

    private static void writeMultipart(HttpURLConnection connection, DataRequest request) throws IOException {
        // nanoTime gives each request its own boundary.
        String boundary = "----overtake" + System.nanoTime();
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = connection.getOutputStream();
        for (Map.Entry<String, String> entry : request.params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
        }
        for (Map.Entry<String, Object> entry : request.files.entrySet()) {
            Object file = entry.getValue();
            byte[] bytes;
            if (file instanceof byte[]) {
                bytes = (byte[]) file;
            } else if (file instanceof File) {
                // Files and streams are read fully into memory before they are written.
                FileInputStream fileIn = new FileInputStream((File) file);
                try {
                    bytes = readAll(fileIn);
                } finally {
                    fileIn.close();
                }
            } else if (file instanceof InputStream) {
                // The stream is read to its end but not closed here.
                bytes = readAll((InputStream) file);
            } else {
                // Values of any other type are skipped without notice.
                continue;
            }
            // The field name doubles as the filename.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"; filename=\"" + entry.getKey() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes("UTF-8"));
            out.write(bytes);
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The closing boundary ends the body.
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        // read returns -1 only at the end of the stream; each chunk is at most 8192 bytes.
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
