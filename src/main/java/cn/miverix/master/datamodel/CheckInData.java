/*
 * Queues and reads the attendance list for the students of a class schedule. reload builds a task
 * and merges in any caller parameters, and getData returns the cached JSON for that data id.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.data.DataManager;
import com.overtake.base.JsonNode;

import java.util.HashMap;

public class CheckInData extends KBaseData {

	public static JsonNode getData(int dataId){
		return getInstance(CheckInData.class).getOTJsonObjectForDataId(dataId);
	}
	
	public static void reload(int dataId, JsonNode params){
        DataTask task = DataTask.create(CheckInData.class.getSimpleName(), 0, dataId);
        if(params != null){
        	// The params value is cast straight to a map, so it must wrap a JSON object.
        	task.params.putAll((HashMap)params.value);
        }
        DataManager.getInstance().load(task);
	}
	
	@Override
	public DataRequest getDataRequestForTask(DataTask task) {
		DataRequest request = super.getDataRequestForTask(task);
		request.path = "/class/schedule/attendance/students/";
		request.params.putAll(task.params);
		return request;
	}
}
