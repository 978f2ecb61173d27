/*
 * Shows a doctor's profile, filled either from an object passed in the intent or from a server
 * query, and offers adding the doctor as a friend, messaging them or deleting them. onCreate picks
 * branches by intent extra. The "doc" and "doctorInfo" extras carry beans that are shown at once.
 * The "data" (scanned string) and "friend" (doctor id) extras call docDetail, whose callback fills
 * the views, stores doctorInfo and relationId, and closes the loading dialog. onClick and the
 * delete menu item then read that stored state, so deleting only works after docDetail has
 * succeeded.
 */
package com.sec.health.health.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.response.Response;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.BaseActivity;
import com.sec.health.health.R;
import com.sec.health.health.activitys.mine.MineActivity;
import com.sec.health.health.beans.DocBean;
import com.sec.health.health.beans.DoctorInfo;
import com.sec.health.health.beans.DoctorInfoEnitity;
import com.sec.health.health.beans.HttpResult;
import com.sec.health.health.customview.CircleImageView;
import com.sec.health.health.rongyun.DemoContext;
import com.sec.health.health.rongyun.ui.LoadingDialog;
import com.sec.health.health.util.GsonUtils;
import com.sec.health.health.util.StringRequestHolder;
import com.sec.health.health.util.StringUtils;
import com.sec.health.health.video.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_name;
    private TextView tv_edit;
    private TextView tv_hospital;
    private TextView tv_title;
    private TextView tv_mayor;
    private CircleImageView im_portrait;
    private Button btn_recorder;
    private Button btn_add_friendsr;
    private Intent intent;
    private Button btn_send_msg;
    /**
     * Set only by the "doc" extra; onClick uses it before doctorInfo when both are present.
     */
    private DocBean doc;
    /**
     * Filled by a successful docDetail response; onClick falls back to its doctorId when doc is
     * null.
     */
    private DoctorInfo doctorInfo;
    /**
     * Relation id taken from docDetail's response and passed to doDelete; it stays null until that
     * request succeeds, and doDelete then shows an error toast instead of calling the server.
     */
    private String relationId;
    /**
     * Created and shown only in the "friend" branch, so every dismiss site checks it for null
     * first.
     */
    LoadingDialog dialog;
    MenuItem deleteItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The text and image views are written right below, so initView must already have assigned
        // them by the time super.onCreate returns.
        super.onCreate(savedInstanceState);
        intent = getIntent();
        // The extras are checked one after another, so an intent carrying several of them runs
        // each matching branch in this order, and later branches overwrite the views.
        if (intent.hasExtra("doc")) {
            doc = (DocBean) intent.getSerializableExtra("doc");
            tv_name.setText(StringUtils.nullToString(doc.doctorName));
            tv_hospital.setText(StringUtils.nullToString(doc.doctorHospital));
            tv_title.setText(StringUtils.nullToString(doc.doctorJob));
            tv_mayor.setText(StringUtils.nullToString(doc.doctorGoodAtSick));
            Picasso.with(MyInfoActivity.this)
                    .load(doc.doctorHeadImgUrl)
                    .placeholder(R.drawable.user_default)
                    .error(R.drawable.user_default)
                    .into(im_portrait);
            // Here the add button gets its listener directly, while the query branches attach it
            // only when the server reports that the doctor is not yet a friend.
            btn_add_friendsr.setVisibility(View.VISIBLE);
            btn_add_friendsr.setOnClickListener(this);

        }
        if (intent.hasExtra("data")) {
            String scanResult = intent.getStringExtra("data");
            // Everything after the first seven characters is taken as the doctor id, so a
            // 12-character result yields a 5-character id; a result shorter than seven characters
            // makes substring throw.
            String id = scanResult.substring(7, scanResult.length());
            // Hides the add button when the scanned id is the logged-in doctor's own id.
            if (id.equals(MyPreference.getUser().getDoctorId())) {
                btn_add_friendsr.setVisibility(View.GONE);
            } else {
                btn_add_friendsr.setVisibility(View.VISIBLE);
            }

            docDetail(id);
        }
        // Own-profile mode shows an underlined edit link and fills the fields from the passed
        // entity, but takes the portrait from the stored user and loads it only when that URL is
        // non-null.
        if (intent.hasExtra("doctorInfo")) {
            tv_edit.setVisibility(View.VISIBLE);
            tv_edit.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            title.setText("我的资料");
            DoctorInfoEnitity doc = (DoctorInfoEnitity) intent.getSerializableExtra("doctorInfo");
            tv_name.setText(StringUtils.nullToString(doc.getDoctorName()));
            tv_title.setText(StringUtils.nullToString(doc.getDoctorJob()));
            tv_hospital.setText(StringUtils.nullToString(doc.getDoctorHospital()));
            tv_mayor.setText(StringUtils.nullToString(doc.getDoctorGoodAtSick()));
            if (MyPreference.getUser().getDoctorHeadImgUrl() != null) {
                Picasso.with(MyInfoActivity.this)
                        .load(MyPreference.getUser().getDoctorHeadImgUrl())
                        .placeholder(R.drawable.user_default)
                        .into(im_portrait);
            }
            tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyInfoActivity.this, MineActivity.class);
                    startActivity(intent);
                    // Closes this screen after launching the editor, so it is not left on the back
                    // stack.
                    finish();
                }
            });
        }
        // Friend mode shows a loading dialog until docDetail's callback dismisses it, and shows a
        // message button that opens a private chat using this id and the name passed with it.
        if (intent.hasExtra("friend")) {
            final String doctorId = intent.getStringExtra("friend");
            final String name = intent.getStringExtra("friendName");
            dialog = new LoadingDialog(this);
            dialog.show();

            docDetail(doctorId);
            btn_send_msg.setVisibility(View.VISIBLE);
            btn_send_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.getInstance().startPrivateChat(MyInfoActivity.this, doctorId, name);
                }
            });
        }


    }

    @Override
    public void initView() {
        // Inflates the layout and looks up every view the other methods write to; this must happen
        // before onCreate's branches run.
        super.initView();
        setContentView(R.layout.activity_my_info);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_mayor = (TextView) findViewById(R.id.tv_mayor);
        im_portrait = (CircleImageView) findViewById(R.id.im_portrait);
        btn_recorder = (Button) findViewById(R.id.btn_recorder);
        btn_add_friendsr = (Button) findViewById(R.id.btn_add_friendsr);
        btn_send_msg = (Button) findViewById(R.id.btn_send_msg);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Only the add-friend button is handled: it opens the friend request screen with the shown
        // doctor's id and finishes this screen, and it does nothing if neither bean is set yet.
        switch (v.getId()) {
            case R.id.btn_add_friendsr:
                if (doc != null) {
                    intent = new Intent(MyInfoActivity.this, FriendsRequestActivity.class);
                    intent.putExtra("type", "01");
                    intent.putExtra("id", doc.id);
                    startActivity(intent);
                    finish();
                } else if (doctorInfo != null) {
                    intent = new Intent(MyInfoActivity.this, FriendsRequestActivity.class);
                    intent.putExtra("type", "01");
                    intent.putExtra("id", doctorInfo.doctorId);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }


    /**
     * Posts the operator's token and id plus the target doctor id; both the success and the
     * failure callbacks dismiss the loading dialog if one exists.
     */
    public void docDetail(final String id) {
        StringRequestHolder holder = new StringRequestHolder("http://203.0.113.10/reha/doctor/queryDoctor");
        holder.addParams("oprToken", "" + MyPreference.getUser().getToken());
        holder.addParams("oprId", "" + MyPreference.getUser().getDoctorId());
        holder.addParams("oprType", "01");
        holder.addParams("doctorId", id);//医生账号
        holder.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                HttpResult httpResult = GsonUtils.parse(s, HttpResult.class);
                // Result code "00" is the success path; any other code shows the server's message
                // instead.
                if ("00".equals(httpResult.code)) {
                    System.out.print("doctorInfo" + s);
                    // Parses the nested "doctor" object; the fields below are concatenated with an
                    // empty string, so a null field shows as the text null, unlike the
                    // nullToString calls in onCreate.
                    doctorInfo = GsonUtils.parseByName(s, "doctor", DoctorInfo.class);
                    relationId = StringUtils.nullToString(doctorInfo.relId);
                    tv_name.setText("" + doctorInfo.doctorName);
                    tv_hospital.setText("" + doctorInfo.doctorHospital);
                    tv_mayor.setText("" + doctorInfo.doctorGoodAtSick);
                    tv_title.setText("" + doctorInfo.doctorJob);
                    // The screen title becomes the name plus a profile suffix, but only when a
                    // name is present.
                    if (!StringUtils.isEmpty(doctorInfo.doctorName)) {
                        title.setText(doctorInfo.doctorName + "的资料");
                    }
                    Picasso.with(MyInfoActivity.this)
                            .load(doctorInfo.doctorHeadImgUrl)
                            .placeholder(R.drawable.user_default)
                            .error(R.drawable.user_default)
                            .into(im_portrait);

                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // isFriend "0" attaches the add button's listener; "1" relabels the button as
                    // already added without a listener; any other value leaves the button
                    // unchanged.
                    if ("0".equals(doctorInfo.isFriend)) {
                        btn_add_friendsr.setOnClickListener(MyInfoActivity.this);
                    } else if ("1".equals(doctorInfo.isFriend)) {
                        btn_add_friendsr.setText("已添加");
                    }

                } else {
                    ToastUtils.showToast("" + httpResult.codeMsg);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Code "08" also shows a dialog that cannot be cancelled, saying the account
                    // is logged in elsewhere; confirming it sends a broadcast carrying msg
                    // "logout".
                    if ("08".equals(httpResult.code)) {
                        new android.support.v7.app.AlertDialog.Builder(MyInfoActivity.this)
                                .setMessage("您已在别处登录")
                                .setCancelable(false)
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog, int which) {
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
                ToastUtils.showToast("获取失败");
                if (dialog != null) {
                    dialog.dismiss();
                }
                e.printStackTrace();

            }
        });
        holder.excute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_info, menu);
        deleteItem = menu.findItem(R.id.icon_delete);
        // The delete item appears only in friend mode, the one mode that also fetches the relation
        // id that deleting needs.
        if (intent != null && intent.hasExtra("friend")) {
            deleteItem.setVisible(true);
        } else {
            deleteItem.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.icon_delete: {
                // Cancelling turns this same dialog into an error-style notice that the friend is
                // kept; confirming calls doDelete, which changes this dialog in place on success.
                new SweetAlertDialog(MyInfoActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("删除好友?")
                        .setContentText("你确定删除该好友？")
                        .setCancelText("再想想")
                        .setConfirmText("确定!")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.setTitleText("暂时取消删除好友!")
                                        .setContentText("你的好友将会保留在好友列表")
                                        .setConfirmText("好的")
                                        .showCancelButton(false)
                                        .setCancelClickListener(null)
                                        .setConfirmClickListener(null)
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(final SweetAlertDialog sDialog) {
                                doDelete(relationId, sDialog);


                            }
                        })
                        .show();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public void doDelete(final String id, final SweetAlertDialog sDialog) {
        // The id is empty while docDetail has not yet succeeded, and in that case the server is
        // not called.
        if (StringUtils.isEmpty(id)) {
            Toast.makeText(this, "页面异常", Toast.LENGTH_SHORT).show();
        } else {
            StringRequestHolder holder = new StringRequestHolder("http://203.0.113.10/reha/friend/remove");
            holder.addParams("oprToken", "" + MyPreference.getUser().getToken());
            holder.addParams("relId", "" + id);
            holder.setHttpListener(new HttpListener<String>(true, false, true) {
                @Override
                public void onSuccess(String s, Response<String> response) {
                    HttpResult httpResult = GsonUtils.parse(s, HttpResult.class);
                    if ("00".equals(httpResult.code)) {
                        sDialog.setTitleText("删除好友!")
                                .setContentText("你的朋友已被删除!")
                                .setConfirmText("知道了")
                                .showCancelButton(false)
                                .setCancelClickListener(null)
                                .setConfirmClickListener(null)
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        // Removes the deleted friend from the shared in-memory friend list by
                        // comparing each user id with the "friend" extra.
                        if (DemoContext.getInstance() != null && id != null) {
                            ArrayList<UserInfo> friendResList = DemoContext.getInstance().getFriends();
                            for (int i = 0; i < friendResList.size(); i++) {
                                if (friendResList.get(i).getUserId().equals(getIntent().getStringExtra("friend"))) {
                                    // Decrementing i re-checks the same index, because the next
                                    // element has shifted into it. For [A, B, B, C] removing B,
                                    // index 1 is removed, i goes back to 1, and the second B is
                                    // removed as well.
                                    friendResList.remove(i--);
                                }
                            }
                        }
                        // Closes the screen right after switching the dialog to its success state.
                        finish();
                    } else {
                        ToastUtils.showToast("" + httpResult.codeMsg);
                        if ("08".equals(httpResult.code)) {
                            new android.support.v7.app.AlertDialog.Builder(MyInfoActivity.this)
                                    .setMessage("您已在别处登录")
                                    .setCancelable(false)
                                    .setPositiveButton("确定",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog, int which) {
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
                    ToastUtils.showToast("扫描失败");
                    e.printStackTrace();

                }
            });
            holder.excute();
        }
    }
}
