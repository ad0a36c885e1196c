/*
 * Shows the fragment's new-ding popup, first building it through showNewDingPopup when it does not
 * exist yet.
 */
package com.baidu.searchbox;

class WorkspaceUpdateRunnable implements Runnable {

	private final DataLoadListener owner;

	WorkspaceUpdateRunnable(DataLoadListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		if (owner.owner.newDingPopup == null) {
			owner.owner.showNewDingPopup();
		}
		owner.owner.newDingPopup.show();
		
	}

}
