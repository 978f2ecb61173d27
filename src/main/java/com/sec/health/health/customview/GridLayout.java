/*
 * Measures and places the visible children as equal square cells, three per row, with a fixed gap
 * between cells. onMeasure sizes every visible child to the cell side and derives the group's
 * height from the row count. onLayout then reads that side back from each child's measured width,
 * so it depends on onMeasure having run first. Gone children are skipped in both passes, so the
 * cell index counts only visible children.
 */
package com.sec.health.health.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (the pictures of a consultation) out as square cells, three to a row; gone
 * children take no cell.
 */
public class GridLayout extends ViewGroup {

    private static final int COLUMNS = 3;
    /**
     * Gap between cells, used both across and down, in pixels: 4 dp converted once at
     * construction.
     */
    private final int spacing;

    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = Util.dip2px(context, 4);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Cell side is the width left after two gaps, split three ways: width 300 px and spacing
        // 12 px give (300 - 24) / 3 = 92, and integer division may leave a few pixels unused at
        // the right.
        int cell = (width - spacing * (COLUMNS - 1)) / COLUMNS;
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
                count++;
            }
        }
        // Ceiling division: 4 visible children give (4 + 2) / 3 = 2 rows, and 3 give exactly 1.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        // With no visible child the height is 0; otherwise it is the rows plus the gaps between
        // them, e.g. 2 rows of 92 with spacing 12 give 196.
        setMeasuredDimension(width, rows == 0 ? 0 : rows * cell + (rows - 1) * spacing);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cell = child.getMeasuredWidth();
            // The column comes from index % 3 and the row from index / 3, so visible child number
            // 4 lands in column 1, row 1.
            int left = (index % COLUMNS) * (cell + spacing);
            int top = (index / COLUMNS) * (cell + spacing);
            child.layout(left, top, left + cell, top + cell);
            index++;
        }
    }
}
