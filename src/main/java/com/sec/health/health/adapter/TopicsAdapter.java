/*
 * Shows topics as cards in a RecyclerView, each with creator avatar, title, excerpt, time, counts,
 * a category tag, the topic's tag names and any images. onBindViewHolder maps a position to a
 * TopicBean.TopicListEntity, has the holder fill text and tags, then lets setImages choose between
 * one large image and a thumbnail grid. Tag ids become names through getEnity, which searches the
 * tag catalogue from MyPreference. Tapping a card starts TopicDetailActivity with the topic passed
 * as the topicBean extra.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.R;
import com.sec.health.health.activitys.topic.TopicDetailActivity;
import com.sec.health.health.beans.CommentBean;
import com.sec.health.health.beans.TagS;
import com.sec.health.health.beans.TopicBean;
import com.sec.health.health.customview.GlideRoundTransform;
import com.sec.health.health.customview.TagGroup;
import com.sec.health.health.util.StatusTimeUtils;
import com.sec.health.health.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题列表
 */
public class TopicsAdapter extends UltimateViewAdapter<TopicsAdapter.ViewHolder> {
    /**
     * The constructor and setList(List) take a raw List, so element types are not checked on
     * assignment and only fail when an item is read as TopicListEntity.
     */
    private List<TopicBean.TopicListEntity> mModels;
    private int mDuration = 300;
    private Interpolator mInterpolator = new LinearInterpolator();
    private int mLastPosition = 15;
    private boolean isFirstOnly = true;
    private LayoutInflater mInflater;

    private Activity context;
    private CommentBean.TopicCommentInfoEntity bean;

