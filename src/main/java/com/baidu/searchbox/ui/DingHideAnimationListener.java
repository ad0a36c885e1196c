/*
 * Mirrors the show listener's flag handling for DingLayout's hide animation. When that animation
 * ends, it only delivers message 13 synchronously, with no queued messages and no statistics
 * event.
 */
package com.baidu.searchbox.ui;

import android.os.Message;
import android.view.animation.Animation;

class DingHideAnimationListener implements Animation.AnimationListener {
  final DingLayout layout;

  DingHideAnimationListener(DingLayout dingLayout) {
    this.layout = dingLayout;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // The flags are cleared first so that a DingHandler, which ignores messages while animating,
    // still processes message 13.
    this.layout.animating = false;
    this.layout.touchBlocked = false;
    if (this.layout.handler != null) {
      Message message = this.layout.handler.obtainMessage();
      message.what = 13;
      this.layout.handler.handleMessage(message);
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
