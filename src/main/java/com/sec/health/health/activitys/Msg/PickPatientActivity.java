/*
 * Lists the signed-in user's friends in a list grouped under letter headers and hands the tapped
 * entry back to the caller as the activity result. onCreate binds the views, attaches an adapter
 * to an empty list and then calls list(), which posts the friend query. Its success callback turns
 * each bean Friend into the list's own Friend model, reorders them with sortFriends and pushes
 * them into the adapter. A row tap puts that row's friend into the result intent under "patient"
 * and finishes. A reply code of "08" shows a dialog that cannot be cancelled; its button
 * broadcasts a logout message.
 */
package com.sec.health.health.activitys.Msg;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.response.Response;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.R;
import com.sec.health.health.beans.Friend;
import com.sec.health.health.beans.HttpResult;
import com.sec.health.health.rongyun.DemoContext;
import com.sec.health.health.rongyun.adapter.FriendListAdapter;
import com.sec.health.health.rongyun.ui.DePinnedHeaderListView;
import com.sec.health.health.rongyun.ui.DeSwitchGroup;
import com.sec.health.health.util.GsonUtils;
import com.sec.health.health.util.StringRequestHolder;
import com.sec.health.health.video.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registered as the switch group's item handler in onCreate; the onClick it supplies does nothing
 * here.
 */
public class PickPatientActivity extends AppCompatActivity implements DeSwitchGroup.ItemHander {
    public EditText et_discuss_name;
    protected FriendListAdapter mAdapter;
    /**
     * Given to the adapter at construction while still empty; fetched rows reach the adapter
     * through setAdapterData instead.
     */
    protected List<com.sec.health.health.rongyun.model.Friend> mFriendsList;
    private DePinnedHeaderListView mListView;

    private DeSwitchGroup mSwitchGroup;
    private ArrayList<String> mSelectedItemIds;

