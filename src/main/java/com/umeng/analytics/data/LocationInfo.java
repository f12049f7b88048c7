/*
 * Carries one GPS fix (longitude, latitude and fix time) for reporting. The static helpers read
 * the device location and accept it only when its time is later than a change time kept in shared
 * preferences. isNewerLocation also advances that stored time. saveIfChanged stores an accepted
 * fix in preferences, getCurrent wraps it in a new object, and loadAndClear returns the stored fix
 * once, by removing its time key. All three return null while location is disabled in
 * AnalyticsConfig. Instances move to and from JSON under lng, lat and gps_time.
 */
package com.umeng.analytics.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.AnalyticsPreferences;
import com.umeng.common.DeviceConfig;

import org.json.JSONObject;

/**
 * 该类辅助发送GPS位置信息
 * 
 */
public final class LocationInfo implements JsonEntity {

	public static final String LNG_KEY = "lng";
	public static final String LAT_KEY = "lat";
	public static final String GPS_TIME_KEY = "gps_time";
	private static final String LAST_GPS_CHANGE_TIME_KEY = "last_gps_change_time";

	public double longitude;
	public double latitude;
	public long time;

	public LocationInfo() {
	}

	public LocationInfo(Location location) {
		if (location != null) {
			longitude = location.getLongitude();
			latitude = location.getLatitude();
			time = location.getTime();
		}
	}

	/**
	 * 如果当前位置比上次记录的新，就把最新的位置信息保存到SP里面。
	 * 
	 * @param context
	 * @param sp
	 * @return 新的Editor对象，没有保存时为null
	 */
	public static SharedPreferences.Editor saveIfChanged(Context context, SharedPreferences sp) {

		if (!AnalyticsConfig.locationEnabled) {
			// 位置功能关闭
			return null;
		}

		SharedPreferences.Editor editor = null;
		Location location = DeviceConfig.getLocation(context);
		// isNewerLocation already records this fix's time, so a later check of the same fix
		// against the same preferences returns false.
		if (isNewerLocation(location, sp)) {
			editor = sp.edit();
			// Coordinates are narrowed to float because they are stored with putFloat, so
			// loadAndClear gets back float precision only.
			editor.putFloat(LNG_KEY, (float) location.getLongitude());
			editor.putFloat(LAT_KEY, (float) location.getLatitude());
			editor.putLong(GPS_TIME_KEY, location.getTime());
			// The returned editor has already been committed, so a caller that receives it has
			// nothing left to save.
			editor.commit();
		}

		return editor;
	}

	/**
	 * 获得当前最新的位置信息，只有比上次记录的位置新时才返回，否则为null。
	 */
	public static LocationInfo getCurrent(Context context) {
		if (!AnalyticsConfig.locationEnabled) {
			// 位置功能关闭
			return null;
		}

		LocationInfo r = null;
		final SharedPreferences sp = AnalyticsPreferences.getPreferences(context);
		Location location = DeviceConfig.getLocation(context);

		if (isNewerLocation(location, sp)) {
			r = new LocationInfo(location);
		}

		return r;
	}

	/**
	 * 通过判定位置更新时间是否大于当前缓存记录的LAST_GPS_CHANGE_TIME_KEY，判断当前位置是不是新的位置
	 */
	static boolean isNewerLocation(Location location, SharedPreferences sp) {

		if (location == null) {
			// 没拿到位置
			return false;
		}

		long last = sp.getLong(LAST_GPS_CHANGE_TIME_KEY, 0L);
		long current = location.getTime();
		// The comparison is strict: a fix whose time equals the stored one is rejected. With
		// nothing stored, last is 0, so a fix at time 1000 passes.
		if (current > last) {
			// 更新的时候记录下位置变化的时间
			sp.edit().putLong(LAST_GPS_CHANGE_TIME_KEY, location.getTime()).commit();
			return true;
		}

		return false;
	}

	/**
	 * 从SP中读取保存的位置信息并清除记录，没有保存的位置时返回null
	 */
	public static LocationInfo loadAndClear(Context context) {

		if (!AnalyticsConfig.locationEnabled) {
			// 位置功能关闭
			return null;
		}

		final SharedPreferences sp = AnalyticsPreferences.getPreferences(context);
		LocationInfo lcf = new LocationInfo();

		// The presence of gps_time marks a pending fix. Only that key is removed below, so the lat
		// and lng values stay in preferences but are not returned again.
		if (sp.contains(GPS_TIME_KEY)) {
			lcf.latitude = sp.getFloat(LAT_KEY, 0.0f);
			lcf.longitude = sp.getFloat(LNG_KEY, 0.0f);
			lcf.time = sp.getLong(GPS_TIME_KEY, 0L);
		} else {
			return null;
		}

		sp.edit().remove(GPS_TIME_KEY).commit();

		return lcf;
	}

	@Override
	public void readFromJson(JSONObject jso) {
		if (jso != null) {
			if (jso.has(LNG_KEY)) {
				longitude = jso.getDouble(LNG_KEY);
			}
			if (jso.has(LAT_KEY)) {
				latitude = jso.getDouble(LAT_KEY);
			}
			if (jso.has(GPS_TIME_KEY)) {
				time = jso.getLong(GPS_TIME_KEY);
			}
		}

	}

	@Override
	public boolean isValid() {
		// An object whose three values are all zero counts as empty, as after the no-argument
		// constructor or construction from a null Location.
		return (longitude != 0.0 || latitude != 0.0 || time != 0L);
	}

	@Override
	public void writeToJson(JSONObject jso) {
		jso.put(LNG_KEY, longitude);
		jso.put(LAT_KEY, latitude);
		jso.put(GPS_TIME_KEY, time);
	}
}
