/*
 * Loads the desktop mark list for review. reload merges caller parameters into a new task, logs
 * them and queues the task, and getData returns the cached JSON for the same data id.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.data.DataManager;
import com.overtake.base.JsonNode;
import com.overtake.util.Logger;

import java.util.HashMap;

public class DesktopReviewDetailData extends KBaseData {

	public static JsonNode getData(int dataId){
		return getInstance(DesktopReviewDetailData.class).getOTJsonObjectForDataId(dataId);
	}
	
	public static void reload(int dataId, JsonNode params){
        DataTask task = DataTask.create(DesktopReviewDetailData.class.getSimpleName(), 0, dataId);
        if(params != null){
        	// params must wrap a map, because its value is cast directly before merging.
        	task.params.putAll((HashMap)params.value);
        }
        Logger.log("data", task.params.toString());
        DataManager.getInstance().load(task);
	}
	
	@Override
	public DataRequest getDataRequestForTask(DataTask task) {
		DataRequest request = super.getDataRequestForTask(task);
		request.path = "/desktop/mark/list/";
		request.params.putAll(task.params);
		return request;
	}
}
