/*
 * Shows a search screen for finding doctors by name or phone number and for scanning a QR code to
 * open a doctor or patient profile. Typing in the search view mirrors the query into a tappable
 * row; tapping it starts page 1 of a paged doctor search. The recycler's load-more listener then
 * fetches later pages into the same list. The adapter shares that list, and listDocs fills it
 * while tracking pageNow and the server-reported pageCount. The scanner result comes back through
 * onActivityResult with request code 1.
 */
package com.sec.health.health.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.google.zxing.client.android.CaptureActivity;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.response.Response;
import com.marshalchen.ultimaterecyclerview.ObservableScrollState;
import com.marshalchen.ultimaterecyclerview.ObservableScrollViewCallbacks;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.R;
import com.sec.health.health.activitys.rehaPlan.SimpleBaseActivity;
import com.sec.health.health.adapter.AddFriendAdapter;
import com.sec.health.health.beans.DocBean;
import com.sec.health.health.beans.HttpResult;
import com.sec.health.health.util.GsonUtils;
import com.sec.health.health.util.StringRequestHolder;
import com.sec.health.health.video.utils.ToastUtils;
import com.yixia.camera.util.Log;
import com.yixia.camera.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendActivity extends SimpleBaseActivity implements
        SearchView.OnQueryTextListener, View.OnClickListener {


    private UltimateRecyclerView rv_friends;
    private LinearLayout ll_search_doc, ll_search_patient;
    /**
     * Backing list handed to the adapter in onCreate; it is mutated in place, so every change must
     * be followed by notifyDataSetChanged.
     */
    private ArrayList<DocBean> list = new ArrayList<>();
    private AddFriendAdapter addFriendAdapter;
    private TextView tv_search_doc;
    private TextView tv_search_patient;
    private LinearLayout ll_scanner;
    private SearchView sv_friend;

    /**
     * Total pages reported by the last search response; it stays 0 when the response has no
     * pageCount field.
     */
    private int pageCount;
    /**
     * One-based number of the page most recently requested.
     */
    private int pageNow=1;
    /**
     * Query from the last tap on the search row, reused so that load-more pages continue the same
     * search.
     */
    String searchParam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // rv_friends and sv_friend are only assigned in initView, so they must already be bound by
        // the time this code runs.
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("添加朋友");
        addFriendAdapter = new AddFriendAdapter(this, list);
        rv_friends.setAdapter(addFriendAdapter);
        sv_friend.setOnQueryTextListener(this);

        // Load-more starts enabled; listDocs disables it once the last page has arrived, and a new
        // search re-enables it.
        rv_friends.enableLoadmore();
        addFriendAdapter.setCustomLoadMoreView(LayoutInflater.from(this)
                .inflate(R.layout.custom_bottom_progressbar, null));

        View v1 = getLayoutInflater().inflate(
                R.layout.parallax_recyclerview_header, rv_friends.mRecyclerView, false);
        rv_friends.setParallaxHeader(v1);
        rv_friends.setOnParallaxScroll(new UltimateRecyclerView.OnParallaxScroll() {
            @Override
            public void onParallaxScroll(float percentage, float offset, View parallax) {
            }
        });

        rv_friends.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                Handler handler = new Handler();
                // After a one-second delay, fetches the next page only while pages remain. For
                // example, with pageCount 3 and pageNow 1, this requests page 2 in append mode;
                // with pageNow 3, it only re-enables the footer and refreshes the adapter.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (pageNow < pageCount) {
                            pageNow = pageNow+1;
                            listDocs(pageNow+"",searchParam,false);
                        } else {
                            rv_friends.enableLoadmore();
                            addFriendAdapter.isLoadMoreChanged = true;
                            addFriendAdapter.notifyDataSetChanged();
                        }
                    }
                }, 1000);
            }
        });

        rv_friends.displayCustomFloatingActionView(false);
        rv_friends.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onUpOrCancelMotionEvent(ObservableScrollState observableScrollState) {
                if (observableScrollState == ObservableScrollState.DOWN) {

                } else if (observableScrollState == ObservableScrollState.UP) {

                } else if (observableScrollState == ObservableScrollState.STOP) {

                }
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_add_friend);
        // Views are bound here because onCreate uses rv_friends and sv_friend right after the
        // superclass call.
        rv_friends = (UltimateRecyclerView) findViewById(R.id.rv_friends);
        rv_friends.setLayoutManager(new LinearLayoutManager(this));

        rv_friends.setHasFixedSize(false);

        sv_friend = (SearchView) findViewById(R.id.sv_friend);
        // Expands the search view at once instead of showing only its icon.
        sv_friend.setIconified(false);

        tv_search_doc = (TextView) findViewById(R.id.tv_search_doc);
        ll_search_doc = (LinearLayout) findViewById(R.id.ll_search_doc);
        ll_scanner = (LinearLayout) findViewById(R.id.ll_scanner);
        ll_scanner.setOnClickListener(this);
        ll_search_doc.setOnClickListener(this);
        sv_friend.setQueryHint("请输入姓名或者手机号");

    }

    private Intent intent;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned data is read only when the scan finished with RESULT_OK; request code 1
        // matches the scanner launch in onClick.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case 1:


                    String scannerResult = data.getStringExtra("SCAN_RESULT");
                    System.out.println(data.getStringExtra("SCAN_RESULT"));
                    // The marker is checked with contains, and the id is everything from index 7
                    // on, so the first seven characters of the scanned text are dropped.
                    if (scannerResult.contains("reha01")) {
                        // A match on reha01 opens the doctor screen with the id as docId.
                        String docId = scannerResult.substring(7);

                        intent = new Intent(AddFriendActivity.this, DoctorInfoActivity.class);
                        intent.putExtra("docId", docId);
                        startActivity(intent);
                    } else if (scannerResult.contains("reha02")) {
                        // A match on reha02 opens the patient screen with the id as friend.
                        // Scanned text matching neither marker is ignored.
                        String patientId = scannerResult.substring(7);
                        intent = new Intent(AddFriendActivity.this, PatientDetailActivity.class);
                        intent.putExtra("friend", "" + patientId);
                        startActivity(intent);

                    }

                    break;
            }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search_doc:
                // The search text comes from the mirrored row, not the search view, and is
                // trimmed. Resetting to page 1 and re-enabling load-more begin a fresh search that
                // replaces the list.
                searchParam =tv_search_doc.getText().toString().trim();
                pageNow = 1;
                rv_friends.enableLoadmore();
                listDocs(pageNow+"",searchParam,true);
                //点击后去执行网络请求
                break;
            case R.id.ll_scanner:
                Intent intent = new Intent(this, CaptureActivity.class);
                // Launches the ZXing capture screen; its result comes back to onActivityResult
                // with request code 1.
                intent.setAction("com.google.zxing.client.android.SCAN");
                startActivityForResult(intent, 1);
                break;
        }

    }

    @Override
    public boolean onQueryTextChange(String query) {

        // Copies each keystroke into the search row and shows it; an empty query hides the row
        // again.
        tv_search_doc.setText("" + query);
        ll_search_doc.setVisibility(View.VISIBLE);

        if (StringUtils.isEmpty(query)) {
            ll_search_doc.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    private List<DocBean> filter(List<DocBean> models, String query) {
        query = query.toLowerCase();
        final List<DocBean> filteredModelList = new ArrayList<DocBean>();
        for (DocBean model : models) {
            final String text = model.doctorName;
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }
    /**
     * 搜索医生列表
     */
    public void listDocs(String pageNow,String searchParam,final Boolean isDoc) {

        StringRequestHolder httpHolder = new StringRequestHolder("http://203.0.113.10/reha/doctor/listDoctors");
        httpHolder.addParams("oprToken", MyPreference.getUser().getToken());
        httpHolder.addParams("oprId", MyPreference.getUser().getDoctorId() + "");
        httpHolder.addParams("searchParam", searchParam);
        httpHolder.addParams("pageNow", pageNow);
        httpHolder.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {

                HttpResult res = GsonUtils.parse(s, HttpResult.class);

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // pageCount is read straight from the raw JSON, since HttpResult does not
                    // carry it; optInt gives 0 when the field is missing.
                    pageCount = jsonObject.optInt("pageCount");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if ("00".equals(res.code)) {

                    ArrayList<DocBean> mList = GsonUtils.parseByName(s, "doctors", new TypeToken<ArrayList<DocBean>>() {
                    }.getType());

                    Log.d("Size", "" + list.size());
                    if(isDoc){
                        list.clear();
                    }
                    list.addAll(mList);

                    // Stops load-more on the last page. For example, page "3" with pageCount 3
                    // disables it. A pageCount of 0 never disables it.
                    if (pageCount> 0&&Integer.parseInt(pageNow)>= pageCount) {
                        rv_friends.disableLoadmore();
                    }

                    addFriendAdapter.isLoadMoreChanged = true;
                    addFriendAdapter.notifyDataSetChanged();
                    //显示列表布局
                    rv_friends.setVisibility(View.VISIBLE);

                } else {
                    ToastUtils.showToast("" + res.codeMsg);
                    // Code 08 means the account is signed in elsewhere; the non-cancelable dialog
                    // broadcasts a logout message when confirmed.
                    if (res.code.equals("08")) {
                        new AlertDialog.Builder(AddFriendActivity.this).
                                setMessage("您已在别处登录").setCancelable(false).
                                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent("android.intent.action.MY_BROADCAST");//此广播的intent
                                        intent.putExtra("msg", "logout");
                                        sendBroadcast(intent);
                                    }
                                }).show();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                ToastUtils.showToast("请求失败");
                // For a failed append, the page counter steps back so the next load-more asks for
                // the same page again.
                if (!isDoc) {
                    AddFriendActivity.this.pageNow--;
                }
                addFriendAdapter.notifyDataSetChanged();
                e.printStackTrace();
            }
        });

        httpHolder.excute();
    }


}
