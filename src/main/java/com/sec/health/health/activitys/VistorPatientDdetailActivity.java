/*
 * Shows one patient's details in a header above a paged list of that patient's topics. onCreate
 * expects a serialized Friend under "patient". With it, onCreate starts two independent posts: one
 * fills the header, the other appends page 1 of topics. Load-more fetches the next page while
 * pageNow is below the pageCount returned by the server, and otherwise switches load-more off.
 * Pull-to-refresh only scrolls to the top and stops the spinner after a second; it fetches
 * nothing. A reply code of "08" from either post broadcasts a logout message.
 */
package com.sec.health.health.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.uiUtils.ScrollSmoothLineaerLayoutManager;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.R;
import com.sec.health.health.activitys.rehaPlan.SimpleBaseActivity;
import com.sec.health.health.adapter.PatientTopicBriefAdapter;
import com.sec.health.health.beans.Friend;
import com.sec.health.health.beans.PatientDetailBean;
import com.sec.health.health.beans.PatientTopicBean;
import com.sec.health.health.util.HttpUtil;
import com.sec.health.health.video.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class VistorPatientDdetailActivity extends SimpleBaseActivity {
    private UltimateRecyclerView uv_patient_topics;
    /**
     * Shared with the adapter through its constructor. Each successful topic reply appends to it,
     * and it is never cleared.
     */
    private List topicList = new ArrayList<>();
    private PatientTopicBriefAdapter adapter;
    /**
     * Starts at 1 to match the first request. pageCount stays 0 until a reply arrives, so a
     * load-more before then finds 1 < 0 false and disables load-more.
     */
    private int pageNow=1;
    private int pageCount;
    private ScrollSmoothLineaerLayoutManager linearLayoutManager;
    private View headerView;
    private ImageView imImg;
    private TextView tvName;
    private TextView tvDiseaseType;
    private TextView tvAge;
    private TextView tvGendar;
    private TextView tvProvince;
    private TextView tvCity;
    private ImageView imStar;
    /**
     * Looks up the header's children inside headerView, so it must run after setUpRecylerView has
     * inflated that header.
     */
    private void assignViews() {
        imImg = (ImageView)headerView.findViewById(R.id.im_img);
        tvName = (TextView)headerView.findViewById(R.id.tv_name);
        tvDiseaseType = (TextView)headerView.findViewById(R.id.tv_disease_type);
        tvAge = (TextView)headerView.findViewById(R.id.tv_age);
        tvGendar = (TextView)headerView.findViewById(R.id.tv_gendar);
        tvProvince = (TextView)headerView.findViewById(R.id.tv_province);
        tvCity = (TextView)headerView.findViewById(R.id.tv_city);
        imStar = (ImageView)headerView.findViewById(R.id.im_star);
    }

    /**
     * 填充头布局
     * @param sickInfo
     */
    private void fillDetail(PatientDetailBean.SickInfoEntity sickInfo) {
        // Picasso loads the portrait asynchronously. Each text is built by concatenation, so
        // numbers become text and a null field shows as "null". The title changes from the
        // placeholder to the name followed by "的详情".
        Picasso.with(this).load(sickInfo.getSickHeadUrl()).into(imImg);
        tvName.setText(""+sickInfo.getSickName());
        tvDiseaseType.setText("【"+sickInfo.getSickType()+"】");
        tvAge.setText(""+sickInfo.getSickAge());
        tvGendar.setText(""+sickInfo.getSickSex());
        tvProvince.setText(""+sickInfo.getProvince());
        tvCity.setText(""+sickInfo.getCity());
        getSupportActionBar().setTitle(sickInfo.getSickName()+"的详情");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("详情");

        // Must come before assignViews, since it creates headerView.
        setUpRecylerView();
        assignViews();
        intent = getIntent();
        // Without the extra, no request is made and the header stays blank.
        if (intent.hasExtra("patient")){
            patient = (Friend) intent.getSerializableExtra("patient");
            // The two posts run in parallel, so either reply may arrive first.
            docLookSickDetail(patient.friendId);
            getPatientTopics(1, patient.friendId);
        }



    }

    Friend patient;
    Intent intent;

    @Override
    public void initView() {
        super.initView();
        // The layout set here must already be in place when setUpRecylerView calls findViewById.
        setContentView(R.layout.activity_vistor_patient_ddetail);

    }

    private void setUpRecylerView() {
        uv_patient_topics = (UltimateRecyclerView) findViewById(R.id.uv_patient_topics);
        uv_patient_topics.setHasFixedSize(false);
        //now define the layout manager you prefer:
        linearLayoutManager = new ScrollSmoothLineaerLayoutManager(this, LinearLayoutManager.VERTICAL, false,300);

        uv_patient_topics.setLayoutManager(linearLayoutManager);
        adapter = new PatientTopicBriefAdapter(this, topicList);
        uv_patient_topics.setAdapter(adapter);
        uv_patient_topics.enableLoadmore();


        adapter.setCustomLoadMoreView(LayoutInflater.from(this)
                .inflate(R.layout.custom_bottom_progressbar, null));

        adapter.setCustomLoadMoreView(LayoutInflater.from(this)
                .inflate(R.layout.custom_bottom_progressbar, null));

        // The recycler is passed as parent only for layout params (attach is false);
        // setParallaxHeader is what places the header.
        headerView = getLayoutInflater().inflate(R.layout.patient_detail_header ,
                uv_patient_topics.mRecyclerView, false);
        uv_patient_topics.setParallaxHeader(headerView);


        assignViews();

        // After 1000 ms it scrolls to the top, stops the spinner and re-enables load-more; the
        // loaded topics are left as they are.
        uv_patient_topics.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        linearLayoutManager.scrollToPosition(0);
                        uv_patient_topics.setRefreshing(false);
                        uv_patient_topics.enableLoadmore();


                    }
                }, 1000);
            }
        });


     uv_patient_topics.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With pageCount 3, later calls fetch pages 2 and 3. At pageNow 3 the test
                        // fails, so load-more is disabled and the adapter is flagged and redrawn.
                        if(pageNow<pageCount){
                            // pageNow is raised before the request is sent, so a failed request
                            // does not make the next load-more ask for that page again.
                            pageNow++;
                            getPatientTopics(pageNow, patient.friendId);
                        }else{
                            uv_patient_topics.disableLoadmore();
                            adapter.isLoadMoreChanged = true;
                            adapter.notifyDataSetChanged();
                        }



                    }
                }, 1000);
            }
        });

    }

    /**
     * 医生了解关注患者的详细信息
     */
    private void docLookSickDetail(String sickId) {
        // http://{url}/sick/docLookSickDetail


        RequestParams params = new RequestParams();
        params.put("oprToken", MyPreference.getUser().getToken());
        params.put("oprId", MyPreference.getUser().getDoctorId() + "");
        params.put("sickId", sickId+"");
        HttpUtil.post("http://203.0.113.1/reha/sick/docLookSickDetail",params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Only code "00" is treated as success; the whole reply is then mapped onto
                // PatientDetailBean.
                if ("00".equals(response.optString("code"))){
                    Gson gson = new Gson();
                    PatientDetailBean detailBean = gson.fromJson(response.toString(), PatientDetailBean.class);
                    fillDetail(detailBean.getSickInfo());
                }else{
                    // Code "08" sends the logout broadcast; any other code is dropped without a
                    // message.
                    if(response.opt("code").equals("08")){
                        Intent intent = new Intent("android.intent.action.MY_BROADCAST");
                        intent.putExtra("msg","logout");
                        sendBroadcast(intent);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // A toast appears only when the failure carried a JSON body.
                if (errorResponse != null) {
                    ToastUtils.showToast(""+errorResponse.optString("codeMsg"));
                }
            }
        });

    }

    /**
     * 获得特定病患的话题列表
     * @param sickId
     */
    private void getPatientTopics(int pageNow,String sickId) {
//        http://{url}/sick/moreTopicList
//        参数:
//        oprToken:访问令牌 string
//        oprId:操作人ID int
//        sickId:病患ID string
//        pageNow:页码 int
//        pageSize:页大小 int

        RequestParams params = new RequestParams();
        params.put("oprToken", MyPreference.getUser().getToken());
        params.put("oprId", MyPreference.getUser().getDoctorId() + "");
        params.put("sickId", sickId+"");
        params.put("pageNow", pageNow+"");
        // The page size is fixed at 15, and the server's pageCount is counted in pages of this
        // size.
        params.put("pageSize", "15");
        HttpUtil.post("http://203.0.113.1/reha/sick/moreTopicList",params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if ("00".equals(response.optString("code"))){
                    //返回正确
                    Gson gson = new Gson();
                    PatientTopicBean topicBean = gson.fromJson(response.toString(), PatientTopicBean.class);
                    // pageCount is refreshed from every successful reply. The new topics are
                    // appended after the earlier pages, and the adapter is then redrawn.
                    pageCount = response.optInt("pageCount");
                    topicList.addAll(topicBean.getTopicList());
                    adapter.notifyDataSetChanged();
                }else{
                    // Code "08" sends the same logout broadcast as the detail request.
                    if(response.opt("code").equals("08")){
                        Intent intent = new Intent("android.intent.action.MY_BROADCAST");
                        intent.putExtra("msg","logout");
                        VistorPatientDdetailActivity.this.sendBroadcast(intent);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (errorResponse != null) {
                    ToastUtils.showToast(""+errorResponse.optString("codeMsg"));
                }
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_vistor_patient_ddetail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
