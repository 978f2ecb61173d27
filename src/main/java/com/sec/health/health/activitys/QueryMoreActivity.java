/*
 * Lets a doctor send a follow-up message for the record named by the "id" extra, optionally with
 * one picture. Pictures come back through onActivityResult under "select_result" and are shown in
 * a horizontal list, and the first path becomes pic. On submit, an empty reply is refused. A reply
 * without pic is sent at once with an empty image key. A reply with pic goes through getToken,
 * then ProgressBarAsyncTask, then uploadToQiniu, whose completion callback finally calls
 * sendAppendQuestionMsg with the uploaded key.
 */
package com.sec.health.health.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.response.Response;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.R;
import com.sec.health.health.adapter.ShowPicAdapter;
import com.sec.health.health.beans.HttpResult;
import com.sec.health.health.util.GsonUtils;
import com.sec.health.health.util.HttpUtil;
import com.sec.health.health.util.StringRequestHolder;
import com.sec.health.health.util.StringUtils;
import com.sec.health.health.video.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryMoreActivity extends AppCompatActivity implements View.OnClickListener{


    private Toolbar toolbar;
    private TextView tv_answer;
    private TextView tv_submit;
    private RecyclerView rv_pics;
    private ShowPicAdapter adapter;
    /**
     * Read once in onCreate and sent as vetId with the follow-up message.
     */
    private String id;
    private EditText et_reply;
    /**
     * Captured from the EditText at click time; sendAppendQuestionMsg reads this field later,
     * possibly only after the token request and upload have finished.
     */
    private String doctorReply;
    /**
     * Whether this is non-null decides, in onClick, between the upload path and the direct send.
     */
    private File pic;
    private String qiniuToken;

    /**
     * Starts empty and is handed to the adapter; onActivityResult replaces the field with the
     * returned list, and uploadToQiniu reads its first entry.
     */
    private ArrayList<String> resultList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_more);
        id = getIntent().getStringExtra("id");
        rv_pics = (RecyclerView) findViewById(R.id.rv_pics);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Horizontal orientation shows the chosen pictures side by side in one row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_pics.setLayoutManager(linearLayoutManager);
        adapter = new ShowPicAdapter(this,resultList);
        rv_pics.setAdapter(adapter);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_icon);
        tv_answer = (TextView) findViewById(R.id.tv_answer);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_submit.setOnClickListener(this);
        et_reply = (EditText) findViewById(R.id.et_reply);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK updates the selection; a cancelled picker leaves the adapter, resultList
        // and pic as they were.
        if (resultCode == RESULT_OK) {
            adapter.setList(data.getStringArrayListExtra("select_result"));
            adapter.notifyDataSetChanged();
            resultList = data.getStringArrayListExtra("select_result");
            // pic is taken only from a non-empty list, e.g. three returned paths give the file of
            // the first one.
            if (resultList.size()>0){
            pic = new File(data.getStringArrayListExtra("select_result").get(0));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_submit:
                doctorReply = et_reply.getText().toString();
                // The empty-text check comes first, so a picture alone is never submitted.
                if (StringUtils.isEmpty(doctorReply)){
                    Toast.makeText(this,"请描述内容",Toast.LENGTH_SHORT).show();
                }else if (pic!=null){
                    getToken();
                }else {
                    // An empty key is sent as imageQiniuKey when no picture was chosen.
                    sendAppendQuestionMsg("");
                }

                break;
        }
    }

    private void sendAppendQuestionMsg(String key){

        final RequestParams params = new RequestParams();
        params.put("oprToken",MyPreference.getUser().getToken());
        params.put("vetId",""+id);
        params.put("msg",""+doctorReply);
        params.put("imageQiniuKey",""+key);
        params.put("oprType", "01");
        HttpUtil.post("http://203.0.113.10/reha/vet/sendAppendQuestionMsg", params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Only a "00" reply shows codeMsg and closes the screen; any other code inside a
                // successful response produces no message.
                if ("00".equals(response.optString("code"))) {
                    ToastUtils.showToast("" + response.optString("codeMsg"));
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // 网络失败时没有返回内容
                ToastUtils.showToast(""+(errorResponse != null ? errorResponse.optString("codeMsg") : ""));
            }
        });
    }

    /**
     * 获取上传视频的token
     */
    private void getToken() {
        StringRequestHolder holder = new StringRequestHolder("http://203.0.113.10/reha/common/uploadVideoReq");
        holder.addParams("oprToken", MyPreference.getUser().getToken());
        holder.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                HttpResult result = GsonUtils.parse(s, HttpResult.class);
                // On "00" the upload token is read from the raw JSON's qiniuToken field, not from
                // the parsed HttpResult.
                if ("00".equals(result.code)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        qiniuToken = jsonObject.getString("qiniuToken");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The task starts even if parsing threw, in which case qiniuToken keeps its
                    // earlier value (null before any success).
                    new ProgressBarAsyncTask().execute(qiniuToken);
                } else {
                    ToastUtils.showToast(result.codeMsg + "");
                    // Code "08" raises the same non-cancelable re-login dialog that sends the
                    // logout broadcast.
                    if ("08".equals(result.code)){
                        new AlertDialog.Builder(QueryMoreActivity.this).setMessage("您已在别处登录").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent("android.intent.action.MY_BROADCAST");
                                intent.putExtra("msg", "logout");
                                sendBroadcast(intent);
                            }
                        }).show();
                    }


                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                ToastUtils.showToast("请求失败");
                e.printStackTrace();
            }
        });
        holder.excute();
    }

    /**
     * Moves the call to uploadToQiniu off the main thread; it returns null and onPostExecute adds
     * nothing.
     */
    public class ProgressBarAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the token passed to execute in getToken.
            String token = params[0];

            uploadToQiniu(token);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }
    }

    public void uploadToQiniu(String token) {

        UploadManager uploadManager = new UploadManager();
        // Only the first selected path is uploaded, even when several pictures were picked.
        File data = new File(resultList.get(0));
        // A random UUID becomes the storage key, so each upload gets a distinct name; the same key
        // comes back in complete and is forwarded.
        String key = UUID.randomUUID().toString();
        // The last argument passes no upload options.
        uploadManager.put(data, key, token,
                new UpCompletionHandler() {


                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // Only a successful upload leads to the message being sent; on failure a
                        // toast is shown and nothing is posted.
                        if (info.isOK()) {
                            sendAppendQuestionMsg(key);
                        } else {
                            ToastUtils.showToast("图片上传失败");
                        }
                    }

                }, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar's up arrow closes the screen, and the method still returns the
            // superclass result.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
