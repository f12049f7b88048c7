/*
 * Loads one photo's detail as a single map per data id through KBaseData. getDetail returns the
 * whole stored map. reload sends a type-0 task, so the stored map is cleared and refilled from the
 * response's data object.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataManager;
import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.base.JsonNode;

import java.util.HashMap;

public class PhotoDetailData extends KBaseData {

    @Override
    public DataRequest getDataRequestForTask(DataTask task) {
        DataRequest r = super.getDataRequestForTask(task);
        r.path = "/album/photo/";
        r.params.putAll(task.params);
        return r;
    }

    public static JsonNode getDetail(int dataId) {
        return getInstance(PhotoDetailData.class).getOTJsonObjectForDataId(dataId);
    }

    public static void reload(int dataId, JsonNode params) {
        DataTask task = DataTask.create("PhotoDetailData",
                0, dataId);

        if(params != null) {
            task.params.putAll((HashMap<String, String>) params.value);
        }

        DataManager.getInstance().load(task);
    }
}
