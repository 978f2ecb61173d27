/*
 * Shows strings as rounded, outlined, clickable text tags that flow left to right and wrap into
 * new rows. setTags replaces all tags. Each tap toggles that view's selected flag, restyles it and
 * then passes the tag text to the listener, and getSelectedTags reads the selection back from the
 * children's flags. onMeasure and onLayout run the same wrapping walk, so the rows placed match
 * the height measured.
 */
package com.sec.health.health.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tags laid out in rows that wrap. A tap selects or unselects a tag and tells the listener.
 */
public class TagGroup extends ViewGroup {

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }

    /**
     * Gap between tags in a row and between rows, in raw pixels rather than dp.
     */
    private static final int SPACING = 16;
    private OnTagClickListener onTagClickListener;

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setTags(String... tags) {
        setTags(Arrays.asList(tags));
    }

    /**
     * Removing all views first drops the earlier tags together with their selection; every new tag
     * starts unselected.
     */
    public void setTags(List<String> tags) {
        removeAllViews();
        for (final String tag : tags) {
            final TextView view = new TextView(getContext());
            view.setText(tag);
            view.setPadding(24, 8, 24, 8);
            // background builds a new drawable on each call, so no two tags share one.
            view.setBackground(background(false));
            view.setTextColor(Color.parseColor("#2196F3"));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is held only in the view's selected flag, which
                    // getSelectedTags reads back.
                    view.setSelected(!view.isSelected());
                    view.setBackground(background(view.isSelected()));
                    view.setTextColor(view.isSelected() ? Color.WHITE : Color.parseColor("#2196F3"));
                    if (onTagClickListener != null) {
                        // The listener gets the tag text after the toggle, whether the tag became
                        // selected or unselected; getSelectedTags tells which.
                        onTagClickListener.onTagClick(tag);
                    }
                }
            });
            addView(view);
        }
    }

    /**
     * Collects the texts of selected children in display order; a text set on two selected tags
     * appears twice.
     */
    public ArrayList<String> getSelectedTags() {
        ArrayList<String> selected = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                selected.add(((TextView) getChildAt(i)).getText().toString());
            }
        }
        return selected;
    }

    private static GradientDrawable background(boolean selected) {
        GradientDrawable shape = new GradientDrawable();
        // Corner radius and stroke width are in raw pixels.
        shape.setCornerRadius(40);
        shape.setStroke(2, Color.parseColor("#2196F3"));
        shape.setColor(selected ? Color.parseColor("#2196F3") : Color.WHITE);
        return shape;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // Wraps when the tag would cross the right padding edge, but never before a row's
            // first tag, so a tag wider than the group gets a row of its own and overflows.
            if (x + child.getMeasuredWidth() > width - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + SPACING;
                rowHeight = 0;
            }
            // Spacing is added after every tag, the last in a row included; it only affects the
            // wrap test, not the measured width.
            x += child.getMeasuredWidth() + SPACING;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Height is the last row's top plus its tallest tag plus bottom padding; with no tags it
        // is just the vertical padding. Width is taken from the spec unchanged.
        setMeasuredDimension(width, y + rowHeight + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Same wrap test as onMeasure but against the width actually given (r - l); a width
            // other than the measured one can break rows differently from the measured height.
            if (x + child.getMeasuredWidth() > r - l - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + SPACING;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + SPACING;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
