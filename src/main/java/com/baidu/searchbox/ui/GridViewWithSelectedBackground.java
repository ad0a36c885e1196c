/*
 * Adds two things to a GridView: keeping one child's background in step with its selected state,
 * and drawing separator lines between all cells. layoutChildren reapplies the chosen background
 * after every layout pass so that adapter-recycled views do not keep a stale one. onDraw works out
 * the grid from a fixed column width and draws each cell's inner edges, with every line clamped to
 * the padded area.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.baidu.searchbox_gionee.R;

public class GridViewWithSelectedBackground extends GridView {
    /**
     * Resource ids, with -1 meaning unset. Both layoutChildren checks require selectedPosition and
     * defaultBackground to be set, and selectedBackground is optional.
     */
    private int defaultBackground;
    private int selectedBackground;
    private int selectedPosition;

    public GridViewWithSelectedBackground(Context context) {
        super(context);
        this.selectedPosition = -1;
        this.defaultBackground = -1;
        this.selectedBackground = -1;
    }

    public GridViewWithSelectedBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.selectedPosition = -1;
        this.defaultBackground = -1;
        this.selectedBackground = -1;
    }

    public GridViewWithSelectedBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.selectedPosition = -1;
        this.defaultBackground = -1;
        this.selectedBackground = -1;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (this.selectedPosition != -1 && this.defaultBackground != -1) {
            // getChildAt indexes visible children only, so the position counts from the first
            // visible cell and a scrolled-away item yields null.
            View selectedView = getChildAt(this.selectedPosition);
            if (selectedView != null) {
                if (selectedView.isSelected() && this.selectedBackground != -1) {
                    selectedView.setBackgroundResource(this.selectedBackground);
                } else {
                    selectedView.setBackgroundResource(this.defaultBackground);
                }
            }
        }
    }

    /**
     * Clamps each coordinate into the area inside the padding. For example, with left padding 10
     * and startX 4, the line starts at x 10.
     */
    private void drawClampedLine(Canvas canvas, int startX, int startY, int stopX, int stopY, Paint paint) {
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        int clampedStartX = startX < left ? left : startX > right ? right : startX;
        int clampedStopX = stopX < left ? left : stopX > right ? right : stopX;
        int clampedStartY = startY < top ? top : startY > bottom ? bottom : startY;
        int clampedStopY = stopY < top ? top : stopY > bottom ? bottom : stopY;
        canvas.drawLine(clampedStartX, clampedStartY, clampedStopX, clampedStopY, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int columnWidth = getResources().getDimensionPixelSize(R.dimen.grid_column_width);
        // Rows round up. For example, 7 children in 3 columns give 3 rows and 9 cells, so the two
        // empty trailing cells still get edges.
        // A view narrower than one column still has one column.
        int columns = Math.max(1, getWidth() / columnWidth);
        int rows = (getChildCount() + columns - 1) / columns;
        int cellCount = columns * rows;
        if (cellCount != 0) {
            int cellWidth = getWidth() / columns;
            int cellHeight = getHeight() / rows;
            Paint paint = new Paint();
            // draw the separator edges of every cell in the grid
            for (int index = 0; index < cellCount; index++) {
                int column = index % columns;
                int row = index / columns;
                int cellLeft = column * cellWidth;
                int cellTop = row * cellHeight;
                // Outer borders are skipped. Each interior border gets two lines of different
                // colours, the right/bottom edge inset 1 px inside one cell and the left/top edge
                // of the next.
                if (column > 0) {
                    paint.setColor(getResources().getColor(R.color.grid_left_edge));
                    drawClampedLine(canvas, cellLeft, cellTop, cellLeft, cellTop + cellHeight, paint);
                }
                if (row > 0) {
                    paint.setColor(getResources().getColor(R.color.grid_top_edge));
                    drawClampedLine(canvas, cellLeft, cellTop, cellLeft + cellWidth, cellTop, paint);
                }
                if (column < columns - 1) {
                    paint.setColor(getResources().getColor(R.color.grid_right_edge));
                    drawClampedLine(canvas, cellLeft + cellWidth - 1, cellTop, cellLeft + cellWidth - 1, cellTop + cellHeight, paint);
                }
                if (row < rows - 1) {
                    paint.setColor(getResources().getColor(R.color.grid_bottom_edge));
                    drawClampedLine(canvas, cellLeft, cellTop + cellHeight - 1, cellLeft + cellWidth, cellTop + cellHeight - 1, paint);
                }
            }
        }
    }
}
