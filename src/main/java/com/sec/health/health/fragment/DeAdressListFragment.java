/*
 * Shows the doctor's friend list as an alphabetically grouped, pinned-header list with a letter
 * index, filled from a server request. onCreateView wires the views, registers a broadcast
 * receiver and loads stored friends from the local DAO before calling list(), which posts the
 * request. Its success callback filters the response, caches it as UserInfo objects in
 * DemoContext, orders it through sortFriends, installs a new adapter and writes the entities back
 * to the database. Pull-to-refresh repeats list(), while updateDate rebuilds the list only from
 * DemoContext's cached doctor friends and runs on the receiver's action or on certain activity
 * results. Tapping an index letter scrolls to its section, and tapping a row opens that friend's
 * detail screen.
 */
package com.sec.health.health.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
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

import com.google.gson.reflect.TypeToken;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.response.Response;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.R;
import com.sec.health.health.ReHaApplication;
import com.sec.health.health.activitys.AddFriendActivity;
import com.sec.health.health.activitys.DoctorInfoActivity;
import com.sec.health.health.beans.DateBaseInfo;
import com.sec.health.health.beans.HttpResult;
import com.sec.health.health.dataBase.beans.DaoMaster;
import com.sec.health.health.dataBase.beans.DaoSession;
import com.sec.health.health.dataBase.beans.FriendDao;
import com.sec.health.health.rongyun.DemoContext;
import com.sec.health.health.rongyun.activity.FriendListActivity;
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

/**
 * 通讯录页面
 */
