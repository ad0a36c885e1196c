/*
 * Keeps every base SwipeHelper behavior, chosen for platform versions below 8.
 */
package com.baidu.android.ext.widget;

final class LegacySwipeHelper extends SwipeHelper {

    LegacySwipeHelper() {
    }

}
