/*
 * Shows one doctor's profile. It reads the doctor id from the launching intent, posts a detail
 * request and, on a "00" reply, fills the header views, the tag group, a topic list and a list of
 * received ratings from one parsed DoctorInfoBean. assignViews looks up the views that fillData
 * and the request callback write into, and it needs the layout that initView sets. Tapping the
 * heart toggles a follow flag kept in infoBean; the detail reply replaces that flag, and a
 * confirmed follow request updates it. Both lists get a fixed height summed from their rows, and a
 * reply with code "08" to either request sends a logout broadcast.
 */
package com.sec.health.health.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.response.Response;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.animation.Animator;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.R;
import com.sec.health.health.activitys.rehaPlan.SimpleBaseActivity;
import com.sec.health.health.activitys.topic.TopicListActivity;
import com.sec.health.health.beans.DoctorInfoBean;
import com.sec.health.health.beans.HttpResult;
import com.sec.health.health.customview.CircleImageView;
import com.sec.health.health.customview.TagGroup;
import com.sec.health.health.customview.Util;
import com.sec.health.health.util.GsonUtils;
import com.sec.health.health.util.HttpUtil;
import com.sec.health.health.util.StatusTimeUtils;
import com.sec.health.health.util.StringRequestHolder;
import com.sec.health.health.util.StringUtils;
import com.sec.health.health.video.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Profile screen that uses the doctor id in docId for the detail, follow, chat, friend-request and
 * introduction actions; the id is set once in initView and read by every click handler.
 */
public class DoctorInfoActivity extends SimpleBaseActivity {

    private ImageView imImg;
    private TextView tvName;
    private TextView tvIsCertified;
    private TextView tvHospital;
    private TextView tvTitle;
    private ImageView imStar;
    private TextView tvPatientNum;
    private TextView tvRehaNum;
    private TextView tvFollowersNum;
    private Button btnSendMsg;
    private Button btnAddFriend;
    private TextView tvContent;

    private TagGroup tagDoc;
    private Intent intent;
    private int STAR = 1;
    private int NOTSTAR = 0;
    /**
     * Ratings shown by mAdapter; they come from the detail reply's marks list and are only ever
     * appended to.
     */
    private ArrayList<DoctorInfoBean.MarksListEntity> list = new ArrayList<>();
    /**
     * Topics shown by topicAdapter; the list is created empty in initView and appended to by the
     * detail reply.
     */
    private ArrayList<DoctorInfoBean.TopicListEntity> topicList;
    /**
     * Doctor id taken from the intent in initView; it is sent as the doctor, friend, account and
     * chat target by the requests and click handlers.
     */
    private String docId;
    /**
     * Used as the chat title; it first comes from the "friendName" extra when present and is
     * overwritten by fillData once details arrive.
     */
    private String docName;
    /**
     * Holds the follow flag that appendOrNotAttention reads to decide which way to toggle; it
     * starts as a placeholder set to "0" and is replaced by the server's entity on a successful
     * detail reply.
     */
    DoctorInfoBean.DoctorInfoEntity infoBean;

    private ListView list_topic;
    private ListView list_rate;
    /**
     * Header row for the topic list; it is created in initView but styled and attached only when
     * the reply contains topics.
     */
    TextView topicHeader;
    private FrameLayout flAddFriend;
    private FrameLayout fl_doc_introduction;
    private FrameLayout fl_send_msg;

