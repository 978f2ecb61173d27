/*
 * Login screen for a mobile number and password. On success it stores the returned doctor info,
 * syncs two contact lists into the local friend table and opens NavigatorActivity. A button click
 * reads both fields, validates them and calls login. The success callback of login calls getList,
 * whose success calls patientList, and only that last step, or an error code along the way, moves
 * on. The friends field is shared and overwritten by each list response, and every list request
 * reads the token and doctor id that login just stored through MyPreference.
 */
package com.sec.health.health.activitys;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.response.Response;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.R;
import com.sec.health.health.ReHaApplication;
import com.sec.health.health.beans.DateBaseInfo;
import com.sec.health.health.beans.DoctorInfoEnitity;
import com.sec.health.health.beans.HttpResult;
import com.sec.health.health.dataBase.beans.DaoMaster;
import com.sec.health.health.dataBase.beans.DaoSession;
import com.sec.health.health.dataBase.beans.Friend;
import com.sec.health.health.rongyun.database.DBManager;
import com.sec.health.health.rongyun.database.UserInfosDao;
import com.sec.health.health.util.GsonUtils;
import com.sec.health.health.util.HttpUtil;
import com.sec.health.health.util.RegularExpressionUtils;
import com.sec.health.health.util.StringRequestHolder;
import com.sec.health.health.util.StringUtils;
import com.sec.health.health.video.utils.ToastUtils;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = LoginActivity.class.getSimpleName();
    private EditText edit_name;
    private EditText edit_password;
    private TextView tv_register;
    private Intent intent;
    private SQLiteDatabase db;
    private DaoSession daoSession;
    private CheckBox cb_savepw;
    /**
     * Holds the latest parsed friend list; list, getList and patientList each overwrite it.
     */
    private List<Friend> friends;
    Toolbar toolbar;
    TextView title;
    UserInfo userInfo;
    protected List<com.sec.health.health.rongyun.model.Friend> mFriendsList;
    private UserInfosDao mUserInfosDao;
    ArrayList<UserInfo> userInfos = new ArrayList<>();
    /**
     * Trimmed field text, refreshed by getString at the start of every click.
     */
    String mobile;
    String psd;
    private Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView sets the content view, so it must run before the toolbar and button lookups
        // below.
        initView();

        title = (TextView) findViewById(R.id.text_title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is hidden; the custom text_title view shows the screen title instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText("登陆");
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
    }

    public void initView() {
        // Views can only be looked up after this layout is set.
        setContentView(R.layout.activity_login);
        edit_name = (EditText) findViewById(R.id.edit_name);
        mUserInfosDao = DBManager.getInstance(this).getDaoSession().getUserInfosDao();
        edit_password = (EditText) findViewById(R.id.edit_password);
        tv_register = (TextView) findViewById(R.id.tv_register);
        // Underlines the register link text.
        tv_register.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_register.setOnClickListener(this);
        findViewById(R.id.tv_forget_psd).setOnClickListener(this);
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getApplicationContext(), DateBaseInfo.DB_NAME, null);
        // Friend records from the list requests are written through this application-wide session.
        daoSession = ReHaApplication.getDaoSession(getApplicationContext());

        cb_savepw = (CheckBox) findViewById(R.id.cb_savepw);
        // The checkbox shares the click handler but has no case in the switch, so clicking it only
        // refreshes mobile and psd.
        cb_savepw.setOnClickListener(this);
    }


    public void getString() {
        // Trimming means a number or password made only of spaces counts as empty.
        mobile = edit_name.getText().toString().trim();
        psd = edit_password.getText().toString().trim();
    }
    @Override
    public void onClick(View v) {
        // Fields are re-read on every click, so validation and login always use the current input.
        getString();
        switch (v.getId()) {
            case R.id.tv_register:
                intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_login:

                // Checks run in order and stop at the first failure: empty number, then a number
                // rejected by isValidPhoneNum, then empty password. Example: a non-empty number
                // that isValidPhoneNum rejects shows the second toast even when the password is
                // also empty.
                if (StringUtils.isEmpty(mobile)) {
                    ToastUtils.showToast("请填写登陆手机号");
                } else if (!RegularExpressionUtils.isValidPhoneNum(mobile)) {
                    ToastUtils.showToast("请填写正确的手机号");
                } else if (StringUtils.isEmpty(psd)) {
                    ToastUtils.showToast("请填写登陆密码");
                } else {
                    // Exceptions thrown while building or starting the request are printed instead
                    // of escaping the click handler; response errors arrive in the listener.
                    try {
                        login();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                break;
            case R.id.tv_forget_psd:
                intent = new Intent(this, ForgetActivity.class);
                startActivity(intent);
                break;
        }
    }


    public void login() {
        // Sends mobile and psd as form fields, passing both through nullToString first.
        StringRequestHolder stringRequestHolder = new StringRequestHolder("http://203.0.113.10/reha/doctor/login");
        stringRequestHolder.addParams("mobile", StringUtils.nullToString(mobile));
        stringRequestHolder.addParams("psd", StringUtils.nullToString(psd));
        stringRequestHolder.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {

                HttpResult httpResult = GsonUtils.parse(s, HttpResult.class);
                // the response carries the login token, so only the result code is logged
                Log.d(TAG, "code=" + httpResult.code);
                // Only code "00" is success. The doctorInfo object in the response becomes the
                // stored user, and getList then uses its token and id.
                if ("00".equals(httpResult.code)) {
                    ToastUtils.showToast("登录成功");

                    DoctorInfoEnitity doctorInfo = GsonUtils.parseByName(s, "doctorInfo", DoctorInfoEnitity.class);
                    MyPreference.storeUser(doctorInfo);
                    getList();

                } else {
                    // For other codes the server's codeMsg is shown and the user stays on this
                    // screen.
                    ToastUtils.showToast(httpResult.codeMsg + "");
                }


            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                // Transport failures only show a toast; nothing is stored.
                ToastUtils.showToast("登录失败");
                e.printStackTrace();
            }
        });
        stringRequestHolder.excute();
    }

    private void list() {
        // Posts the first contact-list query (searcherTarget "01") with the stored token and
        // doctor id.
        StringRequestHolder stringRequestHolder = new StringRequestHolder("http://203.0.113.10/reha/friend/list");
        Log.d(TAG, "acctId=" + MyPreference.getUser().getDoctorId());
        stringRequestHolder.addParams("oprToken", MyPreference.getUser().getToken());
        stringRequestHolder.addParams("acctId", MyPreference.getUser().getDoctorId() + "");
        stringRequestHolder.addParams("oprType", "01");
        stringRequestHolder.addParams("searcherTarget", "01");
        stringRequestHolder.addParams("searcherParam", "");
        stringRequestHolder.addParams("fromTag", "03");
        stringRequestHolder.addParams("relState", "02");
        stringRequestHolder.addParams("isShowFriendCount", "0");
        stringRequestHolder.addParams("isShowNewAgreeCount", "0");
        stringRequestHolder.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                Log.d(TAG, "s=" + s);
                HttpResult httpResult = GsonUtils.parse(s, HttpResult.class);
                if ("00".equals(httpResult.code)) {
                    // A successful response replaces friends with the parsed array and writes it
                    // in one transaction.
                    friends = GsonUtils.parseByName(s, "friends", new TypeToken<ArrayList<Friend>>() {
                    }.getType());
                    if (friends != null && friends.size() > 0) {
                        daoSession.getFriendDao().insertOrReplaceInTx(friends, true);

                        // After the write, all rows are reloaded from the table and written back
                        // once more, so friends then holds the whole table rather than just this
                        // response.
                        friends = daoSession.getFriendDao().loadAll();
                        if (friends != null && friends.size() > 0) {
                            daoSession.getFriendDao().insertOrReplaceInTx(friends, true);
                        }


                    }
                    // Every outcome of this request, whether success, another code or a failure,
                    // ends by opening NavigatorActivity and finishing.
                    Intent intent = new Intent(LoginActivity.this, NavigatorActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(LoginActivity.this, NavigatorActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                    // The codeMsg toast is shown after navigation has already been started.
                    ToastUtils.showToast(httpResult.codeMsg + "");

                }


            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                Intent intent = new Intent(LoginActivity.this, NavigatorActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        stringRequestHolder.excute();
    }


    private void getList() {
        // Same query as list, sent through the loopj client as a POST; login chains to this
        // method.
        RequestParams requestParams = new RequestParams();
        requestParams.put("oprToken", MyPreference.getUser().getToken());
        requestParams.put("acctId", MyPreference.getUser().getDoctorId() + "");
        requestParams.put("oprType", "01");
        requestParams.put("searcherTarget", "01");
        requestParams.put("searcherParam", "");
        requestParams.put("fromTag", "03");
        requestParams.put("relState", "02");
        requestParams.put("isShowFriendCount", "0");
        requestParams.put("isShowNewAgreeCount", "0");
        JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if ("00".equals(response.optString("code"))) {
                    // The JSON object is turned back into a string so GsonUtils can pull out the
                    // friends array.
                    friends = GsonUtils.parseByName(response.toString(), "friends", new TypeToken<ArrayList<Friend>>() {
                    }.getType());
                    if (friends != null && friends.size() > 0) {
                        daoSession.getFriendDao().insertOrReplaceInTx(friends, true);
                    }
                    // Navigation is left to patientList, so a successful first list always
                    // triggers the second request.
                    patientList();

                } else {
                    // An error code skips the second list and opens the main screen at once.
                    Intent intent = new Intent(LoginActivity.this, NavigatorActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    ToastUtils.showToast(response.optString("codeMsg") + "");
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // On transport failure only a toast is shown and the user stays here; a null
                // errorResponse gives empty text.
                ToastUtils.showToast((errorResponse != null ? errorResponse.optString("codeMsg") : "") + "");
            }
        };

        HttpUtil.post("http://203.0.113.10/reha/friend/list", requestParams, jsonHttpResponseHandler);

    }

    private void patientList() {

        // Second query to the same endpoint, differing only in searcherTarget "02" and
        // isShowNewAgreeCount "1"; its rows go into the same friend table.
        StringRequestHolder stringRequestHolder = new StringRequestHolder("http://203.0.113.10/reha/friend/list");
        stringRequestHolder.addParams("oprToken", MyPreference.getUser().getToken());
        stringRequestHolder.addParams("acctId", MyPreference.getUser().getDoctorId() + "");
        stringRequestHolder.addParams("oprType", "01");
        stringRequestHolder.addParams("searcherTarget", "02");
        stringRequestHolder.addParams("searcherParam", "");
        stringRequestHolder.addParams("fromTag", "03");
        stringRequestHolder.addParams("relState", "02");
        stringRequestHolder.addParams("isShowFriendCount", "0");
        stringRequestHolder.addParams("isShowNewAgreeCount", "1");
        stringRequestHolder.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                HttpResult httpResult = GsonUtils.parse(s, HttpResult.class);
                if ("00".equals(httpResult.code)) {
                    if (friends != null) {
                        // The list from getList is cleared and then replaced; rows already written
                        // stay in the database.
                        friends.clear();
                    }
                    friends = GsonUtils.parseByName(s, "friends", new TypeToken<ArrayList<Friend>>() {
                    }.getType());
                    if (friends != null && friends.size() > 0) {
                        daoSession.getFriendDao().insertOrReplaceInTx(friends, true);
                    }

                    // Success and an error code both finish this screen and open
                    // NavigatorActivity; the error case also shows codeMsg.
                    Intent intent = new Intent(LoginActivity.this, NavigatorActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                } else {
                    Intent intent = new Intent(LoginActivity.this, NavigatorActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    ToastUtils.showToast(httpResult.codeMsg + "");
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                // A transport failure here only prints the stack trace. The user stays on the
                // login screen even though login and the first list already succeeded.
                e.printStackTrace();
            }
        });
        stringRequestHolder.excute();
    }


}
