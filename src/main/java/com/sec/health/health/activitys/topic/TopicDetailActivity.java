/*
 * Shows one topic with its header (title, content, author, time, images, like and collect state)
 * and a paged, pull-to-refresh list of its comments, and lets the user like, collect, comment on
 * and reply to it. onCreate takes the topic id from one of three intent extras. setUpRecylerView
 * then wires the list, finds the header and bottom-bar views, and starts the header and first
 * comment-page requests. Every server call posts the user's token and id through HttpUtil: code
 * "00" applies the result, "08" broadcasts a logout intent, and a transport failure toasts the
 * server's codeMsg. The header and toggle buttons depend on topicDetailBean, which only
 * queryCollectedTopic fills, while topicList, pageNow and pageCount are shared by the comment
 * fetch, refresh and load-more paths.
 */
package com.sec.health.health.activitys.topic;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.uiUtils.ScrollSmoothLineaerLayoutManager;
import com.nineoldandroids.animation.Animator;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.R;
import com.sec.health.health.activitys.rehaPlan.SimpleBaseActivity;
import com.sec.health.health.adapter.StatusGridImgsAdapter;
import com.sec.health.health.adapter.TopicCommentListAdapter;
import com.sec.health.health.beans.Collection;
import com.sec.health.health.beans.CommentBean;
import com.sec.health.health.beans.TopicBean;
import com.sec.health.health.beans.TopicDetailBean;
import com.sec.health.health.customview.GlideRoundTransform;
import com.sec.health.health.customview.TagGroup;
import com.sec.health.health.customview.Util;
import com.sec.health.health.customview.WrapHeightGridView;
import com.sec.health.health.util.HttpUtil;
import com.sec.health.health.util.StatusTimeUtils;
import com.sec.health.health.util.StringUtils;
import com.sec.health.health.video.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The activity is also the click listener for the bottom bar's like, collect and comment views,
 * and onClick routes each tap by view id.
 */
public class TopicDetailActivity extends SimpleBaseActivity implements View.OnClickListener {
    private UltimateRecyclerView rv_comment;
    private ScrollSmoothLineaerLayoutManager linearLayoutManager;
    TopicCommentListAdapter topicCommentListadapter;
    CommentBean.TopicCommentInfoEntity bean;
    private View headerView;
    private ImageView iv_image;
    private WrapHeightGridView gv_images;
    private TagGroup  tags;
    private  TextView tvContent;
    private  TextView tvSubhead;
    private  TextView tvTime;
    private ImageView ivAvatar;
    private  TextView tvTitle;
    private LinearLayout ll_share_bottom;
    private LinearLayout ll_comment_bottom;
    private ImageView iv_like_bottom;
    private ImageView iv_share_bottom;
    private  TextView tv_like_bottom;
    private  TextView tv_share_bottom;
    /**
     * pageNow is the last comment page requested, starting at 1, and pageCount is the total number
     * of pages the server last reported; load-more compares the two to decide whether to fetch
     * again.
     */
    private int count,pageCount,pageNow;
    /**
     * The popup and its input and button are rebuilt on every showPop call, so these fields point
     * at the newest popup only.
     */
    private PopupWindow mPopupWindow;
    private  EditText et_comment;
    private Button btn_publish;
    private RecyclerView rv_imgs;
    private  ShowImgAdapter adapterPic;
    /**
     * Holds the text of the comment being posted. It is set from the popup's input when publish is
     * tapped, and topicComment and replyComment read it when building their params, so it must be
     * set before either runs.
     */
    private String commentContent;
    /**
     * Server id of the shown topic, filled in onCreate from whichever intent extra is present and
     * sent with every request as topicId or tpId; it stays 0 if none of the three extras exist.
     */
    private  int topicId;

    /**
     * At most one of these two is set, depending on which extra started the activity; after
     * onCreate they supply only the topic id.
     */
    private  TopicBean.TopicListEntity topicBean;
    private  Collection.TopicListEntity collectionBean;
    /**
     * Parsed reply of queryCollectedTopic. It stays null until that reply arrives, and the like
     * and collect toggles read and update its praise and collect flags.
     */
    TopicDetailBean topicDetailBean;

    private ArrayList<String> list=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("话题详情");
        Intent intent=getIntent();
        // Comment paging starts at page one.
        pageNow=1;

