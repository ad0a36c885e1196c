/*
 * Routes toolbar button clicks by view id to the matching frame view or controller action, then
 * records a click statistic for that button. Open-in-browser passes the current window's title and
 * URL and is skipped when no window is current, but its statistic is still recorded. Unknown ids
 * do nothing.
 */
package com.baidu.browser.framework;

import android.view.View;

import com.baidu.browser.core.util.BdStatistics;
import com.baidu.searchbox_gionee.R;

class FrameViewToolbarListener implements View.OnClickListener {
    final BdFrameView frameView;

    FrameViewToolbarListener(BdFrameView frameView) {
        this.frameView = frameView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.browser_open:
			if (frameView.currentWindow != null) {
				frameView.controller.openInBrowser(frameView.currentWindow.getTitle(),
						frameView.currentWindow.getUrl());
			}
			BdStatistics.getInstance().recordOpenClick();
			break;
		case R.id.browser_tab_control:
			frameView.toggleTabControl();
			BdStatistics.getInstance().recordTabControlClick();
			break;
		case R.id.browser_cancel:
		    frameView.closeCurrentWindow();
			BdStatistics.getInstance().recordCancelClick();
			break;
		case R.id.browser_refresh:
			frameView.reloadWindow();
			BdStatistics.getInstance().recordRefreshClick();
			break;
		case R.id.browser_forword:
			frameView.goForward();
			BdStatistics.getInstance().recordForwardClick();
			break;
		case R.id.browser_back:
			frameView.goBack();
			BdStatistics.getInstance().recordBackClick();
			break;
		case R.id.browser_home:
			// Home goes to the controller rather than the frame view.
			frameView.controller.goHome();
			BdStatistics.getInstance().recordHomeClick();
			break;
        default:
        break;
        }
    }
}
