/*
 * A list model whose request gets an empty path and, unlike the others, no task parameters.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;

public class DummyListData extends ListData{

	@Override
	public DataRequest getDataRequestForTask(DataTask task) {
		DataRequest request = super.getDataRequestForTask(task);
		request.path = "";
		return request;
	}

}
