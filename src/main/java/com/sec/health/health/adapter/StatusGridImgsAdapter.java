/*
 * Grid adapter for a topic's pictures. The count comes from the full URLs, and each cell uses the
 * small URL at that position when one exists.
 */
package com.sec.health.health.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sec.health.health.R;
import com.sec.health.health.customview.Util;

import java.util.List;

/**
 * The pictures of a topic in a grid: the small versions where given, else the full ones.
 */
public class StatusGridImgsAdapter extends BaseAdapter {

    private final Context context;
    /**
     * May be null or shorter than urls. Positions past its end fall back to urls.
     */
    private final List<String> small;
    private final List<String> urls;

    public StatusGridImgsAdapter(Context context, List<String> small, List<String> urls) {
        this.context = context;
        this.small = small;
        this.urls = urls;
    }

    public StatusGridImgsAdapter(Context context, List<String> urls) {
        this(context, null, urls);
    }

    @Override
    public int getCount() {
        // For example, two small URLs and three full ones give three cells. Cells 0 and 1 load
        // small URLs and cell 2 loads the full one.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public String getItem(int position) {
        // urls must not be null here. getCount returns 0 in that case, so the grid asks for no
        // items.
        return small != null && position < small.size() ? small.get(position) : urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(context);
            // Cells are 90 dp tall and fill their column's width. Centre-crop keeps the cells even
            // regardless of picture shape.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Util.dip2px(context, 90)));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Runs for recycled views too, so each reuse loads the new position's picture. A failed
        // load shows ic_error.
        Glide.with(context).load(getItem(position)).error(R.drawable.ic_error).into(view);
        return view;
    }
}
