/*
 * Holds app-wide configuration fetched with a GET to the config endpoint and cached under the
 * ConfigData request code. loadConfig queues that fetch. The static getters then read named
 * fields, such as the help, download and about addresses, from the cached JSON. isNewVersion
 * compares the running app's version against the advertised one.
 */
package cn.miverix.master.datamodel;

import android.content.Context;

import cn.miverix.master.biz.ApiHelper;
import cn.tormero.android.portable.data.RequestType;

import com.overtake.data.DataManager;
import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.data.HttpMethod;
import com.overtake.base.JsonNode;
import com.overtake.util.StringUtils;

public class ConfigData extends KBaseData {
	public static ConfigData getInstance() {
		return (ConfigData) DataManager.getInstance().getDataModel(ConfigData.class.getSimpleName());
	}

	public static JsonNode getConfigData() {
		return ConfigData.getInstance().getOTJsonObjectForDataId(RequestType.ConfigData.getCode());
	}

	public static JsonNode getVersionData() {
		return getConfigData().get("version");
	}

	public static String getForgotUrl() {
		return getConfigData().getString("forget_url");
	}
	
	 public static String getStudentHelpUrl(){
	        return getConfigData().getString("student_help_url");
	    }
	    
	 public static String getParentHelpUrl(){
	        return getConfigData().getString("parent_help_url");
	 }
	   
	 public static String getTeacherHelpUrl(){
	        return getConfigData().getString("teacher_help_url");
    }
	   
	 public static String getDownloadUrl(){
    	    return getConfigData().getString("download_url");
     }
	   
	 public static String getAboutUrl(){
	        return getConfigData().getString("about_url");
    }
	 
	 public static String getQRCodeUrl() {
		 return getConfigData().getString("download_qrcode");
	 }
	 
	 public static boolean isNewVersion(Context context){
		 String currentVersion = ApiHelper.getVersionName(context);
		 String newVersion = getVersionData().getString("last_ver");
		 if(!StringUtils.isEmpty(newVersion)){
			 // Each dot-separated part is compared numerically where it is a number, so "1.9"
			 // counts as older than "1.10". An empty or missing "last_ver" never reports a new
			 // version.
			 return compareVersions(currentVersion, newVersion) < 0 ? true : false;
		 }
	     return false;
	 }

	 /**
	  * Compares dot-separated versions part by part and pads the shorter one with zeros, so "1.2"
	  * equals "1.2.0" and "1.2" is older than "1.2.1". Returns a negative, zero or positive value,
	  * as compareTo does.
	  */
	 private static int compareVersions(String a, String b) {
		 String[] pa = a.split("\\.");
		 String[] pb = b.split("\\.");
		 for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			 String x = i < pa.length ? pa[i] : "0";
			 String y = i < pb.length ? pb[i] : "0";
			 int c;
			 try {
				 // Numeric parts compare by value, so "09" equals "9". If either part is not a
				 // number, both fall back to string order, where "1a" sorts before "2".
				 c = Long.valueOf(x).compareTo(Long.valueOf(y));
			 } catch (NumberFormatException e) {
				 c = x.compareTo(y);
			 }
			 // The first differing part decides, and later parts are not examined.
			 if (c != 0) {
				 return c;
			 }
		 }
		 return 0;
	 }

	public static void loadConfig() {
		DataTask task = DataTask.create(ConfigData.class.getSimpleName(), 0, RequestType.ConfigData.getCode());
		DataManager.getInstance().load(task);
	}

	@Override
	public DataRequest getDataRequestForTask(DataTask task) {
		DataRequest request = super.getDataRequestForTask(task);
		request.path = "/config/all/";
		request.method = HttpMethod.Get;
		request.params.putAll(task.params);
		return request;
	}

	@Override
	public String getUserId() {
		// As in AuthenticData, a fixed user id is returned for every session.
		return "0000";
	}

}
