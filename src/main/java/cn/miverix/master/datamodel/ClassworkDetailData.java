/*
 * Loads the detail for one paper of a class schedule and exposes the data field of the cached
 * response through getClasswork.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.data.DataManager;
import com.overtake.base.JsonNode;

import java.util.HashMap;

public class ClassworkDetailData extends KBaseData {

	public static JsonNode getClasswork(int dataId){
		return getInstance(ClassworkDetailData.class).getOTJsonObjectForDataId(dataId).get("data");
	}
	
	public static void reload(int dataId, JsonNode params){
        DataTask task = DataTask.create(ClassworkDetailData.class.getSimpleName(), 0, dataId);
        if(params != null){
        	// Caller params must wrap a map, since the value is cast directly.
        	task.params.putAll((HashMap)params.value);
        }
        // This is set after the caller's params, so a caller-supplied num is always replaced by
        // 2147483647.
        task.params.put("num", String.valueOf(Integer.MAX_VALUE));
        DataManager.getInstance().load(task);
	}
	
	@Override
	public DataRequest getDataRequestForTask(DataTask task) {
		DataRequest request = super.getDataRequestForTask(task);
		request.path = "/class/schedule/paper/detail/";
		request.params.putAll(task.params);
		return request;
	}

}
