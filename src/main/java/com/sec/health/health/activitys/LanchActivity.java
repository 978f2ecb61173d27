/*
 * Launch screen that either shows a three-page first-run guide or a splash image, then sends the
 * user on. A first-run flag in the default SharedPreferences picks the branch. On later starts, or
 * when the last guide page is tapped, a stored user with a non-empty token triggers a token login;
 * otherwise LoginActivity opens after a short delay. A successful token login refreshes the stored
 * doctor info, pulls the friend list into the local database and then opens NavigatorActivity. Tag
 * categories are fetched alongside on every start and cached in MyPreference.
 */
package com.sec.health.health.activitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.response.Response;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.R;
import com.sec.health.health.ReHaApplication;
import com.sec.health.health.beans.DoctorInfoEnitity;
import com.sec.health.health.beans.HttpResult;
import com.sec.health.health.beans.TagS;
import com.sec.health.health.dataBase.beans.DaoSession;
import com.sec.health.health.dataBase.beans.Friend;
import com.sec.health.health.util.GsonUtils;
import com.sec.health.health.util.HttpUtil;
import com.sec.health.health.util.StringRequestHolder;
import com.sec.health.health.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 1.判断是否是第一次进入
 * 2.如果是第一次进入，展示引导页面
 * 3.不是第一次进入，直接进入界面
 */
public class LanchActivity extends Activity implements AdapterView.OnItemClickListener {

