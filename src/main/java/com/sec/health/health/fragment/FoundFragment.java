package com.sec.health.health.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

import com.google.zxing.client.android.CaptureActivity;
import com.sec.health.health.R;
import com.sec.health.health.activitys.AddFriendActivity;
import com.sec.health.health.activitys.Msg.MessageBoarderActivity;
import com.sec.health.health.activitys.Msg.MyFriendsActivity;
import com.sec.health.health.activitys.NewFriendListActivity;
import com.sec.health.health.activitys.NewPatientListActivity;
import com.sec.health.health.rongyun.activity.FriendListActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public class FoundFragment extends Fragment implements View.OnClickListener {

    private BGABadgeLinearLayout llMessage;
    private LinearLayout llScanner;
    private LinearLayout llMyFriends;
    private LinearLayout llDiscussion;
    private LinearLayout llNewFriends;
    private LinearLayout ll_new_patients;
    private LinearLayout llMyDocs;
    private LinearLayout llAddFriends;//add friends
    private TextView tvMyStar;
    private TextView tvMyScan;
    IntentFilter filter = new IntentFilter("com.reha.unread.msg");
    private ImageView im_msg_num;

    public FoundFragment() {

    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void assignViews(View view) {
        llScanner = (LinearLayout) view.findViewById(R.id.ll_scanner);
        ll_new_patients = (LinearLayout) view.findViewById(R.id.ll_new_patients);
        llScanner.setOnClickListener(this);
        ll_new_patients.setOnClickListener(this);
        tvMyStar = (TextView) view.findViewById(R.id.tv_my_star);
        llAddFriends = (LinearLayout) view.findViewById(R.id.ll_add_friends);
        llAddFriends.setOnClickListener(this);
        tvMyScan = (TextView) view.findViewById(R.id.tv_my_scan);
        llMessage = (BGABadgeLinearLayout) view.findViewById(R.id.ll_message);
        llMessage.setOnClickListener(this);

        llNewFriends = (LinearLayout) view.findViewById(R.id.ll_new_friends);
        llNewFriends.setOnClickListener(this);
        llDiscussion = (LinearLayout) view.findViewById(R.id.ll_discussion);
        llDiscussion.setOnClickListener(this);
        llMyFriends = (LinearLayout) view.findViewById(R.id.ll_my_friends);
        llMyFriends.setOnClickListener(this);
        llMyDocs = (LinearLayout) view.findViewById(R.id.ll_my_docs);

        im_msg_num = (ImageView) view.findViewById(R.id.im_msg_num);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_found, container, false);
        assignViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        final Conversation.ConversationType[] conversationTypes = {
                Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.DISCUSSION,
                Conversation.ConversationType.GROUP,
                Conversation.ConversationType.SYSTEM,
                Conversation.ConversationType.APP_PUBLIC_SERVICE,
                Conversation.ConversationType.PUBLIC_SERVICE
        };
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RongIM.getInstance().setOnReceiveUnreadCountChangedListener(mCountListener, conversationTypes);
            }
        }, 500);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_new_patients:
                startActivity(new Intent(getActivity(), NewPatientListActivity.class));
                break;
            case R.id.ll_scanner:
                startActivity(new Intent(getActivity(), CaptureActivity.class));
                break;
            case R.id.ll_add_friends:
                startActivity(new Intent(getActivity(), AddFriendActivity.class));
                break;
            case R.id.ll_message:
                llMessage.hiddenBadge();
                startActivity(new Intent(getActivity(), MessageBoarderActivity.class));
                break;
            case R.id.ll_new_friends:
                startActivity(new Intent(getActivity(), NewFriendListActivity.class));
                break;
            case R.id.ll_discussion:
                startActivity(new Intent(getActivity(), FriendListActivity.class));
                break;
            case R.id.ll_my_friends:
                startActivity(new Intent(getActivity(), MyFriendsActivity.class));
                break;
        }
    }

    public RongIM.OnReceiveUnreadCountChangedListener mCountListener = new RongIM.OnReceiveUnreadCountChangedListener() {
        @Override
        public void onMessageIncreased(int count) {
            if (count == 0) {
                llMessage.hiddenBadge();
                im_msg_num.setVisibility(View.VISIBLE);
            } else if (count > 0 && count < 100) {
                llMessage.showCirclePointBadge();
                im_msg_num.setVisibility(View.GONE);
            } else {
                llMessage.showCirclePointBadge();
                im_msg_num.setVisibility(View.GONE);
            }
        }
    };
}
