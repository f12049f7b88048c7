package cn.miverix.master;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import cn.miverix.master.biz.SessionManager;
import cn.tormero.android.portable.data.ServerConfig;
import cn.tormero.android.portable.util.AppStorage;

import com.overtake.data.DataManager;

import stubs.server.SchoolApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the API stand-in and joins the app to it the way AppBootstrap does, with the
 * master.api.host setting pointing ServerConfig at this machine.
 */
public class ApiStandIn {

    public final SchoolApiServer server = new SchoolApiServer();

    public ApiStandIn() throws Exception {
        System.setProperty("master.api.host", server.start());
        Application app = RuntimeEnvironment.getApplication();
        ServerConfig.init(ServerConfig.Environment2.PRODUCTION, app);
        AppStorage.setContext(app);
        DataManager.getInstance().registerPackage("cn.miverix.master.datamodel");
        DataManager.getInstance().init(ServerConfig.getBaseUrl(), app);
        DataManager.getInstance().reset();
        SessionManager.getInstance().setAccount(null);
    }

    /** Runs the main looper until the condition holds (answers arrive from a worker thread). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
