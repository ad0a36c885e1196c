/*
 * Sets up crop highlights once face detection is done: one highlight per detected face, or the
 * default crop when none were found, then redraws the crop view.
 */
package com.baidu.searchbox;

import android.widget.Toast;

import com.baidu.searchbox.ui.HighlightView;
import com.baidu.searchbox_gionee.R;

class HighlightInitRunnable implements Runnable {
	@Override
	public void run() {
		// multiFace is true only for two or more faces, the same condition that shows the help
		// toast below.
		this.owner.cropImage.multiFace = this.owner.faceCount > 1;
		if (this.owner.faceCount > 0) {
			for (int i = 0; i < this.owner.faceCount; i++) {
				this.owner.showFaceCrop(this.owner.faces[i]);
			}
		} else {
			this.owner.showDefaultCrop();
		}
		this.owner.cropImage.cropView.invalidate();

		// Exactly one highlight is focused at once; with several, none is focused here.
		if (this.owner.cropImage.cropView.highlights.size() == 1) {
			this.owner.cropImage.currentHighlight = (HighlightView) this.owner.cropImage.cropView.highlights.get(0);
			this.owner.cropImage.currentHighlight.setFocused(true);
		}

		if (this.owner.faceCount > 1) {
			Toast.makeText(this.owner.cropImage, R.string.multiface_crop_help, Toast.LENGTH_SHORT).show();
		}
	}

    final CropFaceDetectTask owner;

    HighlightInitRunnable(final CropFaceDetectTask owner) {
        this.owner = owner;
    }
}
