/*
 * Lets the tab strip report clicks and removals and get a new window for a tab it adds.
 */
package com.baidu.browser.framework;

public interface TabCtrlListener {
    public void onTabClicked(BdWindowTab tab);
    public void onTabRemoved(BdWindow window);
    public BdWindow createTabWindow();
}
