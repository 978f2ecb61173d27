/*
 * Renders a reply thread in a BaseAdapter-backed list, with one AskMoreBean per row. getView
 * chooses the doctor or the patient row layout from the bean's oprType, then fills in the avatar,
 * name, send time and message. An attached picture is shown only when the bean has an image URL,
 * and tapping that picture opens PictureActivity with the URL. The reply list comes from the
 * caller by reference, so getCount and getItem see whatever it holds when they are called. The
 * nested ViewHolder repeats the same view lookups and the same filling in its own bind method.
 */
package com.sec.health.health.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.health.health.R;
import com.sec.health.health.activitys.PictureActivity;
import com.sec.health.health.beans.AskMoreBean;
import com.sec.health.health.customview.CircleImageView;
import com.sec.health.health.customview.Util;
import com.sec.health.health.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AskMoreAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * This empty list only serves until the constructor replaces it with the caller's list.
     */
    private List<AskMoreBean> replys = new ArrayList<AskMoreBean>();
    public Context context;


    /**
     * The list is raw, but its entries are read as AskMoreBean, so any other type in it fails with
     * a ClassCastException when getView or getItem reads it.
     */
    public AskMoreAdapter(Context context, List replysList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        replys = replysList;
    }

    @Override
    public int getCount() {
        return replys.size();
    }

    @Override
    public AskMoreBean getItem(int position) {
        return replys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return replys.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh row and ignores convertView, so a recycled view of the other
        // layout can never be reused for the wrong kind of reply.
        final AskMoreBean bean = replys.get(position);
        View itemView;
        // "01" marks a reply written by the doctor
        if (replys.get(position).getOprType().equals("01")) {
            itemView = inflater.inflate(R.layout.doc_reply_item, null);

        } else {
            itemView = inflater.inflate(R.layout.patient_reply_item,
                    null);
        }
        CircleImageView cv_img = (CircleImageView) itemView.findViewById(R.id.cv_img);
        TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        TextView tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        ImageView im_reply = (ImageView) itemView.findViewById(R.id.im_reply);
        TextView tv_reply_date = (TextView) itemView.findViewById(R.id.tv_reply_date);
        // The avatar is scaled to a 46dp square; rc_default_portrait shows while it loads and
        // user_default shows if the load fails.
        Picasso.with(context).load(bean.getOprHeadImgUrl()).placeholder(R.drawable.rc_default_portrait)
                .error(R.drawable.user_default).
                resize(Util.dpToPx(46), Util.dpToPx(46))
                .into(cv_img);
        // With no image URL the picture view is hidden and no click listener is attached to it.
        if (StringUtils.isEmpty(bean.getImageUrl())) {
            im_reply.setVisibility(View.GONE);
            Picasso.with(context).load(R.drawable.user_default).error(R.drawable.rc_default_portrait).into(im_reply);
        } else {
            im_reply.setVisibility(View.VISIBLE);
            // Attached pictures are drawn at 72dp square, while the click below passes the
            // unscaled URL on under "url".
            Picasso.with(context).load(bean.getImageUrl()).placeholder(R.drawable.rc_ic_notice_loading).error(R.drawable.rc_default_portrait).resize(Util.dpToPx(72), Util.dpToPx(72)).into(im_reply);

            im_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PictureActivity.class);
                    intent.putExtra("url", bean.getImageUrl());
                    context.startActivity(intent);
                }
            });
        }
        // nullToString and the "" + prefix keep missing fields from reaching setText as null.
        tv_name.setText("" + StringUtils.nullToString(bean.getOprName()));
        tv_reply_date.setText("" + StringUtils.nullToString(bean.getSendTime()));
        tv_content.setText("" + StringUtils.nullToString(bean.getMsg()));

        return itemView;
    }


    /**
     * Holds the same five child views that getView looks up, found once in the constructor by the
     * same ids.
     */
    static class ViewHolder {
        LinearLayout itemView;
        CircleImageView cv_img;
        ImageView im_reply;
        TextView tv_reply_date, tv_content, tv_name;
        private Context context;

        public ViewHolder(View itemView, Context context) {
            this.itemView = (LinearLayout) itemView;
            this.cv_img = (CircleImageView) itemView.findViewById(R.id.cv_img);
            this.tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            this.tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            this.im_reply = (ImageView) itemView.findViewById(R.id.im_reply);
            this.tv_reply_date = (TextView) itemView.findViewById(R.id.tv_reply_date);
        }

        /**
         * Fills the row like getView does, except that the avatar and the attached picture are
         * loaded without resizing and no click listener is set on the picture.
         */
        public void bind(AskMoreBean bean) {
            Picasso.with(context).load(bean.getOprHeadImgUrl()).placeholder(R.drawable.rc_default_portrait).error(R.drawable.user_default).into(cv_img);
            if (StringUtils.isEmpty(bean.getImageUrl())) {
                im_reply.setVisibility(View.GONE);
                Picasso.with(context).load(R.drawable.user_default).placeholder(R.drawable.rc_default_portrait).error(R.drawable.rc_default_portrait).into(im_reply);
            } else {
                im_reply.setVisibility(View.VISIBLE);
                Picasso.with(context).load(bean.getImageUrl()).placeholder(R.drawable.rc_ic_notice_loading).error(R.drawable.rc_default_portrait).into(im_reply);

            }
            tv_name.setText("" + StringUtils.nullToString(bean.getOprName()));
            tv_reply_date.setText("" + StringUtils.nullToString(bean.getSendTime()));
            tv_content.setText("" + StringUtils.nullToString(bean.getMsg()));
        }
    }

}
