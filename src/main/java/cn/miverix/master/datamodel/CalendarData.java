/*
 * Loads calendar schedule data for one month. reload queues a task carrying the year and month
 * strings, and getData reads the cached result for the same data id.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.data.DataManager;
import com.overtake.base.JsonNode;

public class CalendarData extends ListData {
	
	public static JsonNode getData(int dataId){
		return getInstance(CalendarData.class).getOTJsonObjectForDataId(dataId);
	}
	
	public static void reload(int dataId, String year, String month){
        DataTask task = DataTask.create(CalendarData.class.getSimpleName(), 0, dataId);
        // Year and month go in as given, with no range check, and getDataRequestForTask copies
        // them into the request.
        task.params.put("year", year);
        task.params.put("month", month);
        DataManager.getInstance().load(task);
	}

	@Override
	public DataRequest getDataRequestForTask(DataTask task) {
		DataRequest request = super.getDataRequestForTask(task);
		request.path = "/class/schedule/calendar/";
		request.params.putAll(task.params);
		return request;
	}

}
