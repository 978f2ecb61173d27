/*
 * Binds a flat list of topic comments, where top-level comments and their replies sit side by side
 * as raw objects, to rows of a RecyclerView. Each row shows either a primary block for a top-level
 * comment or a sub block for a reply, and ViewHolder.bind chooses between them by the item's type.
 * The adapter-wide bean field is written each time a top-level comment is bound and is read later
 * by reply click handlers, so it holds the last top-level comment bound. Taps and long presses
 * open the host's reply popup through showPop, which casts the Activity to TopicDetailActivity, so
 * the adapter must be created with one.
 */
package com.sec.health.health.adapter;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.sec.health.health.R;
import com.sec.health.health.activitys.topic.ReplyTopicActivity;
import com.sec.health.health.activitys.topic.TopicDetailActivity;
import com.sec.health.health.beans.CommentBean;
import com.sec.health.health.customview.GlideRoundTransform;
import com.sec.health.health.util.StatusTimeUtils;
import com.sec.health.health.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicCommentListAdapter extends UltimateViewAdapter<TopicCommentListAdapter.ViewHolder> {
    /**
     * Raw list mixing CommentBean.TopicCommentInfoEntity items with CommentCommentListEntity
     * replies; bind casts any item that is not the first type to the second, so no other type may
     * be stored here.
     */
    private List mModels;
    private int mDuration = 300;
    private Interpolator mInterpolator = new LinearInterpolator();
    private int mLastPosition = 15;
    private boolean isFirstOnly = true;
    private LayoutInflater mInflater;
    /**
     * Shared by all holders and overwritten by bind for every top-level comment; handlers read it
     * when they fire, not when they were attached.
     */
    private CommentBean.TopicCommentInfoEntity bean;
    private Activity context;

    public TopicCommentListAdapter(Activity context, List mModels) {
        this.context = context;
        this.mModels = mModels;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view, true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // Every row uses this one layout, which holds both the primary and the sub block; bind
        // toggles which one is visible.
        final View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_coment_layout, viewGroup, false);
        return new ViewHolder(itemView, true);
    }


    @Override
    public int getAdapterItemCount() {
        return mModels.size();
    }

    /**
     * Replaces the backing list by reference without notifying the RecyclerView, so the caller has
     * to trigger a refresh for rows to change.
     */
    public void setList(ArrayList list) {
        this.mModels = list;
    }

    /**
     * Every position gets header id 0, so no position starts a different sticky header group.
     */
    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.stick_header_item, viewGroup, false);
        return new RecyclerView.ViewHolder(view) {};
    }

    /**
     * Binds nothing, so the inflated stick_header_item is shown exactly as inflated.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    /**
     * Subtracts one for a custom header at position 0; with a header and three models, position 3
     * reads index 2 and position 4 gives index 3, past the end, so null is returned.
     */
    public Object getItem(int position) {
        //if has custom item,the real position subtract 1
        if (customHeaderView != null) position = position - 1;
        return position < mModels.size() ? mModels.get(position) : null;
    }


    public void setOnDragStartListener(OnStartDragListener dragStartListener) {
        mDragStartListener = dragStartListener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Only positions that map into mModels are bound: without a header, 0..size-1 map straight
        // through; with a header, position 0 is the header and positions 1..size read index
        // position-1, so three models fill positions 1, 2 and 3 from indexes 0, 1 and 2.
        if (position < getItemCount() && (customHeaderView != null ? position <= mModels.size() : position < mModels.size()) && (customHeaderView == null || position > 0)) {
            holder.bind(mModels.get(customHeaderView != null ? position - 1 : position));
            // Captured once so the click handlers below act on the item this row was bound to.
            final Object s = mModels.get(customHeaderView != null ? position - 1 : position);

            holder.imreply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only top-level comments react to the reply icon; on a reply row the tap does
                    // nothing. The comment's id fills both id slots, where the reply path passes
                    // its own id and its first-comment id.
                    if (s instanceof CommentBean.TopicCommentInfoEntity) {
                        ((TopicDetailActivity) context).showPop("comment",
                                                                  "" + ((CommentBean.TopicCommentInfoEntity) s).getTpCommentUid(),
                                                                  ((CommentBean.TopicCommentInfoEntity) s).getTpCommentName(),
                                                                  "" + ((CommentBean.TopicCommentInfoEntity) s).getTpCommentId(),
                                                                  "" + ((CommentBean.TopicCommentInfoEntity) s).getTpCommentId());
                    }
                }
            });
            // The cast has no type check; it holds because bind makes ll_pri visible and
            // long-clickable only for top-level comments and hides it for replies.
            holder.ll_pri.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent intent = new Intent(context, ReplyTopicActivity.class);
                    intent.putExtra("firstCommentId", "" + bean.getTpCommentId());
                    ((TopicDetailActivity) context).showPop("comment",
                                                              "" + ((CommentBean.TopicCommentInfoEntity) s).getTpCommentUid(),
                                                              ((CommentBean.TopicCommentInfoEntity) s).getTpCommentName(),
                                                              "" + ((CommentBean.TopicCommentInfoEntity) s).getTpCommentId(),
                                                              "" + ((CommentBean.TopicCommentInfoEntity) s).getTpCommentId());

                    return true;
                }
            });
        }
        if (isFirstOnly && position > mLastPosition) {
        }
    }

    /**
     * Non-static so bind can write the adapter's bean field and use its context.
     */
    public class ViewHolder extends UltimateRecyclerviewViewHolder {
        TextView tv_reply_name;
        View     root;
        ImageView ivlike, amimg, imreply;
        TextView tvlikenum, tvtime, tvcontent, tvreplyto, tvsubComment;
        LinearLayout ll_sub, ll_pri;

        public ViewHolder(View itemView, boolean isItem) {
            super(itemView);
            // Views are looked up only for item rows; a holder built with isItem false keeps every
            // view field null.
            if (isItem) {
                tv_reply_name = (TextView) itemView.findViewById(R.id.tv_reply_name);
                amimg = (ImageView) itemView.findViewById(R.id.am_img);
                tvtime = (TextView) itemView.findViewById(R.id.tv_time);
                tvcontent = (TextView) itemView.findViewById(R.id.tv_content);
                ivlike = (ImageView) itemView.findViewById(R.id.iv_like);
                tvlikenum = (TextView) itemView.findViewById(R.id.tv_like_num);
                tvreplyto = (TextView) itemView.findViewById(R.id.tv_reply_to);
                tvsubComment  = (TextView) itemView.findViewById(R.id.tv_subComment);
                imreply = (ImageView) itemView.findViewById(R.id.im_reply);
                ll_pri = (LinearLayout) itemView.findViewById(R.id.ll_pri);
                ll_sub = (LinearLayout) itemView.findViewById(R.id.ll_sub);
                root = itemView;
            }
        }

        /**
         * Grey background while the row is selected; onItemClear turns it back to transparent.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        public void bind() {
        }

        /**
         * Shows exactly one of the two blocks per row, so a recycled holder that switches between
         * comment and reply always hides the other block.
         */
        public void bind(final Object s) {
            if (s instanceof CommentBean.TopicCommentInfoEntity) {
                bean = (CommentBean.TopicCommentInfoEntity) s;
                ll_pri.setVisibility(View.VISIBLE);
                ll_pri.setLongClickable(true);
                ll_sub.setVisibility(View.GONE);
                // The check uses the full head-image URL but the thumbnail URL is loaded.
                // Glide.clear in the else branch cancels any load still pending on this recycled
                // view so it cannot replace the default avatar later.
                if (!StringUtils.isEmpty(bean.getTpCommentHeadImgUrl())) {
                    Glide.with(context).load(bean.getTpCommentThumbHeadImgUrl()).transform(new GlideRoundTransform(context)).placeholder(R.drawable.user_default).into(amimg);
                } else {
                    Glide.clear(amimg);
                    amimg.setImageResource(R.drawable.user_default);
                }
                // Concatenating with an empty string gives text for any value, including the word
                // null when the name is absent.
                tv_reply_name.setText("" + bean.getTpCommentName());
                tvtime.setText(StatusTimeUtils.instance(context).buildTimeString(bean.getTpCommentTime()));
                tvcontent.setText("" + bean.getTpCommentContent());
            }else{
                ll_pri.setVisibility(View.GONE);
                ll_sub.setVisibility(View.VISIBLE);
                // Every non-top-level item is treated as a reply; any other type throws
                // ClassCastException here.
                final CommentBean.TopicCommentInfoEntity.CommentCommentListEntity reply = (CommentBean.TopicCommentInfoEntity.CommentCommentListEntity) s;
                // Shows the replier's name, the reply marker and the name being replied to.
                tvreplyto.setText(reply.getCCommentUname()+"回复:"+reply.getCCommentReplyName());
                tvsubComment.setText(""+reply.getCCommentContent());

                // Set again on every bind so it refers to this row's reply; showPop gets the reply
                // author's uid and name, the reply's own id and its first-comment id.
                ll_sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//这里点击回复
                        Intent intent = new Intent(context, ReplyTopicActivity.class);
                        intent.putExtra("topicId",""+bean.getTopicId());
                        intent.putExtra("commentItem", reply);
                        intent.putExtra("firstCommentId",""+bean.getTpCommentId());
                        ((TopicDetailActivity)context).showPop("comment",
                                                                  "" + reply.getCCommentUid(),
                                                                  reply.getCCommentUname(),
                                                                  "" + reply.getCCommentId(),
                                                                  "" + reply.getFirstCommentId());

                    }
                });

            }
        }

    }
}
