/*
 * Draws a header view over the top of the list after the rows. onMeasure and onLayout size the
 * header and pin it at the top-left corner at its measured size. dispatchDraw then relabels it
 * with the section of the first visible row and draws it last, so it covers the rows beneath.
 * setPinnedHeaderView requests a layout, so a newly set header is measured before it is drawn.
 */
package com.sec.health.health.rongyun.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * A contact list whose top shows the letter of the first visible contact in a pinned header
 * (a TextView); the letters come from the adapter's SectionIndexer.
 */
public class DePinnedHeaderListView extends ListView {

    /**
     * The header is never added as a child of the list, so it is measured, laid out and drawn only
     * by this class's overrides.
     */
    private View pinnedHeaderView;

    public DePinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View view) {
        pinnedHeaderView = view;
        requestLayout();
    }

    public View getPinnedHeaderView() {
        return pinnedHeaderView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeaderView != null) {
            measureChild(pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedHeaderView != null) {
            pinnedHeaderView.layout(0, 0, pinnedHeaderView.getMeasuredWidth(), pinnedHeaderView.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        // getFirstVisiblePosition counts ListView header views, but adapter positions don't, so
        // the header count is subtracted. While a header row is at the top the result is negative
        // and no pinned header is drawn.
        int position = getFirstVisiblePosition() - getHeaderViewsCount();
        if (pinnedHeaderView instanceof TextView && adapter instanceof SectionIndexer
                && position >= 0 && position < adapter.getCount()) {
            SectionIndexer indexer = (SectionIndexer) adapter;
            ((TextView) pinnedHeaderView).setText(String.valueOf(indexer.getSections()[indexer.getSectionForPosition(position)]));
            // Drawn after super.dispatchDraw so it lies above the rows; the text is set on every
            // frame, so the label follows scrolling.
            drawChild(canvas, pinnedHeaderView, getDrawingTime());
        }
    }
}
