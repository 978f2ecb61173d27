/*
 * Lists the follow-up message thread of one consultation, whose id arrives as the "id" extra, and
 * lets the user add a reply. getList posts the id and token, replaces the shared list with the
 * returned msgs and ends the pull-to-refresh state on every outcome. The reply button counts
 * earlier replies of type 01 and opens QueryMoreActivity only below the limit of three.
 */
package com.sec.health.health.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.BaseActivity;
import com.sec.health.health.R;
import com.sec.health.health.adapter.AskMoreAdapter;
import com.sec.health.health.beans.AskMoreBean;
import com.sec.health.health.util.GsonUtils;
import com.sec.health.health.util.HttpUtil;
import com.sec.health.health.video.utils.ToastUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class AskMoreActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_ask_more;
    /**
     * Shared with AskMoreAdapter; getList clears and refills it in place and then notifies the
     * adapter.
     */
    private ArrayList<AskMoreBean> list = new ArrayList<>();
    private Button btn_reply;
    /**
     * Consultation id taken from the launching intent; it is sent as vetId and passed on to the
     * reply screen.
     */
    private String id;
    private AskMoreAdapter adapter;
    private PtrClassicFrameLayout mPtrFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        title.setText("追问");


    }

    @Override
    public void initView() {
        super.initView();

        setContentView(R.layout.activity_ask_more);

        btn_reply = (Button) findViewById(R.id.btn_reply);
        btn_reply.setOnClickListener(this);
        // The id must be read before the first getList call at the end of this method.
        id = getIntent().getStringExtra("id");
        lv_ask_more = (ListView) findViewById(R.id.lv_ask_more);
        adapter = new AskMoreAdapter(AskMoreActivity.this, list);
        lv_ask_more.setAdapter(adapter);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // The request is issued from checkCanDoRefresh rather than onRefreshBegin, so getList runs
        // whenever the frame asks whether a pull may start, and onRefreshBegin does nothing.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                getList();

                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // The pull feels 1.7 times heavier than the finger. A refresh triggers after pulling 1.2
        // header heights, on release because setPullToRefresh is false, and the header stays
        // visible until refreshComplete.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // Loads the thread once on open, without a pull.
        getList();
    }

    private void getList() {

        RequestParams params = new RequestParams();
        params.put("oprToken", MyPreference.getUser().getToken());
        params.put("vetId", id + "");
        HttpUtil.post("http://203.0.113.10/reha/vet/listAppendQuestionMsgs", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(statusCode, headers, jsonObject);
                // On code 00, the msgs array replaces the whole list rather than being appended.
                // Every branch calls refreshComplete so the header closes.
                if ("00".equals(jsonObject.optString("code"))) {
                    ArrayList<AskMoreBean> msgs = GsonUtils.parseByName(jsonObject.toString(), "msgs", new TypeToken<ArrayList<AskMoreBean>>() {
                    }.getType());
                    list.clear();
                    list.addAll(msgs);
                    adapter.notifyDataSetChanged();
                    mPtrFrame.refreshComplete();
                } else {
                    mPtrFrame.refreshComplete();
                    ToastUtils.showToast("" + jsonObject.optString("codeMsg"));
                    // Code 08 means the account is signed in elsewhere; the dialog broadcasts a
                    // logout message when confirmed.
                    if (jsonObject.optString("code").equals("08")) {
                        new AlertDialog.Builder(AskMoreActivity.this).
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
            public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mPtrFrame.refreshComplete();
                // errorResponse is null when no response body arrived
                if (errorResponse != null) {
                    ToastUtils.showToast("" + errorResponse.optString("codeMsg"));
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reply:

                if (list.size() <= 0) {
                    list = new ArrayList<>();
                }

                ArrayList<AskMoreBean> arrayList = new ArrayList<>();
                // Counts only messages whose oprType is 01. For example, with two such messages
                // the reply screen opens; with three it shows the limit toast.
                for (AskMoreBean bean : list) {
                    if (bean.getOprType().equals("01")) {
                        arrayList.add(bean);
                    }
                }

                if (arrayList.size() >= 3) {
                    Toast.makeText(AskMoreActivity.this, "已达到回复上限", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, QueryMoreActivity.class);
                    intent.putExtra("id", id + "");
                    startActivity(intent);
                    // This screen is finished after launching the reply screen, so returning lands
                    // on whatever was below it.
                    finish();
                    break;
                }

                break;
        }
    }

}