    public TopicsAdapter(Activity context, List mModels) {
        this.context = context;
        this.mModels = mModels;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        final View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_topic, viewGroup, false);
        return new ViewHolder(itemView);
    }

    /**
     * Both overloads replace the list by reference without notifying; an ArrayList argument
     * resolves at compile time to the more specific setList(ArrayList).
     */
    public void setList(List list) {
        this.mModels = list;
    }

    @Override
    public int getAdapterItemCount() {
        return mModels.size();
    }

    public void setList(ArrayList<TopicBean.TopicListEntity> list) {
        this.mModels = list;
    }

    /**
     * Constant id 0 for every position, so positions never fall into different header groups.
     */
    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    /**
     * Returns null instead of a header holder, and onBindHeaderViewHolder below is empty.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    /**
     * Subtracts one for a custom header; with a header and two topics, position 3 gives index 2,
     * past the end, so null is returned.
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
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Same mapping as getItem: without a header, five topics bind positions 0..4; with one,
        // position 0 is skipped and positions 1..5 read indexes 0..4.
        if (position < getItemCount() && (customHeaderView != null ? position <= mModels.size() : position < mModels.size()) && (customHeaderView == null || position > 0)) {
            holder.bind(mModels.get(customHeaderView != null ? position - 1 : position));
            // Only topics with at least one image URL reach setImages; others hide the image
            // frame, because a recycled holder may still show an earlier topic's images.
            if (mModels.get(customHeaderView != null ? position - 1 : position).getTopicImgsUrl() != null && mModels.get(customHeaderView != null ? position - 1 : position).getTopicImgsUrl().size() > 0) {
                setImages(mModels.get(customHeaderView != null ? position - 1 : position), holder.fl_show_grid, holder.gvimages, holder.ivimage);
            } else {
                holder.fl_show_grid.setVisibility(View.GONE);
            }

            //点击头像或者列表进入详情
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entity goes in as an extra, so TopicListEntity has to be Serializable or
                    // Parcelable; position is the value captured when this row was bound.
                    Intent intent = new Intent(context,TopicDetailActivity.class);
                    intent.putExtra("topicBean",mModels.get(customHeaderView != null ? position - 1 : position));
                    context.startActivity(intent);
                }
            });

        }
        if (isFirstOnly && position > mLastPosition) {
        }
    }

    /**
     * Non-static so bind can reach the adapter's context and getEnity.
     */
    class ViewHolder extends UltimateRecyclerviewViewHolder {
        public final ImageView ivavatar, ivstarbottom, ivcommentbottom, ivimage;
        public final TextView tvsubhead, tvtime, tvcontent, tvtitle, tvcommentbottom, tvlikebottom, tvstarbottom;
        public final LinearLayout lllikebottom, llcommentbottom, llstarbottom;
        public final GridView gvimages;
        public final Button btnlikebottom;
        public final TagGroup taggroup, tags;
        public final View root;
        public final FrameLayout fl_show_grid;
        public final LinearLayout llcardcontent;

        /**
         * Looks up each subview once per holder; fl_show_grid, gvimages and ivimage are later
         * switched by setImages.
         */
        public ViewHolder(View root) {
            super(root);
            ivavatar = (ImageView) root.findViewById(R.id.iv_avatar);
            tvsubhead = (TextView) root.findViewById(R.id.tv_subhead);
            tags = (TagGroup) root.findViewById(R.id.tags);
            tvtime = (TextView) root.findViewById(R.id.tv_time);
            tvtitle = (TextView) root.findViewById(R.id.tv_title);
            tvcontent = (TextView) root.findViewById(R.id.tv_content);
            gvimages = (GridView) root.findViewById(R.id.gv_images);
            ivimage = (ImageView) root.findViewById(R.id.iv_image);
            taggroup = (TagGroup) root.findViewById(R.id.tag_group);
            btnlikebottom = (Button) root.findViewById(R.id.btn_like_bottom);
            tvlikebottom = (TextView) root.findViewById(R.id.tv_like_bottom);
            lllikebottom = (LinearLayout) root.findViewById(R.id.ll_like_bottom);
            ivstarbottom = (ImageView) root.findViewById(R.id.iv_star_bottom);
            tvstarbottom = (TextView) root.findViewById(R.id.tv_star_bottom);
            llstarbottom = (LinearLayout) root.findViewById(R.id.ll_star_bottom);
            ivcommentbottom = (ImageView) root.findViewById(R.id.iv_comment_bottom);
            tvcommentbottom = (TextView) root.findViewById(R.id.tv_comment_bottom);
            llcommentbottom = (LinearLayout) root.findViewById(R.id.ll_comment_bottom);
            llcardcontent = (LinearLayout) root.findViewById(R.id.ll_card_content);
            fl_show_grid = (FrameLayout) root.findViewById(R.id.fl_show_grid);

            this.root = root;
        }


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
         * Fills text, avatar and both tag groups for one topic; image areas are left to setImages.
         */
        public void bind(final TopicBean.TopicListEntity status) {
            {
                tvcontent.setText(status.getTopicContentFragment());
                tvsubhead.setText("" + status.getTopicCreatorName());
                // The check uses the full head-image URL while the thumbnail URL is loaded;
                // Glide.clear in the else branch cancels any pending load on this recycled view
                // before the default avatar is set.
                if (!StringUtils.isEmpty(status.getTopicCreatorHeadImgUrl())) {
                    Glide.with(context).load(status.getTopicCreatorThumbHeadImgUrl()).transform(new GlideRoundTransform(context,15)).placeholder(R.drawable.user_default).into(ivavatar);
                } else {
                    Glide.clear(ivavatar);
                    ivavatar.setImageResource(R.drawable.user_default);
                }
                tvtitle.setText(StringUtils.nullToString(status.getTopicTitle()));
                tvtime.setText(StatusTimeUtils.instance(context).buildTimeString(StringUtils.nullToString(status.getTopicTime())));
                tvstarbottom.setText("" + status.getTopicCollectionNum());
                tvcommentbottom.setText("" + status.getTopicCommentNum());
                tvlikebottom.setText("" + status.getTopicPraiseNum());
                // Cleared first so a recycled card does not keep the previous topic's category
                // tag; a kind other than 1 to 4 leaves the group empty.
                tags.removeAllViews();
                // The kind is turned into text and parsed, so it must hold an integer; a null kind
                // becomes the text null and parseInt throws NumberFormatException.
                switch (Integer.parseInt(""+status.getTopicKind())){
                    case 1:
                        tags.setTags("康复指导");
                        break;
                    case 2:
                        tags.setTags("经验分享");
                        break;
                    case 3:
                        tags.setTags("求助咨询");
                        break;
                    case 4:
                        tags.setTags("行业资讯");
                        break;
                }

                llcommentbottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                // Topic tags are ids, each resolved to a name through getEnity, in the order
                // getTopicTag returns them; an id missing from the catalogue is skipped. Each
                // tag is unboxed to an int for getEnity, so the tag list must hold Integer objects.
                List<String> tagList = new ArrayList<>();
                int tagCount = status.getTopicTag().size();
                for (int i = 0; i < tagCount; i++) {
                    TagS.TagInfoGategoryListEntity tag = getEnity(status.getTopicTag().get(i));
                    if (tag != null) {
                        tagList.add(tag.getTagName());
                    }
                }
                taggroup.setTags(tagList);


            }
        }
    }

    /**
     * Linear scan of the tag catalogue returned by MyPreference.getTagS(), giving the first entry
     * with a matching id or null; it is called once per tag, so a topic with three tags runs three
     * scans.
     */
    public TagS.TagInfoGategoryListEntity getEnity(int id) {
        List<TagS.TagInfoGategoryListEntity> list = MyPreference.getTagS().getTagInfoGategoryList();
        for (TagS.TagInfoGategoryListEntity entity : list) {
            if (entity.getTagId() == id) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Picks the layout by image count: two or more URLs show the grid and hide the single image,
     * exactly one shows the single image and hides the grid, and none or a null list hides the
     * whole frame.
     */
    private void setImages(TopicBean.TopicListEntity status, FrameLayout imgContainer, GridView gv_images, ImageView iv_image) {
        // 如果是1张图片, 则显示大图, 如果是多张图片,  显示gridview
        List<String> pic_urls = status.getTopicImgsUrl();
        if (pic_urls != null && pic_urls.size() > 1) {
            imgContainer.setVisibility(View.VISIBLE);
            gv_images.setVisibility(View.VISIBLE);
            iv_image.setVisibility(View.GONE);
            // A new grid adapter is built on every bind, receiving the small URLs and the full
            // URLs as separate lists.
            StatusGridImgsAdapter gvAdapter = new StatusGridImgsAdapter(context, status.getTopicImgsUrlSmall(), pic_urls);
            gv_images.setAdapter(gvAdapter);
        } else if (pic_urls != null && pic_urls.size() == 1) {
            imgContainer.setVisibility(View.VISIBLE);
            gv_images.setVisibility(View.GONE);
            iv_image.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(pic_urls.get(0))) {
                // The fixed string signature is added to Glide's cache key for every image loaded
                // here, and a failed load shows ic_error; an empty single URL skips loading.
                Glide.with(context).load(pic_urls.get(0))
                        .signature(new StringSignature("康复宝")).
                                error(R.drawable.ic_error)
                        .into(iv_image);
            }

        } else {
            imgContainer.setVisibility(View.GONE);
        }
    }

}
