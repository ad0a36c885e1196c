/*
 * Hosts a list whose rows can be reordered by dragging: the frame stacks an inner list under an
 * image view that shows a bitmap copy of the grabbed row. A long click or touch on a tagged row
 * calls startDrag, which is accepted only in state 2. DragTouchHandler then moves the shadow,
 * posts step messages to the list's handler and, on release, animates the row back into place.
 * State changes go through updateState, which reports them to the DragCallback. The shadow style
 * must be set before the adapter, and the adapter must have a single view type.
 */
package com.baidu.android.ext.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.searchbox_gionee.R;

/**
 * 可长按，拖动列表项进行排序的ListView。
 */
public class DraggableListView extends FrameLayout {
    private static final String TAG = DraggableListView.class .getSimpleName();
    /**
     * Wraps the caller's ArrayAdapter; null until setAdapter runs, and once set it locks shadow
     * configuration.
     */
    DraggableAdapterWrapper adapter;

    InnerListView listView;
    ImageView dragShadow;

    /**
     * 目标位置,非只读
     */
    int targetPosition;

    /**
     * 开始拖动的起始位置
     */
    int dragFromPosition;
    /**
     * Starts at -1 so that the first updateState call from setAdapter always counts as a change
     * and reaches the listener.
     */
    int state = -1;
    boolean dragging;
    /**
     * Holds the ACTION_DOWN y, then startDrag subtracts the row's top so it becomes the finger's
     * offset inside the row; a press at y 130 on a row whose top is 100, with no shadow padding,
     * leaves 30.
     */
    float touchY;
    /**
     * Vertical draw offset of the shadow, applied as a canvas translation in drawChild; set from
     * the row's top at drag start and from finger y minus touchY on every move.
     */
    float shadowY;
    /**
     * Horizontal draw offset, fixed for the whole drag at the row's left minus the shadow padding.
     */
    private float shadowX;

    DragCallback dragListener;

    /**
     * 本控件默认的长按响应监听器，长按时触发拖动。
     */
    View.OnLongClickListener longClickListener = new DragLongClickListener(this);
    /**
     * Listener instances created once per view, each forwarding to this view.
     */
    View.OnTouchListener dragTouchListener = new DragTouchListener(this);
    View.OnClickListener startSortClickListener = new DragStartListener(this);
    View.OnClickListener cancelClickListener = new DragCancelListener(this);
    View.OnClickListener deleteClickListener = new DeleteClickListener(this);

    public int getState() {
        return state;
    }

