/*
 * Shows a list of doctors in an UltimateRecyclerView: each row gets the doctor's name, hospital
 * and portrait, and tapping a row opens DoctorInfoActivity with that doctor's id. onBindViewHolder
 * maps adapter positions to mModels indexes and leaves one slot for the custom header when one is
 * set. getItem applies the same shift so generateHeaderId can group rows by the first character of
 * the doctor's name. The caller's list is shared by reference and can be replaced with setList.
 */
package com.sec.health.health.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.sec.health.health.R;
import com.sec.health.health.activitys.DoctorInfoActivity;
import com.sec.health.health.beans.DocBean;
import com.sec.health.health.customview.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AddFriendAdapter extends UltimateViewAdapter {
    private List<DocBean> mModels;
    private LayoutInflater mInflater;
    private int mDuration = 300;
    private Interpolator mInterpolator = new LinearInterpolator();
    private int mLastPosition = 15;
    private boolean isFirstOnly = true;
    private Activity context;

    /**
     * The list is kept by reference, not copied, so the caller and the adapter see the same
     * entries.
     */
    public AddFriendAdapter(Activity context, List<DocBean> models) {
        this.context = context;
        this.mModels = models;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.docs_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getAdapterItemCount() {
        return mModels.size();
    }

    public void onBindViewHolder(UltimateRecyclerviewViewHolder holder, int position) {
    }


    /**
     * Only the reference is swapped; nothing here notifies the adapter, so rows already on screen
     * keep their old content until the caller does.
     */
    public void setList(ArrayList<DocBean> s) {
        this.mModels = s;
    }


    /**
     * Rows whose doctor names start with the same character share a header id: a name "Li" gives
     * 'L', which is 76, while an empty name or a position past the list gives 0.
     */
    @Override
    public long generateHeaderId(int position) {

        return getItem(position).length() > 0 ? getItem(position).charAt(0) : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {

        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Undoes the header shift before indexing, so with a header set, position 1 reads
     * mModels.get(0); positions past the end return "" instead of throwing.
     */
    public String getItem(int position) {
        if (customHeaderView != null)
            position--;
        if (position < mModels.size())
            return mModels.get(position).doctorName;
        else return "";
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Binds only positions that map to a doctor: with a header and three doctors, positions 1
        // to 3 bind doctors 0 to 2 and position 0 is left to the header; without a header,
        // positions 0 to 2 bind directly.
        if (position < getItemCount() && (customHeaderView != null ? position <= mModels.size() : position < mModels.size()) && (customHeaderView == null || position > 0)) {
            ((ViewHolder) holder).bind(mModels.get(customHeaderView != null ? position - 1 : position));
            ((ViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener keeps the position from bind time but reads mModels when
                    // clicked, so the id sent is whichever doctor sits at that index at click
                    // time.
                    Intent intent = new Intent(context, DoctorInfoActivity.class);
                    intent.putExtra("docId", mModels.get(customHeaderView != null ? position - 1 : position).id);
                    context.startActivity(intent);
                }
            });
        }


    }

    public class ViewHolder extends UltimateRecyclerviewViewHolder {
        private final TextView de_ui_friend_name;
        private final CircleImageView de_ui_friend_icon;
        private final TextView de_unread_num;
        private final View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            de_ui_friend_name = (TextView) itemView.findViewById(R.id.de_ui_friend_name);
            de_unread_num = (TextView) itemView.findViewById(R.id.de_unread_num);
            de_ui_friend_icon = (CircleImageView) itemView.findViewById(R.id.de_ui_friend_icon);
        }

        public void bind(DocBean d) {
            // The "" + prefix turns a null name or hospital into the text "null" rather than
            // passing null to setText.
            de_ui_friend_name.setText("" + d.doctorName);
            de_unread_num.setText("" + d.doctorHospital);
            Picasso.with(context).load(d.doctorHeadImgUrl).placeholder(R.drawable.rc_default_portrait)
                    .error(R.drawable.rc_default_portrait)
                    .into(de_ui_friend_icon);
        }
    }
}
