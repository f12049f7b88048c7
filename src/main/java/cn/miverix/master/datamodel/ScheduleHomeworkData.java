/*
 * Reuses the parent list request, sets the schedule homework path and copies in the task's
 * parameters, which replace same-named ones.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;

public class ScheduleHomeworkData extends ListData {

	@Override
	public DataRequest getDataRequestForTask(DataTask oTTask) {
		DataRequest xRequest = super.getDataRequestForTask(oTTask);

		xRequest.url = "/class/schedule/homework/";
		xRequest.params.putAll(oTTask.params);

		return xRequest;
	}
}
