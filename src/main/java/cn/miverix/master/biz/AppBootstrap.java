/*
 * Sets up the app's shared services from the main activity. init keeps the activity and runs
 * initCore, initServices and initCacheCleaner in that order, because the later steps read
 * ServerConfig and DataManager state that initCore sets. The instance also listens for ConfigData
 * loads, so the config request from loadData leads to an update check. switchEnv points
 * ServerConfig and DataManager at another environment, using the stored activity.
 */
package cn.miverix.master.biz;

import cn.miverix.master.R;
import cn.miverix.master.activity.MainActivity;
import cn.miverix.master.datamodel.ConfigData;
import cn.miverix.master.datamodel.KBaseData;
import cn.miverix.master.datamodel.UserData;
import cn.tormero.android.portable.data.ImageOptions;
import cn.tormero.android.portable.data.NoOpDownloadListener;
import cn.tormero.android.portable.data.ServerConfig;
import cn.tormero.android.portable.util.AppStorage;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.overtake.base.JsonNode;
import com.overtake.data.DataManager;
import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.data.ResponseFilter;
import com.overtake.ui.RefreshStyle;
import com.overtake.util.Logger;
import com.overtake.util.ScreenMetrics;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

/**
 * Singleton that wires up framework services once the main activity exists; init must run before
 * switchEnv or onDataLoaded uses the activity.
 */
public class AppBootstrap extends NoOpDownloadListener {

	public static AppBootstrap getInstance() {
		return AppBootstrapHolder.instance;
	}

	/**
	 * The holder class is initialized on the first getInstance call, so class loading creates the
	 * instance lazily, once and thread-safely.
	 */
	private static class AppBootstrapHolder {
		public static final AppBootstrap instance = new AppBootstrap();
	}

	/**
	 * Only initCore reads this field; switchEnv passes its environment straight to ServerConfig
	 * and leaves the field unchanged.
	 */
	private static ServerConfig.Environment2 serverEnv = ServerConfig.Environment2.PRODUCTION;
	private MainActivity activity = null;

	private void initCore() {
		ScreenMetrics.init(activity);
		ServerConfig.init(serverEnv, activity);
		Logger.enabled = false;

		DataManager.getInstance().registerPackage("cn.miverix.master.datamodel");
		DataManager.getInstance().init(ServerConfig.getBaseUrl(), activity);
	}

	private void initServices() {
		KBaseData.setOnDataLoadFailureHandler(DataFailureHandler.getInstance());
		WeChatShare.getInstance().register(activity);

		// Bitmaps kept in the image loader's memory cache are limited to 800 by 800 pixels.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity.getApplicationContext())
				.defaultDisplayImageOptions(ImageOptions.defaultOptions)
				.memoryCacheExtraOptions(800, 800)
				.build();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
		// Image loader logging stays on only while ServerConfig reports a non-production
		// environment.
		if (!ServerConfig.isNotProduction())
			com.nostra13.universalimageloader.utils.L.disableLogging();

		RefreshStyle.setHeaderLayout(R.layout.view_ptr_header_vertical);
		RefreshStyle.setPullIcon(R.drawable.global_icon_loading_full);
		RefreshStyle.setRefreshIcon(R.drawable.global_icon_loading_full);

		AppStorage.setContext(activity);

		ChatNotifier.getInstance().init2(activity);

		XGPushConfig.enableDebug(activity.getApplicationContext(), false);
		// On success, the push token is stored under token in ServerConfig's header map when that
		// map exists; failures are ignored.
		XGPushManager.registerPush(activity.getApplicationContext(), new XGIOperateCallback() {

			@Override
			public void onSuccess(Object data, int flag) {
				Logger.log(this, "register succeed:" + data);
				if (ServerConfig.getHeaders() != null)
					ServerConfig.getHeaders().put("token", String.valueOf(data));
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
			}
		});
	}

	private void initCacheCleaner() {
		DataManager.getInstance().addListener(this, ConfigData.class.getSimpleName());
		// The filter runs on every DataManager response: when data.clear_cache is true it clears
		// AppStorage and returns false, and any other response returns true.
		DataManager.getInstance().addResponseFilter(new ResponseFilter() {

			@Override
			public boolean onResponse(JsonNode content, DataRequest arg) {
				boolean ret = true;
				if (content.getObject("data").getBoolean("clear_cache")) {
					AppStorage.clearCache();
					ret = false;
				}
				return ret;
			}
		});
	}

	public AppBootstrap init(MainActivity parent) {
		this.activity = parent;
		initCore();
		initServices();
		initCacheCleaner();

		return this;
	}

	/**
	 * Only ServerConfig and DataManager are re-initialized; the services from initServices keep
	 * their earlier setup.
	 */
	public void switchEnv(ServerConfig.Environment2 env2) {
		ServerConfig.init(env2, activity);
		DataManager.getInstance().init(ServerConfig.getBaseUrl(), activity);
	}

	@Override
	public void onDataLoaded(DataTask arg) {
		if (arg.dataType.equals(ConfigData.class.getSimpleName())) {
			UpgradeMan.getInstance().checkUpdate(activity);
		}
	}

	public void loadData() {
		// The config load reaches onDataLoaded through the listener that initCacheCleaner added.
		ConfigData.loadConfig();
		UserData.activate();
	}
}
