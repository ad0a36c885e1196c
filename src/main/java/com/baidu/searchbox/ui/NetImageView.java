/*
 * An image view that shows a picture from a URL: setImageUrl names the picture, its delay and
 * size, and loadImage fetches it on a worker thread (from the cache folder when it was stored
 * there, else from the network through net.HttpExecutor), then shows it, or the placeholder when
 * nothing could be had.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.searchbox.net.HttpExecutor;
import com.baidu.searchbox.util.CursorUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class NetImageView extends FrameLayout {
    ImageView imageView;
    BitmapReadyCallback loadCallback;
    int placeholderResId = android.R.drawable.sym_def_app_icon;
    long delayMs;
    String url;
    private boolean useCache;
    private int width;
    private int height;
    private Bitmap bitmap;

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.imageView = new ImageView(context);
        this.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(this.imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** useCache keeps the fetched bytes in the cache folder; width and height bound the bitmap (0: any). */
    public void setImageUrl(String url, long delayMs, boolean useCache, int width, int height) {
        this.url = url;
        this.delayMs = delayMs;
        this.useCache = useCache;
        this.width = width;
        this.height = height;
    }

    public void loadImage() {
        if (TextUtils.isEmpty(this.url)) {
            showFallback();
            return;
        }
        new Thread(new ImageLoadRunnable(this), "NetImageView").start();
    }

    void showFallback() {
        post(new SetResourceRunnable(this));
    }

    void onImageLoaded() {
        this.loadCallback.onBitmapReady(this.bitmap);
    }

    private static File cacheFile(NetImageView view, String url) {
        return new File(view.getContext().getCacheDir(), "netimage_" + Integer.toHexString(url.hashCode()));
    }

    /** The picture's bytes, from the cache folder or the network; null when neither has them. */
    static byte[] readCache(NetImageView view, String url) {
        File file = cacheFile(view, url);
        try {
            if (view.useCache && file.exists()) {
                byte[] data = new byte[(int) file.length()];
                DataInputStream in = new DataInputStream(new FileInputStream(file));
                try {
                    in.readFully(data);
                } finally {
                    in.close();
                }
                return data;
            }
            HttpExecutor http = new HttpExecutor(view.getContext());
            try {
                HttpResponse response = http.execute(new HttpGet(url));
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    return null;
                }
                return EntityUtils.toByteArray(response.getEntity());
            } finally {
                http.release();
            }
        } catch (IOException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Decodes the bytes and shows them, keeping them in the cache folder; false when they are no picture. */
    static boolean writeCache(NetImageView view, String url, byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        while (view.width > 0 && view.height > 0
                && (options.outWidth / (sample * 2) >= view.width || options.outHeight / (sample * 2) >= view.height)) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            return false;
        }
        if (view.useCache) {
            File file = cacheFile(view, url);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                out.write(data);
            } catch (IOException e) {
                file.delete();
            } finally {
                CursorUtils.closeQuietly(out);
            }
        }
        view.bitmap = bitmap;
        view.post(new SetBitmapRunnable(view, bitmap));
        return true;
    }
}
