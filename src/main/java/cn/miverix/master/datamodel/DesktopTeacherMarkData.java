/*
 * Loads a class's teacher list. reload sends only org_id and class_id from the caller, plus a
 * fixed num. getClass logs the whole cached result and returns its list node.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.BaseData;
import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.data.DataManager;
import com.overtake.base.JsonNode;
import com.overtake.util.Logger;

public class DesktopTeacherMarkData extends ListData {
	
	public static JsonNode getClass(int dataId){
		BaseData ins=getInstance(DesktopTeacherMarkData.class);
		Logger.log("DesktopTeacherMarkData","all:"+ins.getOTJsonObjectForDataId(dataId));
		return ins.getOTJsonObjectForDataId(dataId).get("list");
	}
	
	 public static void reload(int dataId, JsonNode params){
	        DataTask task = DataTask.create(DesktopTeacherMarkData.class.getSimpleName(), 0, dataId);
	        if(params != null){
	        	// Only these two keys are copied; other fields in params are ignored.
	        	task.params.put("org_id", params.getString("org_id"));
	        	task.params.put("class_id", params.getString("class_id"));
	        }
	        // Put last, so num is Integer.MAX_VALUE whether or not params were given.
	        task.params.put("num", String.valueOf(Integer.MAX_VALUE));
	        DataManager.getInstance().load(task);
		}

	@Override
	public DataRequest getDataRequestForTask(DataTask task) {
		DataRequest request = super.getDataRequestForTask(task);
		request.path = "/class/teacher/list/";
		request.params.putAll(task.params);
		return request;
	}

}
