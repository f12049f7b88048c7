/*
 * Plain ListData source for the research list; only the request path and task parameters are set
 * here.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;

public class ResearchData extends ListData {

    @Override
    public DataRequest getDataRequestForTask(DataTask task) {
        DataRequest r = super.getDataRequestForTask(task);
        r.path = "/research/";
        r.params.putAll(task.params);

        return r;
    }
}
