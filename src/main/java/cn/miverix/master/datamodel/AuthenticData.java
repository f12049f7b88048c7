/*
 * Holds the access token obtained by posting login parameters to the access-token endpoint, cached
 * under the AuthenticAccessToken request code. getAuthData reads that cache, and clear drops every
 * cached entry of this model.
 */
package cn.miverix.master.datamodel;

import cn.tormero.android.portable.data.RequestType;

import com.overtake.data.DataManager;
import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.data.HttpMethod;
import com.overtake.base.JsonNode;

public class AuthenticData extends KBaseData {

	/**
	 * This returns the shared instance registered in DataManager under the simple class name.
	 */
	public static AuthenticData getInstance(){
		return (AuthenticData)DataManager.getInstance().getDataModel(AuthenticData.class.getSimpleName());
	}
	
	public static JsonNode getAuthData(){
		return AuthenticData.getInstance().getOTJsonObjectForDataId(RequestType.AuthenticAccessToken.getCode());
	}
	
	public static void clear() {
        getInstance(AuthenticData.class).clearAllCache();
    }
	
	@Override
	public DataRequest getDataRequestForTask(DataTask task) {
		DataRequest request = super.getDataRequestForTask(task);
        request.path = "/login/access_token";
        // Sent as POST, unlike most models here, which keep the inherited method.
        request.method = HttpMethod.Post;
        request.params.putAll(task.params);
        return request;
	}

	@Override
	public String getUserId() {
		// Returns the same fixed user id for every session instead of the inherited one.
		return "0000";
	}

}
