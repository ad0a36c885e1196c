/*
 * When prompts are updated and the fragment is not paused, posts a WorkspaceUpdateRunnable to the
 * UI thread. Updates that arrive while paused are dropped, and the prompts argument itself is not
 * used.
 */
package com.baidu.searchbox;

import com.baidu.searchbox.prompt.PromptListener;

import java.util.List;

class DataLoadListener implements PromptListener {
	@Override
	public void onPromptsUpdated(List prompts) {
		if (!this.owner.paused) {
			this.owner.activity.runOnUiThread(new WorkspaceUpdateRunnable(this));
		}
	}

    final DingHomeFragment owner;

    DataLoadListener(final DingHomeFragment owner) {
        this.owner = owner;
    }
}
