/*
 * Shows chosen pictures in a grid of square cells, each a quarter of the screen wide, followed by
 * one "add" cell. That cell is made by appending an empty string to the list the adapter is given,
 * so the last position always shows de_ic_add and opens MultiImageSelectorActivity when tapped.
 * Earlier positions hand their picture string to ViewHolder.bind.
 */
package com.sec.health.health.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.sec.health.health.R;
import com.sec.health.health.customview.Util;
import com.sec.health.health.multiSelector.MultiImageSelectorActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ShowPicAdapter extends RecyclerView.Adapter<ViewHolder> {
    private final LayoutInflater mInflater;
    public Context context;
    private ArrayList<String> resultList = new ArrayList<String>();

    public ShowPicAdapter(Context context, ArrayList<String> models) {
        this.mInflater = LayoutInflater.from(context);
        // trailing empty entry is the "add picture" cell
        models.add("");
        this.resultList = models;
        this.context = context;
    }

    public void setList(ArrayList<String> s) {
        // Each call appends another empty entry to the list passed in, and the adapter is not
        // notified here.
        s.add("");
        this.resultList = s;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);

        // On a screen 1080 pixels wide, each cell is 270 by 270.
        int screenWidth = Util.getScreenWidth(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                screenWidth / 4, screenWidth / 4);

        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        return new ViewHolder(imageView, context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String pic = resultList.get(position);
        // With two pictures the list holds three entries: positions 0 and 1 bind pictures, and
        // position 2 shows the add icon.
        if (position < resultList.size() - 1) {
            holder.bind(pic);
        } else {
            // itemView is the target Picasso draws into, so it must be the ImageView created in
            // onCreateViewHolder.
            Picasso.with(context).load(R.drawable.de_ic_add).into(holder.itemView);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == resultList.size() - 1) {
                    // The cast requires the adapter's context to be an Activity.
                    MultiImageSelectorActivity.startSelect((Activity) context, 1, 1, 1);
                } else {
                    // Picture cells only show their own position in a short toast.
                    Toast.makeText(context, position + "", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return resultList.size();
    }

}
