/*
 * Turns gesture messages into expand and collapse animations of a DingLayout, tracking the state
 * in the layout's expanded flag. Codes 0 and 1 animate up or down only when the state actually
 * changes. Code 2 toggles on a click above a height read from resources, and other codes are
 * passed on to the layout's handler.
 */
package com.baidu.searchbox.ui;

import android.os.Handler;
import android.os.Message;

import com.baidu.searchbox_gionee.R;

class DingHandler extends Handler
{
  final DingLayout layout;

  DingHandler(DingLayout dingLayout)
  {
    this.layout = dingLayout;
  }

  @Override
  public void handleMessage(Message message)
  {
    // Messages that arrive during an animation are discarded, not deferred.
    if (this.layout.animating)
      return;
    switch (message.what)
    {
    case 0:
      this.layout.logMessage("======================handleMessage MESSAGE_MOVING_UP");
      if (!this.layout.expanded)
      {
        this.layout.expanded = true;
        this.layout.animateUp();
      }
      break;
    case 1:
      this.layout.logMessage("======================handleMessage MESSAGE_MOVING_DOWN");
      if (this.layout.expanded)
      {
        this.layout.expanded = false;
        this.layout.animateDown();
      }
      break;
    case 2:
      Float position = (Float)message.obj;
      this.layout.logMessage("======================handleMessage MESSAGE_MOVING_CLICK t=" + position + ",isUp=" + this.layout.expanded);
      // With a height of 120 px, a click at 40 expands the panel when collapsed and collapses it
      // when expanded; a click at 150 does nothing in either state.
      int height = this.layout.getResources().getDimensionPixelSize(R.dimen.browseraddview_height);
      // A click inside the top area toggles the panel
      if ((this.layout.expanded) && (position < height))
      {
        this.layout.animateDown();
        this.layout.expanded = false;
        break;
      }
      if (position < height)
      {
        this.layout.animateUp();
        this.layout.expanded = true;
      }
      break;
    default:
      // Forwarded through a direct handleMessage call, so it runs immediately on the calling
      // thread rather than through the queue.
      if (this.layout.handler != null) {
        this.layout.handler.handleMessage(message);
      }
      break;
    }
  }
}
