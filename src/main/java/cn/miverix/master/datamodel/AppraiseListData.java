/*
 * Turns a list task into a request for the appraise list endpoint, carrying over all of the task's
 * parameters.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;

public class AppraiseListData extends ListData {

	@Override
	public DataRequest getDataRequestForTask(DataTask task) {
		DataRequest request = super.getDataRequestForTask(task);
		request.path = "/appraise/list/";
		request.params.putAll(task.params);
		return request;
	}
	
}
