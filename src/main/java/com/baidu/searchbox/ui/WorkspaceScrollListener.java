/*
 * Called by Workspace.snapToPage with the target index when a snap starts.
 */
package com.baidu.searchbox.ui;

/**
 * This interface is used to create a callback event when workspace page changes
 * 
 */
public interface WorkspaceScrollListener {

    void onPageSelected(Workspace workspace, int index);

}
