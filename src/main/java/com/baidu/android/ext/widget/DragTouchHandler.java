/*
 * Drives a drag on the inner list: the down event records the finger, moves slide the shadow
 * within its parent and step the target position row by row, and the release lands the hidden row
 * under the shadow. Moves and releases are consumed only while the shadow is visible, which
 * startDrag arranges.
 */
package com.baidu.android.ext.widget;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

class DragTouchHandler implements View.OnTouchListener {

    final DraggableListView owner;

    DragTouchHandler(DraggableListView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumed = false;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (owner.dragShadow.getVisibility() != View.VISIBLE) {
                owner.touchY = event.getY();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            float x = event.getX();
            float y = event.getY();
            if (owner.dragShadow.getVisibility() != View.VISIBLE) {
                break;
            }
            consumed = true;
            // shadow的偏移量，限制在父容器范围内
            float dy = y - owner.touchY;
            // The shadow is laid out at the frame's top, so its layout edges plus dy give the
            // drawn position; dy is clamped so the shadow stays inside the parent, never above 0.
            if (owner.dragShadow.getTop() + dy < 0) {
                dy = -owner.dragShadow.getTop();
            }
            View dragHost = (View) owner.dragShadow.getParent();
            int maxH = dragHost.getHeight();
            if (owner.dragShadow.getBottom() + dy > maxH) {
                dy = maxH - owner.dragShadow.getBottom();
            }
            owner.shadowY = dy;
            owner.invalidate();
            int firstPos = owner.listView.getFirstVisiblePosition();
            int lastPos = owner.listView.getLastVisiblePosition();
            int headerCount = owner.listView.getHeaderViewsCount();
            int lastItemIndex;
            lastItemIndex = owner.listView.getCount() - owner.listView.getFooterViewsCount() - 1;
            // firstChildIndex and lastChildIndex bound the visible data rows: with first position 0,
            // one header, last visible 8, 12 rows and one footer, firstChildIndex is 1 and
            // lastChildIndex is 8, so headers and footers never become targets.
            int firstChildIndex = ((firstPos > headerCount) ? firstPos : headerCount) - firstPos;
            int lastChildIndex = ((lastPos < lastItemIndex) ? lastPos : lastItemIndex) - firstPos;
            int position = owner.listView.pointToPosition((int) x, (int) y);
            if (position == AdapterView.INVALID_POSITION || (position -= firstPos) < firstChildIndex
                    || position > lastChildIndex) {
                break;
            }
            position += firstPos;
            // Drops the headers to get a data index, the same index space as targetPosition.
            position -= headerCount;
            if (position != owner.targetPosition) {
                int step = (position < owner.targetPosition) ? -1 : 1;
                int current = owner.targetPosition;
                // 逐项发送移动消息
                while (current != position) {
                    Message msg = Message.obtain();
                    msg.what = 4;
                    msg.arg1 = current;
                    msg.arg2 = current += step;
                    owner.listView.handler.sendMessage(msg);
                }
                owner.targetPosition = position;
            }
            break;
        case MotionEvent.ACTION_UP:
            if (owner.dragShadow.getVisibility() != View.VISIBLE) {
                break;
            }
            // Maps the data index back to a child index, restores the row and animates it from the
            // shadow's offset to its slot; message 5 then goes to the list's handler.
            position = owner.targetPosition
                    - owner.listView.getFirstVisiblePosition()
                    + owner.listView.getHeaderViewsCount();
            View targetView = owner.listView.getChildAt(position);
            targetView.setVisibility(View.VISIBLE);
            y = owner.shadowY;
            owner.animateView(targetView, 0, 0, y - targetView.getTop(), 0);
            owner.dragShadow.setVisibility(View.GONE);
            owner.dragShadow.setImageBitmap(null);
            owner.dragShadow.invalidate();
            owner.listView.handler.sendEmptyMessage(5);
            consumed = true;
            break;
        }
        return consumed;
    }


}
