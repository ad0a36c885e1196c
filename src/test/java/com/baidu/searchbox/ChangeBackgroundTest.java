/*
 * Change background: a bundled background, and a picked image cropped, become the home background.
 */
package com.baidu.searchbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.GridView;

import com.baidu.searchbox_gionee.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Tests ChangeBgActivity's two routes to the home background file bg.jpg in the files dir:
 * clicking a bundled grid entry, and picking an image that CropImage then crops. Both routes must
 * end with the changebackground broadcast and the activity finishing, and the bundled route must
 * also return RESULT_OK. Native graphics mode is used so the PNG written here and the JPEG read
 * back hold real decoded pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangeBackgroundTest {
    /**
     * Scans every broadcast the application has sent so far for the changebackground action. It
     * returns true on the first match and false if there is none, so neither order nor repeats
     * matter.
     */
    private static boolean broadcastSent(Activity activity) {
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        for (Intent intent : sent) {
            if ("com.baidu.searchbox.changebackground".equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bundledBackgroundBecomesHomeBackground() throws Exception {
        ChangeBgActivity activity = Robolectric.buildActivity(ChangeBgActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        // Position 2 is expected to map to search_bg3, and bg.jpg must equal that resource's raw
        // bytes exactly, so the bundled image is copied rather than re-encoded.
        grid.performItemClick(null, 2, 0);

        byte[] expected;
        try (InputStream in = activity.getResources().openRawResource(R.drawable.search_bg3)) {
            expected = in.readAllBytes();
        }
        assertArrayEquals(expected, Files.readAllBytes(new File(activity.getFilesDir(), "bg.jpg").toPath()));
        assertTrue(broadcastSent(activity));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void croppedPickedImageBecomesHomeBackground() throws Exception {
        // The width and height extras set the target size; the final checks expect bg.jpg to be
        // exactly 40 by 60.
        Intent start = new Intent().putExtra("width", 40).putExtra("height", 60);
        ChangeBgActivity activity = Robolectric.buildActivity(ChangeBgActivity.class, start).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        // The last grid entry is the one that opens the image picker instead of applying a bundled
        // background.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A 200 by 300 source has the same 2:3 ratio as the 40 by 60 target. It is filled with a
        // single green, so the centre pixel of the result can be checked wherever the crop lands.
        File picked = new File(activity.getCacheDir(), "picked.png");
        Bitmap source = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(0, 160, 80));
        try (FileOutputStream out = new FileOutputStream(picked)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Feeding the pick result back makes the activity start the crop activity. That intent is
        // captured next and used to build CropImage directly, because Robolectric does not launch
        // started activities itself.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent cropIntent = shadow.getNextStartedActivityForResult().intent;
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
        // The save click waits until currentHighlight is set, and the test then waits for the crop
        // to finish, because both happen after setup returns.
        TestSteps.waitUntil(() -> crop.currentHighlight != null);
        crop.findViewById(R.id.crop_save).performClick();
        TestSteps.waitUntil(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());

        // The crop's own result intent is handed back to ChangeBgActivity, which is expected to
        // write bg.jpg from it.
        shadow.receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        Bitmap background = BitmapFactory.decodeFile(new File(activity.getFilesDir(), "bg.jpg").getPath());
        assertEquals(40, background.getWidth());
        assertEquals(60, background.getHeight());
        // Pixel (20, 30) is the centre of the 40 by 60 result. JPEG is lossy, so the colour is
        // checked by ranges (green above 120, red below 40) rather than against rgb(0, 160, 80)
        // exactly.
        int pixel = background.getPixel(20, 30);
        assertTrue(Color.green(pixel) > 120 && Color.red(pixel) < 40);
        assertTrue(broadcastSent(activity));
        assertTrue(activity.isFinishing());
    }
}
