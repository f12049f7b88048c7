/*
 * Static helpers for the business code. The main path is buildSignedUrl: it merges caller params
 * with the URL's own query, has addCommonParams fill session values from SessionManager and
 * ServerConfig headers, and writes the map back onto the URL with the loopj client, so its output
 * depends on who is logged in.
 */
package cn.miverix.master.biz;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import java.util.HashMap;

import cn.tormero.android.portable.data.ServerConfig;
import cn.tormero.android.portable.data.UserInfo;

import com.overtake.base.JsonNode;
import com.overtake.util.Logger;
import com.overtake.util.ScreenMetrics;
import com.overtake.util.UrlUtil;

public class ApiHelper {
	/**
	 * @param actualValue 原值
	 * @param parent 底
	 */
	public static int scaleByProgress(int actualValue, int parent, int total) {
		// Converts actualValue to pixels, then, unless parent is zero, scales total by sa / parent
		// and truncates; for example, sa 50, parent 200 and total 100 give (int)(0.25 * 100) = 25.
		int sa = ScreenMetrics.toPixels(actualValue);
		if (parent != 0) {
			total = (int) (sa / (float) parent * total);
		}
		return total;
	}
	
	/**
	 * 获取版本号
	 * 
	 * @param context
	 * @return 当前应用的版本号
	 */
	public static String getVersionName(Context context) {
		PackageManager manager = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info.versionName;
	}
	
	public static String signUrl(String oriUrl) {
		return buildSignedUrl(oriUrl, null);
	}

	public static String buildSignedUrl(String oriUrl, HashMap<String, String> params) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		if (params != null) {
			// Caller params go in before the URL's own query params, so on a duplicate key the
			// value already in the URL wins.
			paramMap.putAll(params);
		}
		paramMap.putAll(UrlUtil.getQueryParams(oriUrl));
		addCommonParams(paramMap);
		return com.loopj.android.http.AsyncHttpClient.getUrlWithQueryString(oriUrl, new com.loopj.android.http.RequestParams(paramMap));
	}	
	
	public static void postDelayed2(int delay, Runnable worker) {
		// The no-argument Handler uses the calling thread's Looper, so call this from a thread
		// that has one.
		new Handler().postDelayed(worker, delay);
	}	
	
	public static void addCommonParams(HashMap<String, String> map) {
		UserInfo info = SessionManager.getInstance().getAccount();
		// access_token is always set when an account exists, while school_id, org_id and
		// student_id only fill keys that are missing or empty, so values the caller or URL gave
		// are kept.
		if (info != null)
			map.put("access_token", String.valueOf(info.accessToken));
		
		UserProfile profile = SessionManager.getInstance().getUser();
		if (profile != null) {
			Logger.log("school", profile.schoolId + "schoolId");
			if (TextUtils.isEmpty(map.get("school_id"))) {
				map.put("school_id", profile.schoolId);
			}
			if (TextUtils.isEmpty(map.get("org_id"))) {
				map.put("org_id", profile.orgId);
			}
			JsonNode stu = SessionManager.getInstance().getStudent();
			// A level-one role with a chosen student sends that student's user_id, and a
			// level-zero role sends its own; any other case adds no student_id.
			if (SessionManager.getInstance().isRoleLevelOne() && stu != null) {
				if (TextUtils.isEmpty(map.get("student_id")))
					map.put("student_id", stu.getString("user_id"));
			} else if (SessionManager.getInstance().isRoleLevelZero()) {
				if (TextUtils.isEmpty(map.get("student_id")))
					map.put("student_id", profile.userDetail.getString("user_id"));
			}
		}
		
		ServerConfig.addHeaders(map);
	}
	
	public static void addTestParam(HashMap<String, String> map) {
		map.put("testing", "YOUR_TESTING_KEY");
	}
}
