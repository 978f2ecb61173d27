/*
 * Shows one of two lists on a single ListView, chosen in onCreate by whether the launching intent
 * carries a searchParam extra. Without it, the activity fetches pending friend requests into
 * friends, shows them through mAdapter and lets each row accept a request through replyRequest,
 * remembering accepted rows in added. With it, the activity fetches doctor friends matching the
 * parameter into friendList and switches the ListView to the read-only friendAdapter. Every server
 * response treats code "00" as success and code "08" as a signal to broadcast a logout.
 */
package com.sec.health.health.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.response.Response;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.BaseActivity;
import com.sec.health.health.R;
import com.sec.health.health.ReHaApplication;
import com.sec.health.health.beans.Friend;
import com.sec.health.health.beans.HttpResult;
import com.sec.health.health.beans.SearchBean;
import com.sec.health.health.customview.CircleImageView;
import com.sec.health.health.customview.TitlePopup;
import com.sec.health.health.rongyun.DemoContext;
import com.sec.health.health.util.GsonUtils;
import com.sec.health.health.util.HttpUtil;
import com.sec.health.health.util.StringRequestHolder;
import com.sec.health.health.video.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class NewFriendListActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = NewFriendListActivity.class.getSimpleName();

    private ListView friend_list;
    private TextView tv_emty;
    /**
     * Backing list for mAdapter, filled by list(); entries are only appended, never cleared, so
     * each successful response adds to what is shown.
     */
    private List<Friend> friends = new ArrayList<Friend>();
    /**
     * Friends accepted on this screen; getView checks membership here, through Friend's equals, to
     * set each row's button label and clickability.
     */
    private List<Friend> added = new ArrayList<Friend>();
    private Intent intent;

    private ImageView iv_add;

    private TitlePopup titlePopup;

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping a row rebinds its confirm button to a listener that replies for the item at
            // this position. That listener replaces the one getView installed until the row is
            // bound again, and it neither adds the friend to added nor relabels the button.
            Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Friend f = (Friend) parent.getItemAtPosition(position);
                    replyRequest(f);
                }
            });
            // The in-development toast appears on every row tap, whether or not the button is
            // pressed afterwards.
            ToastUtils.showToast("开发中");
        }
    };
    /**
     * Adapter for the pending-request mode, bound in initView; it reads friends directly, so any
     * change to that list must be followed by notifyDataSetChanged.
     */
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Friend friend = friends.get(position);
            ViewHolder holder;
            // friends_item is inflated only when no recycled row is offered; otherwise the
            // ViewHolder kept in the tag saves repeating the findViewById lookups.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.friends_item, null);
                holder = new ViewHolder();
                holder.de_ui_friend_icon = (CircleImageView) convertView.findViewById(R.id.de_ui_friend_icon);
                holder.de_ui_friend_name = (TextView) convertView.findViewById(R.id.de_ui_friend_name);
                holder.de_unread_num = (TextView) convertView.findViewById(R.id.de_unread_num);
                holder.btn_confirm = (Button) convertView.findViewById(R.id.btn_confirm);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Picasso loads the avatar asynchronously into the possibly recycled image view,
            // showing user_default while loading and on error.
            Picasso.with(ReHaApplication.getContext()).load(friend.friendHeadImgUrl)
                    .placeholder(R.drawable.user_default).error(R.drawable.user_default)
                    .into(holder.de_ui_friend_icon);

            holder.de_ui_friend_name.setText(friend.friendName);
            // The unread-count view has no role in this list, so it is hidden on every bind.
            holder.de_unread_num.setVisibility(View.GONE);
            // The listener is set on every bind because a recycled row may have belonged to
            // another position; it captures this row's friend. A click sends the reply, records
            // the friend in added and marks the button as added at once, before the server
            // answers.
            holder.btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replyRequest(friend);
                    added.add(friend);
                    holder.btn_confirm.setText("已添加");
                    holder.btn_confirm.setClickable(false);
                }
            });
            // Label and clickability are derived from added rather than from the button's previous
            // state. A recycled button from an accepted row therefore shows accept again when it
            // is bound to a friend who is not in added.
            holder.btn_confirm.setText(added.contains(friend) ? "已添加" : "接受");
            holder.btn_confirm.setClickable(!added.contains(friend));
            return convertView;
        }

        class ViewHolder {
            CircleImageView de_ui_friend_icon;
            TextView de_ui_friend_name;
            TextView de_unread_num;
            Button btn_confirm;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        // A searchParam extra selects the doctor-friend search mode; otherwise the screen lists
        // new requests with target "03" and an empty parameter.
        if (intent.hasExtra("searchParam")) {
            title.setText("好友列表");
            moreDoctorFriends(intent.getStringExtra("searchParam"));
        } else {
            title.setText("新的申请");
            list("03", "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        // Both modes share this layout. friend_list starts on mAdapter with the row listener,
        // moreDoctorFriends may later replace the adapter, and tv_emty is the empty-state label
        // that list() reveals.
        setContentView(R.layout.de_ac_new_friend_list);
        friend_list = (ListView) findViewById(R.id.friend_list);
        friend_list.setAdapter(mAdapter);
        friend_list.setOnItemClickListener(onItemClickListener);
        tv_emty = (TextView) findViewById(R.id.tv_emty);
    }

    @Override
    public void onClick(View v) {
        // No view id has a case, so clicks routed here do nothing.
        switch (v.getId()) {

        }
    }

    /**
     * 获取好友申请列表
     *
     * @param searcherTarget
     * @param searcherParam
     */
    private void list(String searcherTarget, String searcherParam) {
        // Sends the current user's token and doctor id together with fixed flag values; only the
        // target and the parameter vary with the caller.
        StringRequestHolder holder = new StringRequestHolder("http://203.0.113.10/reha/friend/list");
        holder.addParams("oprToken", MyPreference.getUser().getToken());
        holder.addParams("acctId", MyPreference.getUser().getDoctorId() + "");
        holder.addParams("oprType", "01");
        holder.addParams("searcherTarget", searcherTarget);
        // Concatenating with an empty string sends a null parameter as the text null instead of
        // passing null.
        holder.addParams("searcherParam", searcherParam + "");
        holder.addParams("fromTag", "02");
        holder.addParams("relState", "01");
        holder.addParams("isShowFriendCount", "0");
        holder.addParams("isShowNewAgreeCount", "1");
        holder.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                Log.d(TAG, "s=" + s);
                HttpResult httpResult = GsonUtils.parse(s, HttpResult.class);
                // Code "00" means success. Any other code shows the server's codeMsg, and "08"
                // also opens the logout dialog.
                if ("00".equals(httpResult.code)) {
                    // The friends array is read from the same response body; a null result leaves
                    // the list unchanged.
                    List<Friend> list = GsonUtils.parseByName(s, "friends", new TypeToken<ArrayList<Friend>>() {
                    }.getType());
                    if (list != null) {
                        friends.addAll(list);
                    }
                    // The empty label is only made visible here and never hidden again; list()
                    // runs once per activity, from onCreate.
                    if (friends != null && friends.size() <= 0) {
                        tv_emty.setVisibility(View.VISIBLE);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToast("" + httpResult.codeMsg);
                    if ("08".equals(httpResult.code)) {
                        // The dialog cannot be cancelled, so its single button is the only way
                        // out; that button sends a broadcast with action MY_BROADCAST and msg
                        // logout to whatever receiver listens for it.
                        new AlertDialog.Builder(NewFriendListActivity.this).setMessage("您已在别处登录")
                                .setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent broadcast = new Intent("android.intent.action.MY_BROADCAST");
                                broadcast.putExtra("msg", "logout");
                                sendBroadcast(broadcast);
                            }
                        }).show();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                // Failures are only printed, so the user sees no message and the list stays as it
                // was.
                e.printStackTrace();
            }
        });

        holder.excute();
    }


    /**
     * 确认添加好友
     */
    private void replyRequest(final Friend friend) {
        StringRequestHolder holder = new StringRequestHolder("http://203.0.113.10/reha/friend/reply");
        holder.addParams("oprToken", MyPreference.getUser().getToken());
        // relId identifies the request being answered; every reply sent from this screen uses
        // replyType "02".
        holder.addParams("relId", friend.relId);
        holder.addParams("replyType", "02");

        holder.setHttpListener(new HttpListener<String>(true, false, true) {

            @Override
            public void onSuccess(String s, Response<String> response) {
                Log.d(TAG, "s=" + s);
                HttpResult httpResult = GsonUtils.parse(s, HttpResult.class);
                if ("00".equals(httpResult.code)) {
                    ToastUtils.showToast("添加好友成功");
                    // Only a successful reply passes the friend to DemoContext.addMember.
                    DemoContext.getInstance().addMember(friend);
                } else {
                    ToastUtils.showToast("" + httpResult.codeMsg);
                    if ("08".equals(httpResult.code)) {
                        new AlertDialog.Builder(NewFriendListActivity.this).setMessage("您已在别处登录")
                                .setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent broadcast = new Intent("android.intent.action.MY_BROADCAST");
                                broadcast.putExtra("msg", "logout");
                                sendBroadcast(broadcast);
                            }
                        }).show();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                // A transport failure shows a toast, but the row stays marked as added because
                // getView already relabelled it at click time.
                ToastUtils.showToast("添加好友失败");
                e.printStackTrace();
            }
        });
        holder.excute();
    }

    /**
     * 按搜索条件加载医生好友列表
     *
     * @param searchParam
     */
    private void moreDoctorFriends(String searchParam) {
        // Uses the loopj client rather than StringRequestHolder and asks only for page 1 with a
        // page size of 15; no further pages are requested.
        RequestParams params = new RequestParams();
        params.put("oprToken", MyPreference.getUser().getToken());
        params.put("oprId", "" + MyPreference.getUser().getDoctorId());
        params.put("param", "" + searchParam);
        params.put("pageNow", "1");
        params.put("pageSize", "15");
        HttpUtil.post("http://203.0.113.10/reha/homepage/moreDoctorFriends", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // optString returns an empty string when code is absent, so such a response
                // matches neither branch and is ignored.
                if (("00").equals(response.optString("code"))) {
                    ArrayList<SearchBean.DoctorFriendsEntity> doctorFriendsEntitys = GsonUtils.parseByName(response.toString(),
                            "doctorFriends", new TypeToken<ArrayList<SearchBean.DoctorFriendsEntity>>() {
                            }
                                    .getType());
                    // Results are appended to friendList, and friend_list is switched to
                    // friendAdapter only here. Until this succeeds, the view still shows mAdapter,
                    // which is empty in this mode.
                    friendList.addAll(doctorFriendsEntitys);
                    friend_list.setAdapter(friendAdapter);
                    friendAdapter.notifyDataSetChanged();
                } else if ("08".equals(response.optString("code"))) {
                    // Unlike list() and replyRequest(), code "08" here broadcasts the logout
                    // immediately, with no dialog or toast.
                    Intent broadcast = new Intent("android.intent.action.MY_BROADCAST");
                    broadcast.putExtra("msg", "logout");
                    sendBroadcast(broadcast);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // A toast appears only when the failure carries a JSON body; a null errorResponse
                // means the failure passes silently.
                if (errorResponse != null) {
                    ToastUtils.showToast("" + errorResponse.optString("codeMsg"));
                }
            }
        });
    }

    /**
     * Backing list for friendAdapter, appended to only by moreDoctorFriends.
     */
    private ArrayList<SearchBean.DoctorFriendsEntity> friendList = new ArrayList<SearchBean.DoctorFriendsEntity>();
    /**
     * Read-only adapter for the search mode; it reuses the friends_item row layout with its own
     * ViewHolder.
     */
    private BaseAdapter friendAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return friendList.size();
        }

        @Override
        public SearchBean.DoctorFriendsEntity getItem(int position) {
            return friendList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SearchBean.DoctorFriendsEntity friend = friendList.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.friends_item, null);
                holder = new ViewHolder();
                holder.de_ui_friend_icon = (CircleImageView) convertView.findViewById(R.id.de_ui_friend_icon);
                holder.de_ui_friend_name = (TextView) convertView.findViewById(R.id.de_ui_friend_name);
                holder.de_unread_num = (TextView) convertView.findViewById(R.id.de_unread_num);
                holder.btn_confirm = (Button) convertView.findViewById(R.id.btn_confirm);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Picasso.with(NewFriendListActivity.this).load(friend.getDoctorHeadImgUrl())
                    .placeholder(R.drawable.user_default).error(R.drawable.user_default)
                    .into(holder.de_ui_friend_icon);

            holder.de_ui_friend_name.setText(friend.getDoctorName());
            // The hospital name goes into the view that the request list hides as an unread count.
            // The confirm button is hidden because search results have no accept action.
            holder.de_unread_num.setText(friend.getDoctorHospital());
            holder.btn_confirm.setVisibility(View.GONE);
            return convertView;
        }

        class ViewHolder {
            CircleImageView de_ui_friend_icon;
            TextView de_ui_friend_name;
            TextView de_unread_num;
            Button btn_confirm;
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_new_friends, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The icon item opens AddFriendActivity, then breaks out of the switch; every item,
            // handled or not, is also passed to the superclass.
            case R.id.icon: {// 添加好友
                Intent intent = new Intent(this, AddFriendActivity.class);
                startActivity(intent);
            }
            break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
