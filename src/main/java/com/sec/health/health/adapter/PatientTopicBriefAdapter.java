/*
 * Lists a patient's topics in an UltimateRecyclerView. Each row shows the topic picture, title,
 * content and a formatted time, and tapping a row opens TopicDetailActivity with the topic's id
 * under "topicId". onBindViewHolder and getItem both shift positions down by one when a custom
 * header view is set, so position 0 then belongs to the header. Rows past position 15 scale in
 * whenever they are bound. All rows share header id 0 under a sticky header inflated from
 * stick_header_item.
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

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.sec.health.health.R;
import com.sec.health.health.activitys.topic.TopicDetailActivity;
import com.sec.health.health.beans.CommentBean;
import com.sec.health.health.beans.PatientTopicBean;
import com.sec.health.health.util.StatusTimeUtils;
import com.sec.health.health.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PatientTopicBriefAdapter extends UltimateViewAdapter<PatientTopicBriefAdapter.ViewHolder> {
    /**
     * Shared with the caller by reference; the raw List given to the constructor must hold only
     * TopicListEntity, or reading a row throws a ClassCastException.
     */
    private List<PatientTopicBean.TopicListEntity> mModels;
    private LayoutInflater mInflater;
    private int mDuration = 300;
    private Interpolator mInterpolator = new LinearInterpolator();
    private int mLastPosition = 15;
    private boolean isFirstOnly = true;
    private Activity context;
    private CommentBean.TopicCommentInfoEntity bean;

    public PatientTopicBriefAdapter(Activity context, List models) {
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
                .inflate(R.layout.item_patient_topic, parent, false);
        return new ViewHolder(v, true);
    }

    @Override
    public int getAdapterItemCount() {
        return mModels.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Binds only positions that map to a topic: with a header and two topics, positions 1 and
        // 2 bind topics 0 and 1; without a header, positions 0 and 1 bind directly.
        if (position < getItemCount() && (customHeaderView != null ? position <= mModels.size() : position < mModels.size()) && (customHeaderView == null || position > 0)) {
            holder.bind(mModels.get(customHeaderView != null ? position - 1 : position));
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TopicDetailActivity.class);
                    // The click reads the list at the position captured at bind time, so the id
                    // sent is whichever topic sits at that index when the row is tapped.
                    intent.putExtra("topicId", mModels.get(customHeaderView != null ? position - 1 : position).getTpId());
                    context.startActivity(intent);
                }
            });
        }


        // This runs even when the bind above was skipped. With isFirstOnly true and mLastPosition
        // 15, position 20 scales in over 300 ms with linear timing and position 10 does not;
        // mLastPosition never changes here, so the same rows animate on every rebind.
        if (!isFirstOnly || position > mLastPosition) {
            for (Animator anim : getAdapterAnimations(holder.itemView, AdapterAnimationType.ScaleIn)) {
                anim.setDuration(mDuration).start();
                anim.setInterpolator(mInterpolator);
            }
        }

    }

    /**
     * Replaces the list reference only; the adapter is not notified here.
     */
    public void setList(ArrayList<PatientTopicBean.TopicListEntity> s) {
        this.mModels = s;
    }


    /**
     * A constant 0 puts every row under the same sticky header.
     */
    @Override
    public long generateHeaderId(int position) {

        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {

        // The sticky header is inflated from stick_header_item and held in an empty anonymous
        // holder, because onBindHeaderViewHolder fills nothing.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stick_header_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * Uses the same header shift as onBindViewHolder and returns null for any position past the
     * list.
     */
    public Object getItem(int position) {
        if (customHeaderView != null)
            position--;
        if (position < mModels.size())
            return mModels.get(position);
        else return null;
    }

    public void setOnDragStartListener(OnStartDragListener listener) {
        // Stores the listener in the mDragStartListener field inherited from UltimateViewAdapter.
        this.mDragStartListener = listener;
    }

    public class ViewHolder extends UltimateRecyclerviewViewHolder {
        public ImageView imimg;
        public TextView tvtitle, tvcontent, tvtime;
        public View root;


        /**
         * Only a true isItem looks up the child views; both creation paths here pass true.
         */
        public ViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                imimg = (ImageView) itemView.findViewById(R.id.im_img);
                tvtitle = (TextView) itemView.findViewById(R.id.tv_title);
                tvcontent = (TextView) itemView.findViewById(R.id.tv_content);
                tvtime = (TextView) itemView.findViewById(R.id.tv_time);
                root = itemView;
            }
        }


        @Override
        public void onItemSelected() {
            // Light grey marks the row while the library reports it selected, and onItemClear
            // restores transparency.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        public void bind() {
        }

        public void bind(PatientTopicBean.TopicListEntity s) {
            // ic_error shows as the placeholder while the topic picture loads; no separate error
            // drawable is set.
            if (!StringUtils.isEmpty(s.getTpImgUrl()))
                Picasso.with(context).load(s.getTpImgUrl())
                        .placeholder(R.drawable.ic_error)
                        .into(imimg);
            else {
                // Cancelling first keeps a pending load from an earlier bind of this recycled view
                // from landing after the image is cleared.
                Picasso.with(context).cancelRequest(imimg);
                imimg.setImageDrawable(null);
            }

            // The topic time is formatted by StatusTimeUtils, and the "" + prefixes show a null
            // title or content as "null".
            tvtime.setText(StatusTimeUtils.instance(context).buildTimeString(s.getTpTime()));
            tvtitle.setText("" + s.getTpTitle());
            tvcontent.setText("" + s.getTpContent());
        }
    }

}
