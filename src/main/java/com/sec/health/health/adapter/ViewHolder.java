/*
 * Minimal RecyclerView holder whose whole row is an ImageView that bind fills from a local file
 * path through Picasso; the constructor casts the view, so it must be an ImageView.
 */
package com.sec.health.health.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

class ViewHolder extends RecyclerView.ViewHolder {
    private Context mContext;
    public final ImageView itemView;

    public ViewHolder(final View itemView, Context context) {
        super(itemView);
        mContext = context;
        this.itemView = (ImageView) itemView;
    }

    public void bind(String model) {
        Picasso.with(mContext).load(new File(model)).into(itemView);
    }
}
