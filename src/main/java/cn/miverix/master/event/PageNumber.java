/*
 * Holds one public int pageIndex, set by the constructor and writable afterwards.
 */
package cn.miverix.master.event;

/**
 * 通用页码持有者
 */
public class PageNumber {
	
	public PageNumber(int pageIndex){
		this.pageIndex = pageIndex;
	}
	
	public int pageIndex;
}
