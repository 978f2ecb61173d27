/*
 * Shows a paged list of topics in a pull-to-refresh recycler view that loads more as the user
 * scrolls. getTopicsList posts the page number with a page size of 10. On success it records the
 * total page count and appends the page to topicList, clearing the list first for page 1. The
 * refresh and load-more listeners both wait one second before acting: refresh goes back to page 1,
 * and load-more advances pageNow until it reaches pageCount and then turns loading off. A response
 * code of "08" shows a dialog whose button broadcasts a logout message.
 */
package com.sec.health.health.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.uiUtils.ScrollSmoothLineaerLayoutManager;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.R;
import com.sec.health.health.adapter.StatusAdapter;
import com.sec.health.health.adapter.TopicsAdapter;
import com.sec.health.health.beans.TopicBean;
import com.sec.health.health.util.HttpUtil;
import com.sec.health.health.video.utils.ToastUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * TopicGroup页面
 */
public class ExperienceTopicFragment extends Fragment{

    private ArrayList arrayListList = new ArrayList();
    private ArrayList list = new ArrayList();

    private UltimateRecyclerView rv_comment;
    /**
     * Last page requested; the load-more listener advances it and refresh resets it to 1.
     */
    private int pageNow = 1;
    private FloatingActionButton fab;

    private ScrollSmoothLineaerLayoutManager linearLayoutManager;
    private StatusAdapter adapter;
    /**
     * Backing list shared with topicListadapter and changed in place, so notifyDataSetChanged
     * shows each new page.
     */
    private ArrayList<TopicBean.TopicListEntity> topicList;
    private TopicsAdapter topicListadapter;
    /**
     * Total pages reported by the latest response; it stays 0 until the first success, so before
     * then a load-more step only disables loading.
     */
    private int pageCount;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_all_topic,container,false);

        setUpRecylerView(v);
        // Loads the first page right away, since the field starts at 1.
        getTopicsList(pageNow);
        return v;

    }

    /**
     * 初始化下拉刷新列表
     */
    private void setUpRecylerView(View v) {

        rv_comment = (UltimateRecyclerView) v.findViewById(R.id.rv_comment);
        linearLayoutManager = new ScrollSmoothLineaerLayoutManager
                (getActivity(), LinearLayoutManager.VERTICAL, false, 300);
        rv_comment.setLayoutManager(linearLayoutManager);

        topicList = new ArrayList<>();
        topicListadapter = new TopicsAdapter(getActivity(), topicList);
        rv_comment.setAdapter(topicListadapter);
        // Load-more must be enabled for the listener below to fire; refresh enables it again after
        // it was turned off at the last page.
        rv_comment.enableLoadmore();
        //自定义进度条样式
        topicListadapter.setCustomLoadMoreView(LayoutInflater.from(getActivity())
                .inflate(R.layout.custom_bottom_progressbar, null));

        topicListadapter.setCustomLoadMoreView(LayoutInflater.from(getActivity()).
                inflate(R.layout.custom_bottom_progressbar,null));

        rv_comment.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting the field makes later load-more steps count on from page 1.
                        pageNow = 1;
                        getTopicsList(1);
                        // The spinner stops right after the request is sent, not when the response
                        // arrives.
                        rv_comment.setRefreshing(false);
                        rv_comment.enableLoadmore();
                    }
                }, 1000);

            }
        });

        rv_comment.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount,final int maxLastVisiblePosition) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With pageCount 3 and pageNow 1, the next two load-more steps fetch pages
                        // 2 and 3, and the step after that disables loading.
                        if(pageNow < pageCount) {
                            pageNow++;
                            getTopicsList(pageNow);
                        }else {
                            rv_comment.disableLoadmore();
                            topicListadapter.isLoadMoreChanged = true;
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * 获取话题列表
     */
    private void getTopicsList(final int pageNow) {

        RequestParams requestParams = new RequestParams();
        requestParams.put("oprToken",MyPreference.getUser().getToken());
        requestParams.put("oprId",MyPreference.getUser().getDoctorId()+"");
        requestParams.put("searchKind","2");
        requestParams.put("searchTags","");
        requestParams.put("searcherParam","");
        // The method parameter, not the field, supplies the page here and in the callback's page-1
        // check.
        requestParams.put("pageNow",pageNow+"");
        requestParams.put("pageSize",10+"");

        HttpUtil.post("http://203.0.113.10/reha/topic/queryTopicList",requestParams,new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i,Header[] headers,JSONObject response) {
                super.onSuccess(i,headers,response);

                if("00".equals(response.optString("code"))){
                    Gson gson = new Gson();
                    TopicBean topicBean = gson.fromJson(response.toString(), TopicBean.class);
                    pageCount = topicBean.getPageCount();
                    ArrayList<TopicBean.TopicListEntity> listData = (ArrayList<TopicBean.TopicListEntity>) topicBean.getTopicList();
                    // Page 1 replaces the list (first load or refresh); later pages are appended.
                    if (pageNow == 1) {
                        topicList.clear();
                    }
                    topicList.addAll(listData);
                    topicListadapter.notifyDataSetChanged();

                }else {
                    // The isAdded check matters because the dialog needs the activity.
                    if(response.opt("code").equals("08") && isAdded()) {
                        new AlertDialog.Builder(getActivity()).setMessage("您已在别处登录")
                                .setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
            public void onFailure(int statusCode, Header[] headers,Throwable throwable,JSONObject errorResponse) {
                super.onFailure(statusCode, headers,throwable, errorResponse);
                // 网络错误时没有响应体
                ToastUtils.showToast(""+(errorResponse != null ? errorResponse.optString("codeMsg") : ""));
            }

        });
    }


}
