package com.sec.health.health.rongyun;

import android.content.Context;
import android.net.Uri;

import com.sec.health.health.ReHaApplication;
import com.sec.health.health.dataBase.beans.Friend;
import com.sec.health.health.dataBase.beans.FriendDao;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

/**
 * The chat's contacts: the doctor's friends who are doctors, as the chat knows them, and every
 * friend cached at login (doctors and patients). Created by the application at start.
 */
public class DemoContext {

    private static DemoContext instance;
    private final Context context;
    private ArrayList<UserInfo> friends;

    private DemoContext(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new DemoContext(context);
    }

    public static DemoContext getInstance() {
        return instance;
    }

    /** The friends who are doctors: the last list set, else those cached at login. Callers may change it. */
    public ArrayList<UserInfo> getFriends() {
        if (friends == null) {
            friends = new ArrayList<UserInfo>();
            for (Friend friend : dao().loadAll()) {
                if (!"02".equals(friend.getFriendType())) {
                    friends.add(userInfo(friend.getFriendId(), friend.getFriendName(), friend.getFriendHeadImgUrl()));
                }
            }
        }
        return friends;
    }

    public ArrayList<UserInfo> getDocFriends() {
        return getFriends();
    }

    public void setFriends(ArrayList<UserInfo> friends) {
        this.friends = new ArrayList<UserInfo>(friends);
    }

    /** Every cached friend, doctors and patients. */
    public ArrayList<UserInfo> getUserInfos() {
        ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();
        for (Friend friend : dao().loadAll()) {
            userInfos.add(userInfo(friend.getFriendId(), friend.getFriendName(), friend.getFriendHeadImgUrl()));
        }
        return userInfos;
    }

    /** A request accepted: the new friend is cached, and a doctor joins the friends. */
    public void addMember(com.sec.health.health.beans.Friend friend) {
        dao().insertOrReplace(new Friend(friend.relId, friend.friendId, friend.friendType, friend.friendName,
                friend.friendHeadImgUrl, friend.applyRemark, friend.sickType, friend.doctorHospital));
        if (!"02".equals(friend.friendType)) {
            getFriends().add(userInfo(friend.friendId, friend.friendName, friend.friendHeadImgUrl));
        }
    }

    /** The doctor logs out: the friends cached for him go. */
    public void clearFriends() {
        dao().deleteAll();
        friends = null;
    }

    private FriendDao dao() {
        return ReHaApplication.getDaoSession(context).getFriendDao();
    }

    private static UserInfo userInfo(String id, String name, String portrait) {
        return new UserInfo(id, name, Uri.parse(portrait == null ? "" : portrait));
    }
}
