/*
 * Stores the running Application in a static field during onCreate, so getAppContext can reach it.
 */
package cn.miverix.master.base;

import android.app.Application;

public class MasterApplication extends Application{
	//缓存Application
		public static MasterApplication instance;
		
		@Override
		public void onCreate() {
			super.onCreate();
			instance = this;
		}
}
