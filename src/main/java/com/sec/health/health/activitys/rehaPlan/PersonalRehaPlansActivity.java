/*
 * Shows a doctor the rehabilitation plans of one patient. onCreate reads the patient extras and
 * posts a request for the first page of up to 15 plans. A successful reply is parsed with Gson and
 * appended to the list that the adapter displays. Each row shows the plan's texts and either an
 * image loaded by Glide or a video thumbnail made in the background. Tapping a row opens
 * RehaPlanDetailActivity, and the create menu action opens CreateRehaPlanActivity, passing the
 * patient extras along.
 */
package com.sec.health.health.activitys.rehaPlan;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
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
import com.sec.health.health.beans.PersonalRehaPlansBean;
import com.sec.health.health.util.AsyncExecutor;
import com.sec.health.health.util.FileUtils;
import com.sec.health.health.util.HttpUtil;
import com.sec.health.health.util.StringUtils;
import com.sec.health.health.video.utils.ToastUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class PersonalRehaPlansActivity extends SimpleBaseActivity {

    private RecyclerView rv_personal_reha_plans;
    private Intent intent;
    private ShowRehaPlansAdapter adapter;
    /**
     * The same instance is handed to the adapter in onCreate, so appending here and then calling
     * notifyDataSetChanged is how new rows appear.
     */
    private ArrayList<PersonalRehaPlansBean.RecoveryListEntity> list = new ArrayList<>();
    /**
     * Refers to whichever view holder was most recently bound to position 0.
     */
    private ShowRehaPlansAdapter.MyViewHolder currentHolder;
    private String patientId;
    private String patientName;
    /**
     * Holds the most recently parsed successful response.
     */
    PersonalRehaPlansBean bean;
    private String deseaseType;
    String imgUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("康复计划");
        // This lookup needs the layout that initView sets.
        rv_personal_reha_plans = (RecyclerView) findViewById(R.id.rv_personal_reha_plans);
        adapter = new ShowRehaPlansAdapter(list);
        rv_personal_reha_plans.setLayoutManager(new LinearLayoutManager(PersonalRehaPlansActivity.this));
        rv_personal_reha_plans.setAdapter(adapter);
        intent = getIntent();
        // Without a sickId extra, no request is sent, the list stays empty and the patient fields
        // stay null.
        if(intent.hasExtra("sickId")){
            // The request is asynchronous, and its callback only touches the list and adapter, so
            // filling the patient fields after this call does not affect it.
            getRehaList(1,intent.getStringExtra("sickId"));
            patientId = intent.getStringExtra("sickId");
            patientName = intent.getStringExtra("patientName");
            deseaseType = intent.getStringExtra("diseaseType");
            imgUrl = intent.getStringExtra("imgUrl");
        }
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_personal_reha_plans);
    }

    /**
     * Posts the operator token, the doctor id, the patient id and the page number with a fixed
     * page size of 15. For example, pageNow 1 asks for the first 15 plans.
     */
    private void getRehaList(int pageNow ,String sickId){
        RequestParams params = new RequestParams();
        params.put("oprToken", MyPreference.getUser().getToken());
        params.put("oprId", "" + MyPreference.getUser().getDoctorId());
        params.put("sickId",""+sickId);
        params.put("pageNow",""+pageNow);
        params.put("pageSize","15");
        HttpUtil.post("http://203.0.113.1/reha/recovery/docLookRecBySickList", params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Only code "00" counts as success. Rows are appended, not replaced, so a second
                // call with pageNow 2 would extend the list.
                if("00".equals(response.optString("code"))){
                    bean = new Gson().fromJson(response.toString(),PersonalRehaPlansBean.class);
                    list.addAll(bean.getRecoveryList());
                    adapter.notifyDataSetChanged();
                }else{
                    // For code "08", a dialog that cannot be cancelled is shown. Its button
                    // broadcasts action MY_BROADCAST with msg "logout", so the actual logout is
                    // left to whichever receiver handles that broadcast. Other codes are ignored.
                    if (response.opt("code").equals("08")) {
                        new AlertDialog.Builder(PersonalRehaPlansActivity.this).setMessage("您已在别处登录").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // A toast with the server's codeMsg is shown only when the error body was parsed
                // as JSON; otherwise the failure passes without any message.
                if (errorResponse != null) {
                    ToastUtils.showToast(""+errorResponse.optString("codeMsg"));
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_personal_reha_plans, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isOk = false;
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_create) {
            // Reassigns the intent field, so later reads of it no longer see the Intent that
            // launched this activity.
            intent = new Intent(PersonalRehaPlansActivity.this,CreateRehaPlanActivity.class);
            // The patient extras are forwarded only when a patient name is known; otherwise the
            // create screen starts with no extras.
            if (!StringUtils.isEmpty(patientName)){
                intent.putExtra("patientId", "" + patientId);
                intent.putExtra("patientName", "" + patientName);
                intent.putExtra("diseaseType",deseaseType);
                intent.putExtra("imgUrl",imgUrl);
            }
            startActivity(intent);
            isOk = true;
        }

        // Consumes the create action and defers every other item to the superclass.
        return isOk?isOk:super.onOptionsItemSelected(item);
    }

    public class ShowRehaPlansAdapter extends RecyclerView.Adapter<ShowRehaPlansAdapter.MyViewHolder>{
        private ArrayList<PersonalRehaPlansBean.RecoveryListEntity> list;
        Bitmap[] docVideo;

        /**
         * docVideo is sized from the list at construction time. At that point the list passed from
         * onCreate is still empty, and the array does not grow as rows are added.
         */
        public ShowRehaPlansAdapter(ArrayList list){
            this.list = list;
            docVideo = new Bitmap[list.size()];
        }

        @Override
        public ShowRehaPlansAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v =
                    getLayoutInflater().inflate(R.layout.item_personal_plan,parent,false);
            return new ShowRehaPlansAdapter.MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ShowRehaPlansAdapter.MyViewHolder holder, final int position) {
            if (position == 0) {
                currentHolder = holder;
            }
            // The listener captures the position given at bind time and looks up the recoveryId
            // from the list only when clicked.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PersonalRehaPlansActivity.this,RehaPlanDetailActivity.class);
                    intent.putExtra("recoveryId",list.get(position).getRecoveryId());
                    startActivity(intent);
                }
            });
            holder.bind(list.get(position));
            // Cancelling any pending Glide load and blanking the view stops a recycled holder from
            // showing, or later receiving, the previous row's image.
            Glide.clear(holder.im_img);
            holder.im_img.setImageDrawable(null);
            // Type "1" rows load their URL as an image. Any other type treats the URL as a video
            // and builds a 100×100 micro thumbnail.
            if("1".equals(list.get(position).getType())){
                if (!StringUtils.isEmpty(list.get(position).getUrl())) {
                    Glide.with(PersonalRehaPlansActivity.this)
                            .load(""+list.get(position).getUrl())
                            .placeholder(R.drawable.user_default)
                            .into(holder.im_img);
                }
            }else{
                new AsyncExecutor().execute(new AsyncExecutor.Worker<Object>() {

                    Bitmap bitmap;
                    @Override
                    protected Object doInBackground() {
                        bitmap = FileUtils.getVidioBitmap(list.get(position).getUrl(),100,100,MediaStore.Images.Thumbnails.MICRO_KIND,PersonalRehaPlansActivity.this);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        // The result is dropped if the holder was rebound meanwhile. For example,
                        // if it was bound at 3 and then reused for row 10, getAdapterPosition
                        // returns 10, which does not equal 3, so the bitmap is not set.
                        if (holder.getAdapterPosition() == position) {
                            holder.im_img.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            private View itemView;
            private TextView tv_title;
            private TextView tv_duration;
            private TextView tv_start_time;
            private ImageView im_img;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                tv_duration = (TextView) itemView.findViewById(R.id.tv_duration);
                tv_start_time = (TextView) itemView.findViewById(R.id.tv_start_time);
                im_img = (ImageView) itemView.findViewById(R.id.im_img);
            }

            /**
             * Each field is concatenated with "", so a null value is displayed as the text "null".
             * The remind time is restyled to black at 24sp on every bind.
             */
            public void bind(final PersonalRehaPlansBean.RecoveryListEntity s) {
                tv_title.setText(""+s.getTitle());
                tv_duration.setText(""+s.getRecoveryDuration());
                tv_start_time.setText(""+s.getRemindTime());
                tv_start_time.setTextColor(Color.BLACK);
                tv_start_time.setTextSize(24);

            }
        }
    }
}