    private boolean isMultiChoice = false;
    /**
     * Raw beans from the last successful reply; replaced on each success.
     */
    private ArrayList<com.sec.health.health.beans.Friend> friends;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_patient);
        et_discuss_name = (EditText) findViewById(R.id.et_discuss_name);
        mListView = (DePinnedHeaderListView) findViewById(R.id.de_ui_friend_list);
        mSwitchGroup = (DeSwitchGroup) findViewById(R.id.de_ui_friend_message);
        mListView.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.de_item_friend_index, mListView, false));
        mListView.setFastScrollEnabled(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows whose tag is a FriendListAdapter.ViewHolder are handled; a tap on any
                // other view is ignored.
                Object tagObj = view.getTag();
                if (tagObj != null && tagObj instanceof FriendListAdapter.ViewHolder) {
                    FriendListAdapter.ViewHolder viewHolder = (FriendListAdapter.ViewHolder) tagObj;
                    // The adapter is told about the choice first. The holder's friend then becomes
                    // the "patient" extra, and RESULT_OK plus finish return it to whoever started
                    // this activity for a result.
                    mAdapter.onItemClick(viewHolder.friend.getUserId(), viewHolder.choice);
                    Intent intent = new Intent();
                    intent.putExtra("patient",viewHolder.friend);
                    setResult(RESULT_OK,intent);
                    finish();
                }

            }

        });
        mSwitchGroup.setItemHander(this);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        //填充listView列表数据

        if (DemoContext.getInstance() != null) {
            // The return value is not used; the call runs only when the singleton exists.
            DemoContext.getInstance().getUserInfos(); //可以获得通讯录及服务号
        }
        mFriendsList = new ArrayList<com.sec.health.health.rongyun.model.Friend>();

        if (mSelectedItemIds != null && isMultiChoice)
        {
            for (String id : mSelectedItemIds)
            {
                for (com.sec.health.health.rongyun.model.Friend friend : mFriendsList) {
                    if (id.equals(friend.getUserId())) {
                        friend.setSelected(true);
                        break;
                    }
                }
            }
        }
        // Both branches build the adapter the same way over the empty list, so rows only appear
        // once list() delivers data.
        mAdapter = isMultiChoice ? new FriendListAdapter(this, mFriendsList) : new FriendListAdapter(this, mFriendsList);

        mListView.setAdapter(mAdapter);
        // Runs after the adapter is attached because the asynchronous callback writes into
        // mAdapter.
        list();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pick_patient, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

    }

    private void list() {

        StringRequestHolder stringRequestHolder = new StringRequestHolder("http://203.0.113.1/reha/friend/list");

//        http://{url}/friend/list
//        参数
//        oprToken:生成的访问令牌 string
//        acctId: 用户id int
//        oprType: 操作者类型 string 01/医助; 02/医生;03/患者; 04/家属
//        searcherTarget:方向 01/我加关注的人; 02/关注我的人; 03/互相关注; 04/我申请关注但是状态还是未审批的; 05/申请关注我的人;
//        searcherParam:查询参数 string
//        fromTag: 03/搜索来源
//        relState:申请状态 string   01/已申请/等待审批; 02/同意加d你为好友; 03/拒绝加你为好友
//        isShowFriendCount: 是否显示关注人数 string  0/不显示; 1/显示
//        isShowNewAgreeCount: 是否显示新同意的数量 string 0/不显示; 1/显示
        stringRequestHolder.addParams("oprToken", MyPreference.getUser().getToken());
        // Token and id come from the stored user, so a user must be saved before this screen
        // opens. The id is turned into a string by appending "".
        stringRequestHolder.addParams("acctId", MyPreference.getUser().getDoctorId()+"");
        // Per the table above, these fixed values ask for the assistant operator type, people
        // following me, agreed state, no follower count, and the new-agree count.
        stringRequestHolder.addParams("oprType","01");
        stringRequestHolder.addParams("searcherTarget","02");
        stringRequestHolder.addParams("searcherParam","");
        stringRequestHolder.addParams("fromTag","03");
        stringRequestHolder.addParams("relState","02");
        stringRequestHolder.addParams("isShowFriendCount","0");
        stringRequestHolder.addParams("isShowNewAgreeCount","1");

        stringRequestHolder.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String t, Response<String> r) {
                // The same body is parsed twice: once as HttpResult for code and codeMsg, and once
                // by field name for the "friends" array.
                HttpResult httpResult = GsonUtils.parse(t, HttpResult.class);
                if ("00".equals(httpResult.code)){
                    friends = GsonUtils.parseByName(t, "friends", new TypeToken<ArrayList<Friend>>() {
                    }.getType());

                    ArrayList<com.sec.health.health.rongyun.model.Friend> friendListM = new ArrayList<>();
                    // A null array leaves friendListM empty. The adapter is then still given an
                    // empty list, which clears any earlier rows.
                    if (friends != null && friends.size() >= 0){
                        for (Friend bean : friends) {
                            com.sec.health.health.rongyun.model.Friend friend = new com.sec.health.health.rongyun.model.Friend();
                            friend.setType(bean.sickType);
                            friend.setNickname(bean.friendName);
                            // Appending "" turns a null image URL into the text "null" rather than
                            // passing null.
                            friend.setPortrait(bean.friendHeadImgUrl+"");
                            friend.setUserId(bean.friendId);
                            friendListM.add(friend);
                        }
                    }
                    // Entries whose search key has no matching letter title are dropped here; see
                    // sortFriends.
                    friendListM = sortFriends(friendListM);
                    mAdapter.setAdapterData(friendListM);
                    mAdapter.notifyDataSetChanged();


                }else{
                    // Every code other than "00" shows codeMsg. Concatenating with "" makes a
                    // missing message show as "null" instead of passing null.
                    ToastUtils.showToast(""+httpResult.codeMsg);
                    if ("08".equals(httpResult.code)){
                        // Because the dialog cannot be cancelled, it stays up until the button is
                        // pressed; the button sends the custom action with msg "logout".
                        new AlertDialog.Builder(PickPatientActivity.this).setMessage("您已在别处登录").setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
            public void onFailure(HttpException e, Response<String> r) {
                // Failures are only logged, and the list keeps whatever it showed before.
                e.printStackTrace();
            }
        });
        stringRequestHolder.excute();

    }
    /**
     * Buckets friends by their one-character search key, then joins the buckets in the order of
     * the de_search_letters array; order within a bucket is kept. For example, keys B, A, B, #
     * with titles A, B give A, B, B. The # entry is kept only if the array contains "#".
     */
    private ArrayList<com.sec.health.health.rongyun.model.Friend> sortFriends(List<com.sec.health.health.rongyun.model.Friend> friends) {
        String[] titles = this.getResources().getStringArray(R.array.de_search_letters);

        HashMap<String, ArrayList<com.sec.health.health.rongyun.model.Friend>> userMap = new HashMap<String, ArrayList<com.sec.health.health.rongyun.model.Friend>>();
        ArrayList<com.sec.health.health.rongyun.model.Friend> friendsArrayList = new ArrayList<com.sec.health.health.rongyun.model.Friend>();
        // 首先将所有人都放入对应的首字母列表中
        for (com.sec.health.health.rongyun.model.Friend friend : friends) {

            // The char is wrapped in a String so it can match the string titles used as map keys.
            String firstC = new String(new char[]{friend.getSearchKey()});

            if (userMap.containsKey(firstC)) {
                ArrayList<com.sec.health.health.rongyun.model.Friend> trueMember = userMap.get(firstC);
                trueMember.add(friend);

            } else {
                ArrayList<com.sec.health.health.rongyun.model.Friend> trueMember = new ArrayList<com.sec.health.health.rongyun.model.Friend>();
                trueMember.add(friend);
                userMap.put(firstC, trueMember);
            }
        }

        // 将拼接好的内容放入同一个列表中
        for (int i = 0; i < titles.length; i++) {
            String key = titles[i];
            ArrayList<com.sec.health.health.rongyun.model.Friend> lettersTrueMember = userMap.get(key);
            // Letters that have no friends are skipped, so an empty input returns an empty list.
            if (lettersTrueMember != null) {
                friendsArrayList.addAll(lettersTrueMember);
            }
        }
        return friendsArrayList;
    }

}
