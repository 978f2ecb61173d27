/*
 * Shows a doctor's view of one patient: a profile header, a star toggle for following the patient,
 * and two swipeable lists of the patient's video consultations and topics. initView takes the
 * patient id from the launching Intent, either a Friend under "patient" or an id string under
 * "friend", and posts docLookSickDetail. Its success handler fills the header, rebuilds both list
 * adapters with their footers, and builds a Friend if none was passed. The star toggle reads and
 * writes the shared infoBean attention flag, and the buttons open a chat, open a rehab-plan screen
 * filled from friend, or switch which list is visible. In every request handler here, server code
 * "00" means success and "08" sends a logout broadcast.
 */
package com.sec.health.health.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.animation.Animator;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.R;
import com.sec.health.health.activitys.rehaPlan.CreateRehaPlanActivity;
import com.sec.health.health.activitys.rehaPlan.SimpleBaseActivity;
import com.sec.health.health.activitys.topic.TopicDetailActivity;
import com.sec.health.health.activitys.topic.TopicListActivity;
import com.sec.health.health.beans.Friend;
import com.sec.health.health.beans.Patient;
import com.sec.health.health.beans.PatientDetailBean;
import com.sec.health.health.customview.SlidingTabLayout;
import com.sec.health.health.util.AsyncExecutor;
import com.sec.health.health.util.FileUtils;
import com.sec.health.health.util.HttpUtil;
import com.sec.health.health.util.StatusTimeUtils;
import com.sec.health.health.util.StringUtils;
import com.sec.health.health.video.utils.ToastUtils;
import com.squareup.picasso.Picasso;
import com.tumblr.bookends.Bookends;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class PatientDetailActivity extends SimpleBaseActivity implements View.OnClickListener {
    private TextView tvAge;
    private TextView tvGendar;
    private ImageView imImg;
    private TextView tvName;
    private TextView tvDiseaseType;
    private TextView tvProvince;
    private TextView tvCity;
    private TextView tvCheckMore;
    /**
     * Id sent with detail and attention requests; taken from friend.friendId or the "friend"
     * extra, so it is null if the Intent carries neither.
     */
    private String patientId;
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager container;
    private ArrayList<View> pageViews;
    private Button btnSendMsg;
    private Button btn_create_reha_plan;
    /**
     * Filled from the "patient" extra, or built from the detail response when the screen was
     * opened with only an id; the chat and rehab-plan buttons read it.
     */
    private Friend friend;
    private RecyclerView rv_consults;
    private RecyclerView rvTopics;
    /**
     * Empty fallback list given to ShowConsultAdapter when the response has no vetList.
     */
    private ArrayList<PatientDetailBean.VetListEntity> consultList;
    private ArrayList<PatientDetailBean.TopicListEntity> topicList;
    private Bookends<ShowConsultAdapter> mConsultBookends;
    View footerView;
    private ShowConsultAdapter adapter;
    private Bookends<ShowTopicAdapter> mTopicBookends;
    private ShowTopicAdapter topicAdapter;
    private Button btn_consult;
    private Button btn_topic;
    private Intent intent;
    private ImageView im_star_patient;
    /**
     * Current patient info; its isAttention value ("1" starred, anything else not) decides which
     * way the star toggle goes and which heart icon is shown.
     */
    private PatientDetailBean.SickInfoEntity infoBean;
    private View footer_topic;
    private String friendId;

    /**
     * Looks up every view from activity_patient_detail and sets this activity as click listener
     * for the four buttons; it has to run after setContentView.
     */
    private void assignViews() {
        imImg = (ImageView) findViewById(R.id.im_img);
        tvName = (TextView) findViewById(R.id.tv_name);
        btn_consult = (Button) findViewById(R.id.btn_consult);
        btn_consult.setOnClickListener(this);
        btn_topic = (Button) findViewById(R.id.btn_topic);
        btn_topic.setOnClickListener(this);
        tvDiseaseType = (TextView) findViewById(R.id.tv_disease_type);
        tvAge = (TextView) findViewById(R.id.tv_age);
        tvGendar = (TextView) findViewById(R.id.tv_gendar);
        tvProvince = (TextView) findViewById(R.id.tv_province);
        tvCity = (TextView) findViewById(R.id.tv_city);
        im_star_patient = (ImageView) findViewById(R.id.im_star_patient);
        btnSendMsg = (Button) findViewById(R.id.btn_send_msg);
        btn_create_reha_plan = (Button) findViewById(R.id.btn_create_reha_plan);
        btnSendMsg.setOnClickListener(this);
        btn_create_reha_plan.setOnClickListener(this);

        container = (ViewPager) findViewById(R.id.container);


        // Each RecyclerView needs its own LayoutManager, so this one goes to rvTopics and
        // rv_consults gets a new instance below.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_consults = (RecyclerView) findViewById(R.id.rv_consults);
        // After both lists are found, rv_consults' parent is emptied so the lists can later be
        // added as ViewPager pages; a view that still has a parent can't be added to another.
        rvTopics = (RecyclerView) findViewById(R.id.rv_topics);
        ((ViewGroup) rv_consults.getParent()).removeAllViews();
        rv_consults.setLayoutManager(new LinearLayoutManager(this));
        rvTopics.setLayoutManager(manager);

        tvCheckMore = (TextView) findViewById(R.id.tv_check_more);

        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.slide);
        // Both footers are inflated against rv_consults only to get layout params (attachToRoot is
        // false); they are attached later through Bookends in the detail response handler.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer, rv_consults, false);
        footer_topic = LayoutInflater.from(this).inflate(R.layout.footer, rv_consults, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tab setup below uses mSlidingTabLayout and container, so initView must already have
        // assigned them when super.onCreate returns.
        super.onCreate(savedInstanceState);
        mSlidingTabLayout.setBackgroundResource(R.color.blue_ui);
        mSlidingTabLayout.setSelectedIndicatorColors(Color.WHITE);
        // 为SlidingTabLayout 绑定 ViewPager
        mSlidingTabLayout.setViewPager(container);

    }

    @Override
    public void initView() {
        super.initView();
        // setContentView must come before assignViews, or every findViewById would return null.
        setContentView(R.layout.activity_patient_detail);
        assignViews();

        consultList = new ArrayList<>();
        topicList = new ArrayList<>();

        intent = getIntent();

        // Placeholder until the detail response arrives: with "0" a tap on the star before then
        // sends isAttention 1 (star).
        infoBean = new PatientDetailBean.SickInfoEntity();
        infoBean.setIsAttention("0");

        im_star_patient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendOrNotAttention(patientId);
            }
        });

        // A "patient" extra wins over "friend"; with neither, no request is sent and the header
        // stays empty.
        if (intent.hasExtra("patient")) {
            friend = (Friend) intent.getSerializableExtra("patient");
            patientId = friend.friendId;
            docLookSickDetail(friend.friendId);
        } else if (intent.hasExtra("friend")) {
            friendId = intent.getStringExtra("friend");
            patientId = friendId;
            docLookSickDetail(friendId);
        }


        // Page order matters: position 0 is the consult list and position 1 the topic list,
        // matching the titles in MyPagerAdapter.getPageTitle.
        pageViews = new ArrayList<>();
        pageViews.add(rv_consults);

        pageViews.add(rvTopics);

        pageAdapter = new MyPagerAdapter(pageViews);
        container.setAdapter(pageAdapter);


    }

    /**
     * Copies the patient fields into the header; the "" + prefix turns a null field into the text
     * "null" and never passes null to setText.
     */
    private void fillDetail(PatientDetailBean.SickInfoEntity bean) {
        Picasso.with(this)
                .load(bean.getSickHeadUrl())
                .into(imImg);

        tvName.setText("" + bean.getSickName());
        tvDiseaseType.setText("【" + bean.getSickType() + "】");
        tvAge.setText("" + bean.getSickAge());
        tvGendar.setText("" + StringUtils.strToGendar(bean.getSickSex()));
        tvProvince.setText("" + bean.getProvince());
        tvCity.setText("" + bean.getCity());
        getSupportActionBar().setTitle(bean.getSickName() + "的详情");

        // Picks the filled heart when isAttention is "1" and the outline heart otherwise; a null
        // isAttention would throw here.
        if (bean.getIsAttention().equals("1")) {
            Glide.with(this).load(R.drawable.ic_heart).into(im_star_patient);
        } else {
            Glide.with(this).load(R.drawable.ic_heart_normal).into(im_star_patient);
        }

    }

    /**
     * Posts the doctor's token and id with the patient id, and on code "00" parses the whole
     * response with Gson into PatientDetailBean.
     */
    private void docLookSickDetail(String sickId) {
        RequestParams params = new RequestParams();
        params.put("oprToken", MyPreference.getUser().getToken());
        params.put("oprId", "" + MyPreference.getUser().getDoctorId());
        params.put("sickId", "" + sickId);

        HttpUtil.post("http://203.0.113.1/reha/sick/docLookSickDetail"
                , params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);

                        if ("00".equals(response.optString("code"))) {

                            PatientDetailBean bean = new Gson().fromJson(response.toString(), PatientDetailBean.class);
                            infoBean = bean.getSickInfo();
                            fillDetail(infoBean);
                            // Only when the screen was opened with a bare id: builds the Friend
                            // the chat and rehab-plan buttons need from the returned sick info.
                            if (friend == null) {
                                friend = new Friend();
                                friend.friendId = infoBean.getSickId();
                                friend.friendName = infoBean.getSickName();
                                friend.friendHeadImgUrl = infoBean.getSickHeadUrl();
                                friend.sickType = infoBean.getSickType();
                            }


                            // A fresh adapter and Bookends wrapper are made on each response; a
                            // null vetList falls back to the empty consultList.
                            adapter = new ShowConsultAdapter(PatientDetailActivity.this, bean.getVetList() != null ? bean.getVetList() : consultList);
                            mConsultBookends = new Bookends<>(adapter);
                            // The "more" footer is kept in the list but hidden when there are no
                            // consultations, e.g. an empty vetList gives GONE.
                            if (bean.getVetList() != null && bean.getVetList().size() > 0) {
                                footerView.setVisibility(View.VISIBLE);
                            } else {
                                footerView.setVisibility(View.GONE);
                            }
                            mConsultBookends.addFooter(footerView);
                            rv_consults.setAdapter(mConsultBookends);
                            footerView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // ConsultRecorderActivity takes a Patient, so the sick info is
                                    // copied field by field into one.
                                    Patient patient = new Patient();
                                    patient.sickType = infoBean.getSickType();
                                    patient.sickId = infoBean.getSickId();
                                    patient.sickName = infoBean.getSickName();
                                    patient.sickHeadImgUrl = infoBean.getSickHeadUrl();
                                    Intent intent = new Intent(PatientDetailActivity.this, ConsultRecorderActivity.class);
                                    intent.putExtra("patientBean", patient);
                                    startActivity(intent);
                                }
                            });

                            //话题 adapter
                            topicAdapter = new ShowTopicAdapter(PatientDetailActivity.this, bean.getTopicList());
                            // Same pattern as the consult list: wrap the topic adapter, show the
                            // footer only when there is at least one topic, then attach.
                            mTopicBookends = new Bookends<>(topicAdapter);
                            if (bean.getTopicList().size() > 0) {
                                footer_topic.setVisibility(View.VISIBLE);
                            } else {
                                footer_topic.setVisibility(View.GONE);
                            }
                            mTopicBookends.addFooter(footer_topic);
                            rvTopics.setAdapter(mTopicBookends);
                            footer_topic.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Opens the full topic list filtered to this patient by id,
                                    // with the name for display.
                                    Intent intent = new Intent(PatientDetailActivity.this, TopicListActivity.class);
                                    intent.putExtra("searchTargetId", infoBean.getSickId());
                                    intent.putExtra("name", infoBean.getSickName());
                                    startActivity(intent);

                                }
                            });

                        } else if (response.opt("code").equals("08")) {
                            // Code "08" sends a logout broadcast with msg "logout"; any other
                            // non-"00" code is ignored.
                            Intent intent = new Intent("android.intent.action.MY_BROADCAST");
                            intent.putExtra("msg", "logout");
                            sendBroadcast(intent);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // On HTTP failure, shows the server's codeMsg only when the error body
                        // parsed as JSON.
                        if (errorResponse != null) {
                            ToastUtils.showToast("" + errorResponse.optString("codeMsg"));
                        }
                    }
                }
        );
    }


    //星标
    private void appendOrNotAttention(String acctId) {
        // Sends the opposite of the current state: isAttention "1" sends 0 (unstar), anything else
        // sends 1 (star).
        int star = 1;
        if (infoBean.getIsAttention().equals("1")) {
            //已经是星标了，则取消星标
            star = 0;
        }
        RequestParams params = new RequestParams();
        //"oprToken", "oprType","oprId","acctId","acctType","isAttention"
        params.put("oprToken", MyPreference.getUser().getToken());
        // oprType "01" and acctType "02" are fixed codes this request always sends.
        params.put("oprType", "01");
        params.put("oprId", "" + MyPreference.getUser().getDoctorId());
        params.put("acctId", acctId);
        params.put("acctType", "02");
        params.put("isAttention", "" + star);
        // Copied into a final local so the anonymous handler can read which way the request went.
        final int finalStar = star;

        HttpUtil.post("http://203.0.113.1/reha/attention/appendOrNotAttention",
                params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);

                        // Local state changes only after the server answers "00"; on any other
                        // code the flag and icon stay as they were.
                        if ("00".equals(response.optString("code"))) {

                            ToastUtils.showToast("" + response.optString("codeMsg"));
                            //操作成功，更改本地图标状态
                            if (finalStar == 1) {
                                // Updates the shared flag first, so the next tap sends the reverse
                                // request.
                                infoBean.setIsAttention("1");

                                // The icon swap happens in onAnimationStart, so the new heart
                                // appears as the 700 ms bounce begins.
                                YoYo.with(Techniques.BounceIn).duration(700).withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        Picasso.with(PatientDetailActivity.this)
                                                .load(R.drawable.ic_heart)
                                                .into(im_star_patient);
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
                                }).playOn(findViewById(R.id.im_star_patient));

                            } else {
                                // Unstar path: same bounce, swapping to the outline heart.
                                infoBean.setIsAttention("0");
                                YoYo.with(Techniques.BounceIn).duration(700).withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        Picasso.with(PatientDetailActivity.this)
                                                .load(R.drawable.ic_heart_normal)
                                                .into(im_star_patient);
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
                                }).playOn(im_star_patient);
                            }

                        } else if (response.opt("code").equals("08")) {
                            Intent intent = new Intent("android.intent.action.MY_BROADCAST");
                            intent.putExtra("msg", "logout");
                            sendBroadcast(intent);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        if (errorResponse != null) {
                            ToastUtils.showToast("" + errorResponse.optString("codeMsg"));
                        }
                    }
                }
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the action bar shows no menu items.
        return true;
    }

    /**
     * Handles action_settings by consuming the event and doing nothing; other items go to the base
     * class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter of the two-page ViewPager; set in initView and read by SlidingTabLayout through
     * container.
     */
    MyPagerAdapter pageAdapter;

    /**
     * Shared click handler for the buttons registered in assignViews; the star icon has its own
     * listener in initView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_img:
                appendOrNotAttention(patientId);
                break;
            case R.id.btn_send_msg:
                // Opens a private chat keyed by the friend's id, with the name as the title.
                RongIM.getInstance().startPrivateChat(this, friend.friendId, "" + friend.friendName);
                break;
            case R.id.btn_create_reha_plan:
                // Posts friend on the default EventBus before starting the plan screen, which also
                // gets the same fields as string extras.
                EventBus.getDefault().post(friend);
                Intent intent = new Intent(this, CreateRehaPlanActivity.class);
                intent.putExtra("patientId","" + friend.friendId);
                intent.putExtra("patientName", "" + friend.friendName);
                intent.putExtra("imgUrl", "" + friend.friendHeadImgUrl);
                intent.putExtra("diseaseType", "" + friend.sickType);
                startActivity(intent);
                break;
            // The consult and topic buttons show one list and hide the other, without changing the
            // ViewPager page.
            case R.id.btn_consult://咨询
                rvTopics.setVisibility(View.GONE);
                rv_consults.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_topic://话题
                rvTopics.setVisibility(View.VISIBLE);
                rv_consults.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Pages are the given views themselves: instantiateItem adds the view and returns it as the
     * key, and isViewFromObject compares by identity.
     */
    public class MyPagerAdapter extends PagerAdapter {
        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        /**
         * Removes the page view from the pager when the pager drops that position, so it can be
         * added again by instantiateItem.
         */
        @Override
        public void destroyItem(View container, int position, Object object)// 销毁item
        {
            ((ViewPager) container).removeView(mListViews.get(position));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        /**
         * Fixed titles for the two pages; any position past 1 falls back to the PagerAdapter
         * default.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence title = null;
            switch (position) {
                case 0:
                    title = "视频咨询";
                    break;
                case 1:
                    title = "TA的话题";
                    break;
                default:
                    title = super.getPageTitle(position);
                    break;
            }
            return title;
        }

        @Override
        public int getCount() {
            return mListViews.size();// 返回数量
        }

        /**
         * Adds the stored view at child index 0; the pager places pages by its own layout, so the
         * child order does not set what is shown.
         */
        @Override
        public Object instantiateItem(View container, int position)// 初始化item
        {
            ((ViewPager) container).addView(mListViews.get(position), 0);// 添加页卡
            return mListViews.get(position);// 返回该对象
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)// 判断是否由对象生成界面
        {
            return arg0 == (arg1);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * Returns null, so the pager keeps no adapter state across recreation.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

    /**
     * Inner class so bind can use PatientDetailActivity.this for Glide and time formatting.
     */
    class TopicsViewHolder extends RecyclerView.ViewHolder {

        public TextView tvtitle;
        public TextView tvcontent;
        public ImageView imimg;
        public TextView tvtime;
        public View root;

        public TopicsViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            imimg = (ImageView) root.findViewById(R.id.im_img);
            tvtitle = (TextView) root.findViewById(R.id.tv_title);
            tvcontent = (TextView) root.findViewById(R.id.tv_content);
            tvtime = (TextView) root.findViewById(R.id.tv_time);
        }

        public void bind(PatientDetailBean.TopicListEntity model) {

            // Loads the image only when the URL is non-empty; otherwise the ImageView keeps
            // whatever it showed before.
            if (!StringUtils.isEmpty(model.getTpImgUrl())) {
                Glide.with(PatientDetailActivity.this).load(model.getTpImgUrl()).placeholder(R.drawable.ic_error).into(imimg);
            }
            tvtitle.setText("" + model.getTpTitle());
            tvcontent.setText("" + StringUtils.nullToString(model.getTpContentFragment()));
            // Turns the topic's time value into display text through StatusTimeUtils.
            tvtime.setText(StatusTimeUtils.instance(PatientDetailActivity.this).buildTimeString(model.getTpTime()));

        }
    }

    /**
     * Adapter over the topics list passed in; the list is used as given, so a null list would
     * throw in getItemCount.
     */
    public class ShowTopicAdapter extends RecyclerView.Adapter<TopicsViewHolder> {
        private List<PatientDetailBean.TopicListEntity> resultList = new ArrayList<PatientDetailBean.TopicListEntity>();
        private LayoutInflater mInflater;
        public Context context;

        public ShowTopicAdapter(Context context, List<PatientDetailBean.TopicListEntity> models) {
            mInflater = LayoutInflater.from(context);
            resultList = models;
            this.context = context;
        }

        /**
         * Swaps the backing list without notifying the RecyclerView; a notify call is needed after
         * it for the change to show.
         */
        public void setList(List<PatientDetailBean.TopicListEntity> list) {
            this.resultList = list;
        }

        @Override
        public TopicsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_patient_topic, parent, false);
            return new TopicsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TopicsViewHolder holder, final int position) {
            // Each row opens TopicDetailActivity with that topic's id; the listener is set again
            // on each bind, since rows are reused.
            final PatientDetailBean.TopicListEntity model = resultList.get(position);
            holder.bind(model);
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TopicDetailActivity.class);
                    intent.putExtra("topicId", model.getTpId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return resultList.size();
        }
    }

    //视频咨询
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvtitle;
        public ImageView imimg;
        public TextView tvtime;
        public TextView tvcome;
        public TextView tvcomefrom;
        public View root;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            imimg = (ImageView) root.findViewById(R.id.im_img);
            tvtitle = (TextView) root.findViewById(R.id.tv_title);
            tvcome = (TextView) root.findViewById(R.id.tv_come);
            tvcomefrom = (TextView) root.findViewById(R.id.tv_come_from);
            tvtime = (TextView) root.findViewById(R.id.tv_time);
        }

        /**
         * Starts a background thumbnail load for the video, then fills the title and time right
         * away; the thumbnail is set when the worker finishes.
         */
        public void bind(final PatientDetailBean.VetListEntity model) {
            AsyncExecutor executor = new AsyncExecutor();
            executor.execute(new AsyncExecutor.Worker<Object>() {
                Bitmap patientVideo;

                @Override
                protected Object doInBackground() {
                    // Grabs a 200 by 100 micro-kind frame from the video URL off the UI thread;
                    // the result is kept in the worker field for onPostExecute.
                    patientVideo = FileUtils.getVidioBitmap(model.getSickVideoUrl(), 200, 100, MediaStore.Images.Thumbnails.MICRO_KIND, PatientDetailActivity.this);
                    return null;
                }

                @Override
                protected void onPostExecute(Object data) {
                    super.onPostExecute(data);
                    // May be null if no frame could be read, which leaves the ImageView empty.
                    imimg.setImageBitmap(patientVideo);
                }
            });
            tvtitle.setText("" + model.getTitle());
            // INVISIBLE keeps the label's space in the row, while GONE removes the source line's
            // space.
            tvcome.setVisibility(View.INVISIBLE);
            tvcomefrom.setVisibility(View.GONE);
            tvtime.setText(StatusTimeUtils.instance(PatientDetailActivity.this).buildTimeString(model.getCtime()));

        }
    }

    /**
     * Adapter over the consultation list; the list reference is kept, not copied.
     */
    public class ShowConsultAdapter extends RecyclerView.Adapter<ViewHolder> {
        private List<PatientDetailBean.VetListEntity> resultList = new ArrayList<PatientDetailBean.VetListEntity>();
        private LayoutInflater mInflater;
        public Context context;

        public ShowConsultAdapter(Context context, List<PatientDetailBean.VetListEntity> models) {
            mInflater = LayoutInflater.from(context);
            resultList = models;
            this.context = context;
        }

        public void setList(List<PatientDetailBean.VetListEntity> list) {
            this.resultList = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_patient_consult, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final PatientDetailBean.VetListEntity model = resultList.get(position);
            holder.bind(model);
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the consultation id as a string under "videoId".
                    Intent intent = new Intent(context, ConsultDetailActivity.class);
                    intent.putExtra("videoId", "" + model.getVetId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return resultList.size();
        }
    }
}
