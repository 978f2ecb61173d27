/*
 * Sends a friend request, with a message typed by the user, to the account named by the launching
 * intent's "id" and "type" extras. initView reads the extras and binds the views; a click reads
 * the trimmed message and calls friendRequest, which posts the request with applyType "01". A "00"
 * reply closes the screen and any other reply shows the server's message. Code "08" also opens a
 * dialog that broadcasts a logout message.
 */
package com.sec.health.health.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.response.Response;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.BaseActivity;
import com.sec.health.health.R;
import com.sec.health.health.beans.HttpResult;
import com.sec.health.health.util.GsonUtils;
import com.sec.health.health.util.StringRequestHolder;
import com.sec.health.health.video.utils.ToastUtils;

/**
 *  好友验证界面
 */
public class FriendsRequestActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_apply_msg;
    private Button btn_send;
    /**
     * The target account's id and friendType, both read from intent extras in initView; either is
     * null when the launcher did not supply it.
     */
    String id,type;
    String   apply_msg;
    private Intent intent ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("朋友验证");
    }

    @Override
    public void initView() {
        super.initView();

        setContentView(R.layout.activity_friends_request);
        intent = getIntent();

        id = intent.getStringExtra("id");
        type = intent.getStringExtra("type");
        et_apply_msg = (EditText) findViewById(R.id.et_apply_msg);
        btn_send= (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Only btn_send registers this listener, and the request is sent before the switch. Each
        // click on it therefore sends the message with no check on its content, and the switch
        // itself does nothing.
        apply_msg=et_apply_msg.getText().toString().trim();
        friendRequest();
        switch (view.getId()){
            case R.id.btn_send:
                break;
        }
    }


    public void friendRequest(){
        // The applicant is identified by token and own doctor id; the ""+ prefix turns each into a
        // string, so a null token would be sent as the text "null".
        StringRequestHolder stringRequestHolder = new StringRequestHolder("http://203.0.113.10/reha/friend/apply");
        stringRequestHolder.addParams("oprToken",""+ MyPreference.getUser().getToken());
        stringRequestHolder.addParams("applyId",""+ MyPreference.getUser().getDoctorId());
        stringRequestHolder.addParams("friendId",id);
        stringRequestHolder.addParams("friendType",type);
        stringRequestHolder.addParams("applyRemark",apply_msg);
        stringRequestHolder.addParams("applyType","01");
        stringRequestHolder.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String t, Response<String> response) {
                HttpResult result = GsonUtils.parse(t, HttpResult.class);
                if ("00".equals(result.code)){
                    intent = new Intent(FriendsRequestActivity.this,NavigatorActivity.class);
                    FriendsRequestActivity.this.finish();
                }else {
                    ToastUtils.showToast(""+result.codeMsg);

                    // Code "08" opens a dialog that cannot be cancelled; its button broadcasts msg
                    // "logout" on action android.intent.action.MY_BROADCAST and leaves the
                    // reaction to whatever receiver listens for it.
                    if (result.code.equals("08")) {

                        new AlertDialog.Builder(FriendsRequestActivity.this).setMessage("您已在别处登录")
                                .setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        Intent intent2 = new Intent("android.intent.action.MY_BROADCAST");
                                        intent2.putExtra("msg", "logout");
                                        sendBroadcast(intent2);

                                    }
                                }).show();
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                // A network failure only shows a toast; the screen stays open, so the user can
                // send again.
                ToastUtils.showToast("添加失败");
                e.printStackTrace();
            }
        });
        stringRequestHolder.excute();
    }
}
