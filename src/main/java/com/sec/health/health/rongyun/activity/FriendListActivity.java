/*
 * Screen for starting a group discussion: lists the doctor's friends with tick boxes and a name
 * field, and the start button opens a discussion chat with those ticked. initView turns
 * DemoContext's friends into model Friends, sorts them by search key in the order of the letters
 * resource, and gives them to FriendListAdapter, which keeps the ticks. startDiscussion reads the
 * ticked friends back and builds the member ids and the name.
 */
package com.sec.health.health.rongyun.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.sec.health.health.BaseActivity;
import com.sec.health.health.R;
import com.sec.health.health.rongyun.DemoContext;
import com.sec.health.health.rongyun.adapter.FriendListAdapter;
import com.sec.health.health.rongyun.model.Friend;
import com.sec.health.health.video.utils.ToastUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 发起讨论: the doctor ticks friends, names the discussion, and the chat starts a discussion with them.
 */
public class FriendListActivity extends BaseActivity {

    private FriendListAdapter mAdapter;
    private EditText et_discuss_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("发起讨论");
    }

    @Override
    public void initView() {
        setContentView(R.layout.contacts_friend_list);
        et_discuss_name = (EditText) findViewById(R.id.et_discuss_name);
        // Joins the letters array into one string, so indexOf gives each letter's rank in it.
        final String letters = TextUtils.join("", getResources().getStringArray(R.array.de_search_letters));
        List<Friend> friends = new ArrayList<Friend>();
        for (UserInfo userInfo : DemoContext.getInstance().getFriends()) {
            Friend friend = new Friend();
            friend.setUserId(userInfo.getUserId());
            friend.setNickname(userInfo.getName());
            // Concatenation turns the Uri into its text form; a null Uri becomes the text "null".
            friend.setPortrait("" + userInfo.getPortraitUri());
            friends.add(friend);
        }
        // DeAddressListAdapter needs rows grouped by key, so friends are sorted by their key's
        // place in the letters string. Collections.sort is stable, so equal keys keep
        // DemoContext's order, and a key absent from the string ranks -1 and sorts first.
        Collections.sort(friends, new Comparator<Friend>() {
            @Override
            public int compare(Friend a, Friend b) {
                // Both indices are between -1 and the string length, so the subtraction cannot
                // overflow.
                return letters.indexOf(a.getSearchKey()) - letters.indexOf(b.getSearchKey());
            }
        });
        mAdapter = new FriendListAdapter(this, friends);
        ListView listView = (ListView) findViewById(R.id.de_ui_friend_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's tag is the FriendListAdapter.ViewHolder set in getView, holding the
                // row's friend and its tick box.
                FriendListAdapter.ViewHolder holder = (FriendListAdapter.ViewHolder) view.getTag();
                mAdapter.onItemClick(holder.friend.getUserId(), holder.choice);
            }
        });
        findViewById(R.id.contacts_start_discussion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDiscussion();
            }
        });
    }

    private void startDiscussion() {
        List<Friend> selected = mAdapter.getSelectedFriends();
        // With nothing ticked, a toast asks for members and the screen stays open.
        if (selected.isEmpty()) {
            ToastUtils.showToast("请选择讨论组成员");
            return;
        }
        ArrayList<String> ids = new ArrayList<String>();
        ArrayList<String> names = new ArrayList<String>();
        for (Friend friend : selected) {
            ids.add(friend.getUserId());
            names.add(friend.getNickname());
        }
        String name = et_discuss_name.getText().toString().trim();
        // A name that is empty after trimming falls back to the members' nicknames joined with
        // "、", e.g. "A、B".
        RongIM.getInstance().startDiscussionChat(this, ids, name.isEmpty() ? TextUtils.join("、", names) : name);
        finish();
    }
}
