/*
 * Holds one public int level, set by the constructor and writable afterwards.
 */
package cn.miverix.master.event;

public class Level {
	public int level;
	
	public Level(int level){
		this.level=level;
	}
}
