/*
 * Shows the signed-in user's starred accounts as a letter-sectioned list and opens a doctor or
 * patient page when a row is tapped. selectAttentionList posts the user's token and id. On a "00"
 * reply it turns each returned account into a Friend row, orders the rows with sortFriends and
 * attaches a new DeAddressMultiChoiceAdapter. A swipe refresh, the "action_demo_agree_request"
 * broadcast and onActivityResult all rerun that same request. mFriendsList, mAdapter and the
 * cached friends list are shared by the response handlers, fillData and the click handlers. The
 * broadcast receiver is registered in onCreateView and unregistered in onDestroy.
 */
package com.sec.health.health.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.response.Response;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.R;
import com.sec.health.health.ReHaApplication;
import com.sec.health.health.activitys.DoctorInfoActivity;
import com.sec.health.health.activitys.PatientDetailActivity;
import com.sec.health.health.beans.DateBaseInfo;
import com.sec.health.health.beans.HttpResult;
import com.sec.health.health.beans.StarBean;
import com.sec.health.health.dataBase.beans.DaoMaster;
import com.sec.health.health.dataBase.beans.DaoSession;
import com.sec.health.health.dataBase.beans.FriendDao;
import com.sec.health.health.rongyun.DemoContext;
import com.sec.health.health.rongyun.adapter.DeAddressListAdapter;
import com.sec.health.health.rongyun.adapter.DeAddressMultiChoiceAdapter;
import com.sec.health.health.rongyun.adapter.FriendListAdapter;
import com.sec.health.health.rongyun.model.Friend;
import com.sec.health.health.rongyun.ui.DePinnedHeaderListView;
import com.sec.health.health.rongyun.ui.DeSwitchGroup;
import com.sec.health.health.rongyun.ui.DeSwitchItemView;
import com.sec.health.health.util.GsonUtils;
import com.sec.health.health.util.StringRequestHolder;
import com.sec.health.health.video.utils.ToastUtils;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyStarListFragment extends Fragment
        implements DeSwitchGroup.ItemHander, View.OnClickListener,
        TextWatcher, FriendListAdapter.OnFilterFinished, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Tag for the Log.d calls that print the account id and raw response bodies.
     */
    private static final String TAG = MyStarListFragment.class.getSimpleName();
    private DePinnedHeaderListView mListView;
    private DeSwitchGroup mSwitchGroup;
    /**
     * Rows the list shows. Each response handler replaces this list wholesale, and sortFriends
     * reorders it before it is handed to an adapter.
     */
    protected List<Friend> mFriendsList;
    /**
     * Created once and reused if onCreateView runs again. onDestroy unregisters it only when it is
     * non-null.
     */
    private ReceiveMessageBroadcastReciver mBroadcastReciver;
    /**
     * Null after onDestroyView or updateDate. fillData and both response handlers build a new one.
     */
    protected DeAddressMultiChoiceAdapter mAdapter;
    private TextView textViwe;
    UserInfo userInfo;
    /**
     * Reused by list(): it is cleared before each fill, then handed to DemoContext and turned into
     * Friend rows.
     */
    ArrayList<UserInfo> userInfos=new ArrayList<>();
    private SwipeRefreshLayout swipe_refresh_layout;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private FriendDao friendDao;
    private SQLiteDatabase db;
    /**
     * Database friend records: loaded from FriendDao when the view is created, then overwritten by
     * network replies.
     */
    private List<com.sec.health.health.dataBase.beans.Friend> friends= new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_star, null);
        mListView = (DePinnedHeaderListView) view.findViewById(R.id.de_ui_friend_list);
        mSwitchGroup = (DeSwitchGroup) view.findViewById(R.id.de_ui_friend_message);
        // The index item layout is inflated against the list but not attached, so the list only
        // uses it as its floating section header.
        mListView.setPinnedHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.de_item_friend_index, mListView, false));
        textViwe = (TextView) mListView.getPinnedHeaderView();
        mListView.setFastScrollEnabled(false);
        mListView.setOnItemClickListener(this);
        // Letter taps from the switch group come back to this fragment and are handled in onClick,
        // which jumps to the matching section.
        mSwitchGroup.setItemHander(this);
        //禁用头部分隔线
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        swipe_refresh_layout= (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // Both request callbacks call setRefreshing(false), so the spinner stops whether the load
        // succeeds or fails.
        swipe_refresh_layout.setOnRefreshListener(this);
        swipe_refresh_layout.setColorScheme(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Only the agree-request action is filtered; onReceive reloads the starred list when it
        // arrives.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_demo_agree_request");
        if(mBroadcastReciver == null) {
            mBroadcastReciver = new ReceiveMessageBroadcastReciver();
        }
        getActivity().registerReceiver(mBroadcastReciver, intentFilter);

        // The DAO objects come from the application, so the session and FriendDao are shared with
        // the rest of the app.
        daoMaster = ReHaApplication.getDaoMaster(getActivity().getApplicationContext());

        new DaoMaster.DevOpenHelper(getActivity().getApplicationContext(), DateBaseInfo.DB_NAME, null);
        daoSession = ReHaApplication.getDaoSession(getActivity().getApplicationContext());
        friendDao = daoSession.getFriendDao();
        // Fills the local friend cache from the database before any network reply arrives.
        friends= friendDao.loadAll();
        // Starts empty so that selectAttentionList's success path can clear it before the first
        // reply.
        mFriendsList = new ArrayList<Friend>();


        // Asynchronous first load; the list shows nothing until the reply is handled.
        selectAttentionList();





        if(friends.size() >0){

        }
        return view;
    }
    @Override
    public void onRefresh() {
        // A swipe reruns the starred-list request; the spinner is stopped in its callbacks.
        selectAttentionList();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private final void fillData() {
        // updateDate() drops the adapter, so a fresh one is attached here
        if (mAdapter == null) {
            mAdapter = new DeAddressMultiChoiceAdapter(getActivity(), mFriendsList);
            mListView.setAdapter(mAdapter);
        }
        // Runs even for a freshly built adapter, so the adapter always ends up with the current
        // list.
        mAdapter.setAdapterData(mFriendsList);
        mAdapter.notifyDataSetChanged();
    }
    @Override
    public void onClick(View v) {
        // Only letter items are handled. Their text is matched against the adapter's section
        // titles.
        if (v instanceof DeSwitchItemView) {
            CharSequence tag = ((DeSwitchItemView) v).getText();
            // With no adapter or no section indexer there are no sections yet, so the tap is
            // ignored.
            if (mAdapter == null || mAdapter.getSectionIndexer() == null) {
                return;
            }
            Object[] sections = mAdapter.getSectionIndexer().getSections();
            final int size = sections.length;
            for (int i=0;i<size;i++) {
                if (tag.equals(sections[i])) {
                    // setSelection counts header views, so they are added to the adapter position.
                    // Example: section "C" starts at adapter position 5 and there is one header,
                    // so row 6 is selected.
                    int index = mAdapter.getPositionForSection(i);
                    mListView.setSelection(mListView.getHeaderViewsCount() + index);
                    return;
                }
            }
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
    @Override
    public void afterTextChanged(Editable s) {
    }
    @Override
    public void onFilterFinished() {
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows whose tag is not an address-list ViewHolder carry no friend and are ignored.
        Object tag = view.getTag();
        if (tag == null) {
            return;
        }
        if (!(tag instanceof DeAddressListAdapter.ViewHolder)) {
            return;
        }
        DeAddressListAdapter.ViewHolder holder = (DeAddressListAdapter.ViewHolder) tag;
        String friendId = holder.friend.getUserId();
        String name = holder.friend.getNickname();
        // Type "01" opens the doctor page and any other type opens the patient page.
        // selectAttentionList fills the type from the account type.
        if(holder.friend.getType().equals("01")){
            Intent   intent = new Intent(getActivity(), DoctorInfoActivity.class);
            // Concatenating with "" turns a null id or name into the text "null" rather than
            // passing null.
            intent.putExtra("friend", "" + friendId);
            intent.putExtra("friendName","" + name);
            startActivity(intent);
        }else {
            Intent intent = new Intent(getActivity(), PatientDetailActivity.class);
            intent.putExtra("friend", "" + friendId);
            intent.putExtra("friendName","" + name);
            startActivity(intent);

        }



    }

    @Override
    public void onDestroyView() {
        // The adapter is destroyed and the field cleared, so the next reply builds a fresh adapter
        // for the new view.
        if (mAdapter != null) {
            mAdapter.destroy();
            mAdapter = null;
        }
        super.onDestroyView();
    }

    /**
     * Groups friends by their one-character search key, then joins the groups in the order of the
     * letters array. Input order is kept within a group. Example: keys B, A, B come out as A, B,
     * B. A friend whose key is not in the array is left out of the result.
     */
    private ArrayList<Friend> sortFriends(List<Friend> friends) {
        String[] LETTERS = getResources().getStringArray(R.array.de_search_letters);
        HashMap<String , ArrayList<Friend>> matchFriend =  new HashMap<>();
        ArrayList<Friend> resultFriends = new ArrayList<>();
        for(Friend f : friends) {
            // The char search key is wrapped as a one-character string so it can match the array
            // entries.
            String key = new String(new char[]{f.getSearchKey()});
            if(matchFriend.containsKey(key)) {
                ArrayList<Friend> currentFriendList = matchFriend.get(key) ;
                currentFriendList.add(f);
            } else {
                ArrayList<Friend> newFriendList = new ArrayList<>();
                newFriendList.add(f);
                matchFriend.put(key, newFriendList);
            }
        }
        ArrayList<Friend> otherFriendList = new ArrayList<>();
        // Maps the star key to an empty list, replacing any group already collected under that
        // key.
        matchFriend.put("\u2605", otherFriendList);
        for(int i = 0; i < LETTERS.length; i++) {
            String key = LETTERS[i];
            ArrayList<Friend>  tempList = matchFriend.get(key);
            if(tempList != null ) {
                resultFriends.addAll(tempList);

            }
        }
        return resultFriends;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 1007 reloads the list, and so does request code 20. When both match,
        // two requests are sent.
        if(resultCode == 1007){
            selectAttentionList();
        }

        if (requestCode ==20){
            selectAttentionList();
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Appends DemoContext's doctor friends to the rows already in mFriendsList, which is not
     * cleared first, then sorts. Because mAdapter is nulled, fillData builds a new adapter.
     */
    private void updateDate() {
        if(mAdapter != null) {
            mAdapter = null;
        }
        ArrayList<UserInfo> userInfos =null;
        if(DemoContext.getInstance() != null) {
            userInfos = DemoContext.getInstance().getDocFriends();
        }
        if(userInfos != null) {
            // Rows built here have no type set.
            for (UserInfo userInfo: userInfos) {
                Friend friend = new Friend();
                friend.setNickname(userInfo.getName());
                friend.setPortrait("" + userInfo.getPortraitUri());
                friend.setUserId(userInfo.getUserId());
                mFriendsList.add(friend);
            }
        }
        mFriendsList = sortFriends(mFriendsList);
        fillData();
    }
    @Override
    public void onDestroy() {
        // Unregisters from the activity the receiver was registered on in onCreateView.
        if(mBroadcastReciver != null) {
            getActivity().unregisterReceiver(mBroadcastReciver);
        }
        super.onDestroy();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    private class ReceiveMessageBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the agree-request action triggers a reload.
            if(intent.getAction().equals("action_demo_agree_request")) {
                selectAttentionList();
            }
        }
    }

    /**
     * Loads the friend list with fixed query values and skips entries whose friendType is "02". It
     * publishes the rest to DemoContext as UserInfo, rebuilds the rows and writes the records to
     * the local database.
     */
    private  void list(){
           StringRequestHolder requestHolder = new StringRequestHolder("http://203.0.113.1/reha/friend/list");
        Log.d(TAG, "acctId=" + MyPreference.getUser().getDoctorId());
        requestHolder.addParams("oprToken", MyPreference.getUser().getToken());
        requestHolder.addParams("acctId",""+MyPreference.getUser().getDoctorId());
        requestHolder.addParams("oprType","01");
        requestHolder.addParams("searcherTarget","01");
        requestHolder.addParams("searcherParam","");
        requestHolder.addParams("fromTag","03");
        requestHolder.addParams("relState","02");
        requestHolder.addParams("isShowFriendCount", "0");
        requestHolder.addParams("isShowNewAgreeCount", "0");
        requestHolder.setHttpListener(new HttpListener<String>(true,false,true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                swipe_refresh_layout.setRefreshing(false);
                // The spinner is stopped first. After that, a fragment that is no longer attached
                // skips all list and dialog work.
                if (!isAdded()) {
                    return;
                }
                Log.d(TAG, "s=" + s);
                HttpResult result = GsonUtils.parse(s, HttpResult.class);
                // Code "00" means success. Any other code toasts codeMsg, and code "08" also shows
                // a logout dialog.
                if ("00".equals(result.code)) {
                    //加载成功
                    friends.clear();
                    // parseByName reads the "friends" array; a null or empty result is replaced by
                    // an empty list just below.
                    friends = GsonUtils.parseByName(s, "friends", new TypeToken<ArrayList<com.sec.health.health.dataBase.beans.Friend>>() {
                    }.getType());
                    if (friends != null && friends.size() > 0) {

                    } else {
                        friends = new ArrayList<>();
                    }

                    userInfos.clear();
                    for (int i = 0; i < friends.size(); i++) {
                        // friendType "02" entries are skipped, so they reach neither DemoContext
                        // nor the list.
                        if (!friends.get(i).getFriendType().equals("02")){
                            userInfo = new UserInfo(friends.get(i).getFriendId(), friends.get(i).getFriendName(), Uri.parse(friends.get(i).getFriendHeadImgUrl()));
                            userInfos.add(userInfo);
                            System.out.println("userInfos"+userInfos);
                        }
                    }
                    DemoContext.getInstance().setFriends(userInfos);

                    mFriendsList = new ArrayList<Friend>();

                    if(userInfos != null) {
                        for (UserInfo userInfo: userInfos){
                            Friend friend = new Friend();
                            String userName =userInfo.getName();
                            friend.setNickname(userName);
                            String userImage ="" +userInfo.getPortraitUri();
                            friend.setPortrait(userImage);
                            String userId = userInfo.getUserId();
                            friend.setUserId(userId);
                            mFriendsList.add(friend);

                        }
                    }
                    mFriendsList = sortFriends(mFriendsList);
                    mAdapter = new DeAddressMultiChoiceAdapter(getActivity(), mFriendsList);
                    mListView.setAdapter(mAdapter);
                    mAdapter.setAdapterData(mFriendsList);
                    mAdapter.notifyDataSetChanged();
                    //加入缓存
                    if(friends.size() > 0) {
                        // Inserts or replaces the fetched records, then reloads the whole table so
                        // friends matches the database contents.
                        daoSession.getFriendDao().insertOrReplaceInTx(friends, true);
                        friends= friendDao.loadAll();
                        if(friends != null && friends.size() > 0){
                        }
                    }
                } else {
                    ToastUtils.showToast(""+result.codeMsg);
                    if(result.code.equals("08")&&result.code.equals("08")) {
                        new AlertDialog.Builder(getActivity()).setMessage("您已在别处登录").setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Confirming the dialog sends a broadcast carrying msg
                                        // "logout"; the dialog cannot be cancelled, so confirming
                                        // is the only way to close it.
                                        Intent intent = new Intent("android.intent.action.MY_BROADCAST");
                                        intent.putExtra("msg", "logout");
                                        getActivity().sendBroadcast(intent);
                                    }
                                }).show();
                    }
                }
            }
            @Override
            public void onFailure(HttpException e, Response<String> response) {
                // On failure the spinner stops and a toast is shown; the rows already shown stay
                // in place.
                swipe_refresh_layout.setRefreshing(false);
                ToastUtils.showToast("获取新的好友列表失败");
                e.printStackTrace();
            }
        });
        requestHolder.excute();
    }
    /* 星标*/
    private void selectAttentionList() {

        StringRequestHolder  requestHolder = new StringRequestHolder("http://203.0.113.1/reha/attention/selectAttentionList");
        Log.d(TAG, "acctId=" + MyPreference.getUser().getDoctorId());
        requestHolder.addParams("oprToken", MyPreference.getUser().getToken());
        requestHolder.addParams("oprId", MyPreference.getUser().getDoctorId()+ "");
        // pageNow is sent empty and pageSize as "01".
        requestHolder.addParams("pageNow", "");
        requestHolder.addParams("pageSize", "01");

        requestHolder.setHttpListener(new HttpListener<String>(true,false,true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                swipe_refresh_layout.setRefreshing(false);
                // Nothing is touched after the fragment is detached, apart from stopping the
                // spinner.
                if (!isAdded()) {
                    return;
                }
                Log.d(TAG, "s=" + s);
                HttpResult result = GsonUtils.parse(s, HttpResult.class);
                if ("00".equals(result.code)) {
                    try {
                        // Both lists are cleared before parsing. If parsing throws, the catch only
                        // logs, and mFriendsList stays empty.
                        friends.clear();
                        mFriendsList.clear();
                    // Building a JSONObject throws a JSONException for malformed text, which the
                    // catch below handles.
                    JSONObject data = new JSONObject(s);
                    Gson gson = new Gson();
                    StarBean myStarBean = gson.fromJson(s, StarBean.class);
                    List<StarBean.AcctInfoListEntity> acctInfoList =myStarBean.getAcctInfoList();
                    // A missing account list makes this loop throw, and the catch logs the
                    // exception.
                    for(StarBean.AcctInfoListEntity acctInfo:acctInfoList){
                        Friend friend = new Friend();
                        // Each field is joined with "", so null values become the text "null"
                        // instead of null.
                        String userName = "" + acctInfo.getAcctName();
                        friend.setNickname(userName);
                        String userId = "" + acctInfo.getAcctId();
                        friend.setUserId(userId);
                        String userImage = "" + acctInfo.getAcctHeadImgUrl();
                        friend.setPortrait(userImage);
                        // The account type is stored as text; onItemClick compares it with "01" to
                        // choose the doctor or patient page.
                        String userType = "" + acctInfo.getAcctType();
                        friend.setType(userType);
                        mFriendsList.add(friend);
                    }
                    // mFriendsList is never null here, so the rows are always sorted and a new
                    // adapter is always set.
                    if(mFriendsList != null) {
                        //  如果获取到数据，进行排序
                        mFriendsList = sortFriends(mFriendsList);

                        //设置Adapter
                        mAdapter = new DeAddressMultiChoiceAdapter(getActivity(),mFriendsList);
                        mListView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }
                    }catch (Exception e){
                        e.printStackTrace();
                   }
                } else {
                    // Non-"00" replies toast the server message; the list keeps its current
                    // contents.
                    ToastUtils.showToast(""+result.codeMsg);
                    if(result.code.equals("08")&&result.code.equals("08")) {
                        new AlertDialog.Builder(getActivity()).setMessage("您已在别处登录").setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent("android.intent.action.MY_BROADCAST");
                                        intent.putExtra("msg", "logout");
                                        getActivity().sendBroadcast(intent);
                                    }
                                }).show();
                    }
                }
            }
            @Override
            public void onFailure(HttpException e, Response<String> response) {
                swipe_refresh_layout.setRefreshing(false);
                ToastUtils.showToast("获取新的好友列表失败");
                e.printStackTrace();
            }
        });
        requestHolder.excute();
    }

    @Override
    public void onResume() {
        // No extra work on resume; the list only reloads through refresh, broadcast or activity
        // results.
        super.onResume();
    }
}
