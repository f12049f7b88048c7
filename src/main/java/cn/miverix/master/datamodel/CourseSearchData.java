/*
 * Searches courses. reload queues a task with the caller's parameters and a fixed num, and
 * getClass returns the data node of the cached result for that id.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.data.DataManager;
import com.overtake.base.JsonNode;

import java.util.HashMap;

public class CourseSearchData extends ListData {

    /**
     * This is a static overload that takes an int, separate from Object.getClass().
     */
    public static JsonNode getClass(int dataId){
        return getInstance(CourseSearchData.class).getOTJsonObjectForDataId(dataId).get("data");
    }

    public static void reload(int dataId, JsonNode params){
        DataTask task = DataTask.create(CourseSearchData.class.getSimpleName(), 0, dataId);
        if(params != null){
            task.params.putAll((HashMap)params.value);
        }
        // Written after the caller's params, so num is always Integer.MAX_VALUE.
        task.params.put("num", String.valueOf(Integer.MAX_VALUE));
        DataManager.getInstance().load(task);
    }

    @Override
    public DataRequest getDataRequestForTask(DataTask task) {
        DataRequest request = super.getDataRequestForTask(task);
        request.path = "/family/course/search/";
        request.params.putAll(task.params);
        return request;
    }


}
