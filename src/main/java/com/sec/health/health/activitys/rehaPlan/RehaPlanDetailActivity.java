/*
 * Shows one rehabilitation plan in detail. onCreate reads the recoveryId extra and queries the
 * server. On code "00", fillData fills the doctor header, the plan texts and a horizontal strip of
 * images. If the plan has a video URL, fillData also builds a thumbnail in the background and lets
 * taps open VideoPlayerActivity1. initView must run before fillData, because it creates the pics
 * list and the adapter that fillData refills. The thumbnail bitmap is recycled in onDestroy.
 */
package com.sec.health.health.activitys.rehaPlan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.response.Response;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.R;
import com.sec.health.health.beans.HttpResult;
import com.sec.health.health.beans.RehaPlanDetailBean;
import com.sec.health.health.customview.Util;
import com.sec.health.health.util.AsyncExecutor;
import com.sec.health.health.util.FileUtils;
import com.sec.health.health.util.GsonUtils;
import com.sec.health.health.util.StringRequestHolder;
import com.sec.health.health.util.StringUtils;
import com.sec.health.health.video.ui.record.VideoPlayerActivity1;
import com.sec.health.health.video.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RehaPlanDetailActivity extends SimpleBaseActivity implements View.OnClickListener {

    private ImageView imHeadImg;
    private TextView tvName;
    private TextView tvHospital;
    private TextView tvPalnName;
    private TextView tvContent;
    private TextView tvInternalTime;
    private RecyclerView rvPics;

    private TextView tv_remind_time;
    private ImageView imVideo;
    private Intent intent;

    private RehaPlanDetailBean bean;
    private int recoveryId;
    /**
     * This list is shared with ShowPicAdapter. It is created in initView just before assignViews
     * passes it to the adapter, so refilling it and notifying is how the image strip changes.
     */
    private ArrayList pics;
    private ShowPicAdapter adapter;
    /**
     * Written on the background thread, shown in onPostExecute, and recycled in onDestroy.
     */
    private Bitmap bitmap;
    private FrameLayout flVideoContent;

    /**
     * Needs pics to exist already; otherwise the adapter receives null and later fails when
     * counting items.
     */
    private void assignViews(){
        flVideoContent = (FrameLayout) findViewById(R.id.fl_video_content);
        imVideo = (ImageView) findViewById(R.id.im_video);
        rvPics = (RecyclerView) findViewById(R.id.rv_pics);
        tv_remind_time = (TextView) findViewById(R.id.tv_remind_time);
        rvPics.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
        adapter = new ShowPicAdapter(this,pics);
        rvPics.setAdapter(adapter);
        imHeadImg = (ImageView) findViewById(R.id.im_head_img);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvHospital = (TextView) findViewById(R.id.tv_hospital);
        tvPalnName = (TextView) findViewById(R.id.tv_paln_name);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvInternalTime = (TextView) findViewById(R.id.tv_internal_time);
        // Only the video image gets this listener here. The surrounding frame gets its own
        // listener in fillData, and only when a video exists.
        imVideo.setOnClickListener(this);
    }

    /**
     * Clears pics before refilling it. For example, a plan with 3 image URLs makes the strip
     * visible with 3 items, while a null or empty list hides the strip entirely.
     */
    public void fillData(RehaPlanDetailBean planBean) {
        pics.clear();
        if(planBean.getRecoverInfo().getRecImgsUrl() != null && planBean.getRecoverInfo().getRecImgsUrl().size() != 0){
            rvPics.setVisibility(View.VISIBLE);
            pics.addAll(planBean.getRecoverInfo().getRecImgsUrl());
            adapter.notifyDataSetChanged();
        }else{
            rvPics.setVisibility(View.GONE);
        }
        Picasso.with(this)
                .load(planBean.getRecoverInfo().getDoctorHeadUrl())
                .placeholder(R.drawable.ic_error)
                .into(imHeadImg);
        tvContent.setText(""+planBean.getRecoverInfo().getDoctorContent());
        tvName.setText(""+planBean.getRecoverInfo().getDoctorName());
        tvHospital.setText(""+planBean.getRecoverInfo().getDoctorHospital());
        tvInternalTime.setText(""+planBean.getRecoverInfo().getRecoveryDuration());
        tvPalnName.setText(""+planBean.getRecoverInfo().getTitle());
        tv_remind_time.setText(""+planBean.getRecoverInfo().getRemindTime());
        // Reads the field bean rather than planBean; the shown caller passes bean itself, so both
        // refer to the same object. A URL that is empty or contains the text "null" is skipped,
        // leaving no thumbnail and no frame click handler.
        if(!StringUtils.isEmpty(bean.getRecoverInfo().getRecVedioUrl()) && !bean.getRecoverInfo().getRecVedioUrl().contains("null")){
            AsyncExecutor executor = new AsyncExecutor();
            executor.execute(new AsyncExecutor.Worker<Object>() {
                @Override
                protected Object doInBackground() {
                    // Builds a 200×100 micro thumbnail from the video URL off the main thread.
                    bitmap = FileUtils.getVidioBitmap(bean.getRecoverInfo().getRecVedioUrl(),200,100, MediaStore.Video.Thumbnails.MICRO_KIND,RehaPlanDetailActivity.this);
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    imVideo.setImageBitmap(bitmap);
                }
            });
            // Makes the whole frame open the player, in addition to the handler on the video image
            // in onClick.
            flVideoContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RehaPlanDetailActivity.this, VideoPlayerActivity1.class);
                    intent.putExtra("path",""+bean.getRecoverInfo().getRecVedioUrl());
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("计划详情");
        intent = getIntent();
        // getIntExtra falls back to 0 only if the extra has the wrong type; if the extra is
        // missing, no query is sent at all.
        if(intent.hasExtra("recoveryId")){
            recoveryId = intent.getIntExtra("recoveryId",0);
            queryRecovery();
        }
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_reha_plan_detail);
        pics = new ArrayList();
        assignViews();
    }

    /**
     * Posts the operator token, the doctor id and the recoveryId, then fills the screen from the
     * reply.
     */
    private void queryRecovery(){
        StringRequestHolder holder = new StringRequestHolder("http://203.0.113.1/reha/recovery/queryRecovery");
        holder.addParams("oprToken", MyPreference.getUser().getToken());
        holder.addParams("oprId", MyPreference.getUser().getDoctorId());
        holder.addParams("recoveryId",""+recoveryId);
        holder.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                // The body is parsed twice: once into the full bean and once into HttpResult to
                // read code and codeMsg. bean is assigned before the code is checked, so the
                // onClick guard still has to test its contents.
                bean = new Gson().fromJson(s, RehaPlanDetailBean.class);
                HttpResult result = GsonUtils.parse(s, HttpResult.class);
                if("00".equals(result.code)){
                    fillData(bean);
                }else{
                    // Any code other than "00" shows the server message. Code "08" additionally
                    // shows a dialog that cannot be cancelled, whose button broadcasts a logout
                    // message.
                    ToastUtils.showToast(""+result.codeMsg);
                    if("08".equals(result.code)){
                        new AlertDialog.Builder(RehaPlanDetailActivity.this).setMessage("您已在别处登录").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent1 = new Intent("android.intent.action.MY_BROADCAST");
                                intent1.putExtra("msg", "logout");
                                sendBroadcast(intent1);
                            }
                        }).show();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                // Network or parse failures only show a generic toast and print the stack trace;
                // the screen stays empty.
                ToastUtils.showToast("请求失败");
                e.printStackTrace();
            }
        });
        holder.excute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates nothing, so this activity adds no items of its own to the menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.im_video:
                // Guards against taps that arrive before the reply has been parsed or when the
                // plan has no video.
                if(bean != null && bean.getRecoverInfo() != null && !StringUtils.isEmpty(bean.getRecoverInfo().getRecVedioUrl())){
                    Intent intent = new Intent(RehaPlanDetailActivity.this, VideoPlayerActivity1.class);
                    intent.putExtra("path",""+bean.getRecoverInfo().getRecVedioUrl());
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Wraps a single ImageView. An empty URL leaves the view unchanged.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private Context mContext;
        public final ImageView itemView;

        public ViewHolder(View itemView, Context c) {
            super(itemView);
            mContext = c;
            this.itemView = (ImageView) itemView;
        }

        public void bind(final String model) {
            if(!StringUtils.isEmpty(model)){
                Glide.with(mContext)
                        .load(model)
                        .into(this.itemView);
            }
        }
    }

    /**
     * resultList aliases the activity's pics list, so any change made through fillData is visible
     * to this adapter.
     */
    public class ShowPicAdapter extends RecyclerView.Adapter<ViewHolder>{
        //数据list
        private ArrayList<String> resultList = new ArrayList<>();
        //布局解析器
        private LayoutInflater mInflater;

        public Context context;
        //构造方法
        public ShowPicAdapter(Context context,ArrayList<String> models){
            mInflater = LayoutInflater.from(context);
            resultList= models;
            this.context = context;
        }

        /**
         * Replaces the list without notifying, so the caller must call notifyDataSetChanged
         * afterwards.
         */
        public void setList(ArrayList<String> list) {
            this.resultList = list;
        }

        //onCreateViewHolder中创建一个视图，并返回一个ViewHolder对象，View就是个容器，而ViewHolder则持有View和数据之间的关系
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each image is a square one quarter of the screen width, stretched to fit. For
            // example, a 1080-pixel-wide screen gives 270×270 images.
            ImageView imageView = new ImageView(context);
            int width = Util.getScreenWidth(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width/4,width/4);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return new ViewHolder(imageView, context);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final String model = resultList.get(position);
            holder.bind(model);
        }

        @Override
        public int getItemCount() {
            return resultList.size();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles only a bitmap that exists and is not already recycled.
        if(bitmap!=null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
    }
}
