/*
 * Reads and refreshes cached attendance results keyed by data id. reload builds a task with
 * optional caller parameters, logs them and hands the task to the shared DataManager. getData
 * later reads the cached JSON for the same id.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.data.DataManager;
import com.overtake.base.JsonNode;
import com.overtake.util.Logger;

import java.util.HashMap;

public class AttendanceData extends KBaseData {

	public static JsonNode getData(int dataId){
		return getInstance(AttendanceData.class).getOTJsonObjectForDataId(dataId);
	}
	
	public static void reload(int dataId, JsonNode params){
        DataTask task = DataTask.create(AttendanceData.class.getSimpleName(), 0, dataId);
        if(params != null){
        	// params must wrap a HashMap, since its value is cast directly and its entries become
        	// request parameters verbatim.
        	task.params.putAll((HashMap)params.value);
        }
        Logger.log("data", task.params.toString());
        DataManager.getInstance().load(task);
	}
	
	@Override
	public DataRequest getDataRequestForTask(DataTask task) {
		DataRequest request = super.getDataRequestForTask(task);
		request.path = "/class/schedule/attendance/student/";
		request.params.putAll(task.params);
		return request;
	}
}
