/*
 * Lets a signed-in user change their password. The confirm tap first runs checkContent, which
 * trims the three fields, stores them in fields and rejects empty, short or mismatched input with
 * a toast. changePassword then sends the stored old and new values with the account id and token.
 * The screen closes only on a 00 result. Code 08 raises the signed-in-elsewhere dialog, and other
 * codes show the server message.
 */
package com.sec.health.health.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ChangePasswordActivity.class.getSimpleName();
    private TextView confirm;
    /**
     * The three input fields are filled by checkContent and read by changePassword, so the check
     * must run before each request.
     */
    private String strConfirmPsd;
    private String strNewPsd;
    private String strOldPsd;
    private EditText new_psd;
    private EditText old_psd;
    private EditText confirm_psd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title.setText("修改密码");
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_change_password_new);

        new_psd = (EditText) findViewById(R.id.new_psd);
        old_psd = (EditText) findViewById(R.id.old_psd);
        confirm_psd = (EditText) findViewById(R.id.confirm_psd);
        confirm = (TextView) findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.confirm:

                // A failed check returns before any request is made.
                if (!checkContent()){
                    return;
                }
                changePassword();
                break;
        }

    }

    /**
     * 校验输入文字
     */
    private boolean checkContent() {

        strOldPsd = old_psd.getText().toString().trim();
        strNewPsd = new_psd.getText().toString().trim();
        strConfirmPsd = confirm_psd.getText().toString().trim();

        // Checks run in order and stop at the first failure: empty old, new or confirm field, then
        // a minimum of six characters for the old and new passwords after trimming, then a match
        // between the new and confirm values. For example, "abc12" is rejected as too short.
        if (TextUtils.isEmpty(strOldPsd)) {
            ToastUtils.showToast("请填写原密码");
            return false;
        } else if (TextUtils.isEmpty(strNewPsd)) {
            ToastUtils.showToast("请填写新密码");
            return false;
        } else if (TextUtils.isEmpty(strConfirmPsd)) {
            ToastUtils.showToast("请确认密码");
            return false;
        } else if (strOldPsd.length() < 6) {
            ToastUtils.showToast("原密码不能少于6位");
            return false;
        } else if (strNewPsd.length() < 6) {
            ToastUtils.showToast("新密码不能少于6位");
            return false;
        } else if (!strConfirmPsd.equals(strNewPsd)) {
            ToastUtils.showToast("两次输入的密码不一致");
            return false;
        }

        return true;
    }

    public void changePassword() {

        StringRequestHolder httpHolder = new StringRequestHolder("http://203.0.113.10/reha/acct/changePassword");
        // The account is identified by the stored user's doctor id, sent as the id parameter
        // together with the session token.
        httpHolder.addParams("id", MyPreference.getUser().getDoctorId() + "");
        httpHolder.addParams("oldPassword", strOldPsd);
        httpHolder.addParams("newPassword", strNewPsd);
        httpHolder.addParams("oprToken", MyPreference.getUser().getToken());
        httpHolder.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                HttpResult res = GsonUtils.parse(s, HttpResult.class);
                Log.d(TAG, "s=" + s);
                if ("00".equals(res.code)) {
                    ToastUtils.showToast("修改成功");
                    // Only a 00 code closes the screen; any other code leaves the inputs in place
                    // for another try.
                    finish();
                } else {
                    ToastUtils.showToast("" + res.codeMsg);
                    // Code 08 means the account is signed in elsewhere; the dialog broadcasts a
                    // logout message when confirmed.
                    if ("08".equals(res.code)) {
                        new AlertDialog.Builder(ChangePasswordActivity.this).
                                setMessage("您已在别处登录").setCancelable(false).
                                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent("android.intent.action.MY_BROADCAST");//此广播的intent
                                        intent.putExtra("msg", "logout");
                                        sendBroadcast(intent);
                                    }
                                }).show();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                // A transport failure only shows a toast, and the screen stays open for a retry.
                ToastUtils.showToast("修改失败");
                e.printStackTrace();
            }
        });
        httpHolder.excute();
    }
}
