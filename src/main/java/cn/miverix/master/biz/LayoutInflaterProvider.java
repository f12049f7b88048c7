/*
 * Returns an inflater tied to MasterApplication.instance rather than to any activity.
 */
package cn.miverix.master.biz;

import android.view.LayoutInflater;

import cn.miverix.master.base.MasterApplication;

public class LayoutInflaterProvider {
	public static LayoutInflater getInflater() {
		return LayoutInflater.from(MasterApplication.instance);
	}
	
}
