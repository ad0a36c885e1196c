/*
 * Resolves a path under the app's per-package files folder on external storage, as
 * root/Android/data/package/files/filePath; nothing is created on disk.
 */
package com.baidu.searchbox.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

class AppExternalFiles {

    private AppExternalFiles() {
    }

    static File getExternalFile(Context context, String filePath) {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        String filesDir = "/Android/data/" + context.getPackageName() + "/files/";
        return new File(dir + filesDir, filePath);
    }
}
