/*
 * Click listener that ends the owning CropImage activity with RESULT_CANCELED. The result is set
 * before finish so the caller receives a cancelled result with no data.
 */
package com.baidu.searchbox;

import android.app.Activity;
import android.view.View;

class CropCancelClickListener implements View.OnClickListener {
	@Override
	public void onClick(final View view) {
		this.owner.setResult(Activity.RESULT_CANCELED);
		this.owner.finish();
	}

    final CropImage owner;

    CropCancelClickListener(final CropImage owner) {
        this.owner = owner;
    }
}
