/*
 * Fills up to five quick-entry views on the host from a list of search category items, giving each
 * a label, a two-state icon and a tag, then shows the entries. Each item is read as a
 * SuggestionDisplay: getIcon1 supplies the normal image and getIcon2 the highlighted one, both
 * turned into drawables by SearchCategoryControl.bitmapToDrawable with the application context.
 * The item's type, 0 through 4, picks the quickEntry view it lands in, and other types are
 * ignored. After the loop, showQuickEntries runs unless the ding layout is being dragged.
 */
package com.baidu.searchbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.baidu.searchbox.database.SearchCategoryControl;
import com.baidu.searchbox.database.SearchDataItem;
import com.baidu.searchbox.database.SuggestionDisplay;

import java.util.ArrayList;
import java.util.Iterator;

class CategoryDrawableTask implements Runnable {
    final QuickEntryLoadRunnable owner;
    final ArrayList list;

    CategoryDrawableTask(QuickEntryLoadRunnable owner, ArrayList list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public void run() {
        // A null or empty list skips the loop but still reaches the drag check below, so the
        // entries can be shown without being updated.
        if(this.list != null && this.list.size() > 0) {
            Iterator iterator = this.list.iterator();

            while(iterator.hasNext()) {
                SearchDataItem dataItem = (SearchDataItem)iterator.next();
                StateListDrawable stateDrawable = new StateListDrawable();
                // Every SearchDataItem in the list must also be a SuggestionDisplay, or this cast
                // throws ClassCastException.
                SuggestionDisplay item = (SuggestionDisplay)dataItem;
                // Normal icon when neither focused nor pressed, highlighted icon otherwise
                Context normalContext = this.owner.host.context.getApplicationContext();
                Bitmap normalBitmap = item.getIcon1();
                Drawable normalIcon = SearchCategoryControl.bitmapToDrawable(normalContext, normalBitmap);
                // Negative attribute ids mean the state must be absent, so this entry matches only
                // when the view is neither focused nor pressed. StateListDrawable takes the first
                // entry that matches, in the order added, so this normal entry is tried before the
                // highlighted ones.
                int[] normalState = new int[]{-android.R.attr.state_focused, -android.R.attr.state_pressed};
                stateDrawable.addState(normalState, normalIcon);
                Context highlightContext = this.owner.host.context.getApplicationContext();
                Bitmap highlightBitmap = item.getIcon2();
                Drawable highlightIcon = SearchCategoryControl.bitmapToDrawable(highlightContext, highlightBitmap);
                // The pressed, focused and selected entries all use the same highlighted drawable,
                // and each also requires window focus, so a view pressed in a window without focus
                // matches none of these three.
                int[] pressedState = new int[]{android.R.attr.state_pressed, android.R.attr.state_window_focused};
                stateDrawable.addState(pressedState, highlightIcon);
                int[] focusedState = new int[]{android.R.attr.state_focused, android.R.attr.state_window_focused};
                stateDrawable.addState(focusedState, highlightIcon);
                int[] selectedState = new int[]{android.R.attr.state_selected, android.R.attr.state_window_focused};
                stateDrawable.addState(selectedState, highlightIcon);
                // The type selects the slot. Type 2, for example, writes text1 as the label of
                // quickEntry2, sets the state drawable in the top compound position so the icon
                // sits above the text, and stores text2 as the tag.
                switch(item.getType()) {
                    case 0:
                        this.owner.host.quickEntry0.setText(item.getText1());
                        this.owner.host.quickEntry0.setCompoundDrawablesWithIntrinsicBounds(null, stateDrawable, null, null);
                        this.owner.host.quickEntry0.setTag(item.getText2());
                        break;
                    case 1:
                        this.owner.host.quickEntry1.setText(item.getText1());
                        this.owner.host.quickEntry1.setCompoundDrawablesWithIntrinsicBounds(null, stateDrawable, null, null);
                        this.owner.host.quickEntry1.setTag(item.getText2());
                        break;
                    case 2:
                        this.owner.host.quickEntry2.setText(item.getText1());
                        this.owner.host.quickEntry2.setCompoundDrawablesWithIntrinsicBounds(null, stateDrawable, null, null);
                        this.owner.host.quickEntry2.setTag(item.getText2());
                        break;
                    case 3:
                        this.owner.host.quickEntry3.setText(item.getText1());
                        this.owner.host.quickEntry3.setCompoundDrawablesWithIntrinsicBounds(null, stateDrawable, null, null);
                        this.owner.host.quickEntry3.setTag(item.getText2());
                        break;
                    case 4:
                        this.owner.host.quickEntry4.setText(item.getText1());
                        this.owner.host.quickEntry4.setCompoundDrawablesWithIntrinsicBounds(null, stateDrawable, null, null);
                        this.owner.host.quickEntry4.setTag(item.getText2());
                }
            }
        }

        // During a drag showQuickEntries is not called, so the entries are updated but keep the
        // visibility they had.
        if(!this.owner.host.dingLayout.isDragging()) {
            this.owner.host.showQuickEntries();
        }

    }
}
