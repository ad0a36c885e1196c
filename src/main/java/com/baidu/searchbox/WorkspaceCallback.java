/*
 * On each page selection, redraws the page dots in the container: one dot per page, with the
 * selected index marked and the extras passed through to Workspace.setupDots.
 */
package com.baidu.searchbox;

import android.os.Bundle;
import android.view.ViewGroup;

import com.baidu.searchbox.ui.Workspace;
import com.baidu.searchbox.ui.WorkspaceScrollListener;

class WorkspaceCallback implements WorkspaceScrollListener {

	private final BaseActivity activity;
	private final ViewGroup container;
	/**
	 * Only its length is read here, as the number of dots.
	 */
	private final int[] pages;
	private final Bundle extras;

	WorkspaceCallback(BaseActivity activity, ViewGroup container, int[] pages, Bundle extras) {
		this.activity = activity;
		this.container = container;
		this.pages = pages;
		this.extras = extras;
	}
	
	@Override
	public void onPageSelected(Workspace workspace, int index) {
		Workspace.setupDots(container, pages.length, index, extras);
	}

}