public class DeAdressListFragment extends Fragment implements
		DeSwitchGroup.ItemHander, View.OnClickListener,
		TextWatcher, FriendListAdapter.OnFilterFinished,
		AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener {


	// 字母索引组件
	private DeSwitchGroup mSwitchGroup;

	// 好友列表
	private DePinnedHeaderListView mListView;

	/**
	 * Adapter behind mListView; a new instance is created on each successful load or updateDate,
	 * and it is destroyed and nulled in onDestroyView, so code that uses it checks for null first.
	 */
	protected DeAddressMultiChoiceAdapter mAdapter;

	/**
	 * Friends in display order, as returned by sortFriends; it is the data handed to the adapter.
	 */
	protected List<Friend> mFriendsList;

	private TextView tv_start_group;

	private static final String TAG = DeAdressListFragment.class.getSimpleName();

	private TextView textViwe;
	// 添加健康医生
	private TextView tv_add_doc;

	private SwipeRefreshLayout swipe_refresh_layout;

	/**
	 * Created once and reused; registered in onCreateView and unregistered in onDestroy.
	 */
	private ReceiveMessageBroadcastReciver mBroadcastReciver;

	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private FriendDao friendDao;
	private SQLiteDatabase db;
	UserInfo userInfo;
	ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();
	/**
	 * Database entity friends: first the rows loaded from the DAO, then replaced by the parsed
	 * server response, and finally re-read from the DAO after that response is stored.
	 */
	private List<com.sec.health.health.dataBase.beans.Friend> friends = new ArrayList<com.sec.health.health.dataBase.beans.Friend>();


	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.de_list_address, null);
		mListView = (DePinnedHeaderListView) view.findViewById(R.id.de_ui_friend_list);
		mSwitchGroup = (DeSwitchGroup) view.findViewById(R.id.de_ui_friend_message);
		// The pinned header reuses the index item layout, which is why the header can then be cast
		// to a TextView.
		mListView.setPinnedHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.de_item_friend_index, mListView, false));

		textViwe = (TextView) mListView.getPinnedHeaderView();
		tv_start_group = (TextView) view.findViewById(R.id.tv_start_group);
		tv_start_group.setOnClickListener(this);
		mListView.setFastScrollEnabled(false);
		mListView.setOnItemClickListener(this);
        mSwitchGroup.setItemHander(this);
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);
		tv_add_doc = (TextView) view.findViewById(R.id.tv_add_doc);
		tv_add_doc.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_add_doc.setOnClickListener(this);

		swipe_refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
		swipe_refresh_layout.setOnRefreshListener(this);
		swipe_refresh_layout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		/**
		 * 接收通知
		 */
		IntentFilter intentFilter = new IntentFilter();
		// This is the only action the receiver accepts; it triggers updateDate to rebuild the list
		// from the cache.
		intentFilter.addAction("action_demo_agree_request");
		if (mBroadcastReciver == null) {
			mBroadcastReciver = new ReceiveMessageBroadcastReciver();
		}
		// The receiver is registered on the hosting activity, so onDestroy unregisters it from
		// that same activity.
		getActivity().registerReceiver(mBroadcastReciver, intentFilter);

		daoMaster = ReHaApplication.getDaoMaster(getActivity().getApplicationContext());
		new DaoMaster.DevOpenHelper(getActivity().getApplicationContext(), DateBaseInfo.DB_NAME, null);
		daoSession = ReHaApplication.getDaoSession(getActivity().getApplicationContext());
		friendDao = daoSession.getFriendDao();
		// Loads locally stored friends so the field holds data before the network response
		// replaces it.
		friends = friendDao.loadAll();

		// Starts the network load; the list shows nothing until its callback installs an adapter.
		list();
		if(friends.size()>0) {
		}
		return view;
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads from the server; both callbacks of list() stop the spinner.
		list();
	}

	@Override
	public void onViewCreated(View view,Bundle savedInstanceState) {
		super.onViewCreated(view,savedInstanceState);
	}

    /**
     * 填充数据
     */
	private final void fillData() {
		// Needs mAdapter to be set; updateDate calls this only after it has created one.
		mAdapter.setAdapterData(mFriendsList);
		mAdapter.notifyDataSetChanged();
	}

    @Override
    public void onClick(View v) {
		// Index letter views are checked first; every other clicked view is dispatched by its id.
		if (v instanceof DeSwitchItemView) {
			CharSequence tag = ((DeSwitchItemView) v).getText();

			// Letter taps that arrive before the first load finishes, or after onDestroyView, are
			// ignored.
			if (mAdapter == null || mAdapter.getSectionIndexer() == null) {
				return;
			}

			Object[] sections = mAdapter.getSectionIndexer().getSections();
			final int size = sections.length;
			for (int i = 0; i < size; i++) {
				if (tag.equals(sections[i])) {
					int index = mAdapter.getPositionForSection(i);
					// Section positions count only adapter rows, so the list's header views are
					// added; with one header and a section starting at adapter row 5, selection
					// goes to row 6.
					mListView.setSelection(mListView.getHeaderViewsCount() + index);
					break;
				}
			}
		}else {
			switch (v.getId()) {
				case R.id.tv_add_doc:
					//添加健康医生
					startActivity(new Intent(getActivity(), AddFriendActivity.class));
					break;
				case R.id.tv_start_group:
					//发起群聊
					startActivity(new Intent(getActivity(),FriendListActivity.class));
					break;
			}
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent,View view,int position,long id) {
		Object tag = view.getTag();
		Log.e(TAG, "-bob test-------------fragment----onItemClick------------");
		// Only rows bound with this holder type open the detail screen; any other row is ignored.
		if (tag != null && tag instanceof DeAddressListAdapter.ViewHolder) {
			DeAddressListAdapter.ViewHolder holder = (DeAddressListAdapter.ViewHolder) tag;

			String friendId = holder.friend.getUserId(); // 好友的ID
			String name = holder.friend.getNickname();
			Intent intent = new Intent(getActivity(), DoctorInfoActivity.class);
			intent.putExtra("type", 1);
			// Concatenating with "" turns a null id or name into the text "null" instead of
			// passing null.
			intent.putExtra("friend", ""+friendId);
			intent.putExtra("friendName",""+name);
			startActivity(intent);

		}

    }
    
    @Override
    public void onDestroyView() {
		if (mAdapter != null) {
			// Releases the adapter and nulls the field, so later letter taps return early.
			mAdapter.destroy();
			mAdapter = null;
		}

		super.onDestroyView();
    }

	/**
	 * 获取好友集合并排序
	 */
	private ArrayList<Friend> sortFriends(List<Friend> friends) {
		// The order of this resource array sets the order of the groups in the result.
		String[] mChooses = getResources().getStringArray(R.array.de_search_letters);

		HashMap<String, ArrayList<Friend>> friendsMap = new HashMap<String, ArrayList<Friend>>();
		ArrayList<Friend> sortedfriendList = new ArrayList<Friend>();

		for (Friend friend : friends) {
			// Friends are bucketed by their single search-key character, keeping their input order
			// within each bucket.
			String key = new String(new char[] { friend.getSearchKey() });
			if (friendsMap.containsKey(key)) {
				ArrayList<Friend> friendList = friendsMap.get(key);
				friendList.add(friend);
				continue;
			}

			ArrayList<Friend> friendList = new ArrayList<Friend>();
			friendList.add(friend);
			friendsMap.put(key, friendList);
		}

        ArrayList<Friend> otherFriendList = new ArrayList<Friend>();
		friendsMap.put("★", otherFriendList);

		// Buckets are joined in array order, so friends whose key is not in the array are left
		// out; with an array starting A, B, keys B, A, B come out as A, B, B.
		for (int i = 0; i < mChooses.length; i++) {
			String key = mChooses[i];
			ArrayList<Friend> friendList = friendsMap.get(key);
			if (friendList != null) {
				sortedfriendList.addAll(friendList);
			}
			}

		return sortedfriendList;
		}

	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data) {
		Log.e(TAG,"-bob test----------onActivityResult-resultCode---");
		// The result-code and request-code checks are independent, and each one leads to a rebuild
		// from the cache.
		if (resultCode == 1007 ) {
			Log.e(TAG,"-bob test----------onActivityResult-resultCode---"+resultCode);
			updateDate();
		}
		if (requestCode == 20) {
			Log.e(TAG,"-bob test----------onActivityResult-requestCode---"+requestCode);
			updateDate();
		}
		super.onActivityResult(requestCode,resultCode,data);
	}

	private void updateDate() {
		if (mAdapter != null) {
			mAdapter = null;

		}
		//加载缓存的好友
		ArrayList<UserInfo> userInfos = null;
		// Reads the cached doctor friends instead of the server, so the list reflects whatever was
		// last stored in DemoContext.
		if (DemoContext.getInstance() != null) {
			userInfos = DemoContext.getInstance().getDocFriends();
		}
		mFriendsList = new ArrayList<Friend>();
		if (userInfos != null) {
			for (UserInfo userInfo : userInfos) {
				Friend friend = new Friend();
				friend.setNickname(userInfo.getName());
				// Concatenation turns the portrait Uri into its text, or "null" when there is
				// none.
				friend.setPortrait(""+userInfo.getPortraitUri());
				friend.setUserId(userInfo.getUserId());
				mFriendsList.add(friend);
			}
		}
		// Sorting keeps only friends whose search key appears in the letters resource.
		mFriendsList = sortFriends(mFriendsList);
		mAdapter = new DeAddressMultiChoiceAdapter(getActivity(), mFriendsList);
		mListView.setAdapter(mAdapter);
		fillData();
	}

	@Override
	public void onDestroy() {

		if (mBroadcastReciver != null) {
			getActivity().unregisterReceiver(mBroadcastReciver);
		}

		super.onDestroy();
	}


	@Override
	public void onFilterFinished() {

	}


	@Override
	public void beforeTextChanged(CharSequence s,int start,int count,int after) {

	}


	@Override
	public void onTextChanged(CharSequence s,int start,int before,int count) {

	}


	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * 医生好友列表
	 */
	private void list(){
		// Posts the friend-list query with the current user's token and doctor id; the other
		// parameters are fixed codes sent as given.
		StringRequestHolder requestHolder = new StringRequestHolder("http://203.0.113.10/reha/friend/list");
		Log.d(TAG,"acctId="+MyPreference.getUser().getDoctorId());
		requestHolder.addParams("oprToken",MyPreference.getUser().getToken());
		requestHolder.addParams("acctId",""+MyPreference.getUser().getDoctorId());
		requestHolder.addParams("oprType","01");
		requestHolder.addParams("searcherTarget","01");
		requestHolder.addParams("searcherParam","");
		requestHolder.addParams("fromTag","03");
		requestHolder.addParams("relState","02");
		requestHolder.addParams("isShowFriendCount","0");
		requestHolder.addParams("isShowNewAgreeCount","0");

		requestHolder.setHttpListener(new HttpListener<String>(true,false,true) {
			@Override
			public void onSuccess(String result,Response<String> response) {
				// The spinner is stopped before the attachment check, so it stops even after the
				// fragment has been detached.
				swipe_refresh_layout.setRefreshing(false);
				// Returns when the fragment is not attached, since the rest of the callback uses
				// the activity and the views.
				if (!isAdded()) {
					return;
				}
				Log.d(TAG,"s="+result);
				HttpResult httpResult = GsonUtils.parse(result,HttpResult.class);
				// Only "00" counts as success; any other code shows the server's message in a
				// toast.
				if ("00".equals(httpResult.code)) {
					friends.clear();
					friends = GsonUtils
							.parseByName(result,"friends",new TypeToken<ArrayList<com.sec.health.health.dataBase.beans.Friend>>() {}.getType());
					if (friends != null && friends.size() > 0) {

					}else {
						friends = new ArrayList<com.sec.health.health.dataBase.beans.Friend>();
					}

					//添加到缓存
					userInfos.clear();
					for(int i=0;i<friends.size();i++) {
						// Entries with friend type "02" are left out of the display list and the
						// cache, but they are still stored in the database below.
						if (!friends.get(i).getFriendType().equals("02")){
							userInfo = new UserInfo(friends.get(i).getFriendId(),friends.get(i).getFriendName(),Uri.parse(friends.get(i).getFriendHeadImgUrl()));
							userInfos.add(userInfo);
							System.out.println("userInfos" + userInfos);

						}
					}
					// Publishes the list so updateDate and other screens read the same friends.
					DemoContext.getInstance().setFriends(userInfos);
					mFriendsList = new ArrayList<Friend>();
					if (userInfos != null) {
						for (UserInfo userInfo : userInfos) {
							Friend friend = new Friend();
							String name = userInfo.getName();
							friend.setNickname(name);
							String url = ""+userInfo.getPortraitUri();
							friend.setPortrait(url);
							String id = userInfo.getUserId();
							friend.setUserId(id);
							mFriendsList.add(friend);
						}
					}
					mFriendsList = sortFriends(mFriendsList);
					// A new adapter is installed for each load rather than refreshing the old one.
					mAdapter = new DeAddressMultiChoiceAdapter(getActivity(), mFriendsList);
					mListView.setAdapter(mAdapter);
					mAdapter.setAdapterData(mFriendsList);
					mAdapter.notifyDataSetChanged();

					if(friends.size()>0){
						// Inserts or replaces every parsed entity in one transaction, then
						// re-reads the table, which can also hold rows from earlier loads.
						daoSession.getFriendDao().insertOrReplaceInTx(friends, true);
						friends = friendDao.loadAll();
						if(friends != null && friends.size() >0 ) {

						}
					}
				} else{
					ToastUtils.showToast(""+httpResult.codeMsg);
					// Code "08" shows a non-cancelable dialog whose single button broadcasts a
					// logout message.
					if (httpResult.code.equals("08") && httpResult.code.equals("08")) {
						new android.support.v7.app.AlertDialog.Builder(getActivity()).setMessage("您已在别处登录")
								.setCancelable(false)
								.setPositiveButton("确定",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										Intent intent = new Intent(
												"android.intent.action.MY_BROADCAST");
										intent.putExtra("msg","logout");
										getActivity().sendBroadcast(intent);
									}
								}).show();
					}
				}
			}

			@Override
			public void onFailure(HttpException error,Response<String> response) {
				// On failure the spinner stops and a toast is shown; the current list stays as it
				// was.
				swipe_refresh_layout.setRefreshing(false);
				ToastUtils.showToast("获取新的好友列表失败");
				error.printStackTrace();
			}
		});

		requestHolder.excute();
	}

	private class ReceiveMessageBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context,Intent intent) {
			String action = intent.getAction();
			// The receiver is registered without a handler, so this runs on the main thread and
			// can touch the views.
			if (action.equals("action_demo_agree_request")) {
				updateDate();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
