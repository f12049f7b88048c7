/*
 * reload queues a schedule-log task keyed by the given id, with optional caller parameters, and
 * getDataRequestForTask turns that task into a request on the log path.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.data.DataManager;
import com.overtake.base.JsonNode;

import java.util.HashMap;

public class ScheduleLogData extends KBaseData {

	public static void reload(int id, JsonNode paramData) {

		DataTask oTTask = DataTask.create("ScheduleLogData", 0, id);
		// paramData.value must be a HashMap of strings, or this cast throws ClassCastException.
		if (paramData != null)
			oTTask.params.putAll((HashMap<String, String>) paramData.value);

		DataManager.getInstance().load(oTTask);
	}

	@Override
	public DataRequest getDataRequestForTask(DataTask oTTask) {
		DataRequest xRequest = super.getDataRequestForTask(oTTask);

		xRequest.url = "/class/schedule/log/";
		xRequest.params.putAll(oTTask.params);

		return xRequest;
	}
}
