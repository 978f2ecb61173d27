/*
 * A settings screen whose rows lead to password change, feedback, update check, app sharing and
 * logout, all routed through one onClick switch on view id. Logout asks for confirmation in a
 * Snackbar, then tells the server, and on success or failure alike clears local state and opens a
 * fresh login task. Sharing fills a OnekeyShare with fixed text and links, using the doctor's head
 * image when one is stored.
 */
package com.sec.health.health.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.android.pushservice.PushManager;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.response.Response;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.R;
import com.sec.health.health.activitys.rehaPlan.SimpleBaseActivity;
import com.sec.health.health.share.onekeyshare.OnekeyShare;
import com.sec.health.health.util.StringRequestHolder;
import com.sec.health.health.util.StringUtils;
import com.umeng.update.UmengUpdateAgent;

import io.rong.imkit.RongIM;

public class SettingsActivity extends SimpleBaseActivity implements View.OnClickListener {

    private LinearLayout llAccout;
    private LinearLayout llPushSetting;
    private LinearLayout llChangePsd;
    private LinearLayout llShare;
    private LinearLayout llFeedback;
    private LinearLayout llUpdate;
    private TextView logout;
    private static final String TAG = SettingsActivity.class.getSimpleName();
    private TextView tvChangePsd;
    private TextView tvUpdate;
    private TextView tvAccout;

    /**
     * 分享按钮
     */
    private LinearLayout ll_share;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("设置");
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_settings);
        assignViews();

        // nullToString keeps a missing mobile number from showing as the text "null".
        tvAccout.setText("" + com.sec.health.health.util.StringUtils.nullToString(MyPreference.getUser().getDoctorMobile()));

        // These three views were already found by assignViews; finding them again returns the same
        // views.
        llChangePsd = (LinearLayout) findViewById(R.id.ll_change_psd);
        llUpdate = (LinearLayout) findViewById(R.id.ll_update);
        logout = (TextView) findViewById(R.id.logout);

        llChangePsd.setOnClickListener(this);
        llAccout.setOnClickListener(this);
        llUpdate.setOnClickListener(this);
        logout.setOnClickListener(this);
        llFeedback.setOnClickListener(this);
        ll_share.setOnClickListener(this);
    }

    /**
     * 初始化View
     */
    private void assignViews() {
        llAccout = (LinearLayout) findViewById(R.id.ll_accout);
        // ll_share and llShare are looked up by the same id, and only ll_share gets the click
        // listener.
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        tvAccout = (TextView) findViewById(R.id.tv_accout);
        llPushSetting = (LinearLayout) findViewById(R.id.ll_push_setting);
        llChangePsd = (LinearLayout) findViewById(R.id.ll_change_psd);
        tvChangePsd = (TextView) findViewById(R.id.tv_change_psd);
        llShare = (LinearLayout) findViewById(R.id.ll_share);
        llFeedback = (LinearLayout) findViewById(R.id.ll_feedback);
        llUpdate = (LinearLayout) findViewById(R.id.ll_update);
        tvUpdate = (TextView) findViewById(R.id.tv_update);
        logout = (TextView) findViewById(R.id.logout);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_change_psd:
                Intent intent = new Intent(this, ChangePasswordActivity.class);
                startActivity(intent);
                // Settings closes when the password screen opens, so going back from there does
                // not return here.
                finish();
                break;
            case R.id.ll_share:
                show();
                break;
            case R.id.ll_feedback:
                Intent intent2 = new Intent(this, FeedBackActivity.class);
                startActivity(intent2);
                break;
            case R.id.ll_update:
                // setDefault resets the update agent's options before update checks with this
                // activity as context.
                UmengUpdateAgent.setDefault();
                UmengUpdateAgent.update(this);
                break;
            // Logout happens only when the Snackbar's action is tapped within its display time;
            // otherwise nothing is sent.
            case R.id.logout:
                /**
                 * 提示用户是否要注销
                 */
                Snackbar.make(v, "确定要退出登录吗？", Snackbar.LENGTH_LONG)
                        .setAction("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                logout();
                            }
                        }).show();
                break;
        }
    }

    /**
     * The request identifies the user by doctor id and oprToken.
     */
    public void logout() {
        StringRequestHolder stringRequestHolder = new StringRequestHolder("http://203.0.113.51/reha/sick/logout");
        stringRequestHolder.addParams("id", "" + MyPreference.getUser().getDoctorId());
        stringRequestHolder.addParams("oprToken", MyPreference.getUser().getToken());
        stringRequestHolder.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                // Both callbacks run the same local logout, so a network or server error never
                // leaves the user signed in on the device.
                finishAndGoToLogin();
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                finishAndGoToLogin();
            }

        });
        stringRequestHolder.excute();
    }

    /**
     * 退出登录，离开主Activity
     */
    private void finishAndGoToLogin() {
        // The stored user is cleared before the login screen starts, so that screen finds no saved
        // session.
        MyPreference.cleanUser();
        // 停止推送消息
        PushManager.stopWork(this.getApplicationContext());
        // 退出融云
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().logout();
        }
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK with NEW_TASK drops every activity in the task, leaving login as its only
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // The navigator's static instance is also finished in case it lives outside the cleared
        // task; the null check covers it not having been created.
        if (NavigatorActivity.mNavigatorActivity != null) {
            NavigatorActivity.mNavigatorActivity.finish();
        }
        finish();
    }

    /**
     * 分享
     */
    private void show() {
        // The sharing SDK is initialised before each share, and only then is the share object
        // built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权

        oks.disableSSOWhenAuthorize();
        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle("分享");
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl("www.rehab-app.example");
        // text是分享文本，所有平台都需要这个字段
        oks.setText("我在使用康复宝医师端");
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl("www.rehab-app.example");
        // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
        if (StringUtils.isEmpty(MyPreference.getUser().getDoctorHeadImgUrl())) {
            // A fixed image is used whenever the doctor has no head image URL stored.
            oks.setImageUrl("http://h.hiphotos.baidu.com/image/pic/item/d058ccbf6c81800a26bcd604b33533fa828b475a.jpg");
        } else {
            oks.setImageUrl("" + MyPreference.getUser().getDoctorHeadImgUrl());
        }
        oks.setFilePath("http://www.huabian.com/uploadfile/2014/0821/20140821105550442.jpg");
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("我在使用康复宝医师端");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite("www.rehab-app.example");
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("www.rehab-app.example");
        // 启动分享GUI
        oks.show(this);

    }
}
