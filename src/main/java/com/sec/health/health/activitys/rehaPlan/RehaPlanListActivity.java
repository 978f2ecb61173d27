/*
 * Shows a doctor's patients with their rehabilitation plans as a scrolling list, fetched from the
 * server when the screen is created. The inherited onCreate installs the layout through the
 * initView hook before this class looks up the list view. The fetch posts the user's token, doctor
 * id and paging values, and on a "00" reply parses the JSON with Gson and hands the parsed list to
 * the adapter. A "08" reply opens a dialog that broadcasts a logout request. The nested adapter
 * and view holder fill one row per patient, and tapping a row opens that patient's plans.
 */
package com.sec.health.health.activitys.rehaPlan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.R;
import com.sec.health.health.beans.AllRehaPlanBean;
import com.sec.health.health.util.HttpUtil;
import com.sec.health.health.util.StatusTimeUtils;
import com.sec.health.health.util.StringUtils;
import com.sec.health.health.video.utils.ToastUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class RehaPlanListActivity extends SimpleBaseActivity {


    private RecyclerView rv_reha_plan;
    private ShowRehaPlanAdapter adapter;
    /**
     * Only the adapter's first, empty backing list; a successful fetch swaps in the parsed list
     * through setList, so this field itself is never filled.
     */
    private ArrayList<AllRehaPlanBean> list =new ArrayList<>();
    private ShowRehaPlanAdapter.MyViewHolder currentHolder;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate calls initView, which sets the content view, and then installs the
        // toolbar, so the title, findViewById and the list setup below only work after this call.
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("康复列表");

        rv_reha_plan = (RecyclerView) findViewById(R.id.rv_reha_plan);
        rv_reha_plan.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ShowRehaPlanAdapter(list);
        rv_reha_plan.setAdapter(adapter);
        // Only page 1 is ever requested here, once per creation of the screen.
        getAllREhaPlan(1);

    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_reha_plan_list);
    }

    /**
     * Posts one paging request and updates the list asynchronously in the handler callbacks;
     * nothing is returned, and every field is sent as a string.
     */
    private void getAllREhaPlan(int pageNow){
        RequestParams params = new RequestParams();
        params.put("oprToken",MyPreference.getUser().getToken());
        params.put("oprId", ""+MyPreference.getUser().getDoctorId());
        params.put("pageNow", ""+pageNow);
        // With pageNow 1 and size 15, the server is asked for the first 15 entries.
        params.put("pageSize", "15");//一页十五个

        HttpUtil.post("http://203.0.113.10/reha/recovery/docLookRecoveryList",params ,
                new JsonHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);

                        // optString returns an empty string for a missing code, so this comparison
                        // cannot throw; "00" marks success.
                        if("00".equals(response.optString("code"))) {
                            Gson gson = new Gson();
                            AllRehaPlanBean allRehaPlanBean = gson.fromJson(response.toString(), AllRehaPlanBean.class);
                            // Replaces the adapter's list rather than appending, so each reply
                            // shows only that page; the change is visible only after the notify
                            // call that follows.
                            adapter.setList(allRehaPlanBean.getRecoveryList());
                            adapter.notifyDataSetChanged();
                        }else if(response.opt("code").equals("08")){
                            // The dialog cannot be dismissed by back or outside taps, so the user
                            // has to confirm, which is what sends the logout broadcast.
                            new AlertDialog.Builder(RehaPlanListActivity.this).setMessage("您已在别处登录").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The action string and the "msg"="logout" extra are what a
                                    // receiver elsewhere has to match.
                                    Intent intent = new Intent("android.intent.action.MY_BROADCAST");
                                    intent.putExtra("msg", "logout");
                                    sendBroadcast(intent);
                                }
                            }).show();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // errorResponse is null when the failed reply had no JSON object body, and
                        // in that case no message is shown.
                        if (errorResponse != null) {
                            ToastUtils.showToast(""+errorResponse.optString("codeMsg"));
                        }
                    }
                }
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_reha_plan_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = false;
        // The create item opens the plan creation screen; the list is not refreshed here when that
        // screen returns.
        if (item.getItemId() == R.id.action_create) {
            Intent intent = new Intent(this,CreateRehaPlanActivity.class);
            startActivity(intent);
            isHandled = true;
        }else{
            // Other items go to SimpleBaseActivity, which finishes the screen for the home button.
            isHandled =  super.onOptionsItemSelected(item);
        }
        return  isHandled;
    }

    /**
     * Inner (non-static) class, so it can use the enclosing activity's layout inflater,
     * startActivity and currentHolder.
     */
    public  class ShowRehaPlanAdapter extends RecyclerView.Adapter<ShowRehaPlanAdapter.MyViewHolder> {


        private ArrayList<AllRehaPlanBean.RecoveryListEntity> list;

        /**
         * Takes a raw ArrayList, so the activity's list of a different element type is accepted
         * unchecked; it is empty, so getItemCount is 0 until setList runs.
         */
        public ShowRehaPlanAdapter(ArrayList list) {
            this.list = list;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.item_reha_plan, parent , false);
            return new MyViewHolder(v);
        }
        /**
         * Only swaps the reference; the caller must call notifyDataSetChanged for the rows to
         * update.
         */
        public void setList(ArrayList<AllRehaPlanBean.RecoveryListEntity> list) {
            this.list = list;
        }
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            if (position == 0){
                currentHolder = holder;
            }

            // The listener is set again on every bind because holders are recycled, and the
            // captured position ties the tap to the row bound last.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(RehaPlanListActivity.this,PersonalRehaPlansActivity.class);
                        // The sick id and name are converted to strings, while the disease type
                        // and image URL are passed with their own types.
                        intent.putExtra("sickId", ""+list.get(position).getSickId());
                        intent.putExtra("patientName", ""+list.get(position).getSickName());
                        intent.putExtra("diseaseType", list.get(position).getSickType());
                        intent.putExtra("imgUrl",list.get(position).getSickHeadUrl());
                        startActivity(intent);
                    }
                });
            holder.bind(list.get(position));
        }



        @Override
        public int getItemCount() {
            return list.size();
        }



        public  class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_name,tv_type,tv_plan_number,tv_edit_time;  //姓名，疾病类型，康复计划数，最后编辑时间
            private ImageView im_img; //头像
            private View itemView;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_type = (TextView) itemView.findViewById(R.id.tv_type);
                tv_plan_number = (TextView) itemView.findViewById(R.id.tv_plan_number);
                tv_edit_time = (TextView) itemView.findViewById(R.id.tv_edit_time);
                im_img = (ImageView) itemView.findViewById(R.id.im_img);
            }

            /**
             * Fills one row; each value is prefixed with "" so it is shown as text, and the edit
             * time is formatted by StatusTimeUtils.
             */
            public void bind(AllRehaPlanBean.RecoveryListEntity s) {
                tv_edit_time.setText("最后编辑于"+ StatusTimeUtils.instance(RehaPlanListActivity.this).buildTimeString(s.getLastCreateTime()));
                tv_name.setText(""+s.getSickName());
                tv_type.setText(""+s.getSickType());
                tv_plan_number.setText(""+s.getPlanNum());  //康复计划数
                // Glide.clear in the else branch cancels any load left on a recycled ImageView, so
                // a late image from an earlier row cannot replace the default avatar.
                if(!StringUtils.isEmpty(s.getSickHeadUrl())){
                    Glide.with(RehaPlanListActivity.this).load(s.getSickHeadUrl()).into(im_img);
                }else{
                    Glide.clear(im_img);
                    im_img.setImageResource(R.drawable.user_default);
                }

            }
        }
    }
}
