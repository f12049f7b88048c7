package cn.miverix.master.ui.portal;

/***
 * Callback for portal actions
 */
public interface PortalCallback {

    /**
     * Callback action
     */
    void onAction();
}
