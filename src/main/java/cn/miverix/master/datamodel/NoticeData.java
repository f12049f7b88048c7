/*
 * Plain ListData source for the notice list; paging and merging are left to ListData.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;

public class NoticeData extends ListData {

    @Override
    public DataRequest getDataRequestForTask(DataTask task) {
        DataRequest r = super.getDataRequestForTask(task);
        r.path = "/notice/";
        r.params.putAll(task.params);

        return r;
    }
}
