package cn.miverix.master;

import android.app.Application;
import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.datamodel.AuthenticData;
import cn.miverix.master.datamodel.NotifyData;
import cn.tormero.android.portable.data.RequestType;
import cn.tormero.android.portable.data.ServerConfig;
import cn.tormero.android.portable.data.UserInfo;
import cn.tormero.android.portable.util.AppStorage;

import com.overtake.data.DataManager;
import com.overtake.data.DataTask;

import stubs.server.SchoolApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A test's API stand-in: started before the test, it joins the app to it the way AppBootstrap
 * does, with the master.api.host setting pointing ServerConfig at this machine; after the test
 * the app's activities end and the stand-in stops.
 */
public class ApiStandIn extends ExternalResource {

    public final SchoolApiServer server = new SchoolApiServer();

    @Override
    protected void before() throws Exception {
        // Set first: ServerConfig reads master.api.host when it is initialised.
        System.setProperty("master.api.host", server.start());
        Application app = RuntimeEnvironment.getApplication();
        ServerConfig.init(ServerConfig.Environment2.PRODUCTION, app);
        AppStorage.setContext(app);
        DataManager.getInstance().registerPackage("cn.miverix.master.datamodel");
        // The base URL can only be read after ServerConfig.init has chosen the environment.
        DataManager.getInstance().init(ServerConfig.getBaseUrl(), app);
        // The singletons outlive each Robolectric test, so data left by the previous test is
        // dropped here.
        DataManager.getInstance().reset();
        SessionManager.getInstance().setAccount(null);
        // no one's profile yet, as in a new process
        Field user = SessionManager.class.getDeclaredField("user");
        user.setAccessible(true);
        user.set(SessionManager.getInstance(), null);
        // nor a poll under way
        Field polling = NotifyData.class.getDeclaredField("mHasStart");
        polling.setAccessible(true);
        polling.set(NotifyData.getInstance(), false);
        // DataManager is process-wide, so hooks added during an earlier test would otherwise
        // remain.
        Field hooks = DataManager.class.getDeclaredField("jsonHooks");
        hooks.setAccessible(true);
        ((List<?>) hooks.get(DataManager.getInstance())).clear();
    }

    @Override
    protected void after() {
        MainScreen.close();
        server.stop();
    }

    /** Logs in as LoginView does and takes the account as StartupFlow does. */
    public void login(String account, String password) throws Exception {
        DataTask task = DataTask.create("AuthenticData", 0, RequestType.AuthenticAccessToken.getCode());
        task.params.put("username", account);
        task.params.put("password", password);
        DataManager.getInstance().load(task);
        // The answer comes on a worker thread, and the login counts as done once the token is
        // non-empty.
        await(() -> AuthenticData.getAuthData().getString("access_token").length() > 0);
        SessionManager.getInstance().setAccount(UserInfo.fromMap((HashMap) AuthenticData.getAuthData().value));
    }

    /**
     * Runs the main looper, moving its clock on so that animations end, until the condition holds
     * (answers arrive from a worker thread).
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Ten seconds of wall-clock time, not of the looper's clock, which each round moves on by
        // 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Gives the worker thread time to deliver its answer between rounds.
            Thread.sleep(5);
        }
    }
}
