/*
 * Plain ListData source for a photo's comment list; only the request path and task parameters are
 * set here.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;

public class PhotoReplyData extends ListData {

    @Override
    public DataRequest getDataRequestForTask(DataTask task) {
        DataRequest r = super.getDataRequestForTask(task);
        r.path = "/album/photo/comments/";
        r.params.putAll(task.params);

        return r;
    }
}
