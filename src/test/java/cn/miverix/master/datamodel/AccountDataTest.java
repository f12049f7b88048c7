package cn.miverix.master.datamodel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.miverix.master.ApiStandIn;
import cn.miverix.master.biz.ApiHelper;
import cn.miverix.master.biz.BusHolder;
import cn.miverix.master.biz.DataFailureHandler;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.biz.UserProfile;
import cn.miverix.master.event.ErrorCode;
import cn.tormero.android.portable.data.RequestType;
import cn.tormero.android.portable.data.UserInfo;

import com.overtake.base.ApiException;
import com.overtake.base.JsonNode;
import com.overtake.data.BaseData;
import com.overtake.data.DataManager;
import com.overtake.data.DataTask;
import com.overtake.request.RequestListener;
import com.squareup.otto.Subscribe;

import static cn.miverix.master.ApiStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountDataTest {

    private ApiStandIn api;
    private final List<DataTask> loaded = new ArrayList<DataTask>();
    private final List<Throwable> failed = new ArrayList<Throwable>();
    private final RequestListener listener = new RequestListener() {
        @Override
        public void onDataLoaded(DataTask task) {
            loaded.add(task);
        }

        @Override
        public void onDataError(DataTask task, Throwable error) {
            failed.add(error);
        }
    };

    @Before
    public void setUp() throws Exception {
        api = new ApiStandIn();
        DataManager.getInstance().register(listener, "AuthenticData");
        DataManager.getInstance().register(listener, "UserData");
    }

    @After
    public void tearDown() {
        DataManager.getInstance().removeListener(listener);
        api.server.stop();
    }

    /** As LoginView sends it; StartupFlow then reads the account from the cached token. */
    private void login(String username, String password) throws Exception {
        DataTask task = DataTask.create("AuthenticData", 0, RequestType.AuthenticAccessToken.getCode());
        task.params.put("username", username);
        task.params.put("password", password);
        DataManager.getInstance().load(task);
        await(() -> loaded.size() + failed.size() > 0);
    }

    private UserInfo cachedAccount() {
        return UserInfo.fromMap((HashMap) AuthenticData.getAuthData().value);
    }

    @Test
    public void loginCachesTheTokenUnderItsRequestCode() throws Exception {
        login("parent", "parent123");

        assertEquals(1, loaded.size());
        UserInfo account = cachedAccount();
        assertTrue(account.isLoggedIn());
        assertEquals("1002", account.userId);
        assertEquals(1, account.userType);

        // A new model instance (as after a restart) reads the token back from the disk cache.
        DataManager.getInstance().reset();
        assertEquals(account.accessToken, cachedAccount().accessToken);
    }

    @Test
    public void wrongPasswordReachesOnErrorAndLeavesTheUserLoggedOut() throws Exception {
        final List<Integer> codes = new ArrayList<Integer>();
        KBaseData.setOnDataLoadFailureHandler(new KBaseData.OnDataLoadFailureHandler() {
            @Override
            public void onDataLoadFailure(DataTask task, ApiException error, String message, JsonNode result) {
                codes.add(error.getCode());
            }
        });
        login("parent", "wrong");

        assertEquals(1, failed.size());
        assertEquals("wrong account or password", failed.get(0).getMessage());
        assertEquals(100426, codes.get(0).intValue());
        assertFalse(cachedAccount().isLoggedIn());
    }

    @Test
    public void userDetailLoadsTheProfileAndTheParentsChild() throws Exception {
        login("parent", "parent123");
        SessionManager.getInstance().setAccount(cachedAccount());
        loaded.clear();

        UserData.userDetail();
        await(() -> loaded.size() > 0);

        UserProfile profile = new UserProfile(UserData.getUserDetailData());
        SessionManager.getInstance().setUser(profile);
        assertEquals("1", profile.schoolId);
        assertEquals("10", profile.orgId);
        assertEquals("Li Hua", profile.userDetail.getString("name"));
        assertEquals("1003", SessionManager.getInstance().getStudent().getString("user_id"));

        // A parent's requests name the selected child as the student.
        HashMap<String, String> params = new HashMap<String, String>();
        ApiHelper.addCommonParams(params);
        assertEquals("1003", params.get("student_id"));
        assertEquals(cachedAccount().accessToken, params.get("access_token"));
    }

    @Test
    public void anExpiredTokenPostsErrorCode() throws Exception {
        final List<ErrorCode> posted = new ArrayList<ErrorCode>();
        Object subscriber = new Object() {
            @Subscribe
            public void onExpired(ErrorCode event) {
                posted.add(event);
            }
        };
        BusHolder.bus.register(subscriber);
        KBaseData.setOnDataLoadFailureHandler(DataFailureHandler.getInstance());
        HashMap<String, Object> stale = new HashMap<String, Object>();
        stale.put("access_token", "issued-by-an-earlier-server");
        stale.put("user_id", "1002");
        stale.put("user_type", "1");
        SessionManager.getInstance().setAccount(UserInfo.fromMap(stale));

        UserData.userDetail();
        await(() -> failed.size() > 0);
        BusHolder.bus.unregister(subscriber);

        assertEquals(100017, ((ApiException) failed.get(0)).getCode());
        assertEquals(1, posted.size());
    }

    @Test
    public void theCacheIsKeptPerUser() throws Exception {
        SessionManager.getInstance().setUserId("1001");
        ScheduleTodayData model = BaseData.getInstance(ScheduleTodayData.class);
        model.getOTJsonObjectForDataId(0).put("course", "Maths");
        model.saveCacheForDataId(0);

        DataManager.getInstance().reset();
        assertEquals("Maths", ScheduleTodayData.get().getString("course"));

        SessionManager.getInstance().setUserId("1003");
        DataManager.getInstance().reset();
        assertEquals("", ScheduleTodayData.get().getString("course"));
    }
}