    /**
     * 给组件赋值
     */
    private void assignViews() {
        // Each lookup needs the layout set in initView to be in place already, because fillData
        // writes into these fields later.
        imImg = (ImageView) findViewById(R.id.im_img);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvIsCertified = (TextView) findViewById(R.id.tv_is_certified);
        tvHospital = (TextView) findViewById(R.id.tv_hospital);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        imStar = (ImageView) findViewById(R.id.im_star);
        tvPatientNum = (TextView) findViewById(R.id.tv_patient_num);
        tvRehaNum = (TextView) findViewById(R.id.tv_reha_num);
        tvFollowersNum = (TextView) findViewById(R.id.tv_followers_num);
        btnSendMsg = (Button) findViewById(R.id.btn_send_msg);
        // Opens a private chat with docId, titled with docName; appending "" turns a missing name
        // into the text null instead of passing null.
        btnSendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.getInstance().startPrivateChat(DoctorInfoActivity.this,docId,docName+"");
            }
        });
        flAddFriend= (FrameLayout) findViewById(R.id.fl_add_friend);
        btnAddFriend = (Button) findViewById(R.id.btn_add_friend);
        // Opens the friend-request screen for this doctor rather than sending the request from
        // here; the extras carry the id and a fixed type.
        btnAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DoctorInfoActivity.this, FriendsRequestActivity.class);
                intent.putExtra("id", docId+""); // 不能为空串 nullStr
                intent.putExtra("type", "01"); // 不能为空串
                startActivity(intent);
            }
        });
        tvContent = (TextView) findViewById(R.id.tv_content);
        tagDoc = (TagGroup) findViewById(R.id.tag_doc);
        fl_send_msg= (FrameLayout) findViewById(R.id.fl_send_msg);
        fl_doc_introduction= (FrameLayout) findViewById(R.id.fl_doc_introduction);
        // The introduction screen receives only the doctor id.
        fl_doc_introduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(DoctorInfoActivity.this,DocDescriptionActivity.class);
                intent.putExtra("docId",docId);
                startActivity(intent);
            }
        });
        // Each tap sends one toggle request. The direction is chosen inside appendOrNotAttention
        // from infoBean, so a tap before the details load starts from the placeholder "0" and asks
        // to follow.
        imStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendOrNotAttention(docId,NOTSTAR);

            }
        });
    }

    /**
     * 填充数据
     */
    public void fillData(DoctorInfoBean.DoctorInfoEntity info) {

        // The avatar is requested only when a URL exists; if that load fails, Glide shows the
        // error drawable.
        if (!StringUtils.isEmpty(info.getDoctorHeadImgUrl())) {

            Glide.with(this)
                    .load(info.getDoctorHeadImgUrl())
                    .error(R.drawable.ic_error)
                    .into(imImg);
        }

        // Appending "" makes a missing name appear as the text null.
        tvName.setText("" + info.getDoctorName());
        // Keeps the server's name for the chat button, replacing any name that came from the
        // intent.
        docName = info.getDoctorName();
        tvHospital.setText(StringUtils.nullToString(info.getDoctorHospital()));
        tvTitle.setText(StringUtils.nullToString(info.getDoctorJob()));

        // Only the value "2" counts as certified; any other value, including null, shows the
        // uncertified label.
        if ("2".equals(info.getIsAuthenticate())) {

            tvIsCertified.setText("已认证");
        } else {
            tvIsCertified.setText("未认证");
        }
        // Only "1" shows the filled heart, matching appendOrNotAttention, which also treats "1" as
        // followed.
        if ("1".equals(info.getIsAttention())) {

            Glide.with(this).load(R.drawable.ic_heart).into(imStar);
        } else {
            Glide.with(this).load(R.drawable.ic_heart_normal)
                    .into(imStar);

        }
        tvPatientNum.setText("" + info.getSickNum());

        tvRehaNum.setText("" + info.getVetNum());

        tvFollowersNum.setText("" + info.getFansNum());
        // Only "0" offers the add-friend button. Any other value, including null, shows the
        // send-message button instead, so exactly one of the two frames is visible.
        if ("0".equals(info.getIsFriend())) {

            flAddFriend.setVisibility(View.VISIBLE);
            fl_send_msg.setVisibility(View.GONE);
        }else{

            flAddFriend.setVisibility(View.GONE);
            fl_send_msg.setVisibility(View.VISIBLE);
        }
        // An empty introduction is replaced by a fixed notice that the doctor has not written one.
        if (StringUtils.isEmpty(info.getDoctorSelfIntroduction())){

            tvContent.setText("该医生暂未填写个人介绍");
        }else{
            tvContent.setText(""+info.getDoctorSelfIntroduction());
        }
        // Replaces the empty title set in onCreate with the doctor's name plus a fixed suffix.
        getSupportActionBar().setTitle(info.getDoctorName() + "的详情");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // Clears the title so nothing stale shows before fillData sets the doctor's name;
        // assignViews then wires the clicks.
        getSupportActionBar().setTitle("");
        assignViews();
    }

    /**
     * Sends a friend application with the given target id, type and remark, using the signed-in
     * user's token and doctor id. A "00" reply finishes the activity. Any other code shows the
     * server's message, and "08" also opens a dialog whose button broadcasts a logout.
     */
    public void friendRequest(String id, String type, String msg) {
        StringRequestHolder holder = new StringRequestHolder("http://203.0.113.10/reha/friend/apply");
        holder.addParams("oprToken", MyPreference.getUser().getToken() + "");
        holder.addParams("applyId", MyPreference.getUser().getDoctorId() + "");
        holder.addParams("friendId", id);
        holder.addParams("friendType", type);
        holder.addParams("applyRemark", msg);
        holder.addParams("applyType", "01");

        holder.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {

                // The body is parsed into HttpResult; only its code and codeMsg are read.
                HttpResult result = GsonUtils.parse(s, HttpResult.class);
                if ("00".equals(result.code)) {

                    intent = new Intent(DoctorInfoActivity.this, NavigatorActivity.class);
                    finish();
                } else {

                    ToastUtils.showToast("" + result.codeMsg);
                    if ("08".equals(result.code)) {

                        // Because the dialog cannot be cancelled, the user has to press its
                        // button, and pressing it sends the logout broadcast.
                        new AlertDialog.Builder(DoctorInfoActivity.this).setMessage("您已在别处登录")
                                .setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        Intent intent = new Intent("android.intent.action.MY_BROADCAST");
                                        intent.putExtra("msg", "logout");// 退出code ；
                                        sendBroadcast(intent);
                                    }
                                }).show();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                // A transport failure shows a generic failure toast; the exception is printed and
                // not rethrown.
                ToastUtils.showToast("添加失败");
                e.printStackTrace();
            }
        });
        holder.excute();
    }

    @Override
    public void initView() {

        super.initView();
        // assignViews finds its views in this layout, so the layout must be set before those
        // lookups.
        setContentView(R.layout.activity_doctor_info);
        topicList = new ArrayList<>();
        // The placeholder with "0" lets appendOrNotAttention run before the detail reply arrives;
        // in that case it sends a follow request.
        infoBean=new DoctorInfoBean.DoctorInfoEntity();
        infoBean.setIsAttention("0");

        intent = getIntent();
        // The "friend" extra wins when both are present and also supplies the name. With neither
        // extra, docId stays null, and the string concatenations in the requests send the text
        // null.
        if (intent.hasExtra("friend")) {

            docId = intent.getStringExtra("friend");
            docName = intent.getStringExtra("friendName");
        } else if (intent.hasExtra("docId")) {

            docId = intent.getStringExtra("docId");
        }
        list_topic = (ListView) findViewById(R.id.list_topic);
        list_rate = (ListView) findViewById(R.id.list_rate);
        topicHeader = new TextView(this);
        topicHeader.setText("话题");

        docLookDoctorDetail(docId);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so this screen contributes nothing to the options
        // menu.
        return true;
    }

    /**
     * Posts the doctor id with the signed-in user's token and id, and on "00" builds the whole
     * page from one parsed DoctorInfoBean. A reply of "08" broadcasts a logout. On an HTTP
     * failure, the server's codeMsg is shown only when an error body came back.
     */
    private void docLookDoctorDetail(String docId) {

        //创建请求参数
        RequestParams params = new RequestParams();
        //请求参数
        params.put("oprToken", MyPreference.getUser().getToken());
        params.put("doctorId", docId + "");
        params.put("oprId", MyPreference.getUser().getDoctorId() + "");
        //发起请求
        HttpUtil.post("http://203.0.113.10/reha/doctor/docLookDoctorDetail", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if ("00".equals(response.optString("code"))) {
                            // The whole reply is parsed again with Gson; the JSONObject itself is
                            // used only to read the code.
                            final DoctorInfoBean bean = new Gson().fromJson(response.toString(), DoctorInfoBean.class);
                            // Replacing infoBean here makes the heart toggle start from the
                            // server's follow flag instead of the placeholder.
                            infoBean = bean.getDoctorInfo();

                            //填充医生信息和标签头像
                            fillData(bean.getDoctorInfo());

                            //此处获取疗愈标签
                            if (bean.getTagList().size() > 0) {
                                 // Collects only the tag names, in reply order, for the TagGroup.
                                 List<String>  tag = new ArrayList<String>();
                                for (int i=0;i<bean.getTagList().size();i++) {
                                    DoctorInfoBean.TagListEntity tagListEntity = bean.getTagList().get(i);
                                    tag.add(tagListEntity.getTagName());
                                }
                                tagDoc.setVisibility(View.VISIBLE);
                                tagDoc.setTags(tag);
                            } else
                            {
                                // With no tags, the group is hidden and set to an empty string so
                                // earlier tags do not remain.
                                tagDoc.setVisibility(View.GONE);
                                tagDoc.setTags("");
                            }


                            //此处获取医生的一些话题
                            topicList.addAll(bean.getTopicList());
                            // The adapter, header and footer are attached only when topics exist,
                            // so an empty topic list leaves this ListView without an adapter.
                            if (topicList.size() > 0) {
                                list_topic.setAdapter(topicAdapter);

                                topicHeader.setBackgroundColor(Color.WHITE);
                                topicHeader.setHeight(Util.dpToPx(20));
                                topicHeader.setPadding(Util.dpToPx(10), 0, 0, 0);
                                topicHeader.setTextSize(16);

                                TextView footTopic = new TextView(DoctorInfoActivity.this);
                                footTopic.setText("查看所有话题");
                                footTopic.setBackgroundResource(R.color.white);
                                footTopic.setHeight(Util.dpToPx(20));
                                footTopic.setPadding(Util.dpToPx(10), 0, 0, 0);
                                footTopic.setTextSize(16);
                                footTopic.setTextColor(getResources().getColor(R.color.blue_ui));

                                // The header and footer rows become part of the list the height
                                // calculation measures.
                                list_topic.addHeaderView(topicHeader);
                                list_topic.addFooterView(footTopic);
                                footTopic.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(DoctorInfoActivity.this, TopicListActivity.class);
                                        // The footer opens the full topic list for this doctor,
                                        // using the id and name from the reply rather than docId.
                                        intent.putExtra("searchTargetId", bean.getDoctorInfo().getDoctorId() + "");
                                        intent.putExtra("name", bean.getDoctorInfo().getDoctorName()+"");
                                        startActivity(intent);

                                    }
                                });

                                // Sizing runs after the adapter, header and footer are attached,
                                // so every row is counted.
                                setListViewHeightBasedOnChildren(list_topic);
                                topicAdapter.notifyDataSetChanged();
                            }


                            //此处获取医生收到的评价
                            list.addAll(bean.getMarksList());
                            // Ratings follow the same pattern as topics: the list is appended to,
                            // and the views are attached only when it is non-empty.
                            if (list.size() > 0) {
                                list_rate.setAdapter(mAdapter);

                                TextView toptxt = new TextView(DoctorInfoActivity.this);
                                toptxt.setBackgroundColor(Color.WHITE);
                                toptxt.setBackgroundColor(Color.WHITE);
                                toptxt.setHeight(Util.dpToPx(20));
                                toptxt.setPadding(Util.dpToPx(10), 0, 0, 0);
                                toptxt.setTextSize(16);
                                // The header names the doctor from the reply, for example a doctor
                                // named Li gets the heading Li plus the fixed "received ratings"
                                // suffix.
                                toptxt.setText(bean.getDoctorInfo().getDoctorName() + "收到的评价");

                                TextView foot = new TextView(DoctorInfoActivity.this);
                                foot.setBackgroundColor(Color.WHITE);
                                foot.setBackgroundColor(Color.WHITE);
                                foot.setHeight(Util.dpToPx(20));
                                foot.setPadding(Util.dpToPx(10), 0, 0, 0);
                                foot.setTextSize(16);
                                foot.setText("全部评价");

                                list_rate.addHeaderView(toptxt);
                                list_rate.addFooterView(foot);
                                foot.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        Intent intent = new Intent(DoctorInfoActivity.this, CommentListActivity.class);
                                        // The footer opens the full comment list for the doctor id
                                        // and name from the reply.
                                        intent.putExtra("docId", bean.getDoctorInfo().getDoctorId() + "");
                                        intent.putExtra("name", bean.getDoctorInfo().getDoctorName() + "");
                                        startActivity(intent);
                                    }

                                });

                                // Sizing runs after the rating header and footer are attached, so
                                // the height includes them.
                                setListViewHeightBasedOnChildren(list_rate);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else if (response.opt("code").equals("08")) {
                            Intent intent = new Intent("android.intent.action.MY_BROADCAST");
                            intent.putExtra("msg", "logout");// 退出code ；
                            sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // errorResponse is null when the failure carried no JSON body, and then no
                        // toast is shown.
                        if (errorResponse != null) {
                            ToastUtils.showToast(errorResponse.optString("codeMsg") + "");
                        }

                    }
                });
    }

    /*
    关注或取消关注
    */
    private void appendOrNotAttention(String docId, final int _star) {
        // The value sent is always the opposite of infoBean's current flag. For example, a flag of
        // "1" sends 0 to unfollow, while "0" or any other value sends 1 to follow.
        int star = 0;
        if (infoBean.getIsAttention().equals("1")) {

            star = 0;
        } else {
            star = 1;
        }

        //创建请求参数
        RequestParams params = new RequestParams();
        //请求参数
        params.put("oprToken", MyPreference.getUser().getToken());
        params.put("oprType", "01");
        params.put("oprId", MyPreference.getUser().getDoctorId() + "");
        params.put("acctId", docId);
        params.put("acctType", "01");
        params.put("isAttention", star + "");



        // star is reassigned above, so it is not effectively final; the callback reads this final
        // copy instead.
        final int finalStar = star;
        HttpUtil.post("http://203.0.113.10/reha/attention/appendOrNotAttention", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if ("00".equals(response.optString("code"))) {

                            ToastUtils.showToast(response.optString("codeMsg") + "");

                            // The flag and icon change only after the server answers "00", so a
                            // rejected or failed request leaves both as they were.
                            if (finalStar == 1) {
                                infoBean.setIsAttention("1");
                                YoYo.with(Techniques.BounceIn)
                                        .duration(700).withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        // Swapping the drawable at animation start makes the new
                                        // filled heart bounce in.
                                        Picasso.with(DoctorInfoActivity.this).load(R.drawable.ic_heart)
                                                .into(imStar);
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
                                }).
                                        playOn(findViewById(R.id.im_star));
                            } else {
                                // Unfollow stores "0" so the next tap sends a follow again.
                                infoBean.setIsAttention("0");
                                YoYo.with(Techniques.BounceIn)
                                        .duration(700).withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        Picasso.with(DoctorInfoActivity.this).load(R.drawable.ic_heart_normal)
                                                .into(imStar);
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
                                }).
                                        playOn(imStar);
                            }
                        } else if (response.opt("code").equals("08")) {
                            Intent intent = new Intent("android.intent.action.MY_BROADCAST");
                            intent.putExtra("msg", "logout");// 退出code ；
                            sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        if (errorResponse != null) {
                            ToastUtils.showToast(errorResponse.optString("codeMsg") + "");
                        }

                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed without any action; every other item goes to the base
        // class.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    ///话题列表适配器
    private BaseAdapter topicAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return topicList.size();
        }

        @Override
        public DoctorInfoBean.TopicListEntity getItem(int position) {
            return topicList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Rows are recycled; the holder is stored in the view's tag so a reused row skips the
            // view lookups.
            if (null == convertView) {
                convertView = getLayoutInflater().inflate(R.layout.item_patient_topic, null);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else
                vh = (ViewHolder) convertView.getTag();
            vh.bind(topicList.get(position));
            return convertView;
        }

        class ViewHolder {
            public final View root;
            public final ImageView imimg;
            public final TextView tvtitle;
            public final TextView tvcontent;
            public final TextView tvtime;


            public ViewHolder(View root) {
                imimg = (ImageView) root.findViewById(R.id.im_img);
                tvtitle = (TextView) root.findViewById(R.id.tv_title);
                tvcontent = (TextView) root.findViewById(R.id.tv_content);
                tvtime = (TextView) root.findViewById(R.id.tv_time);

                this.root = root;
            }

            public void bind(DoctorInfoBean.TopicListEntity bean) {
                // With no image URL, the image view is hidden instead of showing a placeholder.
                if (!StringUtils.isEmpty(bean.getTpImgUrl())) {
                    Glide.with(DoctorInfoActivity.this)
                            .load(bean.getTpImgUrl())
                            .placeholder(R.drawable.ic_error)
                            .into(imimg);
                } else {
                    imimg.setVisibility(View.GONE);
                }
                tvtitle.setText("" + bean.getTpTitle());
                tvcontent.setText("" + bean.getTpContentFragment());
                // The time is passed as a string; appending "" turns a missing time into the text
                // null.
                tvtime.setText(StatusTimeUtils.instance(DoctorInfoActivity.this).buildTimeString("" + bean.getTpTime()));

            }
        }
    };

    ///评论适配器
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public DoctorInfoBean.MarksListEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (null == convertView) {
                convertView = getLayoutInflater().inflate(R.layout.item_comment, null);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else
                vh = (ViewHolder) convertView.getTag();
            vh.bind(list.get(i));
            // A new listener is attached on every bind and resets the bar to the stored mark
            // whenever its rating changes, so touches cannot alter the displayed score.
            vh.rbarrating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                    // Position i is captured at bind time; rebinding a recycled row replaces the
                    // listener, so it always reads that row's current item.
                    vh.rbarrating.setRating(list.get(i).getMarks());
                }
            });
            return convertView;
        }

        class ViewHolder {
            public final View root;
            public final CircleImageView cvimg;
            public final TextView tvname;
            public final TextView tv_time;
            public final TextView tvcontent;
            public final RatingBar rbarrating;
            private ImageView im_video;

            public ViewHolder(View root) {
                cvimg = (CircleImageView) root.findViewById(R.id.cv_img);
                im_video = (ImageView) root.findViewById(R.id.im_video);
                tvname = (TextView) root.findViewById(R.id.tv_name);
                tv_time = (TextView) root.findViewById(R.id.tv_time);
                tvcontent = (TextView) root.findViewById(R.id.tv_content);
                rbarrating = (RatingBar) root.findViewById(R.id.rbar_rating);

                this.root = root;
            }

            public void bind(DoctorInfoBean.MarksListEntity bean) {
                // The avatar loads through Picasso with an error drawable as placeholder until the
                // image arrives.
                Picasso.with(DoctorInfoActivity.this).load(bean.getMarksHeadUrl())
                        .placeholder(R.drawable.ic_error)
                        .into(cvimg);
                tvname.setText("" + bean.getMarksName());
                tv_time.setVisibility(View.VISIBLE);
                tv_time.setText(StatusTimeUtils.instance(DoctorInfoActivity.this).buildTimeString(bean.getMarksTime()));
                tvcontent.setText("" + bean.getMarksContent());
                rbarrating.setRating(bean.getMarks());

                // Rows with an attached media URL load its image; rows without one must clear it,
                // or a recycled row would keep the previous row's picture.
                if (!StringUtils.isEmpty(bean.getMarksUrl())) {

                    Picasso.with(DoctorInfoActivity.this).load(bean.getMarksUrl())
                            .placeholder(R.drawable.ic_error)

                            .into(im_video);

                } else {
                    // Cancelling first stops an earlier, still-running load from landing in this
                    // recycled view after it has been cleared.
                    Picasso.with(DoctorInfoActivity.this).cancelRequest(im_video);
                    im_video.setImageDrawable(null);
                }
            }
        }
    };


    /**
     * Sets a ListView's height to the sum of its measured rows plus the dividers between them, so
     * every row shows at once instead of scrolling inside the list's own bounds.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();

        // Without an adapter there is nothing to measure, and the height is left unchanged.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each row is built fresh through getView with a null convertView and measured with both
        // specs 0, which is UNSPECIFIED with size 0, so each row takes its natural height.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);

            // 计算子项View 的宽高
            listItem.measure(0, 0);

            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        // Count rows have count−1 dividers between them. For example, three rows of 60px with 2px
        // dividers give 180 + 2×2 = 184px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度

        listView.setLayoutParams(params);
    }
}
