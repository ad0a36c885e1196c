/*
 * SwipeHelper variant whose only change is using the platform's scaled paging touch slop as the
 * swipe threshold.
 */
package com.baidu.android.ext.widget;

import android.content.Context;
import android.view.ViewConfiguration;

class LegacyViewHelper extends SwipeHelper {
    @Override
    public float getSwipeThreshold(Context context) {
        return ViewConfiguration.get(context).getScaledPagingTouchSlop();
    }
}
