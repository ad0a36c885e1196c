package com.baidu.searchbox;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.baidu.searchbox_gionee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H2ScratchBgTest {
    @Test
    public void homeShowsNewBackground() throws Exception {
        stubs.server.StandInServer.start();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.run(2000);
        ImageView bg = (ImageView) home.findViewById(R.id.bgView);
        System.out.println("H2 before: " + bg.getDrawable());
        ChangeBgActivity activity = Robolectric.buildActivity(ChangeBgActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        grid.performItemClick(null, 2, 0);
        Start.run(1000);
        Drawable d = bg.getDrawable();
        System.out.println("H2 after: " + d);
        if (d instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            System.out.println("H2 pixel: " + Integer.toHexString(b.getPixel(b.getWidth() / 2, b.getHeight() / 2)) + " size " + b.getWidth() + "x" + b.getHeight());
        }
        Bitmap src = android.graphics.BitmapFactory.decodeResource(activity.getResources(), R.drawable.search_bg3);
        System.out.println("H2 bg3 pixel: " + Integer.toHexString(src.getPixel(src.getWidth() / 2, src.getHeight() / 2)));
        System.out.println("H2 toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
