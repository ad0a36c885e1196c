/*
 * Click listener that forwards every click on its view to the owning CropImage's save method.
 */
package com.baidu.searchbox;

import android.view.View;

class CropSaveClickListener implements View.OnClickListener {
	@Override
	public void onClick(final View view) {
		this.owner.save();
	}

    final CropImage owner;

    CropSaveClickListener(final CropImage owner) {
        this.owner = owner;
    }
}
