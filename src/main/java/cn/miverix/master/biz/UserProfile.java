/*
 * Splits a user-detail JSON response into its sections and derives schoolId and orgId, with later
 * sources overriding earlier ones: first user_detail, then the first school_details entry, then
 * the first org_details entry for orgId alone. Both stay empty strings when rawData is null or
 * empty.
 */
package cn.miverix.master.biz;

import com.overtake.base.JsonNode;

public class UserProfile {
    public static int TYPE_TEACHER = 0;
    public static int TYPE_STUDENT = 1;
    
    public JsonNode userDetail;
    public JsonNode students;
    public JsonNode classDetails;
    public JsonNode orgDetails;
    public JsonNode schoolDetails;
    public JsonNode groupDetails;
    public JsonNode extInfo;

    public String schoolId = "";
    public String orgId = "";

    private JsonNode rawData;
    
    public UserProfile(JsonNode rawData) {
        this.rawData = rawData;
        if (rawData != null && rawData.size() > 0) {
        	userDetail = rawData.getObject("user_detail");
	        if (userDetail != null && userDetail.size() > 0) {
	        	schoolId = userDetail.getString("school_id");
	        	orgId = userDetail.getString("org_id");
	        }
	        students = rawData.getObject("students");
	        classDetails = rawData.getObject("class_details");
	
	        schoolDetails = rawData.getObject("school_details");
	        if (schoolDetails != null && schoolDetails.size() > 0) {
	        	schoolId = schoolDetails.getItem(0).getString("school_id");
                orgId = schoolDetails.getItem(0).getString("org_id");
	        }
	
	        // For example, user_detail org_id A, school_details[0] org_id B and org_details[0]
	        // org_id C leave orgId as C.
	        orgDetails = rawData.getObject("org_details");
	        if (orgDetails != null && orgDetails.size() > 0) {
	        	orgId = orgDetails.getItem(0).getString("org_id");
	        }
	
	        groupDetails = rawData.getObject("group_details");
	        extInfo = rawData.getObject("ext_info");
        }
    }

    @Override
    public String toString() {
        // Prints the raw JSON, or the text null when rawData is null.
        return "" + this.rawData;
    }
}
