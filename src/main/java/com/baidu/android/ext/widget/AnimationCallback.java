/*
 * What a swipe animation started by SwipeHelper.animateToX tells its caller: start, each frame,
 * cancel and end.
 */
package com.baidu.android.ext.widget;

public interface AnimationCallback {

    void onAnimationStart();

    void onAnimationUpdate();

    void onAnimationCancel();

    void onAnimationEnd();
}
