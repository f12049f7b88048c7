/*
 * Reuses the parent list request, sets the timeline path and copies in the task's parameters,
 * which replace any same-named ones.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;

public class TimelineData extends ListData {

	@Override
	public DataRequest getDataRequestForTask(DataTask oTTask) {
		DataRequest xRequest = super.getDataRequestForTask(oTTask);

		xRequest.url = "/timeline/";
		xRequest.params.putAll(oTTask.params);

		return xRequest;
	}
}