    private ArrayList<Integer> localImages = new ArrayList<>();
    private ViewPager vp_container;
    private ImageView im_launcher;
    /**
     * Friend DAO session taken from the application; getList writes fetched friends through it, so
     * it must be set before a token-login response is handled.
     */
    private DaoSession daoSession;
    /**
     * Bound to the main looper because the activity is created on the main thread. It is used only
     * for postDelayed, so every delayed navigation runs on the UI thread and handleMessage adds
     * nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };
    /**
     * Raw list holding the latest parsed friends; getList replaces it on each successful response.
     */
    private ArrayList friends = new ArrayList();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lanch);
        im_launcher = (ImageView) findViewById(R.id.im_launcher);

        // An absent firstStart key reads as the empty default, which marks the first launch.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sp.edit();

        vp_container = (ViewPager) findViewById(R.id.vp_container);
        // One full-size layout params object is shared by all three guide pages.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView img1 = new ImageView(this);
        img1.setLayoutParams(layoutParams);
        img1.setBackgroundResource(R.drawable.ic_laucher_one);
        list.add(img1);

        ImageView img2 = new ImageView(this);
        img2.setLayoutParams(layoutParams);
        img2.setBackgroundResource(R.drawable.ic_laucher_two);
        list.add(img2);

        ImageView img3 = new ImageView(this);
        img3.setLayoutParams(layoutParams);
        img3.setBackgroundResource(R.drawable.ic_laucher_three);
        list.add(img3);
        // Only the third and last guide page reacts to taps. It runs the same token-or-login
        // decision as a later launch, with a 200 ms delay instead of 1000 ms.
        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks are needed: a null user would make getToken fail, and an empty token
                // cannot log in.
                if (MyPreference.getUser() != null && !StringUtils.isEmpty(MyPreference.getUser().getToken())) {
                    loginByToken();
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(LanchActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }, 200);
                }

            }
        });
        // The adapter is set in both branches; on later launches the pager is simply hidden.
        vp_container.setAdapter(new VpAdapter());
        // Example: a fresh install has no key, so the flag is written as "false" and the guide
        // shows. On the next launch getString returns "false", which is not empty, so the splash
        // branch runs.
        if (sp.getString("firstStart", "").equals("")) {
            editor.putString("firstStart", "false");
            // commit writes synchronously, so the flag is stored before the user can leave the
            // guide.
            editor.commit();
            vp_container.setVisibility(View.VISIBLE);
        } else {
            vp_container.setVisibility(View.GONE);
            // The splash image is made visible only in this branch.
            im_launcher.setVisibility(View.VISIBLE);
            if (MyPreference.getUser() != null && !StringUtils.isEmpty(MyPreference.getUser().getToken())) {
                loginByToken();
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(LanchActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 1000);
            }
        }
        // Assigned after the token login may already have been started; getList reads it later,
        // from the response callback.
        daoSession = ReHaApplication.getDaoSession(getApplicationContext());
        // Tag categories are fetched on every launch, whichever branch ran above.
        getTags();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 发送本地Token去登录
     */
    public void loginByToken() {
        // Callers check that the user and token are present before calling, so getUser is non-null
        // here.
        String token = MyPreference.getUser().getToken();
        StringRequestHolder stringRequestHolder = new StringRequestHolder("http://203.0.113.10/reha/doctor/loginByToken");
        stringRequestHolder.addParams("oprToken", StringUtils.nullToString(token + ""));
        stringRequestHolder.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.optString("code");
                    // Only code "00" counts as a valid token. The response then carries a
                    // doctorInfo object that replaces the stored user before friends are fetched
                    // with the fresh data.
                    if ("00".equals(code)) {
                        DoctorInfoEnitity doctorInfo = GsonUtils.parseByName(s, "doctorInfo", DoctorInfoEnitity.class);
                        MyPreference.storeUser(doctorInfo);
                        getList();

                    } else {
                        // For any other code LoginActivity opens, but this activity is not
                        // finished here.
                        Intent intent = new Intent(LanchActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                // A network failure falls back to the login screen after 2000 ms and finishes this
                // activity.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(LanchActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 2000);
            }
        });
        stringRequestHolder.excute();
    }

    private void getList() {
        // One runnable serves every outcome, so the main screen opens 2000 ms after the friend
        // request ends, whether it succeeded or not.
        final Runnable openMain = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(LanchActivity.this, NavigatorActivity.class);
                // CLEAR_TOP removes any activities above an existing NavigatorActivity in the
                // task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        };

        StringRequestHolder stringRequestHolder = new StringRequestHolder("http://203.0.113.10/reha/doctor/friendList");
        // The request carries the refreshed user's token and doctor id, so it depends on storeUser
        // having run in loginByToken.
        stringRequestHolder.addParams("oprToken", MyPreference.getUser().getToken());
        stringRequestHolder.addParams("acctId", MyPreference.getUser().getDoctorId() + "");
        stringRequestHolder.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                HttpResult httpResult = GsonUtils.parse(s, HttpResult.class);
                if ("00".equals(httpResult.code)) {
                    // The list is emptied before the parsed friends array replaces it; the checks
                    // below skip the database write when the result is null or empty.
                    friends.clear();
                    friends = GsonUtils.parseByName(s, "friends", new TypeToken<ArrayList<Friend>>() {
                    }.getType());
                    if (friends != null && friends.size() > 0) {
                        // The whole batch is inserted or replaced in one transaction.
                        daoSession.getFriendDao().insertOrReplaceInTx(friends, true);
                    }
                    handler.postDelayed(openMain, 2000);

                } else {
                    handler.postDelayed(openMain, 2000);

                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                e.printStackTrace();
                handler.postDelayed(openMain, 2000);
            }
        });
        stringRequestHolder.excute();
    }


    private void getTags() {
        JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // On code "00" the old tags are cleared first, so the stored TagS reflects only
                // this response; the whole response JSON is mapped onto TagS.
                if ("00".equals(response.optString("code"))) {
                    MyPreference.cleanTagS();

                    Gson gson = new Gson();
                    TagS bean = gson.fromJson(response.toString(), TagS.class);
                    MyPreference.storeTags(bean);

                } else {
                    // Code "08" shows a dialog that can only be closed with its button; other
                    // codes are ignored.
                    if (response.opt("code").equals("08")) {
                        new AlertDialog.Builder(LanchActivity.this).setMessage("您已在别处登录").setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The button only sends a broadcast with action
                                // android.intent.action.MY_BROADCAST and extra msg=logout. This
                                // activity stays open, and what happens next is up to whichever
                                // receiver listens for that action.
                                Intent intent_LOGOUT = new Intent("android.intent.action.MY_BROADCAST");
                                intent_LOGOUT.putExtra("msg", "logout");
                                sendBroadcast(intent_LOGOUT);
                            }
                        }).show();
                    }
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failed tag request only runs the base handler, so the stored tags stay as they
                // were.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        };
        HttpUtil.get("http://203.0.113.10/reha/tag/tagInfoGategoryList", jsonHttpResponseHandler);
    }


    /**
     * Instance field initializers run before onCreate, so this list exists when onCreate fills it
     * even though it is declared below. It holds the three guide pages in order.
     */
    List<View> list = new ArrayList<>();

    /**
     * Serves the prebuilt guide views directly instead of inflating pages.
     */
    class VpAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Fixed at 3 to match the three views added in onCreate; a larger count would make
            // list.get throw.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view object is reused on every instantiation. destroyItem must remove it
            // first, or addView would fail for a view that still has a parent.
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(list.get(position));
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
