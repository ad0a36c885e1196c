/*
 * Shows a small text tip in a PopupWindow over an activity. A constructor picks the layout from
 * the style, fills in the optional text and builds the window once through initPopup. setPosition
 * may then change where the tip appears, show displays it relative to the anchor's window, and
 * dismiss hides it. The window and its inflated view live as long as the PopupMenu, so one
 * instance can be shown and dismissed repeatedly.
 */
package com.baidu.searchbox.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.searchbox.browser.BrowserFragment;

/**
 * Helper class for managing popup windows on an activity. 
 *
 */
public class PopupMenu {
    // layouts indexed by the ordinal of the popup style
public static final int[] popupLayouts = {
    com.baidu.searchbox_gionee.R.layout.tips,
    com.baidu.searchbox_gionee.R.layout.tips_newding
  };
  private PopupWindow popupWindow = null;
  /**
   * The default places the tip at the bottom-left of the anchor's window, and offsetY lifts it
   * from the bottom by the padding dimension read in the constructors.
   */
  private int gravity = Gravity.LEFT | Gravity.BOTTOM;
  private int offsetX = 1;
  private int offsetY = 1;
  private String text = "";
  private PopupMenu.PopStyle style = PopupMenu.PopStyle.addding_success;
  private View anchorView;
  private static final String tag = BrowserFragment.class.getSimpleName();
  private LinearLayout popupView;
  private Context context;
  public PopupMenu(Context context, View anchorView) {
      this.context = context;
    this.anchorView = anchorView;
    offsetY = this.context.getResources().getDimensionPixelSize(com.baidu.searchbox_gionee.R.dimen.popup_window_padding);
    initPopup();
  }
   public PopupMenu(Context context, View anchorView, String text, PopupMenu.PopStyle style) {
     this.context = context;
     this.anchorView = anchorView;
     this.text = text;
     this.style = style;
     offsetY = this.context.getResources().getDimensionPixelSize(com.baidu.searchbox_gionee.R.dimen.popup_window_padding);
     initPopup();
   }
  
  private void initPopup() {
    if (popupWindow == null) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout root's own size is replaced by the WRAP_CONTENT
        // size given to the PopupWindow.
        popupView = (LinearLayout) inflater.inflate(popupLayouts[style.ordinal()], null);
        TextView content=(TextView) popupView.findViewById(com.baidu.searchbox_gionee.R.id.content);
        // Null or empty text leaves the layout's own text in place.
        if (!TextUtils.isEmpty(text)) {
            content.setText(text);
        }
        popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
    }
  }

  /**
   * Does nothing if the activity is finishing, the popup is already up, or the anchor is not yet
   * attached to a window, because showAtLocation needs the anchor's window token.
   */
  public void show() {
      Activity activity = (Activity) context;
      if (activity != null && !activity.isFinishing()) {
          if (popupWindow != null && !popupWindow.isShowing()) {
              if (anchorView != null && null != anchorView.getWindowToken()) {
                  popupWindow.showAtLocation(anchorView, gravity, offsetX, offsetY);
              }
          }
      }
  }

  /**
   * Only affects the next show; a popup already on screen does not move.
   */
  public void setPosition(int gravity, int offsetX, int offsetY) {
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    this.gravity = gravity;
  }

  public void dismiss() {
    if (popupWindow != null) {
      popupWindow.dismiss();
    }
  } 

/*
 * Constant order must match the layout order in PopupMenu.popupLayouts.
 */
/**
 * Style of the popup; its ordinal selects the layout that is inflated.
 *
 */
public static enum PopStyle {
  addding_success,
 newding_prompt
}
}
