/*
 * Lets the tab strip report clicks and removals and fetch the current window.
 */
package com.baidu.browser.framework;

public interface TabCtrlListener {
    public void onTabClicked(BdWindowTab tab);
    public void onTabRemoved(BdWindow window);
    public BdWindow getCurrentWindow();
}
