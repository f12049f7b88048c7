/*
 * Holds the single Otto event bus, which SessionManager and DataFailureHandler post events to.
 */
package cn.miverix.master.biz;

public class BusHolder {
    public static com.squareup.otto.Bus bus = new com.squareup.otto.Bus();
}
