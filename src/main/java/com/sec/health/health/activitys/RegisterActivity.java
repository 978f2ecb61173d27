/*
 * Registers a doctor account using a phone number, an SMS code and a password. Pressing btn_getMsg
 * validates the number, restarts a one-second countdown on the button and requests a code through
 * createMobileCode. btn_confirm checks all four fields and calls register, which closes the screen
 * on a "00" reply. getString copies the trimmed field texts into fields at the start of every
 * click, so the handlers and requests read those snapshots. The countdown state, time and task, is
 * shared between onClick and MyTimerTask.
 */
package com.sec.health.health.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.response.Response;
import com.sec.health.health.BaseActivity;
import com.sec.health.health.R;
import com.sec.health.health.beans.HttpResult;
import com.sec.health.health.util.GsonUtils;
import com.sec.health.health.util.RegularExpressionUtils;
import com.sec.health.health.util.StringRequestHolder;
import com.sec.health.health.video.utils.ToastUtils;
import com.yixia.camera.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private static final String TAG = RegisterActivity.class.getSimpleName();
    private Button btn_getMsg;
    private EditText et_phone;
    private EditText et_msg;
    private EditText et_psd;
    private EditText et_check_pw;
    private Button btn_confirm;
    private String phoneNum;
    private String strCheckPw;
    private String strpsd;
    private String strMsg;
    private TextView tv_agree;
    private LinearLayout ll_agreement;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // btn_confirm is looked up only after super.onCreate returns, so the layout that initView
        // sets must already be in place; title is inherited.
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        title.setText("注册");
    }

    @Override
    public void initView() {
        super.initView();
        // The content view is set here, after super.initView, and every findViewById below depends
        // on it.
        setContentView(R.layout.activity_register);
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tm.getLine1Number(); // 获取手机号码
        btn_getMsg = (Button) findViewById(R.id.btn_getMsg);
        et_phone = (EditText) findViewById(R.id.et_phone);
        //设置默认显示
        et_phone.setText("");
        // Listens for the phone field losing focus, handled in onFocusChange.
        et_phone.setOnFocusChangeListener(this);
        et_msg = (EditText) findViewById(R.id.et_msg);
        et_psd = (EditText) findViewById(R.id.et_psd);
        et_check_pw = (EditText) findViewById(R.id.et_check_pw);
        btn_getMsg.setOnClickListener(this);

        tv_agree = (TextView) findViewById(R.id.tv_agree);
        tv_agree.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        ll_agreement = (LinearLayout)findViewById(R.id.ll_agreement);
        // Tapping the agreement row opens RegistrationAgreementActivity.
        ll_agreement.setOnClickListener(this);

    }

    /**
     * Trims each field, e.g. " 13800138000 " becomes "13800138000", and stores the snapshots used
     * by onClick and the requests.
     */
    public void getString() {
        phoneNum = et_phone.getText().toString().trim();
        strCheckPw = et_check_pw.getText().toString().trim();
        strpsd = et_psd.getText().toString().trim();
        strMsg = et_msg.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        // Runs before the switch for every button, so each branch sees fresh values.
        getString();
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The length test runs first, so an empty phone (length 0) or a short password
                // gets this message. If it passes, phone and password are non-empty, and the next
                // branch can only catch an empty code or an empty confirmation.
                if (phoneNum.length() != 11 || strpsd.length() < 6) {
                    ToastUtils.showToast("手机号或密码长度不正确");
                } else if (StringUtils.isEmpty(phoneNum) || StringUtils.isEmpty(strMsg) || StringUtils.isEmpty(strpsd) || StringUtils.isEmpty(strCheckPw)) {
                    ToastUtils.showToast("请输入指定数据");
                } else if (!strpsd.equals(strCheckPw)) {
                    ToastUtils.showToast("两次密码不一致");
                } else {
                    register();
                }
                break;
            case R.id.btn_getMsg:
                phoneNum = et_phone.getText().toString().trim();
                if (StringUtils.isEmpty(phoneNum)) {
                    ToastUtils.showToast("请填写手机号码");
                } else if (!RegularExpressionUtils.isValidPhoneNum(phoneNum)) {
                    ToastUtils.showToast("请填写正确的手机号码");
                } else {
                    //开始计时
                    if (task != null) {
                        task.cancel();
                    }
                    task = new MyTimerTask();
                    // Zero delay and a 1000 ms period: the first tick fires immediately, then one
                    // tick per second.
                    timer.schedule(task, 0, 1000);
                    // The countdown is already running when the code request goes out, and it
                    // keeps running whether or not the request succeeds.
                    createMobileCode();
                }
                break;
            case R.id.ll_agreement:
                Intent intent = new Intent(this,RegistrationAgreementActivity.class);
                startActivity(intent);
                break;
        }
    }

    public void createMobileCode(){
        StringRequestHolder holder = new StringRequestHolder("http://203.0.113.10/reha/common/createMobileCode");
        holder.addParams("mobile",phoneNum);
        holder.addParams("oprType","01");
        holder.setHttpListener(new HttpListener<String>(true,false,true){
            @Override
            public void onSuccess(String s, Response<String> response) {
                HttpResult result = GsonUtils.parse(s, HttpResult.class);
                Log.d(TAG,"s=="+s);
                // Only "00" confirms the code was sent; other codes show the server's codeMsg.
                if ("00".equals(result.code)){
                    ToastUtils.showToast("获取验证码成功");

                }else {
                    ToastUtils.showToast(""+result.codeMsg);
                }

            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                ToastUtils.showToast("获取验证码失败");
                e.printStackTrace();
            }
        });
        holder.excute();
    }

    /**
     * Reports only a non-"00" reply with its codeMsg; a "00" reply shows nothing.
     */
    public void registerMobileCheck(){
        StringRequestHolder holder = new StringRequestHolder("http://203.0.113.10/reha/acct/registerMobileCheck");
        holder.addParams("mobile",phoneNum);
        holder.addParams("oprType","01");
        holder.setHttpListener(new HttpListener<String>(true,false,true){
            @Override
            public void onSuccess(String s, Response<String> response) {
                HttpResult result = GsonUtils.parse(s, HttpResult.class);
                Log.d(TAG,"s=="+s);
                if (!"00".equals(result.code)){
                    ToastUtils.showToast(""+result.codeMsg);
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                ToastUtils.showToast("获取验证码失败");
                e.printStackTrace();
            }
        });
        holder.excute();
    }



    /**
     * One Timer thread runs every MyTimerTask scheduled by onClick.
     */
    Timer timer = new Timer();
    /**
     * Seconds left on the button. The first tick shows 60s and decrements, and so on until the
     * tick showing 1s leaves it at 0. The next tick re-enables the button, resets it to 60 and
     * cancels the task.
     */
    private int time = 60;

    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            //该方法运行在后台线程中，通过 runOnUiThread 在主线程更新倒计时
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (time <= 0) {
                        btn_getMsg.setClickable(true);
                        btn_getMsg.setText("获取验证码");
                        time = 60;
                        // Cancels the task currently stored in the field, which is the one ticking
                        // because onClick cancels any older one first.
                        task.cancel();
                    } else {
                        btn_getMsg.setClickable(false);
                        btn_getMsg.setText("获取验证码" + time + "s");
                        time--;
                    }
                }
            });
        }
    }

    MyTimerTask task;

    public void register() {
        StringRequestHolder holder = new StringRequestHolder("http://203.0.113.10/reha/doctor/register");
        holder.addParams("mobile", phoneNum);
        holder.addParams("psd", strpsd);
        // The trimmed SMS code is sent as mobileCode along with the mobile number and password.
        holder.addParams("mobileCode", strMsg);
        holder.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                HttpResult result = GsonUtils.parse(s, HttpResult.class);
                // A "00" reply simply closes the screen; any other code is shown after the prefix
                // "失败".
                if ("00".equals(result.code)) {
                    finish();
                } else {
                    ToastUtils.showToast("失败" + result.codeMsg);
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                ToastUtils.showToast("注册失败");
                e.printStackTrace();
            }
        });
        holder.excute();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_phone:
                // The check fires only when focus leaves the phone field, and only warns; it does
                // not block input or clear the field.
                if (!hasFocus && et_phone.getText().length() < 11) {
                    Toast.makeText(getApplicationContext(), "请输入有效的手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
        }
    }
}
