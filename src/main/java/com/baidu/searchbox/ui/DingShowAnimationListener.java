/*
 * Holds DingLayout's animating and touchBlocked flags for the length of its show animation. When
 * the animation ends, it notifies the layout's handler and records a usage event.
 */
package com.baidu.searchbox.ui;

import android.os.Message;
import android.view.animation.Animation;

import com.baidu.searchbox.usrevent.StatisticManager;

class DingShowAnimationListener implements Animation.AnimationListener {
  final DingLayout layout;

  DingShowAnimationListener(DingLayout dingLayout) {
    this.layout = dingLayout;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // The flags are cleared before any message goes out, because DingHandler drops every message
    // while animating is set.
    this.layout.animating = false;
    this.layout.touchBlocked = false;
    if (this.layout.handler != null) {
      Message message = this.layout.handler.obtainMessage();
      message.what = 13;
      // Code 13 is handled synchronously here, while 10 and 4 are queued and run after this
      // callback returns.
      this.layout.handler.handleMessage(message);
      this.layout.handler.sendEmptyMessage(10);
      this.layout.handler.sendEmptyMessage(4);
      StatisticManager statisticManager = StatisticManager.getInstance(this.layout.context);
      statisticManager.addEvent(statisticManager.createEvent("010111"));
    }
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
    this.layout.animating = true;
    this.layout.touchBlocked = true;
  }
}
