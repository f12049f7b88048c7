/*
 * Fetches desktop check-in data and exposes the response's data.classes node as the list, logging
 * the raw response first.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.base.JsonNode;
import com.overtake.util.Logger;

public class DesktopAttendanceData extends ListData {

	@Override
	public DataRequest getDataRequestForTask(DataTask task) {
		DataRequest request = super.getDataRequestForTask(task);
		request.path = "/desktop/checkin/";
		request.params.putAll(task.params);
		return request;
	}
	
	@Override
	protected JsonNode getListFromJsonData(JsonNode jsonData) {
	    // The whole response is logged on every parse.
	    Logger.log(this, jsonData.toString());
		return JsonNode.of(jsonData.get("data").get("classes").value);
	}
}