    public DraggableListView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public DraggableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public DraggableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * 制作一份可拖动的副本Bitmap。
     * 
     * @param view
     *            原始View
     * @return View的复制品<code>Bitmap</code>
     */
    Bitmap createDragBitmap(View view) {
        // Drawing-cache flags and background color are saved here and restored at the end so the
        // row looks unchanged after the capture.
        boolean noCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);
        // A cache built with another background color is discarded so the rebuild uses the
        // transparent background set above.
        if (color != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap cacheBmp = view.getDrawingCache();
        int width = cacheBmp.getWidth();
        int height = cacheBmp.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(1, 1);
        // The cache is copied, at scale 1 on both axes, because it is destroyed right below and
        // the copy is what the shadow keeps.
        Bitmap copyBmp = Bitmap
                .createBitmap(cacheBmp, 0, 0, width, height, matrix, true);

        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(noCache);
        view.setDrawingCacheBackgroundColor(color);
        return copyBmp;
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Padding is cleared so the list and the shadow share one origin, which the shadowX and
        // shadowY offsets rely on.
        setPadding(0, 0, 0, 0);
        setSaveEnabled(false);
        listView = new InnerListView(this, context, attrs, defStyle);
        listView.setSaveEnabled(false);
        addView(listView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // The shadow is added after the list so the frame draws it on top, and it stays GONE until
        // startDrag.
        dragShadow = new ImageView(context);
        dragShadow.setSaveEnabled(false);
        dragShadow.setVisibility(GONE);
        // 默认shadow样式
        setShadowBackground(R.drawable.ding_manager_item_drag_shadow);

        addView(dragShadow, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // Moves and the drop are driven by this handler on the list, not by the per-row listeners.
        listView.setOnTouchListener(new DragTouchHandler(this));
    }

    /**
     * Runs a 200 ms decelerating translation; DragAnimationListener keeps the view invisible
     * during the run and shows it at the end.
     */
    final void animateView(final View view, float fromXDelta, float toXDelta,
            float fromYDelta, float toYDelta) {
        TranslateAnimation anim = new TranslateAnimation(fromXDelta, toXDelta,
                fromYDelta, toYDelta);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(200);
        anim.setAnimationListener(new DragAnimationListener(this, view));
        view.startAnimation(anim);
    }

    /**
     * 触发拖动动作。
     * 
     * @param dragSrc
     *            表征拖动源的View
     * @return 是否触发拖动
     */
    boolean startDrag(View dragSrc) {
        // Drags are refused unless the state is 2; the source must carry an Integer under the
        // drag-index tag, else the unboxing below throws.
        if (state != 2 || dragSrc == null) {
            return false;
        }
        int position = (Integer) dragSrc.getTag(R.id.com_baidu_searchbox_dnd_drag_index);
        dragSrc.clearFocus();
        dragSrc.setPressed(false);
        // 向上查找直接位于列表中的列表项
        View itemView = dragSrc;
        try {
            // Climbs until the direct child of the inner list is found; if the chain reaches a
            // parent that is not a View the cast fails and no drag starts.
            while (!listView.equals(itemView.getParent())) {
                itemView = (View) itemView.getParent();
            }
        } catch (ClassCastException cce) {
            return false;
        }
        Bitmap bmp = createDragBitmap(itemView);
        dragShadow.setVisibility(VISIBLE);
        dragShadow.setImageBitmap(bmp);
        dragShadow.setAlpha(200);
        // 初始位置与列表项保持一致
        shadowX = itemView.getLeft() - dragShadow.getPaddingLeft();
        shadowY = itemView.getTop() - dragShadow.getPaddingTop();
        touchY -= (itemView.getTop() - dragShadow.getPaddingTop());
        dragShadow.invalidate();
        // The real row is hidden so the list shows a gap where it sat while the shadow floats over
        // it.
        itemView.setVisibility(INVISIBLE);

        // Both positions start at the row's data index; DragTouchHandler then moves targetPosition
        // one step at a time.
        dragFromPosition = position;
        targetPosition = dragFromPosition;
        return true;
    }

    /**
     * Enforces that shadow setup happens before setAdapter; calling it later throws.
     */
    private void checkAdapterNotSet() {
        if (adapter != null) {
            throw new RuntimeException("要在setAdapter()前指定!");
        }
    }

    /**
     * 调用此方法指定表头。
     */
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        listView.addHeaderView(v, data, isSelectable);
    }

    /**
     * 本控件目前只支持ViewTypeCount是1的adapter。。。
     */
    public void setAdapter(ArrayAdapter adp) {
        // The check runs before the wrapper is built, so a rejected adapter leaves the previous
        // one in place.
        if (adp.getViewTypeCount() > 1) {
            throw new RuntimeException("本组件目前只支持ViewTypeCount是1的adapter。。。");
        }
        adapter = new DraggableAdapterWrapper(this, adp);
        listView.setAdapter(adapter);
        // Enters state 0, or 1 when the data has at most one item, without invalidating because
        // the list has just been given a new adapter.
        updateState(0, false);
    }

    /**
     * 指定拖动事件监听器。
     * 
     * @param listener
     *            监听器。
     */
    public void setDragListener(DragCallback listener) {
        this.dragListener = listener;
    }

    /**
     * 改变当前的状态，并刷新视图。
     * 
     * @param state
     *            状态
     * @return 如果DraggableListView的状态发生变化，返回{@code true}，否则返回{@code false}。
     */
    public boolean setState(int state) {
        return updateState(state, true);
    }

    /**
     * 改变当前的状态。
     * 
     * @param state
     *            新的状态
     * @param shouldInvalidate
     *            状态变化时是否刷新列表
     * @return 如果DraggableListView的状态发生变化，返回{@code true}，否则返回{@code false}。
     */
    public boolean updateState(int state, boolean shouldInvalidate) {
        // State 0 is never kept with one item or none; it becomes 1, so setState(0) on a one-row
        // list behaves like setState(1).
        if (state == 0 && hasSingleItem()) {
            state = 1;
        }
        if (this.state != state) {
            // The listener sees the old and new state before the field is updated; an unchanged
            // state neither notifies nor redraws.
            if (dragListener != null) {
                dragListener.onStateChanged(this.state, state);
            }
            this.state = state;
            if (shouldInvalidate) {
                listView.invalidateViews();
            }
            return true;
        }
        return false;
    }

    /**
     * 调用此方法指定拖动时的背景样式。警告：在adapter指定后调用会抛出异常。
     * 
     * @param resId
     *            background drawable的资源id
     */
    public void setShadowBackground(int resId) {
        checkAdapterNotSet();
        dragShadow.setBackgroundResource(resId);
    }

    /**
     * 调用此方法指定表尾。
     */
    public void addFooterView(View v, Object data, boolean isSelectable) {
        listView.addFooterView(v, data, isSelectable);
    }

    /**
     * 列表项是否只剩一条了。
     */
    public boolean hasSingleItem() {
        // Reads the wrapped adapter's count, so setAdapter must have run first; an empty list also
        // counts as single.
        return (adapter.wrappedAdapter.getCount() <= 1);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more;
        // 绘制拖动状态时的shadow
        if (child == dragShadow && child.getVisibility() == VISIBLE) {
            canvas.save();
            canvas.translate(shadowX, shadowY);
            more = super.drawChild(canvas, child, drawingTime);
            canvas.restore();
        } else {
            more = super.drawChild(canvas, child, drawingTime);
        }
        return more;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (adapter != null) {
            // Resizing resets both wrapper counters to zero.
            adapter.mappedCount = adapter.pendingCount = 0;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // 窗口焦点变化时，清除拖动的效果。
        if (dragShadow.getVisibility() == VISIBLE) {
            // Losing or gaining window focus mid-drag shows the hidden row again and drops the
            // shadow and its bitmap; the data index becomes a child index, so target 5, first
            // visible position 3 and one header give child 3.
            int childIndex = targetPosition - listView.getFirstVisiblePosition() + listView.getHeaderViewsCount();
            View targetView = listView.getChildAt(childIndex);
            targetView.setVisibility(VISIBLE);
            dragShadow.setVisibility(GONE);
            dragShadow.setImageBitmap(null);
            dragShadow.invalidate();
        }
    }
}