        // Extras are checked in the order topicBean, collectionBean, topicId, so the first one
        // present decides the id; for example, an intent carrying both topicBean and topicId uses
        // topicBean's id.
        if(intent.hasExtra("topicBean")){
            topicBean=(TopicBean.TopicListEntity)intent.getSerializableExtra("topicBean");
            topicId=topicBean.getTopicId();
        }else if(intent.hasExtra("collectionBean")){
            collectionBean=(Collection.TopicListEntity) intent.getSerializableExtra("collectionBean");
            topicId=collectionBean.getTopicId();
        }else if(intent.hasExtra("topicId")){
            topicId=intent.getIntExtra("topicId",0);
            // Only the bare-id path requests the header here. The two bean paths do it inside
            // setUpRecylerView, after the views have been found.
            queryCollectedTopic(topicId);
        }
        setUpRecylerView(intent);

    }

    /**
     * Flat comment list that TopicCommentListAdapter holds by reference. It mixes top-level
     * comment entries with their reply entries, and every change must be followed by
     * notifyDataSetChanged before the list shows it.
     */
    private ArrayList topicList=new ArrayList();
    /**
     * Message code sent after a successful comment or reply; it must equal the case handled below.
     */
    public int REFRESH=1;
    /**
     * Created as a field, so it is bound to the thread that builds the activity; the messages it
     * handles reload the first comment page.
     */
    public Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // Resetting pageNow makes load-more count from page one again after the reload
                    // replaces the list.
                    pageNow=1;
                    getTopicDetail(1);
                    break;
                default:
                    break;
            }
        }
    };
    private void setUpRecylerView(Intent intent) {

        rv_comment= (UltimateRecyclerView) findViewById(R.id.rv_comment);
        rv_comment.setHasFixedSize(false);
        linearLayoutManager = new ScrollSmoothLineaerLayoutManager(this, LinearLayoutManager.VERTICAL, false, 300);
        rv_comment.setLayoutManager(linearLayoutManager);
        // The adapter is built over topicList itself, so the fetch methods update the list shown
        // by mutating that field.
        topicCommentListadapter = new TopicCommentListAdapter(this,topicList);
        rv_comment.setAdapter(topicCommentListadapter);
        // Load-more starts enabled. It is turned off once the last page is reached and turned back
        // on by pull-to-refresh.
        rv_comment.enableLoadmore();


        topicCommentListadapter.setCustomLoadMoreView(LayoutInflater.from(this)
                .inflate(R.layout.custom_bottom_progressbar, null));
        topicCommentListadapter.setCustomLoadMoreView(LayoutInflater.from(this)
                .inflate(R.layout.custom_bottom_progressbar, null));

        // Inflating with the inner RecyclerView as parent, without attaching, gives the header
        // proper layout params before setNormalHeader adds it.
        headerView=getLayoutInflater().inflate(R.layout.recyler_headr,rv_comment.mRecyclerView,false);
        rv_comment.setNormalHeader(headerView);

        // assignViews must run before any header reply is handled, because the reply handlers
        // write into the views it finds.
        assignViews();
        // Starts from a bean fetch the header here, because the bare-id start already requested it
        // in onCreate.
        if(intent.hasExtra("topicBean")){
            queryCollectedTopic(topicId);
        }else if(intent.hasExtra("collectionBean")){
            queryCollectedTopic(topicId);
        }
        getTopicDetail(1);
        // Pull-to-refresh waits one second, then scrolls to the top, stops the spinner, re-enables
        // load-more and reloads page one, which clears topicList once the reply is parsed.
        rv_comment.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        linearLayoutManager.scrollToPosition(0);
                        rv_comment.setRefreshing(false);
                        rv_comment.enableLoadmore();
                        pageNow=1;
                        getTopicDetail(1);
                    }
                }, 1000);
            }
        });
        // Load-more also waits one second before it acts.
        rv_comment.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Fetches the next page while pages remain. For example, with pageCount 3
                        // the list loads pages 2 and 3, and the next call at pageNow 3 disables
                        // load-more instead. Before the first reply pageCount is 0, so a load-more
                        // at that moment disables it.
                        if(pageNow<pageCount){
                            pageNow=pageNow+1;
                            getTopicDetail(pageNow);
                        }else{
                            rv_comment.disableLoadmore();
                            // The adapter flag is set before the full notify, so the redraw that
                            // follows sees it.
                            topicCommentListadapter.isLoadMoreChanged=true;
                            topicCommentListadapter.notifyDataSetChanged();
                        }

                    }
                },1000);
            }
        });

    }

    /**
     * Opens a fresh bottom popup for writing text. type selects the request: "topic" posts a
     * top-level comment and ignores the other arguments, and "comment" replies using the given
     * reply target, the comment being answered and the thread's top-level comment id. Any other
     * type posts nothing but still closes the popup on publish.
     */
    public void  showPop(final String type, final String replyId, final String replyName, final String replyCommentId, final String firstCommentId ){
        View contentView = getLayoutInflater().inflate(R.layout.pop_reply_topic, null);
        et_comment = (EditText) contentView.findViewById(R.id.et_comment);
        btn_publish= (Button) contentView.findViewById(R.id.btn_publish);
        mPopupWindow=new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The popup is anchored to the bottom of fl_container, and SOFT_INPUT_ADJUST_RESIZE
        // resizes the window for the keyboard so the input stays visible.
        mPopupWindow.showAtLocation((View) findViewById(R.id.fl_container), Gravity.BOTTOM, 0, 0);

        commentContent= et_comment.getText().toString().trim();
        btn_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read and trimmed again at tap time. Input that StringUtils.isEmpty
                // rejects shakes the publish button and leaves the popup open.
                commentContent= et_comment.getText().toString().trim();
                if(StringUtils.isEmpty(commentContent)){
                    YoYo.with(Techniques.Shake)
                            .duration(700)
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {

                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            })
                            .playOn(btn_publish);
                }
                // The popup closes right after the post is started, before its reply arrives.
                if(!StringUtils.isEmpty(commentContent)){
                    if(type.equals("topic")){
                        topicComment();
                    }else if(type.equals("comment")){
                        replyComment(replyId,replyName,replyCommentId,firstCommentId);
                    }
                    mPopupWindow.dismiss();
                }

            }
        });


    }
    /**
     * Header fields come from headerView and the bottom bar from the activity layout. The bar's
     * like, star, share row and comment row get this activity as click listener, while
     * tv_like_bottom and tv_share_bottom are only written to.
     */
    private void assignViews() {
        tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
        tv_like_bottom=(TextView)findViewById(R.id.tv_like_bottom);
        tv_share_bottom=(TextView)findViewById(R.id.tv_share_bottom);
        tvContent = (TextView) headerView.findViewById(R.id.tv_content);
        ivAvatar = (ImageView) headerView.findViewById(R.id.iv_avatar);
        tvSubhead = (TextView) headerView.findViewById(R.id.tv_subhead);
        tags = (TagGroup) headerView.findViewById(R.id.tags);
        gv_images=(WrapHeightGridView)  headerView.findViewById(R.id.gv_images);
        iv_image=(ImageView)headerView.findViewById(R.id.iv_image);
        tvTime = (TextView) headerView.findViewById(R.id.tv_time);

        iv_like_bottom=(ImageView)findViewById(R.id.iv_like_bottom);
        iv_like_bottom.setOnClickListener(this);
        ll_share_bottom=(LinearLayout)findViewById(R.id.ll_share_bottom);
        ll_share_bottom.setOnClickListener(this);
        iv_share_bottom=(ImageView)findViewById(R.id.iv_share_bottom);
        iv_share_bottom.setOnClickListener(this);

        ll_comment_bottom=(LinearLayout)findViewById(R.id.ll_comment_bottom);
        ll_comment_bottom.setOnClickListener(this);
    }
    /**
     * Fills the header from either of two entity types; any other object leaves the header
     * unchanged. In both branches a praise or collect flag equal to "1" shows the pressed icon and
     * any other value shows the normal one. The image grid is set only when the full-size URL list
     * is non-empty.
     */
    private  void initViews(Object bean){

        if(bean instanceof  TopicBean.TopicListEntity){
            TopicBean.TopicListEntity topic= (TopicBean.TopicListEntity) bean;

            tvTitle.setText(""+topic.getTopicTitle());
            tvContent.setText(""+topic.getTopicContentFragment());
            // Only this branch writes the praise count into the like label.
            tv_like_bottom.setText(""+ topic.getTopicPraiseNum());
            Glide.with(this).load(topic.getTopicCreatorThumbHeadImgUrl()).placeholder(R.drawable.user_default).into(ivAvatar);
            tvSubhead.setText(topic.getTopicCreatorName());
            tvTime.setText(StatusTimeUtils.instance(this).buildTimeString(topic.getTopicTime()));

            // getIsPraised and getIsCollected must return non-null values, because equals is
            // called on them directly.
            if (topic.getIsPraised().equals("1")){
                Glide.with(this).load(R.drawable.ic_like_press).into(iv_like_bottom);
            }else {
                Glide.with(this).load(R.drawable.ic_like_normal).into(iv_like_bottom);
            }
            if (topic.getIsCollected().equals("1")){
                Glide.with(this).load(R.drawable.ic_star_press).into(iv_share_bottom);
            }else {
                Glide.with(this).load(R.drawable.ic_star).into(iv_share_bottom);
            }

            // The grid gets both the thumbnail and the full-size lists. With no images, the grid
            // keeps any adapter it already had.
            if(topic.getTopicImgsUrl()!=null&&topic.getTopicImgsUrl().size()>0){
                StatusGridImgsAdapter adapter=new StatusGridImgsAdapter(this,topic.getTopicImgsUrlSmall(),topic.getTopicImgsUrl());
                gv_images.setAdapter(adapter);
            }

        }else if(bean instanceof TopicDetailBean.CollectedTopicInfoEntity){
            TopicDetailBean.CollectedTopicInfoEntity detailBean=(TopicDetailBean.CollectedTopicInfoEntity)bean;

            tvTitle.setText(""+detailBean.getTopicTitle());
            tvContent.setText(""+detailBean.getTopicContent());
            // Only this branch rounds the avatar with GlideRoundTransform.
            Glide.with(this).load(detailBean.getTopicCreatorThumbHeadImgUrl())
                    .transform(new GlideRoundTransform(this)).placeholder(R.drawable.user_default).into(ivAvatar);
            tvSubhead.setText(detailBean.getTopicCreatorName());
            tvTime.setText(StatusTimeUtils.instance(this).buildTimeString(detailBean.getTopicTime()));

            if (detailBean.getIsPraised().equals("1")){
                Glide.with(this).load(R.drawable.ic_like_press).into(iv_like_bottom);
            }else {
                Glide.with(this).load(R.drawable.ic_like_normal).into(iv_like_bottom);
            }
            if (detailBean.getIsCollected().equals("1")){
                Glide.with(this).load(R.drawable.ic_star_press).into(iv_share_bottom);
            }else {
                Glide.with(this).load(R.drawable.ic_star).into(iv_share_bottom);
            }

            if(detailBean.getTopicImgsUrl()!=null&&detailBean.getTopicImgsUrl().size()>0){
                StatusGridImgsAdapter adapter=new StatusGridImgsAdapter(this,detailBean.getTopicImgsUrlSmall(),detailBean.getTopicImgsUrl());
                gv_images.setAdapter(adapter);
            }
        }

    }
    /**
     * Variant for collection entries that also sets the like and collect labels to match the
     * flags. Unlike the other overload, it builds the grid whether or not there are images, from
     * the full-size list only.
     */
    private  void initViews(Collection.TopicListEntity bena){
        tvTitle.setText(""+bena.getTopicTitle());
        tvContent.setText(""+ (bena.getTopicContentFragment()));
        tvSubhead.setText(bena.getTopicCreatorName());
        tvTime.setText(StatusTimeUtils.instance(this).buildTimeString(bena.getTopicTime()));
        if (bena.getIsPraised().equals("1")){
            Glide.with(this).load(R.drawable.ic_like_press).into(iv_like_bottom);
            tv_like_bottom.setText("已赞");
        }else {
            Glide.with(this).load(R.drawable.ic_like_normal).into(iv_like_bottom);
            tv_like_bottom.setText("赞");
        }
        if (bena.getIsCollected().equals("1")){
            Glide.with(this).load(R.drawable.ic_star_press).into(iv_share_bottom);
            tv_share_bottom.setText("已收藏");
        }else {
            Glide.with(this).load(R.drawable.ic_star).into(iv_share_bottom);
            tv_share_bottom.setText("收藏");
        }
        StatusGridImgsAdapter adapter=new StatusGridImgsAdapter(this,bena.getTopicImgsUrl());
        gv_images.setAdapter(adapter);
    }
    /**
     * Supplies the activity layout in which setUpRecylerView and assignViews look up their views,
     * so it must run before them.
     */
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_topic_detail);

    }
