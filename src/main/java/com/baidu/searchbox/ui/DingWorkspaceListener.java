/*
 * Keeps the DingLayout's page-indicator dots in step with the workspace page the user selects.
 */
package com.baidu.searchbox.ui;

class DingWorkspaceListener implements WorkspaceScrollListener {
  final DingLayout layout;

  DingWorkspaceListener(DingLayout dingLayout) {
    this.layout = dingLayout;
  }

  @Override
  public void onPageSelected(Workspace workspace, int page) {
    this.layout.updateDots(this.layout.getDingCount(), page);
  }
}
