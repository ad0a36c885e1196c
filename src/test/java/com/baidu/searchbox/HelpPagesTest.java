/*
 * Help: the intro pager with its dots, and closing past the last page.
 */
package com.baidu.searchbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.searchbox.ui.Workspace;
import com.baidu.searchbox_gionee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Walks HelpActivity's Workspace through its five pages and checks that the dots layout follows,
 * then snaps one page past the end to close the activity. Every page must have an image loaded,
 * and the dots group stores the current page index as a tag under dots_current.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest {
    @Test
    public void helpPagesThroughItsImagesAndCloses() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        Workspace workspace = (Workspace) activity.findViewById(R.id.workspace);
        ViewGroup dots = (ViewGroup) activity.findViewById(R.id.dots_layout);
        assertEquals(5, workspace.getChildCount());
        assertEquals(5, dots.getChildCount());
        for (int page = 0; page < 5; page++) {
            ImageView image = (ImageView) workspace.getChildAt(page).findViewById(R.id.introduction_image_view);
            assertNotNull(image.getDrawable());
            // The dots tag is checked right after snapToPage with no looper run in between, so the
            // update must happen during the snap.
            workspace.snapToPage(page);
            assertEquals(page, dots.getTag(R.id.dots_current));
        }
        assertFalse(activity.isFinishing());
        // Page 5 is one past the last index, 4, and snapping there finishes the activity.
        workspace.snapToPage(5);
        assertTrue(activity.isFinishing());
    }
}
