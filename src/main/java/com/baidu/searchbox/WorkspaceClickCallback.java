/*
 * When the page index falls outside 0 to pages.length - 1, fires the stored click listener with
 * the workspace as its view. The dots are redrawn for every index.
 */
package com.baidu.searchbox;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.searchbox.ui.Workspace;
import com.baidu.searchbox.ui.WorkspaceListener;

class WorkspaceClickCallback implements WorkspaceListener {

	private final BaseActivity activity;
	private final int[] pages;
	private final View.OnClickListener listener;
	private final ViewGroup container;
	private final Bundle extras;
	private final Workspace workspace;

	WorkspaceClickCallback(BaseActivity activity, int[] pages, View.OnClickListener listener, Workspace workspace,
		ViewGroup container, Bundle extras) {
		this.activity = activity;
		this.pages = pages;
		this.listener = listener;
		this.workspace = workspace;
		this.container = container;
		this.extras = extras;
	}

	@Override
	public void onPageChanged(int index) {
		// With 3 pages, an index of -1 or 3 fires the click, and setupDots still receives that
		// out-of-range index.
		if (index < 0 || index >= pages.length) {
			listener.onClick(workspace);
		}
		Workspace.setupDots(container, pages.length, index, extras);
	}

}
