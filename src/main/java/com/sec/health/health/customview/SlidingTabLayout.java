/*
 * Builds one equal-width white text tab per page of a ViewPager's adapter and draws a coloured bar
 * under the tab of the page shown. setViewPager must be called once the pager has its adapter. It
 * rebuilds the tabs, makes each tap call setCurrentItem, and registers a page listener that only
 * triggers a redraw. onDraw then reads the pager's current item afresh on every draw, and the
 * bar's colour cycles through the colours last given to setSelectedIndicatorColors.
 */
package com.sec.health.health.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs for a ViewPager: one tab a page, titled by the adapter's page titles; a tap shows its page,
 * and a line under the tab of the page shown marks it.
 */
public class SlidingTabLayout extends LinearLayout {

    private final Paint indicatorPaint = new Paint();
    private int[] indicatorColors = {Color.WHITE};
    private ViewPager viewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout does not call onDraw by default; clearing this flag lets the indicator bar
        // be drawn.
        setWillNotDraw(false);
    }

    public void setSelectedIndicatorColors(int... colors) {
        // The array is kept as given and must hold at least one colour, since onDraw indexes it by
        // page modulo its length.
        indicatorColors = colors;
        invalidate();
    }

    public void setViewPager(final ViewPager viewPager) {
        this.viewPager = viewPager;
        // Drops the tabs of any earlier call, so calling again does not stack a second set of
        // tabs.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.WHITE);
            // Copy of the loop index for the anonymous listener, which can only capture an
            // effectively final local.
            final int page = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
            // Width 0 with weight 1 splits the row evenly among all tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A redraw is enough, because onDraw works out the bar's position from the pager's
                // current item.
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing before setViewPager has run, and when the current page has no tab, e.g.
        // when the adapter's count grew after the tabs were built.
        if (viewPager == null || viewPager.getCurrentItem() >= getChildCount()) {
            return;
        }
        View tab = getChildAt(viewPager.getCurrentItem());
        // The colour is chosen by page index modulo the number of colours: with two colours, page
        // 3 uses the second.
        indicatorPaint.setColor(indicatorColors[viewPager.getCurrentItem() % indicatorColors.length]);
        // A 3 dp bar along the bottom edge from the tab's left to its right; dpToPx uses the
        // system display density.
        canvas.drawRect(tab.getLeft(), getHeight() - Util.dpToPx(3), tab.getRight(), getHeight(), indicatorPaint);
    }
}
