/*
 * Password-recovery screen: the user asks for an SMS code for a phone number, then submits that
 * code with a new password typed twice. Every click first copies the four inputs into fields
 * through getString. onClick then validates them before calling createMobileCodeForgetPassword or
 * forgetPassword, and both requests send oprType "01". Asking for a code also starts a MyTimerTask
 * on the shared Timer. It counts the time field down once a second and keeps the code button
 * unclickable until the count reaches zero.
 */
package com.sec.health.health.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.response.Response;
import com.sec.health.health.Base.KFBBaseActivity;
import com.sec.health.health.R;
import com.sec.health.health.beans.HttpResult;
import com.sec.health.health.util.GsonUtils;
import com.sec.health.health.util.RegularExpressionUtils;
import com.sec.health.health.util.StringRequestHolder;
import com.sec.health.health.video.utils.ToastUtils;
import com.yixia.camera.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码的界面
 */

public class ForgetActivity extends KFBBaseActivity implements View.OnClickListener {


    private TextView title;
    private Button btn_get_code;
    private Button btn_confirm;
    EditText et_phone,et_code,et_psd,et_check_psd;
    String check_psd;
    String  mobile;
    String mobileCode;
    String psd;
    MyTimerTask task;
    /**
     * One Timer thread runs every countdown task; cancelling a task leaves the Timer usable for
     * the next one.
     */
    Timer timer = new Timer();
    /**
     * Seconds left on the code button; shared by all tasks and put back to 60 only when a
     * countdown finishes.
     */
    private int time = 60;   // 读秒的时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // title is assigned in initView, so this line relies on initView having already run inside
        // super.onCreate.
        title.setText("找回密码");

    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_forget);
        title = (TextView) findViewById(R.id.text_title);
        btn_get_code = (Button) findViewById(R.id.btn_get_code);
        btn_get_code.setOnClickListener(this);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        et_phone= (EditText) findViewById(R.id.et_phone);
        et_code= (EditText) findViewById(R.id.et_code);
        et_psd= (EditText) findViewById(R.id.et_psd);
        et_check_psd= (EditText) findViewById(R.id.et_check_psd);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate arrives as android.R.id.home and simply closes the
            // screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void forgetPassword(){
        // Sends the phone, new password, code and oprType "01". Only code "00" gives a success
        // toast and closes the screen; other codes leave it open with no message, and a network
        // failure shows a toast.
        StringRequestHolder stringRequestHolder = new StringRequestHolder("http://203.0.113.10/reha/acct/forgetPassword");
        stringRequestHolder.addParams("mobile",mobile);
        stringRequestHolder.addParams("psd",psd);
        stringRequestHolder.addParams("oprType","01");
        stringRequestHolder.addParams("mobileCode",mobileCode);
        stringRequestHolder.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String t, Response<String> response) {
                // The whole reply body is parsed into HttpResult, whose code field decides the
                // outcome.
                HttpResult result = GsonUtils.parse(t, HttpResult.class);
                if ("00".equals(result.code)){
                    ToastUtils.showToast("修改密码成功");

                    finish();
                }

            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                ToastUtils.showToast("登陆失败");
                e.printStackTrace();
            }
        });
        stringRequestHolder.excute();
    }

    public void createMobileCodeForgetPassword(){
        // A non-"00" reply shows the server's codeMsg. Code "08" also opens a dialog that cannot
        // be dismissed by back or outside taps; its button broadcasts msg "logout" on the
        // MY_BROADCAST action for any registered receiver.
        StringRequestHolder stringRequestHolder = new StringRequestHolder("http://203.0.113.10/reha/common/createMobileCode");
        stringRequestHolder.addParams("mobile",mobile);
        stringRequestHolder.addParams("oprType","01");
        stringRequestHolder.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String t, Response<String> response) {
                HttpResult result = GsonUtils.parse(t, HttpResult.class);
                if ("00".equals(result.code)){
                    ToastUtils.showToast("获取验证码成功");
                } else {
                    ToastUtils.showToast(result.codeMsg);
                    if ("08".equals(result.code)) {
                        new AlertDialog.Builder(ForgetActivity.this).setMessage("您已在别处登录")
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
                ToastUtils.showToast("获取验证码失败");
                e.printStackTrace();
            }
        });
        stringRequestHolder.excute();
    }

    /**
     * Trims all four inputs; it runs at the top of onClick, so both buttons act on the current
     * text.
     */
    private void getString() {
        mobile = et_phone.getText().toString().trim();
        psd = et_psd.getText().toString().trim();
        check_psd = et_check_psd.getText().toString().trim();
        mobileCode = et_code.getText().toString().trim();
    }

    @Override
    public void onClick(View view) {

        getString();

        switch (view.getId()) {
            case R.id.btn_get_code:
                if (StringUtils.isEmpty(mobile)) {
                    ToastUtils.showToast("请填写手机号码");
                } else if (!RegularExpressionUtils.isValidPhoneNum(mobile)) {
                    ToastUtils.showToast("请填写正确的手机号码");
                } else {
                    // A running task is cancelled before a new one starts, so two tasks never
                    // decrement time together. time is not reset here, so a new task resumes from
                    // the current count.
                    if (task != null) {
                        task.cancel();
                    }
                    task = new MyTimerTask();
                    // Delay 0 and period 1000 ms: the first tick runs at once and disables the
                    // button, then one tick follows each second.
                    timer.schedule(task, 0, 1000);
                    createMobileCodeForgetPassword();
                }
                break;

            case R.id.btn_confirm:

                // Any empty field, or a phone number under 6 characters, is refused before the two
                // passwords are compared.
                if (StringUtils.isEmpty(mobile)||mobile.length()<6||StringUtils.isEmpty(mobileCode)||StringUtils.isEmpty(psd)||StringUtils.isEmpty(check_psd)){
                    ToastUtils.showToast("输入有误");
                }else if (!psd.equals(check_psd)) {
                    ToastUtils.showToast("两次密码不一致");
                }else {
                    forgetPassword();
                }

                break;
            default:
                break;

        }
    }

    /**
     * Timer callbacks run on the Timer's own thread, so each tick is posted to the UI thread
     * before it touches the button or time.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // 每秒在主线程刷新倒计时
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Trace from 60: the button shows "获取验证码60s", then 59s and so on down to 1s.
                    // The next tick sees 0, re-enables the button, restores 60 and cancels the
                    // task, about 60 seconds after the click.
                    if (time <= 0) {
                        btn_get_code.setClickable(true);
                        btn_get_code.setText("获取验证码");
                        time = 60;
                        task.cancel();

                    } else {
                        btn_get_code.setClickable(false);

                        btn_get_code.setText("获取验证码"
                                + time + "s");
                        --time;
                    }
                }
            });

        }
    }


}
