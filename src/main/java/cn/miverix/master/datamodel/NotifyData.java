/*
 * Polls the teacher endpoint every 30 seconds and passes notify and desktop data to registered
 * listeners. start registers this object as a global JSON hook with DataManager and schedules the
 * first poll. Each poll reschedules itself, and pause only skips the request while the timer keeps
 * running. globalJsonHook takes data.notify_data and data.desktop_data from a response and hands
 * both to every registered handler.
 */
package cn.miverix.master.datamodel;

import android.os.Handler;

import com.overtake.data.DataManager;
import com.overtake.data.DataRequest;
import com.overtake.data.HttpMethod;
import com.overtake.data.JsonHook;
import com.overtake.data.DataTask;
import com.overtake.base.JsonNode;
import com.overtake.request.RequestTask;
import com.overtake.request.RequestBuilder;
import com.overtake.util.Logger;

import java.util.ArrayList;

public class NotifyData implements JsonHook {

    private static NotifyData mInstance;

    private boolean mHasStart;

    private Runnable mPollingRunnable = new Polling();

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the singleton.
     * getInstance must therefore first run on a thread with a Looper, and polls run on that
     * thread.
     */
    private Handler mPollingHandler = new Handler();

    private ArrayList<NotifyDataChangeHandler> mHandlerList
            = new ArrayList<NotifyDataChangeHandler>();

    private NotifyData() {
    }

    public static NotifyData getInstance() {
        if (mInstance == null) {
            mInstance = new NotifyData();
        }

        return mInstance;
    }

    /**
     * Starts true; pause and restart toggle whether a poll sends its request.
     */
    private boolean mWorking = true;

    public void pause() {
        mWorking = false;
    }

    public void restart() {
        mWorking = true;
    }

    /**
     * Registers the hook at most once per process and posts the first poll.
     */
    public void start() {
        if (!mHasStart) {
            mHasStart = true;

            DataManager.getInstance().registerJsonHook(this);
            startForPolling();
        }
    }

    public void clearHandler() {
        if (mHandlerList != null) {
            mHandlerList.clear();
        }
    }

    public static interface NotifyDataChangeHandler {
        public void onNotifyDataChange(JsonNode notifyData, JsonNode desktopData);
    }

    public void registerHandler(NotifyDataChangeHandler handler) {
        // Duplicates are ignored, so a handler is called at most once per change.
        if (mHandlerList.indexOf(handler) == -1) {
            mHandlerList.add(handler);
        }
    }

    public void unregisterHandler(NotifyDataChangeHandler handler) {
        if (mHandlerList.indexOf(handler) != -1) {
            mHandlerList.remove(handler);
        }
    }

    private void setNotifyData(JsonNode notifyData, JsonNode desktopData) {
        for (NotifyDataChangeHandler handler : mHandlerList) {
            handler.onNotifyDataChange(notifyData, desktopData);
        }
    }

    private class Polling implements Runnable {

        @Override
        public void run() {
            // While paused, the next poll is still scheduled, so polling resumes without another
            // call to start.
            if (!mWorking) {
                startForPolling();
                return;
            }

            new RequestTask(new RequestBuilder() {
                @Override
                public void prepareRequest(DataRequest request) {
                    request.path = "/polling/teacher/";
                    request.method = HttpMethod.Get;
                }
            }).execute();
            startForPolling();
        }
    }

    private void startForPolling() {
        // Removing any pending run first keeps a single poll queued. The delay is 1000 * 30 ms,
        // which is 30 seconds.
        mPollingHandler.removeCallbacks(mPollingRunnable);
        mPollingHandler.postDelayed(mPollingRunnable, 1000 * 30);
    }

    @Override
    public void globalJsonHook(JsonNode json, DataTask task) {
        JsonNode notifyData = json.get("data").get("notify_data");
        JsonNode desktopData = json.get("data").get("desktop_data");

        Logger.log(this, "notify data:" + notifyData);
        Logger.log(this, "desktop data:" + desktopData);
        setNotifyData(notifyData, desktopData);
    }
}
