/*
 * Told by Workspace the committed page after a snap, or the child count on overscroll.
 */
package com.baidu.searchbox.ui;

public interface WorkspaceListener {
    public void onPageChanged(int page);
}
