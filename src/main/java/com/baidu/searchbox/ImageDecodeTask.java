/*
 * Decodes a byte array into a bitmap, stores it in the host's bitmap cache under the given key and
 * shows it in the given image view.
 */
package com.baidu.searchbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

class ImageDecodeTask implements Runnable {
    final DingUpdateListener owner;
    final String key;
    final byte[] data;
    final ImageView imageView;

    ImageDecodeTask(DingUpdateListener owner, String key, byte[] data, ImageView imageView) {
        this.owner = owner;
        this.key = key;
        this.data = data;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        Bitmap cached = (Bitmap) this.owner.host.bitmapCache.get(this.key);
        Bitmap decoded = BitmapFactory.decodeByteArray(this.data, 0, this.data.length);
        // BitmapFactory returns null for data it cannot decode, and then neither the cache nor the
        // view is touched, so the view keeps what it showed before.
        if(decoded != null) {
            this.owner.host.bitmapCache.put(this.key, decoded);
            this.imageView.setImageBitmap(decoded);
        }

    }
}
