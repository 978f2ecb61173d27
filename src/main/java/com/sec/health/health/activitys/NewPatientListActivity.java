/*
 * Shows a doctor's patient list in one of two modes, chosen from the launching Intent. With a
 * "searchParam" extra, moreSickFriends fetches matching patients into friendList and swaps the
 * ListView to friendAdapter, whose rows have no button. Without it, list("") loads pending
 * relations into friends, shown by mAdapter, and each row's button calls replyRequest to accept
 * that patient. The added list records accepted patients so recycled rows keep the right button
 * state. Across the three requests, a "00" code is treated as success and "08" leads to a "logout"
 * broadcast.
 */
package com.sec.health.health.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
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

/**
 * The ListView starts with mAdapter in initView; in search mode, moreSickFriends later replaces it
 * with friendAdapter.
 */
public class NewPatientListActivity extends BaseActivity implements View.OnClickListener{
    private ListView friend_list;
    private ImageView iv_add;
    private TitlePopup titlePopup;
    private static final String TAG = NewFriendListActivity.class.getSimpleName();
    private TextView tv_emty;
    /**
     * Backing data for mAdapter. Each successful list() response is appended to it, and this class
     * never clears it.
     */
    private List<Friend> friends = new ArrayList<>();
    /**
     * Patients accepted in this session. getView checks it with List.contains, so matching depends
     * on Friend's equals.
     */
    private List<Friend> added = new ArrayList<>();
    private Intent intent;
    /**
     * Tapping a row only shows a toast. Accepting happens through the row's button, not the row
     * itself.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            ToastUtils.showToast("开发中");
        }
    };

    /**
     * Adapter for the pending-relation mode. The item id is simply the position.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public Object getItem(int i) {
            return friends.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final Friend friend = friends.get(i);
            ViewHolder holder;
            // Row views are recycled. A new view gets its child views looked up once and cached in
            // a ViewHolder tag, and reused views take the cached holder back.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.friends_item, null);
                holder = new ViewHolder();
                holder.de_ui_friend_icon = (CircleImageView) view.findViewById(R.id.de_ui_friend_icon);
                holder.de_ui_friend_name = (TextView) view.findViewById(R.id.de_ui_friend_name);
                holder.de_unread_num = (TextView) view.findViewById(R.id.de_unread_num);
                holder.btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            Picasso.with(ReHaApplication.getContext()).load(friend.friendHeadImgUrl)
            .placeholder(R.drawable.user_default)
            .error(R.drawable.user_default).into(holder.de_ui_friend_icon);
            holder.de_ui_friend_name.setText(friend.friendName);
            holder.de_unread_num.setText(friend.sickType);
            // The listener is set again on every bind because a recycled row may now show a
            // different patient. The closure captures this bind's friend and holder.
            holder.btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The patient is recorded as added and the button is locked as soon as the
                    // request is sent, before any server reply arrives.
                    replyRequest(friend);
                    added.add(friend);
                    holder.btn_confirm.setText("已添加");
                    holder.btn_confirm.setClickable(false);

                }
            });
            // This runs on every bind so a recycled row reflects its current patient. For example,
            // a view reused from an accepted patient would otherwise keep its locked state for a
            // patient still waiting.
            holder.btn_confirm.setText(added.contains(friend) ? "已添加" : "接受");
            holder.btn_confirm.setClickable(!added.contains(friend));
            return view;
        }
        class ViewHolder{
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
        // The extra picks the mode: search results through moreSickFriends, or pending relations
        // through list with an empty parameter.
        if (intent.hasExtra("searchParam")) {
            title.setText("病人列表");
            moreSickFriends(intent.getStringExtra("searchParam"));
        }else{
            title.setText("新的病人");
            list("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        setContentView(R.layout.de_ac_new_friend_list);
        friend_list = (ListView) findViewById(R.id.friend_list);
        friend_list.setAdapter(mAdapter);
        friend_list.setOnItemClickListener(onItemClickListener);
        tv_emty = (TextView) findViewById(R.id.tv_emty);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            default:
                break;
        }
    }


    /**
     * Posts the relation-list query with the stored user's token and doctor id. The parameter is
     * joined to "", so a null argument is sent as the text "null".
     */
    private void list(String searcherParam) {
        StringRequestHolder stringRequestHolder = new StringRequestHolder("http://203.0.113.1/reha/friend/list");
        stringRequestHolder.addParams("oprToken", "" + MyPreference.getUser().getToken());
        stringRequestHolder.addParams("acctId", "" + MyPreference.getUser().getDoctorId());//医生 id
        stringRequestHolder.addParams("oprType", "01");
        stringRequestHolder.addParams("searcherTarget", "02");
        stringRequestHolder.addParams("searcherParam", ""+searcherParam);
        stringRequestHolder.addParams("fromTag", "03");
        stringRequestHolder.addParams("relState", "01");
        stringRequestHolder.addParams("isShowFriendCount", "0");
        stringRequestHolder.addParams("isShowNewAgreeCount", "1");
        stringRequestHolder.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                Log.d(TAG, "s=" + s);
                // The response is parsed twice: first as an HttpResult envelope to read code and
                // codeMsg, then again for its "friends" array.
                HttpResult httpResult = GsonUtils.parse(s, HttpResult.class);
                if ("00".equals(httpResult.code)) {
                    List<Friend> result = GsonUtils.parseByName(s, "friends", new TypeToken<ArrayList<Friend>>() {
                    }.getType());

                    // A missing "friends" array leaves the list as it was, and the adapter is
                    // still refreshed.
                    if (result != null) {
                        friends.addAll(result);
                    }
                    // The empty-state text is only ever shown here, never hidden again in this
                    // class.
                    if (friends != null&&friends.size() <= 0) {
                        tv_emty.setVisibility(View.VISIBLE);
                        tv_emty.setText("没有新的病人");
                    }
                    mAdapter.notifyDataSetChanged();
                }else{
                    ToastUtils.showToast("" + httpResult.codeMsg);
                    // Code "08" opens a dialog that cannot be cancelled. The logout broadcast is
                    // sent only after the user presses its button.
                    if("08".equals(httpResult.code)){
                        new AlertDialog.Builder(NewPatientListActivity.this).setMessage("您已在别处登录").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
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
                // Network failures only show a toast and log the stack trace; the list keeps
                // whatever it already holds.
                ToastUtils.showToast("获取新的好友列表失败");
                e.printStackTrace();
            }
        });
        // The method is named excute in StringRequestHolder and is called as spelled there.
        stringRequestHolder.excute();
    }

    /**
     * Backing data for friendAdapter. Search results are appended to it and it is never cleared.
     */
    private ArrayList<SearchBean.SickFriendsEntity> friendList = new ArrayList<>();
    /**
     * Requests only the first page, with up to 15 patients, through the loopj JSON handler.
     */
    private void moreSickFriends(String param) {
        RequestParams params = new RequestParams();
        params.put("oprToken", MyPreference.getUser().getToken());
        params.put("oprId", ""+MyPreference.getUser().getDoctorId());
        params.put("param", ""+param);
        params.put("pageNow", "1");
        params.put("pageSize", "15");
        HttpUtil.post("http://203.0.113.1/reha/homepage/moreSickFriends", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The code is read with optString, so a missing field gives an empty string and
                // drops through to the "08" check.
                if ("00".equals(response.optString("code"))) {
                    ArrayList<SearchBean.SickFriendsEntity> result = GsonUtils.parseByName(response.toString(), "sickFriends", new TypeToken<ArrayList<SearchBean.SickFriendsEntity>>() {}.getType());
                    friendList.addAll(result);
                    // Swapping the adapter replaces whatever mAdapter was showing with the search
                    // results.
                    friend_list.setAdapter(friendAdapter);
                    friendAdapter.notifyDataSetChanged();
                } else if(response.opt("code").equals("08")){
                    Intent intent=new Intent("android.intent.action.MY_BROADCAST");
                    intent.putExtra("msg", "logout");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Shows the server's codeMsg when an error body exists, otherwise an empty toast.
                ToastUtils.showToast(""+(errorResponse != null ? errorResponse.optString("codeMsg") : ""));
            }
        });
    }
    /**
     * Read-only adapter for search results. It uses the same row layout and holder pattern as
     * mAdapter, but every bind hides the accept button.
     */
    private BaseAdapter friendAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return friendList.size();
        }

        @Override
        public SearchBean.SickFriendsEntity getItem(int i) {
            return friendList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final SearchBean.SickFriendsEntity friend = friendList.get(i);
            ViewHolder holder;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.friends_item, null);
                holder = new ViewHolder();
                holder.de_ui_friend_icon = (CircleImageView) view.findViewById(R.id.de_ui_friend_icon);
                holder.de_ui_friend_name = (TextView) view.findViewById(R.id.de_ui_friend_name);
                holder.de_unread_num = (TextView) view.findViewById(R.id.de_unread_num);
                holder.btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            Picasso.with(NewPatientListActivity.this).load(friend.getSickHeadImgUrl())
                    .placeholder(R.drawable.user_default)
                    .error(R.drawable.user_default).into(holder.de_ui_friend_icon);
            holder.de_ui_friend_name.setText(friend.getSickName());
            holder.de_unread_num.setText(friend.getSickType());
            // The button is set to GONE on every bind, not just when the view is first created, so
            // recycled views stay consistent.
            holder.btn_confirm.setVisibility(View.GONE);
            return view;
        }
        class ViewHolder{
            CircleImageView de_ui_friend_icon;
            TextView de_ui_friend_name;
            TextView de_unread_num;
            Button btn_confirm;
        }
    };
    /**
     * Sends a reply to the relation identified by friend.relId. It is called from mAdapter's
     * button after the patient has already been recorded in added.
     */
    private void replyRequest(final Friend friend) {
        StringRequestHolder stringRequestHolder = new StringRequestHolder("http://203.0.113.1/reha/friend/reply");
        stringRequestHolder.addParams("oprToken", ""+MyPreference.getUser().getToken());
        stringRequestHolder.addParams("relId", friend.relId);
        stringRequestHolder.addParams("replyType", "02");
        stringRequestHolder.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                Log.d(TAG, "s=" + s);
                // Uses the same envelope parsing and "08" dialog flow as list().
                HttpResult httpResult = GsonUtils.parse(s, HttpResult.class);
                if ("00".equals(httpResult.code)) {
                    ToastUtils.showToast("添加好友成功");
                    // Only a "00" reply adds the patient to DemoContext's member list. Other codes
                    // show codeMsg but leave added and the locked button unchanged.
                    DemoContext.getInstance().addMember(friend);
                } else {
                    ToastUtils.showToast("" + httpResult.codeMsg);
                    if ("08".equals(httpResult.code)) {
                        new AlertDialog.Builder(NewPatientListActivity.this).setMessage("您已在别处登录").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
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
                // A failed reply only shows a toast and logs the error; the row stays marked as
                // added.
                ToastUtils.showToast("获取新的好友列表失败");
                e.printStackTrace();
            }
        });
        stringRequestHolder.excute();
    }
}
