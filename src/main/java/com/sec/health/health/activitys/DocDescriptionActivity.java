/*
 * Shows a doctor's self-introduction and, when it is the signed-in user's own, lets it be edited
 * and saved. initView reads the launching intent. With a "docId" extra it hides the editor and
 * fills a read-only text view with that doctor's text; without one it loads the user's own text
 * into the editable field. Both cases go through queryIntroduction, whose response handler picks
 * the target view from isSelf. The send button calls editIntroduction, which closes the screen
 * once the server answers with code "00".
 */
package com.sec.health.health.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.litesuits.http.LiteHttp;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.R;
import com.sec.health.health.activitys.rehaPlan.SimpleBaseActivity;
import com.sec.health.health.util.StringUtils;
import com.sec.health.health.video.utils.ToastUtils;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class DocDescriptionActivity extends SimpleBaseActivity {

    private EditText etFeedBack;
    private Button btnSend;
    private TextView tv_doc_introduction;
    /**
     * True when the screen shows the signed-in user's own introduction; queryIntroduction's
     * response handler reads it to choose between the edit box and the read-only text view.
     */
    boolean isSelf;

    private Intent intent;



     /**
      * Binds the three views and wires the send button; it must run after setContentView, because
      * findViewById searches the inflated layout.
      */
     private void assignViews() {

         etFeedBack = (EditText) findViewById(R.id.et_feedBack);
         btnSend = (Button) findViewById(R.id.btn_send);
         tv_doc_introduction = (TextView) findViewById(R.id.tv_doc_introduction);

         btnSend.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {

                 // An empty box only shows a prompt toast; otherwise the text is passed to
                 // editIntroduction without trimming.
                 if (StringUtils.isEmpty(etFeedBack.getText().toString())) {
                     ToastUtils.showToast("请填写描述内容");
                 } else {
                     editIntroduction(etFeedBack.getText().toString());
                 }

             }
         });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle("医师介绍");
    }
    @Override
    public void initView() {
        super.initView();
        // The layout is inflated here in initView, so assignViews on the next lines can find its
        // views.
        setContentView(R.layout.activity_doc_description);

        intent = getIntent();
        assignViews();

        // 判断是队员还是自己
        if (intent.hasExtra("docId")){
            etFeedBack.setVisibility(View.GONE);
            btnSend.setVisibility(View.GONE);
            tv_doc_introduction.setVisibility(View.VISIBLE);
            queryIntroduction(intent.getStringExtra("docId"));
            isSelf=false;
        } else {
            isSelf=true;
            // Own mode needs no extra; the signed-in user's doctor id from MyPreference is the
            // account looked up.
            queryIntroduction(MyPreference.getUser().getDoctorId());
        }

    }


    // 修改个人描述
    public void editIntroduction(String desc){

        // Posts the new text as a URL-encoded form with the session token and the caller's doctor
        // id. On code "00" it toasts and finishes; other codes are only logged, and a network
        // failure shows a toast, so the typed text stays in place for another try.
        StringRequest postRequest = new StringRequest("http://203.0.113.10/reha/doctor/editIntroduction");
        postRequest.setMethod(HttpMethods.Post)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    public Intent intent;

                    @Override
                    public void onSuccess(String t, Response<String> r) {
                        try {
                            JSONObject jsonObject = new JSONObject(t);
                            String stCode = jsonObject.optString("code");
                            if (stCode.equals("00")) {
                                ToastUtils.showToast("修改成功");
                                DocDescriptionActivity.this.finish();

                            } else {
                                Log.d("result",""+stCode);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> r) {
                        Toast.makeText(DocDescriptionActivity.this.getApplicationContext(), "提交有误", Toast.LENGTH_SHORT).show();
                    }
                });

        // A fresh client is built on every call and the request runs asynchronously, so this
        // method returns before any reply arrives.
        LiteHttp liteHttp = LiteHttp.newApacheHttpClient(null);
        LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
        pList.add(new NameValuePair("oprToken", MyPreference.getUser().getToken()));
        pList.add(new NameValuePair("oprId", MyPreference.getUser().getDoctorId()+""));
        pList.add(new NameValuePair("doctorSelfIntroduction", desc));

        postRequest.setHttpBody(new UrlEncodedFormBody(pList));
        liteHttp.executeAsync(postRequest);

    }

    // 查询个人描述
    public void queryIntroduction(String acctId){

        // The caller is identified by token and own doctor id (oprId) while acctId names whose
        // introduction to fetch; the two ids are equal in own mode and differ when viewing another
        // doctor.
        StringRequest postRequest = new StringRequest("http://203.0.113.10/reha/common/queryIntroduction");
        postRequest.setMethod(HttpMethods.Post)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    public Intent intent;

                    @Override
                    public void onSuccess(String t, Response<String> r) {
                        try {
                            JSONObject jsonObject = new JSONObject(t);
                            String stCode = jsonObject.optString("code");
                            if (stCode.equals("00")) {
                                // optString yields an empty string when the key is absent, so a
                                // reply without an introduction clears the view.
                                String content =  jsonObject.optString("doctorSelfIntroduction");

                                // In own mode the edit box is prefilled, so the user edits the
                                // current stored version rather than starting blank.
                                if (isSelf){
                                    etFeedBack.setText(""+content);
                                }else {

                                    tv_doc_introduction.setText(""+content);
                                }

                            } else {
                                Log.d("result",""+stCode);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> r) {
                        Toast.makeText(DocDescriptionActivity.this.getApplicationContext(), "连接失败", Toast.LENGTH_SHORT).show();
                    }
                });

        LiteHttp liteHttp = LiteHttp.newApacheHttpClient(null);
        LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
        pList.add(new NameValuePair("oprToken", MyPreference.getUser().getToken()));
        pList.add(new NameValuePair("oprId", MyPreference.getUser().getDoctorId()+""));
        pList.add(new NameValuePair("acctId", acctId));

        postRequest.setHttpBody(new UrlEncodedFormBody(pList));
        liteHttp.executeAsync(postRequest);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so this activity puts no entries of its own in
        // the action bar menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // action_settings is consumed here with no action taken; every other id falls through
            // to the base class.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
