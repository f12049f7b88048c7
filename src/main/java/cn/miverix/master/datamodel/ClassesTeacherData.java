/*
 * Loads a student's class list. reload queues a parameterless task for a data id, and getData
 * reads the cached JSON stored under that id.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.data.DataManager;
import com.overtake.base.JsonNode;

public class ClassesTeacherData extends KBaseData {
	public static JsonNode getData(int dataId){
		return getInstance(ClassesTeacherData.class).getOTJsonObjectForDataId(dataId);
	}
	
	public static void reload(int dataId){
        // No parameters are added, so the request carries only what the inherited request sets.
        DataTask task = DataTask.create(ClassesTeacherData.class.getSimpleName(), 0, dataId);
        DataManager.getInstance().load(task);
	}
	
	@Override
	public DataRequest getDataRequestForTask(DataTask task) {
		DataRequest request = super.getDataRequestForTask(task);
		request.path = "/dayi/student/classes/";
		request.params.putAll(task.params);
		return request;
	}
}
