/*
 * load queues a task with data id 0, getDataRequestForTask sends it to the today-schedule path
 * with the task's parameters, and get reads what is cached under that same id 0.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.data.DataManager;
import com.overtake.base.JsonNode;

public class ScheduleTodayData extends KBaseData {

	public static JsonNode get() {

		return getInstance(ScheduleTodayData.class).getOTJsonObjectForDataId(
				0L);
	}
	
	public static void load() {

		DataTask oTTask = DataTask.create("ScheduleTodayData", 0, 0L);

		DataManager.getInstance().load(oTTask);
	}

	@Override
	public DataRequest getDataRequestForTask(DataTask oTTask) {
		DataRequest xRequest = super.getDataRequestForTask(oTTask);

		xRequest.url = "/class/schedule/today/";
		xRequest.params.putAll(oTTask.params);

		return xRequest;
	}

}
