/*
 * Builds the request for a class schedule's student list, passing every task parameter through to
 * the server.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;

public class ClassStudentData extends ListData {

	@Override
	public DataRequest getDataRequestForTask(DataTask task) {
		DataRequest request = super.getDataRequestForTask(task);
		request.path = "/class/schedule/students/";
		request.params.putAll(task.params);
		return request;
	}

}
