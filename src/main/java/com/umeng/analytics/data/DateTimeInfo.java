/*
 * Holds a date string and a time string, taken either from the current clock or from a JSON
 * object, and written back to JSON under the same "date" and "time" keys.
 */
package com.umeng.analytics.data;

import com.umeng.common.Log;
import com.umeng.common.util.TimeUtil;

import org.json.JSONObject;

public class DateTimeInfo {
	
	public String date;
	public String time;
	
	protected final String dateKey = "date";
	protected final String timeKey = "time";

	public DateTimeInfo() {
		// "日期 时间"格式的当前时间
		String dt = TimeUtil.getDateTime();
		// The current date-time text is split on a space, with the date taken as the first part
		// and the time as the second; text with no space would make index 1 throw.
		date = dt.split(" ")[0];
		time = dt.split(" ")[1];
	}
	
	public void readFromJson(JSONObject jso) {
		date = jso.getString(this.dateKey);
		time = jso.getString(this.timeKey);
	}
	
	public boolean isValid() {
		if(date != null && time != null) {
			return true;
		}
		Log.log("MobclickAgent", "Date or Time is not initialized");
		return false;
	}

	public void writeToJson(JSONObject jso) {
		jso.put(this.dateKey, date);
		jso.put(this.timeKey, time);
	}
}
