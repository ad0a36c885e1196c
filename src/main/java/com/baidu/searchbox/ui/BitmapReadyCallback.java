/*
 * Callback through which a finished Bitmap is handed to its receiver.
 */
package com.baidu.searchbox.ui;

import android.graphics.Bitmap;

public interface BitmapReadyCallback {

	public void onBitmapReady(Bitmap bitmapData);

}
