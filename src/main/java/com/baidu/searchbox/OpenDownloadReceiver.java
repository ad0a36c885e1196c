/*
 * Opens a finished download: given the download row's Uri, it hands the file, read through the
 * download provider, to the app that views its type.
 */
package com.baidu.searchbox;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.baidu.searchbox.downloads.Downloads;
import com.baidu.searchbox_gionee.R;

public class OpenDownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast's data Uri names the download row; without one there is nothing to look
        // up, so the receiver returns quietly.
        Uri row = intent.getData();
        if (row == null) {
            return;
        }
        String mimetype = null;
        boolean done = false;
        // The projection order fixes the indexes read below: 0 is the MIME type and 1 is the
        // status. A null cursor or an empty one leaves done false.
        Cursor cursor = context.getContentResolver().query(row,
                new String[] {Downloads.COLUMN_MIME_TYPE, Downloads.COLUMN_STATUS}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    mimetype = cursor.getString(0);
                    done = Downloads.isStatusSuccess(cursor.getInt(1));
                }
            } finally {
                // Closing in finally releases the cursor even when reading a column throws.
                cursor.close();
            }
        }
        // Only a successful download is opened; a pending, failed or missing row ends here with no
        // message.
        if (!done) {
            return;
        }
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(row, mimetype == null ? "*/*" : mimetype);
        // NEW_TASK is needed because the activity is started from a receiver's Context. The read
        // grant lets the viewer open the row Uri.
        view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(view);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.download_no_application, Toast.LENGTH_SHORT).show();
        }
    }
}
