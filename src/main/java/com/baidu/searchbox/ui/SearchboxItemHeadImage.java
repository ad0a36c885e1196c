/*
 * Icon for a suggestion row whose layout frame is filtered against a default rectangle read from
 * dimension resources. setFrame remembers every frame that differs from the default and applies
 * the remembered frame instead whenever the default one arrives.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SearchboxItemHeadImage extends ImageView {

    /**
     * Last accepted frame; all zero until the first one arrives, which is taken even when it is the
     * default one.
     */
    private int frameLeft = 0;
    private int frameRight = 0;
    private int frameTop = 0;
    private int frameBottom = 0;
    private int defaultLeft = 0;
    private int defaultRight = 0;
    private int defaultTop = 0;
    private int defaultBottom = 0;

    public SearchboxItemHeadImage(Context context) {
        super(context);
        // Right and bottom are derived from the size; for example, left 10 and width 40 give
        // defaultRight 50.
        defaultLeft = getResources().getDimensionPixelSize(com.baidu.searchbox_gionee.R.dimen.sug_item_head_icon_default_left);
        defaultRight = defaultLeft + getResources().getDimensionPixelSize(com.baidu.searchbox_gionee.R.dimen.sug_item_head_icon_width);
        defaultTop = getResources().getDimensionPixelSize(com.baidu.searchbox_gionee.R.dimen.sug_item_head_icon_default_top);
        defaultBottom = defaultTop + getResources().getDimensionPixelSize(com.baidu.searchbox_gionee.R.dimen.sug_item_head_icon_height);
    }

    public SearchboxItemHeadImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultLeft = getResources().getDimensionPixelSize(com.baidu.searchbox_gionee.R.dimen.sug_item_head_icon_default_left);
        defaultRight = defaultLeft + getResources().getDimensionPixelSize(com.baidu.searchbox_gionee.R.dimen.sug_item_head_icon_width);
        defaultTop = getResources().getDimensionPixelSize(com.baidu.searchbox_gionee.R.dimen.sug_item_head_icon_default_top);
        defaultBottom = defaultTop + getResources().getDimensionPixelSize(com.baidu.searchbox_gionee.R.dimen.sug_item_head_icon_height);        
    }

    // a frame equal to the default one keeps the last accepted frame
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        if (l != defaultLeft || t != defaultTop || r != defaultRight || b != defaultBottom
                || (frameRight == 0 && frameBottom == 0)) {
            frameLeft = l;
            frameRight = r;
            frameTop = t;
            frameBottom = b;
        }
        // Example: with default (10, 5, 50, 45), a call with (0, 0, 60, 60) is stored and applied,
        // and a later call with (10, 5, 50, 45) applies (0, 0, 60, 60) again.
        return super.setFrame(frameLeft, frameTop, frameRight, frameBottom);
    }
}
