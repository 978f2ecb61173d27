/*
 * Lists patient consultations in an UltimateRecyclerView. Each row shows the patient's picture,
 * name, a formatted creation time and the title, and tapping a row opens ConsultDetailActivity
 * with the consultation id passed as text under "videoId". onBindViewHolder and getItem both shift
 * positions down by one when a custom header view is set, so position 0 belongs to that header.
 * Rows past position 15 scale in each time they are bound. Every row shares header id 0, and the
 * sticky header view is built from stick_header_item.
 */
package com.sec.health.health.adapter;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.sec.health.health.R;
import com.sec.health.health.activitys.ConsultDetailActivity;
import com.sec.health.health.beans.CommentBean;
import com.sec.health.health.dataBase.beans.VetInfoEntity;
import com.sec.health.health.util.StatusTimeUtils;
import com.sec.health.health.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ConsultListAdapter extends UltimateViewAdapter<ConsultListAdapter.ViewHolder> {
    /**
     * Held by reference; the raw List given to the constructor must contain only VetInfoEntity, or
     * reading a row fails with a ClassCastException.
     */
    private List<VetInfoEntity> mModels;
    private LayoutInflater mInflater;
    private int mDuration = 300;
    private Interpolator mInterpolator = new LinearInterpolator();
    private int mLastPosition = 15;
    private boolean isFirstOnly = true;
    private Activity context;
    private CommentBean.TopicCommentInfoEntity bean;

    public ConsultListAdapter(Activity context, List models) {
        this.context = context;
        this.mModels = models;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view, true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_patient_consult, parent, false);
        return new ViewHolder(v, true);
    }

    @Override
    public int getAdapterItemCount() {
        return mModels.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Binds only positions that map to a consultation: with a header and three entries,
        // positions 1 to 3 bind entries 0 to 2; without a header, positions 0 to 2 bind directly.
        if (position < getItemCount() && (customHeaderView != null ? position <= mModels.size() : position < mModels.size()) && (customHeaderView == null || position > 0)) {
            holder.bind(mModels.get(customHeaderView != null ? position - 1 : position));
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ConsultDetailActivity.class);
                    // The position is the one captured at bind time, but the list is read at click
                    // time, so the id comes from whatever entry is at that index then.
                    VetInfoEntity vet = mModels.get(customHeaderView != null ? position - 1 : position);
                    // The "" + prefix sends the id as a String extra rather than as a number.
                    intent.putExtra("videoId", "" + vet.getId());
                    context.startActivity(intent);
                }
            });
        }


        // This runs whether or not the row was bound above. With isFirstOnly true and
        // mLastPosition 15, positions 16 and up scale in over 300 ms with linear timing, while
        // positions 0 to 15 do not; nothing here raises mLastPosition, so those rows animate again
        // each time they are rebound.
        if (!isFirstOnly || position > mLastPosition) {
            for (Animator anim : getAdapterAnimations(holder.itemView, AdapterAnimationType.ScaleIn)) {
                anim.setDuration(mDuration).start();
                anim.setInterpolator(mInterpolator);
            }
        }

    }

    /**
     * Only the reference is swapped; nothing here notifies the adapter.
     */
    public void setList(ArrayList<VetInfoEntity> s) {
        this.mModels = s;
    }


    /**
     * Every position returns 0, so all rows fall under one sticky header.
     */
    @Override
    public long generateHeaderId(int position) {

        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {

        // The header view is inflated from stick_header_item and wrapped in an empty anonymous
        // holder, since onBindHeaderViewHolder puts nothing into it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stick_header_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * Applies the same header shift as onBindViewHolder and returns null for positions past the
     * list instead of throwing.
     */
    public Object getItem(int position) {
        if (customHeaderView != null)
            position--;
        if (position < mModels.size())
            return mModels.get(position);
        else return null;
    }

    public void setOnDragStartListener(OnStartDragListener listener) {
        // Stores the listener in the field inherited from UltimateViewAdapter.
        this.mDragStartListener = listener;
    }

    public class ViewHolder extends UltimateRecyclerviewViewHolder {
        public ImageView imimg;
        public TextView tvtitle, tvcomefrom, tvtime;
        public View root;


        /**
         * When isItem is false every view field stays null; this adapter passes true in both
         * places it creates holders.
         */
        public ViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                imimg = (ImageView) itemView.findViewById(R.id.im_img);
                tvtitle = (TextView) itemView.findViewById(R.id.tv_title);
                tvcomefrom = (TextView) itemView.findViewById(R.id.tv_come_from);
                tvtime = (TextView) itemView.findViewById(R.id.tv_time);
                root = itemView;
            }
        }


        @Override
        public void onItemSelected() {
            // The row turns light grey while the library reports it selected, and onItemClear sets
            // it back to transparent.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        public void bind() {
        }

        public void bind(VetInfoEntity s) {
            // The picture is only requested when a URL is present, and ic_error shows if the load
            // fails; without one, the row's earlier picture is cleared.
            if (!StringUtils.isEmpty(s.getSickHeadImgUrl()))
                Glide.with(context)
                        .load(s.getSickHeadImgUrl())
                        .error(R.drawable.ic_error)
                        .into(imimg);
            else
                Glide.clear(imimg);
            // StatusTimeUtils turns the raw creation time from getCtime into the text shown on the
            // row.
            tvtime.setText(StatusTimeUtils.instance(context).buildTimeString(s.getCtime()));
            // The "" + prefix shows a null patient name as "null" rather than passing null to
            // setText.
            tvcomefrom.setText("" + s.getSickName());

            tvtitle.setText("" + s.getTitle());
        }
    }

}
