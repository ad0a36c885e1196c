/*
 * Lets the user pick a background from a grid of bundled drawables or use a cropped photo, and
 * keeps the result in the app-private file bg.jpg. The photo path passes through onActivityResult
 * twice. Request 1 returns a picked image, which is sent to CropImage with the extras from
 * prepareCropIntent. Request 2 returns from CropImage, whose output extra names bg.jpg on external
 * storage; that file is copied into private storage and deleted. A changebackground broadcast and
 * a RESULT_OK result then close the screen.
 */
package com.baidu.searchbox;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Button;
import android.widget.GridView;

import com.baidu.searchbox_gionee.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Lets the user choose the background image.
 */
public class ChangeBgActivity extends BaseActivity {
    private final static String className =
            ChangeBgActivity.class.getSimpleName();
    private Button cancelButton;
    private GridView gridView;
    private File tempFile;
    /**
     * Drawable ids handed to the grid adapter in this order.
     */
    private List settingsBackgrounds =
            Arrays.asList(R.drawable.settings_changebg_bg1,
                    R.drawable.settings_changebg_bg2,
                    R.drawable.settings_changebg_bg3,
                    R.drawable.settings_changebg_bg4,
                    R.drawable.settings_changebg_bg5,
                    R.drawable.settings_more_map);
    List searchBackgrounds =
            Arrays.asList(R.drawable.search_bg1, R.drawable.search_bg2,
                    R.drawable.search_bg3, R.drawable.search_bg4,
                    R.drawable.search_bg5);

    /**
     * In MODE_PRIVATE the private bg.jpg is truncated and rewritten; data moves in
     * 1024-byte chunks until read returns -1. Errors are printed, and the finally block closes
     * each stream that was opened.
     */
    void copyResourceToFile(int resId) {
        android.content.res.Resources resources = getResources();
        InputStream inputstream = null;
        FileOutputStream fileoutputstream = null;
        try {
            inputstream = resources.openRawResource(resId);
            fileoutputstream = openFileOutput("bg.jpg", MODE_PRIVATE);
            if (inputstream != null) {
                byte buffer[] = new byte[1024];
                int l;
                while ((l = inputstream.read(buffer)) != -1)
                    fileoutputstream.write(buffer, 0, l);
            }
            fileoutputstream.flush();
        } catch (FileNotFoundException filenotfoundexception) {
            filenotfoundexception.printStackTrace();
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (inputstream != null) {
                try {
                    inputstream.close();
                } catch (Exception exception1) {
                    exception1.printStackTrace();
                }
            }

            if (fileoutputstream != null) {
                try {
                    fileoutputstream.close();
                } catch (Exception exception2) {
                    exception2.printStackTrace();
                }
            }
        }
    }

    protected void prepareCropIntent(Intent intent) {
        Intent startIntent = getIntent();
        // Width and height come from the intent that started this screen and default to 100. Both
        // serve as output size and aspect ratio, so 480 and 800 ask for a 480x800 crop in a
        // 480:800 ratio.
        int width = startIntent.getIntExtra("width", 100);
        int height = startIntent.getIntExtra("height", 100);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("scale", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("setWallpaper", false);
        // The output extra points at this external file, and the path is kept in tempFile so the
        // request-2 branch can read it back.
        tempFile =
                new File(Environment.getExternalStorageDirectory(), "bg.jpg");
        intent.putExtra("output", Uri.fromFile(tempFile));
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 with RESULT_OK means an image was picked, and its data URI becomes
        // the crop source. Any other pair, such as a cancel, is ignored and the screen stays open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Intent cropIntent = new Intent(this, CropImage.class);
            prepareCropIntent(cropIntent);
            cropIntent.setData(intent.getData());
            startActivityForResult(cropIntent, 2);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            FileOutputStream fileoutputstream = null;
            FileInputStream fileinputstream = null;
            boolean cancelled = false;
            try {
                // tempFile is null when this instance did not run prepareCropIntent, for example
                // after it was recreated, so the same external path is rebuilt.
                if (this.tempFile != null)
                    Log.v(this.className, "mTempFile ok");
                else
                    this.tempFile =
                            new File(Environment.getExternalStorageDirectory(),
                                    "bg.jpg");

                if (this.tempFile == null) {
                    setResult(RESULT_CANCELED);
                    finish();
                    cancelled = true;
                } else {
                    fileinputstream = new FileInputStream(this.tempFile);
                    // opened once the crop file is, as it truncates the current background
                    fileoutputstream = openFileOutput("bg.jpg", MODE_PRIVATE);
                    byte buffer[] = new byte[1024];
                    int k = -1;
                    // Copies the cropped image in 1024-byte chunks into the private bg.jpg and
                    // replaces its earlier content.
                    while ((k = fileinputstream.read(buffer)) != -1) {
                        fileoutputstream.write(buffer, 0, k);
                    }
                    fileoutputstream.flush();
                }

            } catch (FileNotFoundException notfoundexception) {
                notfoundexception.printStackTrace();
                cancelled = true;
            } catch (IOException ioexception) {
                ioexception.printStackTrace();
                cancelled = true;
            } finally {
                if (fileoutputstream != null)
                    try {
                        fileoutputstream.close();
                    } catch (Exception exception3) {
                        exception3.printStackTrace();
                    }
                if (fileinputstream != null)
                    try {
                        fileinputstream.close();
                    } catch (Exception exception2) {
                        exception2.printStackTrace();
                    }
            }

            // A failed copy counts as a cancel: no broadcast, and the screen stays open.
            if (cancelled) {
                return;
            } else {
                // A failed delete is only logged.
                if (this.tempFile != null && !this.tempFile.delete())
                    Log.d(this.className, "Temp file not be delete");
                // The changebackground action is broadcast before RESULT_OK is returned to the
                // caller.
                sendBroadcast(new Intent("com.baidu.searchbox.changebackground"));

                setResult(RESULT_OK);
                finish();
                return;
            }
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.changebg);
        cancelButton =
                (Button) findViewById(R.id.changebg_title_bar_cancel);
        // Cancel closes the screen through FinishClickListener.
        cancelButton.setOnClickListener(new FinishClickListener(this));
        gridView = (GridView) findViewById(R.id.gridView);
        ChangeBgAdapter changebgadapter = new ChangeBgAdapter(this);
        // Grid items come from settingsBackgrounds, and taps go to ChangeBgItemClickListener.
        changebgadapter.setItems(settingsBackgrounds);
        gridView.setAdapter(changebgadapter);
        gridView.setOnItemClickListener(new ChangeBgItemClickListener(this));
    }
}
