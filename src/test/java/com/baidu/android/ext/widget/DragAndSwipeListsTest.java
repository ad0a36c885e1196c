/*
 * The reorderable list (DraggableListView) and the swipe scroll view: an auto-scroll whose target
 * row has scrolled away, and rows shown from the adapter.
 */
package com.baidu.android.ext.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.searchbox_gionee.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs under Robolectric, so layout and posted handler messages only happen when the test drives
 * the main looper itself through settle.
 */
@RunWith(RobolectricTestRunner.class)
public class DragAndSwipeListsTest {
    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        // The activity goes through setup so it is created, started and resumed; root then becomes
        // its content view, which gives every view added to it a window and a layout pass.
        this.activity = Robolectric.buildActivity(Activity.class).setup().get();
        this.root = new FrameLayout(this.activity);
        this.activity.setContentView(this.root);
    }

    private static void settle() {
        // Runs the main-looper tasks that fall due in the next 100 ms of fake time, which lets
        // pending layout and handler messages complete before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A reorderable list of 30 rows, 400 px high. */
    private DraggableListView rows() {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < 30; i++) {
            titles.add("row " + i);
        }
        DraggableListView list = new DraggableListView(this.activity);
        // With 30 rows in a list only 400 px high, part of the list stays off screen, so the list
        // can scroll.
        this.root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        list.setAdapter(new DingManagerAdapter(this.activity, titles));
        settle();
        return list;
    }

    @Test
    public void autoScrollWhoseTargetRowScrolledAwayStops() {
        DraggableListView list = rows();
        // listView, handler and pendingScroll are fields of the widget that the test reads
        // directly.
        InnerListView inner = list.listView;
        // the auto-scroll step for target row 2 as a reorder posts it, then the list scrolls on
        Message step = inner.handler.obtainMessage(8, 2 - inner.getFirstVisiblePosition(),
                inner.getFirstVisiblePosition());
        // The step was built with arg1 as the target row relative to the first visible position, 2
        // - 0 = 2 at the start; scrolling by almost the full height then pushes row 2 above the
        // top before the step is delivered.
        inner.scrollListBy(inner.getHeight() - 1);
        assertTrue(inner.getFirstVisiblePosition() > 2);
        step.sendToTarget();
        settle();
        // pendingScroll at 0 shows that the stale step left no scroll pending.
        assertEquals(0, inner.pendingScroll);
    }

    @Test
    public void swipeScrollViewShowsTheAdapterRowsOnceVisible() {
        SwipeScrollView view = new SwipeScrollView(this.activity, null);
        LinearLayout content = new LinearLayout(this.activity);
        content.setId(R.id.content_linear_layout);
        content.setOrientation(LinearLayout.VERTICAL);
        view.addView(content);
        // Called by hand because the view is built in code rather than inflated; the child added
        // above carries the content_linear_layout id.
        view.onFinishInflate();
        view.setAdapter(new DraggableAdapter() {
            @Override
            public int getSwipeFlags(int position) {
                // The same flags are returned for every position, and dismissItem just echoes the
                // position; this test never swipes a row.
                return 3;
            }

            @Override
            protected int dismissItem(int position) {
                return position;
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object getItem(int position) {
                return "item " + position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is reused when given, since the caller may pass a recycled row.
                TextView text = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
                text.setText((String) getItem(position));
                return text;
            }
        });
        this.root.addView(view);
        // The view is attached and settled before checking, matching the test name, which ties the
        // rows to the view being shown.
        settle();
        // There is one child per adapter row, in adapter order, so index 2 holds "item 2".
        assertEquals(3, content.getChildCount());
        assertEquals("item 2", ((TextView) content.getChildAt(2)).getText().toString());
    }
}
