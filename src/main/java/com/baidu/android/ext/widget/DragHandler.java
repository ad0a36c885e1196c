/*
 * Message loop for InnerListView that drives reordering, drop reporting and auto-scroll during a
 * drag. Message 4 moves an item in the wrapped adapter and posts 7 to redraw the drag shadow and 8
 * to start auto-scroll. Message 8 decides a scroll distance in pendingScroll and starts repeating
 * 9 steps, each reposting itself every 25 ms, until 10 removes them and applies what remains of
 * pendingScroll. Message 5 stops scrolling and reports the drop.
 */
package com.baidu.android.ext.widget;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;

class DragHandler extends Handler {

    final InnerListView owner;

    DragHandler(InnerListView owner) {
        this.owner = owner;
    }

    private void handleScrollStep(Message msg) {
        Message message = Message.obtain();
        message.what = 9;
        message.arg1 = msg.arg1;
        // Reposts with the same step but no arg2, so the remainder is only scrolled on the first
        // step.
        sendMessageDelayed(message, 25L);

        // With pendingScroll 85 the first step scrolls and subtracts 10 + 5, leaving 70, and later
        // steps 10 each.
        owner.pendingScroll = owner.pendingScroll - (msg.arg1 + msg.arg2);
        owner.owner.listView.setScrollOffset(msg.arg1 + msg.arg2);
    }

    private void handleScrollStop(Message msg) {
        removeMessages(8);
        removeMessages(9);
        // Scrolls by whatever pendingScroll still holds, which may be negative after the stepping
        // overshoots.
        owner.owner.listView.setScrollOffset(owner.pendingScroll);
    }

    private void handleAutoScroll(Message msg) {
        removeMessages(8);
        removeMessages(9);
        removeMessages(10);

        // arg1 is the target's child index and arg2 the first visible position when the message
        // was posted.
        int childIndex = msg.arg1;
        int postedFirstPosition = msg.arg2;
        int firstVisiblePosition = owner.owner.listView.getFirstVisiblePosition();
        // remap current target position to view position
        if (postedFirstPosition != firstVisiblePosition) {
            // If the list scrolled since then, the child index is shifted by the same amount so it
            // still points at the target row.
            childIndex = childIndex + (postedFirstPosition - firstVisiblePosition);
        }

        View viewHit = owner.owner.listView.getChildAt(childIndex);
        // Within one row height of the top scrolls by one row height, within one row height of the
        // bottom scrolls back by one, otherwise (or when the target row is off screen) scrolling
        // stops.
        if (viewHit == null) {
            owner.pendingScroll = 0;
            return;
        } else if (viewHit.getTop() < viewHit.getHeight()) {
            owner.pendingScroll = viewHit.getHeight();
        } else if (viewHit.getBottom() + viewHit.getHeight() > owner.owner.listView.getHeight()) {
            owner.pendingScroll = -viewHit.getHeight();
        } else {
            owner.pendingScroll = 0;
            return;
        }

        Message message = Message.obtain();
        message.what = 9;
        message.arg1 = owner.pendingScroll < 0 ? -10 : 10;
        message.arg2 = owner.pendingScroll % 10;
        sendMessage(message);
        // Stops stepping after (2 + |pendingScroll| / 10) * 25 ms; for pendingScroll 85 that is (2
        // + 8) * 25 = 250 ms.
        sendEmptyMessageDelayed(10, (2 + Math.abs(owner.pendingScroll / 10)) * 25);

    }

    private void handleDrop(Message msg) {
        // Pending scroll messages are dropped first so the list is still when the listener sees
        // the drop.
        removeMessages(8);
        removeMessages(9);
        removeMessages(10);

        if (owner.owner.dragListener != null) {
            owner.owner.dragListener.onItemSwapped(owner.owner.dragFromPosition, owner.owner.targetPosition);
        }
    }

    private void handleImageUpdate(Message msg) {
        Bitmap dragBitmap = owner.owner.createDragBitmap((View) msg.obj);
        owner.owner.dragShadow.setImageBitmap(dragBitmap);
        owner.owner.dragShadow.invalidate();
    }

    private void handleReorder(Message msg) {
        int oldPosition = msg.arg1;
        int newPosition = msg.arg2;
        ArrayAdapter adapter = owner.owner.adapter.wrappedAdapter;
        // With notifications off, remove and insert do not each refresh the list; the single
        // notifyDataSetChanged below refreshes it once.
        adapter.setNotifyOnChange(false);

        Object movedItem = adapter.getItem(oldPosition);
        adapter.remove(movedItem);
        adapter.insert(movedItem, newPosition);
        adapter.notifyDataSetChanged();

        if (owner.owner.dragListener != null) {
            owner.owner.dragListener.onItemMoved(oldPosition, newPosition);
        }

        int firstPosition = owner.owner.listView.getFirstVisiblePosition();
        int headerCount = owner.owner.listView.getHeaderViewsCount();
        // Child indexes are adapter positions minus the first visible position plus header views;
        // rows off screen give null and skip the animation.
        View oldPositionHit = owner.owner.listView.getChildAt(oldPosition - firstPosition + headerCount);
        View newPositionHit = owner.owner.listView.getChildAt(newPosition - firstPosition + headerCount);

        if (oldPositionHit != null && newPositionHit != null) {
            // The destination row stays hidden while the old row slides vertically into its place.
            newPositionHit.setVisibility(View.INVISIBLE);
            owner.owner.animateView(
                    oldPositionHit,
                    0,
                    0,
                    newPositionHit.getTop() - oldPositionHit.getTop(),
                    0);
            owner.owner.listView.invalidate();

            Message message = Message.obtain();
            message.what = 7;
            message.obj = newPositionHit;
            sendMessage(message);

            message = Message.obtain();
            message.what = 8;
            // The target's child index plus the current first visible position, so
            // handleAutoScroll can correct for scrolling in between.
            message.arg1 = owner.owner.targetPosition - owner.owner.listView.getFirstVisiblePosition() + owner.owner.listView.getHeaderViewsCount();
            message.arg2 = owner.owner.listView.getFirstVisiblePosition();
            sendMessage(message);

        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
                handleReorder(msg);
                break;
            case 5:
                handleDrop(msg);
                break;
            case 7:
                handleImageUpdate(msg);
                break;
            case 8:
                handleAutoScroll(msg);
                break;
            case 9:
                handleScrollStep(msg);
                break;
            case 10:
                handleScrollStop(msg);
                break;
        }
    }
}
