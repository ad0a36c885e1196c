/*
 * Replaces the platform's indeterminate animation with its own stepping. The drawable is captured
 * when the bar becomes indeterminate or gets a new indeterminate drawable, and onDraw advances its
 * level on a timer.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * ProgressBar that animates its indeterminate drawable by stepping its level
 * at a fixed interval while drawing.
 *
 */
public class RotateProgressBar extends ProgressBar {
  /**
   * The drawable containing the animation.
   */
  private Drawable drawable;

  /**
   * The rotation value applied to the progress bar image.
   */
  private int rotation = 0;

  /**
   * Holds the time when the last frame was drawn.
   */
  private long lastFrameTime;

  public RotateProgressBar(Context context) {
    super(context);
  }

  public RotateProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RotateProgressBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected synchronized void onDraw(Canvas canvas) {
    if (drawable != null) {
      drawable.draw(canvas);

      // Steps at most once per 200 ms: rotation goes up by 30 and wraps to 0 at 360, giving 12
      // positions; for example, 90 maps to level 90 * 10000 / 360 = 2500 of the 0..10000 level
      // range.
      if ((SystemClock.uptimeMillis() - lastFrameTime) >= 200) {
        lastFrameTime = SystemClock.uptimeMillis();

        rotation = rotation + 30;

        if (rotation >= 360) {
          rotation = 0;
        }

        drawable.setLevel((int) ((float) rotation * 10000 / 360f));

        // Schedules the next frame; without it the animation would stop after one step, because
        // invalidateDrawable ignores the drawable's own requests.
        postInvalidateDelayed(200);
      }
    }
  }

  @Override
  public void invalidateDrawable(Drawable dr) {
    // intentionally empty; redrawing is scheduled from onDraw
  }

  @Override
  public synchronized void setIndeterminate(boolean indeterminate) {
    super.setIndeterminate(indeterminate);

    if (indeterminate) {
      drawable = getIndeterminateDrawable();
    }
  }

  @Override
  public synchronized void setIndeterminateDrawable(Drawable d) {
    super.setIndeterminateDrawable(d);

    // A new drawable is captured only while the bar is already indeterminate; otherwise it is
    // picked up by the next setIndeterminate(true).
    if (isIndeterminate()) {
      drawable = d;
    }
  }
}
