/*
 * Base for the data sources here. It fixes the cache settings, adds common API parameters to each
 * request, and stores each response's data object as a HashMap per data id. Load failures go to
 * one app-wide handler.
 */
package cn.miverix.master.datamodel;

import cn.miverix.master.biz.ApiHelper;
import cn.miverix.master.biz.SessionManager;
import cn.tormero.android.portable.util.AppStorage;
import cn.tormero.android.portable.data.ServerConfig;

import com.overtake.data.BaseData;
import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.base.ApiException;
import com.overtake.base.JsonNode;
import com.overtake.util.Logger;

import java.util.HashMap;

public class KBaseData extends BaseData {

    /**
     * The field is static, so one handler receives failures from every subclass; when it is unset,
     * errors are dropped.
     */
    private static OnDataLoadFailureHandler mHandler;

    @Override
    public boolean isAutoCache() {
        return true;
    }

    @Override
    public String getBaseDir() {
        return AppStorage.getCachePath() + "/master";
    }

    @Override
    public Class<?> getDataObjectClassForDataId(long dataId) {
        // Every data id is stored as a HashMap, which processJson and ListData cast to.
        return HashMap.class;
    }

    @Override
    public String getUserId() {
        return SessionManager.getInstance().getUserId();
    }

    public static void setOnDataLoadFailureHandler(OnDataLoadFailureHandler handler) {
        mHandler = handler;
    }

    @Override
    public void onError(DataTask task, ApiException error,
                        String message, JsonNode result) {
        if(mHandler != null) {
            mHandler.onDataLoadFailure(task, error, message, result);
        }
    }

    @Override
    public boolean processJson(JsonNode json, DataTask task) {
        JsonNode oData = getOTJsonObjectForDataId(task.dataId);

        // Type 0 replaces the stored map; other task types merge the new keys over it.
        if (task.type == 0) {
            ((HashMap) oData.value).clear();
        }

        if (json != null) {
            // When the data is not a map, for example a bare list, this copy fails and is only
            // logged. processJson still returns true.
            try {
                ((HashMap) oData.value).putAll((HashMap) json.get("data").value);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log(this, "conversion failed in base data");
            }
        }

        return true;
    }

    @Override
    public DataRequest getDataRequestForTask(DataTask task) {
        DataRequest r = super.getDataRequestForTask(task);

        // The test parameter is added only outside production. Subclasses set the path and copy
        // task params after this call, so a task param overrides a common one with the same key.
        ApiHelper.addCommonParams(r.params);
        if(ServerConfig.isNotProduction()) {
            ApiHelper.addTestParam(r.params);
        }

        return r;
    }

    public interface OnDataLoadFailureHandler {
        public void onDataLoadFailure(DataTask task, ApiException error,
                                             String message, JsonNode result);
    }
}
