/*
 * Reacts to failed data loads by posting an ErrorCode event on the shared bus when the server
 * reports one specific error code. Other failures are ignored here. A single instance is created
 * lazily through a holder class and handed out by getInstance.
 */
package cn.miverix.master.biz;

import cn.miverix.master.datamodel.KBaseData;
import cn.miverix.master.event.ErrorCode;
import com.overtake.base.JsonNode;
import com.overtake.base.ApiException;
import com.overtake.data.DataTask;

public class DataFailureHandler implements KBaseData.OnDataLoadFailureHandler {

    public static DataFailureHandler getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        public static final DataFailureHandler instance = new DataFailureHandler();
    }

    public void postExpiredEvent() {
        BusHolder.bus.post(new ErrorCode());
    }

    @Override
    public void onDataLoadFailure(DataTask request, ApiException result, String extra, JsonNode data) {
        // Only code 100017 posts an event; every other error code returns without any action.
        if (result.getCode() == 100017) {
            postExpiredEvent();
        }
    }

}
