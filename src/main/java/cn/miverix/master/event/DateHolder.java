/*
 * Wraps one public, mutable Calendar field, set by the only constructor.
 */
package cn.miverix.master.event;

import java.util.Calendar;

/**
 * 通用日期持有者
 */
public class DateHolder{
	
	public DateHolder(Calendar timestamp){
		this.timestamp = timestamp;
	}
	
	public Calendar timestamp;
}
