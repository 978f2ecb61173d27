/*
 * Lists the logged-in doctor's patients fetched from the server and opens a patient's detail
 * screen on tap. Each onResume calls list(), whose success callback replaces the friends field and
 * notifies mAdapter. The adapter and the click listener read that field directly, so they see the
 * latest list. A null parse result becomes an empty list, and an empty result shows the
 * empty-state text.
 */
package com.sec.health.health.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.response.Response;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.BaseActivity;
import com.sec.health.health.R;
import com.sec.health.health.ReHaApplication;
import com.sec.health.health.beans.Friend;
import com.sec.health.health.beans.HttpResult;
import com.sec.health.health.customview.CircleImageView;
import com.sec.health.health.customview.TitlePopup;
import com.sec.health.health.customview.Util;
import com.sec.health.health.rongyun.DemoContext;
import com.sec.health.health.util.GsonUtils;
import com.sec.health.health.util.StringRequestHolder;
import com.sec.health.health.util.StringUtils;
import com.sec.health.health.video.utils.ToastUtils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MyPatientsActivity extends BaseActivity implements View.OnClickListener {


    private Fragment currentFragment;
    private FragmentManager fragmentManager;

    private TextView tv_emty;
    private ImageView iv_add;
    private TitlePopup titlePopup;
    LinearLayout container;
    /**
     * Replaced wholesale by list(); the positions the adapter and click listener receive index
     * into whichever list is current.
     */
    private List<Friend> friends = new ArrayList<>();
    private ListView friend_list;
    private UserInfo userInfo;
    private ArrayList<UserInfo> userInfos = DemoContext.getInstance().getUserInfos();
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Opens the detail screen only when a token is stored, passing the whole Friend as an
            // extra and finishing this screen; with no token the tap does nothing.
            final Friend f = friends.get(position);
            if (!StringUtils.isEmpty(MyPreference.getUser().getToken())) {
                Intent intent = new Intent(MyPatientsActivity.this, PatientDetailActivity.class);
                intent.putExtra("patient", f);
                startActivity(intent);
                finish();
            }
        }
    };
    private BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public Friend getItem(int position) {
            return friends.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            Friend bean = friends.get(position);

            // Rows are recycled: a new row is inflated once, its views are cached in a ViewHolder
            // tag and its confirm button is hidden, and reused rows keep that state, so only the
            // image and text are rebound.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.friends_item, null);
                holder = new ViewHolder();
                holder.de_ui_friend_icon = (CircleImageView) convertView.findViewById(R.id.de_ui_friend_icon);
                holder.de_ui_friend_name = (TextView) convertView.findViewById(R.id.de_ui_friend_name);
                holder.de_unread_num = (TextView) convertView.findViewById(R.id.de_unread_num);
                holder.btn_confirm = (Button) convertView.findViewById(R.id.btn_confirm);
                holder.btn_confirm.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Loads the avatar resized to 46 dp square, showing the default user image while
            // loading and on error.
            Picasso.with(ReHaApplication.getContext())
                    .load(bean.friendHeadImgUrl)
                    .resize(Util.dpToPx(46), Util.dpToPx(46))
                    .placeholder(R.drawable.user_default)
                    .error(R.drawable.user_default)
                    .into(holder.de_ui_friend_icon);
            holder.de_ui_friend_name.setText(bean.friendName);
            // The second text slot shows the patient's sick type; the concatenation turns a null
            // into the text null.
            holder.de_unread_num.setText(bean.sickType + "");

            return convertView;
        }

        class ViewHolder {
            TextView de_ui_friend_name;
            TextView de_unread_num;
            CircleImageView de_ui_friend_icon;
            Button btn_confirm;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title.setText("我的患者");

    }

    @Override
    public void onResume() {

        super.onResume();
        // Fetches again on every resume, so the list is current when the user comes back from
        // another screen.
        list();
        MobclickAgent.onResume(this);
    }

    @Override
    public void initView() {
        // Does not call super; it sets the friend-list layout, binds the adapter and click
        // listener, and sets the empty-state text.
        setContentView(R.layout.de_ac_new_friend_list);
        friend_list = (ListView) findViewById(R.id.friend_list);
        friend_list.setAdapter(mAdapter);
        friend_list.setOnItemClickListener(onItemClickListener);
        tv_emty = (TextView) findViewById(R.id.tv_emty);
        tv_emty = (TextView) findViewById(R.id.tv_emty);
        tv_emty.setText("没有病患");

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {


        }
    }


    private void list() {
        StringRequestHolder holder = new StringRequestHolder("http://203.0.113.10/reha/friend/list");
        String token = MyPreference.getUser().getToken();

        // Fixed filter values choose which list the server returns; only the token and the doctor
        // id change per user.
        holder.addParams("oprToken", token);
        holder.addParams("acctId", "" + MyPreference.getUser().getDoctorId());
        holder.addParams("oprType", "01");
        holder.addParams("searcherTarget", "02");
        holder.addParams("searcherParam", "");
        holder.addParams("fromTag", "03");
        holder.addParams("relState", "02");
        holder.addParams("isShowFriendCount", "0");
        holder.addParams("isShowNewAgreeCount", "1");
        holder.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                HttpResult httpResult = GsonUtils.parse(s, HttpResult.class);
                if ("00".equals(httpResult.code)) {
                    // Parses the "friends" array into a Friend list, replacing the reference the
                    // adapter reads.
                    friends = GsonUtils.parseByName(s, "friends", new TypeToken<ArrayList<Friend>>() {
                    }.getType());
                    if (friends != null) {
                        // An empty list makes the empty-state text visible with a no-new-patients
                        // message.
                        if (friends.size() <= 0) {
                            tv_emty.setVisibility(View.VISIBLE);
                            tv_emty.setText("没有新的病人");
                        }
                    } else {
                        friends = new ArrayList<>();
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToast("" + httpResult.codeMsg);
                    // Any code other than "00" shows the server's message, and code "08" also
                    // shows the logged-in-elsewhere dialog, whose confirm button sends a logout
                    // broadcast.
                    if (httpResult.code.equals("08")) {
                        new AlertDialog.Builder(MyPatientsActivity.this)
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

                // On failure only the stack trace is printed, and the previous list stays on
                // screen.
                e.printStackTrace();

            }
        });
        holder.excute();
    }
}