/**
 * 查询话题的评论
 * **/
    private  void getTopicDetail(final int page){
        // Requests one page of 15 comments for topicId. On "00" the reply is parsed with Gson and
        // flattened into display order, with each top-level comment followed by its replies. Every
        // reply gets its top-level comment's id as firstCommentId; for example, comment A with
        // replies a1 and a2, then comment B, gives [A, a1, a2, B]. Page 1 replaces topicList and
        // later pages append to it.
        RequestParams params = new RequestParams();
        params.put("oprToken", MyPreference.getUser().getToken());
        params.put("oprId",""+ MyPreference.getUser().getDoctorId());
        params.put("topicId",""+ topicId);
        params.put("pageNow",""+ page);
        params.put("pageSize","15");
        HttpUtil.post("http://203.0.113.10/reha/topic/queryTopicInfo", params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if("00".equals(response.optString("code"))){
                    ArrayList listData=new ArrayList();
                    Gson gson=new Gson();
                    CommentBean  bean= gson.fromJson(response.toString(), CommentBean.class);

                    // pageCount is refreshed on every successful reply, so load-more follows the
                    // server's current total.
                    pageCount=bean.getPageCount();
                    for(int i=0;i<bean.getTopicCommentInfo().size();i++){
                        listData.add(bean.getTopicCommentInfo().get(i));

                        List<CommentBean.TopicCommentInfoEntity.CommentCommentListEntity> beanList=bean.getTopicCommentInfo().get(i).getCommentCommentList();
                        // Attaching the thread id here lets a later reply to this entry pass it as
                        // firstCommentId.
                        for(CommentBean.TopicCommentInfoEntity.CommentCommentListEntity c:beanList){
                            c.setFirstCommentId(""+bean.getTopicCommentInfo().get(i).getTpCommentId());
                        }
                        listData.addAll(beanList);
                    }
                    // Clearing happens after parsing, so the old list stays on screen until the
                    // new page is ready.
                    if(page==1){
                        topicList.clear();
                    }
                    topicList.addAll(listData);
                    topicCommentListadapter.notifyDataSetChanged();
                }else if(response.opt("code").equals("08")){
                    Intent intentBroadcast=new Intent("android.intent.action.MY_BROADCAST");
                    intentBroadcast.putExtra("msg","logout");
                    sendBroadcast(intentBroadcast);
                    return;
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // With no error body the toast shows an empty string.
                ToastUtils.showToast(""+(errorResponse==null?"":errorResponse.optString("codeMsg")));
            }
        });
    }
    /**
     * 删除话题
     * **/
    private  void deleteTopic(){
        // Posts topicId to the delete endpoint. On "00" it parses the reply as a CommentBean and
        // appends each comment, followed by its replies, to topicList without clearing it first.
        RequestParams params = new RequestParams();
        params.put("oprToken", MyPreference.getUser().getToken());
        params.put("oprId",""+ MyPreference.getUser().getDoctorId());
        params.put("topicId",""+ topicId);
        HttpUtil.post("http://203.0.113.10/reha/topic/deleteTopic", params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if("00".equals(response.optString("code"))){
                    ArrayList listData=new ArrayList();
                    Gson gson=new Gson();
                    CommentBean  bean= gson.fromJson(response.toString(), CommentBean.class);
                    for(int i=0;i<bean.getTopicCommentInfo().size();i++){
                        listData.add(bean.getTopicCommentInfo().get(i));
                        listData.addAll(bean.getTopicCommentInfo().get(i).getCommentCommentList());
                    }
                    topicList.addAll(listData);
                    topicCommentListadapter.notifyDataSetChanged();
                }else if(response.opt("code").equals("08")){
                    Intent intentBroadcast=new Intent("android.intent.action.MY_BROADCAST");
                    intentBroadcast.putExtra("msg","logout");
                    sendBroadcast(intentBroadcast);
                    return;
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtils.showToast(""+(errorResponse==null?"":errorResponse.optString("codeMsg")));
            }
        });
    }
   /**
    * 查询已收藏的话题详情
    * **/
    private  void queryCollectedTopic(final int topicId) {
        // Loads the header for the topic. On "00" it stores the parsed TopicDetailBean, which
        // enables the like and collect toggles, and then passes its CollectedTopicInfo to
        // initViews. The parameter shadows the field, and every call in this class passes the
        // field's value.
        RequestParams params = new RequestParams();
        params.put("oprToken", MyPreference.getUser().getToken());
        params.put("oprId", "" + MyPreference.getUser().getDoctorId());
        params.put("topicId", "" + topicId);
        HttpUtil.post("http://203.0.113.10/reha/topic/queryCollectedTopic", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if ("00".equals(response.optString("code"))) {

                    Gson gson=new Gson();
                    // The bean is stored before initViews runs, so the toggles can use it even
                    // when initViews finds nothing to draw.
                    topicDetailBean= gson.fromJson(response.toString(), TopicDetailBean.class);
                    initViews(topicDetailBean.getCollectedTopicInfo());

                } else if (response.opt("code").equals("08")) {
                    Intent intentBroadcast=new Intent("android.intent.action.MY_BROADCAST");
                    intentBroadcast.putExtra("msg","logout");
                    sendBroadcast(intentBroadcast);
                    return;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtils.showToast("" + (errorResponse == null ? "" : errorResponse.optString("codeMsg")));
            }
        });
    }
    /**
     * 点/取消赞
     * **/
    private  void praiseOrNotTopic(final String num) {
        // num is "1" to like and "0" to unlike. onClick has already switched the icon and label.
        // The stored praise flag changes only on a "00" reply, so a second tap before that reply
        // sends the same value again.
        RequestParams params = new RequestParams();
        params.put("oprToken", MyPreference.getUser().getToken());
        params.put("oprId", "" + MyPreference.getUser().getDoctorId());
        params.put("tpId", "" + topicId);
        params.put("isPraise", "" + num);
        HttpUtil.post("http://203.0.113.10/reha/topic/praiseOrNotTopic", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if ("00".equals(response.optString("code"))) {
                    // Updating the stored flag makes the next tap take the opposite branch in
                    // onClick.
                    topicDetailBean.getCollectedTopicInfo().setIsPraised(num);
                } else if (response.opt("code").equals("08")) {
                    Intent intentBroadcast=new Intent("android.intent.action.MY_BROADCAST");
                    intentBroadcast.putExtra("msg","logout");
                    sendBroadcast(intentBroadcast);
                    return;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtils.showToast("" + (errorResponse == null ? "" : errorResponse.optString("codeMsg")));
            }
        });
    }
    /**
     * 收藏/取消收藏话题
     * **/
    private  void collectTopic(final String num) {
        // Follows the same pattern as praiseOrNotTopic for the collect flag: num "1" collects, "0"
        // removes, and the stored flag changes only on "00".
        RequestParams params = new RequestParams();
        params.put("oprToken", MyPreference.getUser().getToken());
        params.put("oprId", "" + MyPreference.getUser().getDoctorId());
        params.put("tpId", "" + topicId);
        params.put("isCollection", "" + num);
        HttpUtil.post("http://203.0.113.10/reha/topic/collectTopic", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if ("00".equals(response.optString("code"))) {
                    topicDetailBean.getCollectedTopicInfo().setIsCollected(""+num);
                } else if (response.opt("code").equals("08")) {
                    Intent intentBroadcast=new Intent("android.intent.action.MY_BROADCAST");
                    intentBroadcast.putExtra("msg","logout");
                    sendBroadcast(intentBroadcast);
                    return;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtils.showToast("" + (errorResponse == null ? "" : errorResponse.optString("codeMsg")));
            }
        });
    }

    /**
     *
     *话题评论
     * **/
    private  void topicComment(){
        // Posts commentContent as a top-level comment, together with the operator's id, name and a
        // key cut from the head image URL.
        RequestParams params = new RequestParams();
        params.put("oprToken", MyPreference.getUser().getToken());
        params.put("oprId",""+ MyPreference.getUser().getDoctorId());
        params.put("oprName",""+ MyPreference.getUser().getDoctorName());
        // The key is the head image URL from index 40 up to its first '?'. The URL must contain a
        // '?' at or after index 40, or substring throws before any request is sent.
        params.put("oprHeadQiniuKey",""+ MyPreference.getUser().getDoctorHeadImgUrl().substring(40,MyPreference.getUser().getDoctorHeadImgUrl().indexOf("?")));
        params.put("topicId",""+ topicId);
        params.put("commentContent",""+ commentContent);
        HttpUtil.post("http://203.0.113.10/reha/topic/topicComment", params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if("00".equals(response.optString("code"))){
                    // On success the server's message is toasted and REFRESH reloads page one, so
                    // the new comment appears in the list.
                    Toast.makeText(TopicDetailActivity.this,""+response.optString("codeMsg"),Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(REFRESH);
                }else if(response.opt("code").equals("08")){
                    Intent intentBroadcast=new Intent("android.intent.action.MY_BROADCAST");
                    intentBroadcast.putExtra("msg","logout");
                    sendBroadcast(intentBroadcast);
                    return;
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtils.showToast(""+(errorResponse==null?"":errorResponse.optString("codeMsg")));
            }
        });
    }
    /**
     *
     *话题评论回复
     * **/
    private  void replyComment(String replyId,String replyName,String replyCommentId,String firstCommentId){
        // Works like topicComment but adds the reply target: replyId and replyName for the person,
        // replyCommentId for the comment answered and firstCommentId for the thread's top-level
        // comment. Because each value is concatenated to "", a null argument is sent as the text
        // "null".
        RequestParams params = new RequestParams();
        params.put("oprToken", MyPreference.getUser().getToken());
        params.put("oprId",""+ MyPreference.getUser().getDoctorId());
        params.put("oprName",""+ MyPreference.getUser().getDoctorName());
        params.put("oprHeadQiniuKey",""+ MyPreference.getUser().getDoctorHeadImgUrl().substring(40,MyPreference.getUser().getDoctorHeadImgUrl().indexOf("?")));
        params.put("topicId",""+ topicId);
        params.put("commentContent",""+ commentContent);
        params.put("replyId",""+ replyId);
        params.put("replyName",""+ replyName);
        params.put("replyCommentId",""+ replyCommentId);
        params.put("firstCommentId",""+ firstCommentId);
        HttpUtil.post("http://203.0.113.10/reha/topic/replyComment", params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if("00".equals(response.optString("code"))){
                    // Unlike topicComment, success reloads page one without a toast.
                    handler.sendEmptyMessage(REFRESH);
                }else if(response.opt("code").equals("08")){
                    Intent intentBroadcast=new Intent("android.intent.action.MY_BROADCAST");
                    intentBroadcast.putExtra("msg","logout");
                    sendBroadcast(intentBroadcast);
                    return;
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtils.showToast(""+(errorResponse==null?"":errorResponse.optString("codeMsg")));
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items to the menu itself.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search_user item opens a confirm dialog. Both buttons switch the same dialog to a
        // result state and clear its listeners; any other item goes to the base class.
        boolean isHandled = true;
        if (item.getItemId() == R.id.search_user) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("删除话题?")
                    .setContentText("你确定删除该话题？")
                    .setCancelText("再想想")
                    .setConfirmText("确定!")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.setTitleText("暂时取消删除话题!")
                                    .setContentText("你的好友将会保留在话题列表")
                                    .setConfirmText("好的")
                                    .showCancelButton(false)
                                    .setCancelClickListener(null)
                                    .setConfirmClickListener(null)
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.setTitleText("删除话题!")
                                    .setContentText("你的话题已被删除!")
                                    .setConfirmText("知道了")
                                    .showCancelButton(false)
                                    .setCancelClickListener(null)
                                    .setConfirmClickListener(null)
                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        }
                    })
                    .show();

        } else {
            isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    @Override
    public void onClick(View v) {
        // Like and collect taps play a 700 ms drop-out animation, then toggle based on
        // topicDetailBean's flags. Until the header reply has arrived they only animate.
        switch (v.getId()){
            case R.id.iv_like_bottom:
                YoYo.with(Techniques.DropOut)
                        .duration(700)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Acting at animation end means the like request starts about 700
                                // ms after the tap.
                                if(topicDetailBean==null)return;
                                if(topicDetailBean.getCollectedTopicInfo()!=null&&topicDetailBean.getCollectedTopicInfo().getIsPraised().equals("0")){

                                    Glide.with(TopicDetailActivity.this).load(R.drawable.ic_like_press).into(iv_like_bottom);
                                    praiseOrNotTopic("1");
                                    tv_like_bottom.setText("已赞");

                                }else if(topicDetailBean.getCollectedTopicInfo()!=null&&topicDetailBean.getCollectedTopicInfo().getIsPraised().equals("1")){
                                    Glide.with(TopicDetailActivity.this).load(R.drawable.ic_like_normal).into(iv_like_bottom);
                                    tv_like_bottom.setText("赞");
                                    praiseOrNotTopic("0");
                                }else{
                                    Glide.with(TopicDetailActivity.this).load(R.drawable.ic_like_press).into(iv_like_bottom);

                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })
                        .playOn(findViewById(R.id.iv_like_bottom));
                break;
            case R.id.iv_share_bottom:
            // The star and its row behave the same, and the animation plays on the star in both
            // cases.
            case R.id.ll_share_bottom:
                YoYo.with(Techniques.DropOut)
                        .duration(700)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {


                                // Collect acts at animation start, so its request goes out right
                                // after the tap.
                                if(topicDetailBean==null)return;
                                if(topicDetailBean.getCollectedTopicInfo()!=null&&topicDetailBean.getCollectedTopicInfo().getIsCollected().equals("0")){

                                    Glide.with(TopicDetailActivity.this).load(R.drawable.ic_star_press).into(iv_share_bottom);
                                    tv_share_bottom.setText("已收藏");
                                    collectTopic("1");

                                }else if(topicDetailBean.getCollectedTopicInfo()!=null&&topicDetailBean.getCollectedTopicInfo().getIsCollected().equals("1")){
                                    Glide.with(TopicDetailActivity.this).load(R.drawable.ic_star).into(iv_share_bottom);
                                    tv_share_bottom.setText("收藏");
                                    collectTopic("0");
                                }else{
                                    Glide.with(TopicDetailActivity.this).load(R.drawable.ic_star_press).into(iv_share_bottom);
                                 }

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })
                        .playOn(findViewById(R.id.iv_share_bottom));
                break;
            case  R.id.ll_comment_bottom:
                // The comment bar opens the popup for a top-level comment, so no reply target is
                // passed.
                showPop("topic",null,null,null,null);
                break;
            default:
                break;
        }
    }

    /**
     * RecyclerView adapter over a list of strings, each cell a square ImageView. The models list
     * must be non-null, because getItemCount reads its size.
     */
    public class ShowImgAdapter extends RecyclerView.Adapter<ShowImgAdapter.ShowImgsHolder> {
        private final LayoutInflater mInflater;
        private List<String> mModels;
        public ShowImgAdapter(Context context, List models) {
            mInflater = LayoutInflater.from(context);
            mModels = models;
        }
        /**
         * Swaps only the backing list, so callers must notify the adapter themselves for the
         * change to show.
         */
        private  void setList(ArrayList list){
            mModels=list;
        }
        @Override
        public ShowImgsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView view=new ImageView(TopicDetailActivity.this);
            // Each cell is Util.dpToPx(30) wide and tall, and FIT_XY stretches the image to fill
            // both directions.
            ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(Util.dpToPx(30),Util.dpToPx(30));
            view.setLayoutParams(layoutParams);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            return new ShowImgsHolder(view,TopicDetailActivity.this);
        }

        @Override
        public void onBindViewHolder(ShowImgsHolder holder, int position) {
            holder.bind(mModels.get(position));
        }

        @Override
        public int getItemCount() {
            return mModels.size();
        }

        /**
         * Keeps the context for Glide and the cell as an ImageView; the constructor's cast needs
         * the ImageView built in onCreateViewHolder.
         */
        public class ShowImgsHolder extends RecyclerView.ViewHolder {
            private Context mContext;
            public final ImageView itemView;
            public ShowImgsHolder(View itemView,Context c) {
                super(itemView);
                this.mContext=c;
                this.itemView = (ImageView) itemView;
            }

            public void bind(String model) {
                // Loads the user_default drawable into the cell, using the same drawable as its
                // placeholder.
                Glide.with(mContext).load(R.drawable.user_default).placeholder(R.drawable.user_default).into(itemView);
            }
        }
    }

}
