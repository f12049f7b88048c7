/*
 * Fetches details for a set of users by posting their ids to the user details path; reload and
 * loadMore both key the task as data id 0, the same id getAllUsers reads from.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.data.HttpMethod;
import com.overtake.data.DataManager;
import com.overtake.base.JsonNode;

public class UserDetailsData extends KBaseData {

	public static JsonNode getAllUsers() {
		return getInstance(UserDetailsData.class).getOTJsonObjectForDataId(0L);
	}

	public static void loadMore(String userIds) {
		// Differs from reload only in passing 1 rather than 0 as the second argument of
		// DataTask.create.
		DataTask oTTask = DataTask.create("UserDetailsData", 1, 0L);

		oTTask.params.put("user_ids", userIds);

		DataManager.getInstance().load(oTTask);
	}

	public static void reload(String userIds) {
		DataTask oTTask = DataTask.create("UserDetailsData", 0, 0L);

		oTTask.params.put("user_ids", userIds);

		DataManager.getInstance().load(oTTask);
	}

	@Override
	public DataRequest getDataRequestForTask(DataTask oTTask) {
		DataRequest xRequest = super.getDataRequestForTask(oTTask);

		xRequest.url = "/user/details/";
		xRequest.method = HttpMethod.Post;

		xRequest.params.putAll(oTTask.params);
		return xRequest;
	}

}
