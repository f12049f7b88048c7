/*
 * Checks that cached schedule data is kept per signed-in user. A course cached while user 1001 is
 * set can still be read after a DataManager reset, but once the user id is switched to 1003 and
 * the data is reset again, the same read finds no course. SessionManager's user id must therefore
 * be set before each reset and lookup.
 */
package cn.miverix.master.datamodel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.biz.SessionManager;

import com.overtake.data.BaseData;
import com.overtake.data.DataManager;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AccountDataTest {

    @Rule
    public final ApiStandIn api = new ApiStandIn();

    @Test
    public void theCacheIsKeptPerUser() throws Exception {
        SessionManager.getInstance().setUserId("1001");
        ScheduleTodayData model = BaseData.getInstance(ScheduleTodayData.class);
        model.getOTJsonObjectForDataId(0).put("course", "Maths");
        model.saveCacheForDataId(0);

        DataManager.getInstance().reset();
        assertEquals("Maths", ScheduleTodayData.get().getString("course"));

        // Switching the user id before the reset makes the next lookup go to user 1003, who never
        // saved a course.
        SessionManager.getInstance().setUserId("1003");
        DataManager.getInstance().reset();
        assertEquals("", ScheduleTodayData.get().getString("course"));
    }
}
