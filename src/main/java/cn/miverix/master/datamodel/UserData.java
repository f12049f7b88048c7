/*
 * Serves several user requests from one model and tells them apart by data id: activate,
 * userDetail and userScheduleNum each queue a task whose id is a RequestType code,
 * getDataRequestForTask maps that id to a path, and the getters read what is cached under the same
 * code. activate also copies push registration values from the login preferences into its
 * parameters.
 */
package cn.miverix.master.datamodel;

import android.content.SharedPreferences;

import cn.miverix.master.base.MasterApplication;
import cn.tormero.android.portable.data.RequestType;
import cn.tormero.android.portable.util.LoginPrefs;

import com.overtake.data.DataManager;
import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.data.HttpMethod;
import com.overtake.base.JsonNode;

public class UserData extends KBaseData {

	public static void activate() {

		DataTask oTTask = DataTask.create("UserData", 0,
				RequestType.UserActivate.getCode());

		SharedPreferences xPreferences = LoginPrefs.getLoginPreferences(MasterApplication.instance);

		String string_push_user_id = xPreferences.getString("push_user_id", "");
		// An empty string, which is also the default when the key is missing, leaves the parameter
		// out of the request; the same holds for the two checks below.
		if (string_push_user_id.length() > 0)
			oTTask.params.put("push_user_id", string_push_user_id);

		String string_push_channel_id = xPreferences.getString(
				"push_channel_id", "");
		if (string_push_channel_id.length() > 0)
			oTTask.params.put("push_channel_id", string_push_channel_id);

		String string_push_app_id = xPreferences.getString("push_app_id", "");
		if (string_push_app_id.length() > 0)
			oTTask.params.put("push_app_id", string_push_app_id);

		DataManager.getInstance().load(oTTask);
	}

	public static void clear() {
		// Finds the model by class here, while the getters below find it by the name "UserData".
		getInstance(UserData.class).clearAllCache();
	}

	public static JsonNode getActivateData() {
		return getInstance().getOTJsonObjectForDataId(
				RequestType.UserActivate.getCode());
	}

	/**
	 * Looks the model up by the same name the tasks in this class are created with, then casts it
	 * to UserData.
	 */
	public static UserData getInstance() {
		return (UserData) DataManager.getInstance().getDataModel("UserData");
	}

	public static JsonNode getUserDetailData() {
		return getInstance().getOTJsonObjectForDataId(
				RequestType.UserDetail.getCode());
	}

	public static JsonNode getUserScheduleNum() {
		return getInstance().getOTJsonObjectForDataId(
				RequestType.UserScheduleNum.getCode());
	}

	public static void userDetail() {
		DataTask oTTask = DataTask.create("UserData", 0,
				RequestType.UserDetail.getCode());

		DataManager.getInstance().load(oTTask);
	}

	public static void userScheduleNum() {
		DataTask oTTask = DataTask.create("UserData", 0,
				RequestType.UserScheduleNum.getCode());

		DataManager.getInstance().load(oTTask);
	}

	@Override
	public DataRequest getDataRequestForTask(DataTask oTTask) {
		DataRequest xRequest = super.getDataRequestForTask(oTTask);

		// Only the activate request switches to POST; the other branches keep the method the
		// parent set, and an id matching no branch also keeps the parent's path.
		if (oTTask.dataId == RequestType.UserActivate.getCode()) {
			xRequest.method = HttpMethod.Post;

			xRequest.url = "/activate/";
		} else if (oTTask.dataId == RequestType.UserDetail.getCode()) {
			xRequest.url = "/user/detail/";
		} else if (oTTask.dataId == RequestType.FeedbackAdd.getCode()) {
			xRequest.url = "/feedback/add/";
		} else if (oTTask.dataId == RequestType.UserScheduleNum.getCode()) {
			xRequest.url = "/userschedule/num/";
		}

		// Merged after the branch, so for activate the push values collected earlier travel with
		// the POST.
		xRequest.params.putAll(oTTask.params);
		return xRequest;
	}

	/**
	 * Overrides the parent to return the fixed string "0000" whatever the task.
	 */
	@Override
	public String getUserId() {
		return "0000";
	}
}
