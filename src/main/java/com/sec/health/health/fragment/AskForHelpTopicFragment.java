/*
 * Lists topics of searchKind "3" in pages of 10, in a pull-to-refresh recycler view that fetches
 * further pages on scroll. onCreateView sets up the list and asks for page 1. getTopicsList posts
 * the user's token and id with the page number, and on code "00" it records the page count and
 * fills topicList, the list the adapter was given. The refresh and load-more listeners each wait
 * one second, then act on the shared pageNow and pageCount fields: refresh restarts at page 1, and
 * load-more advances one page until the last page is reached.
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
import com.sec.health.health.beans.TopicBean.TopicListEntity;
import com.sec.health.health.util.HttpUtil;
import com.sec.health.health.video.utils.ToastUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 简单的 Fragment
 *
 */
public class AskForHelpTopicFragment extends Fragment {
    /**
     * Set only by a successful reply. While it is still 0, any load-more takes the branch that
     * disables loading more.
     */
    private int pageCount;

    private TopicsAdapter topicListadapter;
    private ArrayList arrayListList = new ArrayList();
    private UltimateRecyclerView rv_comment;
    private StatusAdapter adapter;
    private ArrayList list = new ArrayList();
    private FloatingActionButton fab;
    private ScrollSmoothLineaerLayoutManager linearLayoutManager;
    /**
     * The page most recently requested. The refresh runnable sets it back to 1, and the load-more
     * runnable increments it.
     */
    private int pageNow = 1;
    /**
     * Built in setUpRecylerView and shared with the adapter, so getTopicsList must change this
     * same object rather than replace it.
     */
    private ArrayList<TopicListEntity> topicList;

    public AskForHelpTopicFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_all_topic, container, false);

        setUpRecylerView(view);
        // Loads the first page right away, in line with pageNow starting at 1.
        getTopicsList(1);
        return view;
    }


    private void setUpRecylerView(View view) {


        rv_comment = (UltimateRecyclerView) view.findViewById(R.id.rv_comment);

        linearLayoutManager = new ScrollSmoothLineaerLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false, 300);
        rv_comment.setLayoutManager(linearLayoutManager);

        topicList = new ArrayList<TopicListEntity>();
        topicListadapter=new TopicsAdapter(getActivity(),topicList);
        rv_comment.setAdapter(topicListadapter);
        rv_comment.enableLoadmore();

        topicListadapter.setCustomLoadMoreView(LayoutInflater.from(getActivity())
                .inflate(R.layout.custom_bottom_progressbar, null));

        topicListadapter.setCustomLoadMoreView(LayoutInflater.from(getActivity())
                .inflate(R.layout.custom_bottom_progressbar, null));
        rv_comment.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // pageNow is reset before page 1 is fetched so the next load-more asks for
                        // page 2. enableLoadmore reverses an earlier disableLoadmore. The refresh
                        // spinner is hidden right after the request is issued, not on reply.
                        pageNow = 1;
                        getTopicsList(1);
                        rv_comment.setRefreshing(false);
                        rv_comment.enableLoadmore();

                    }
                }, 1000);
            }
        });
        rv_comment.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                Handler handler = new Handler();
                final Runnable r = new Runnable() {
                    public void run() {

                        // Example with pages of 10 and 25 topics: the server's pageCount would be
                        // 3, so load-more fetches pages 2 and 3. The next call finds 3 < 3 false
                        // and disables load-more.
                        if (pageNow < pageCount) {
                            pageNow = pageNow + 1;
                            getTopicsList(pageNow);


                        } else {
                            rv_comment.disableLoadmore();
                            topicListadapter.isLoadMoreChanged = true;
                        }
                    }
                };
                handler.postDelayed(r, 1000);
            }
        });
    }



    /**
     * 根据类型获取帖子数据
     * @param pageNow
     */
    private void getTopicsList(final int pageNow) {
        // The parameter pageNow hides the field, so the check on page 1 below tests the page that
        // was requested.
        RequestParams params=new RequestParams();
        params.put("oprToken", MyPreference.getUser().getToken());
        params.put("oprId",""+ MyPreference.getUser().getDoctorId());
        params.put("searchKind","3");
        params.put("searchTags","");
        params.put("searcherParam","");
        params.put("pageNow",""+pageNow);
        params.put("pageSize","10");
        HttpUtil.post("http://203.0.113.10/reha/topic/queryTopicList", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A missing code reads as an empty string here, so it is not taken as success.
                if ("00".equals(response.optString("code"))) {
                    Gson gson = new Gson();
                    TopicBean topicBean = gson.fromJson(response.toString(), TopicBean.class);
                    pageCount=topicBean.getPageCount();
                    ArrayList<TopicListEntity> listData=  (ArrayList<TopicListEntity>) topicBean.getTopicList();
                    // The first page clears old topics before adding, for both the initial load
                    // and refresh. Later pages are appended.
                    if (pageNow == 1) {
                        topicList.clear();
                    }
                    topicList.addAll(listData);
                    topicListadapter.notifyDataSetChanged();
                } else if (response.opt("code").equals("08") && isAdded()) {
                    // The dialog is shown only while the fragment is attached. Since it is not
                    // cancelable, its single button, which broadcasts msg "logout", is the only
                    // way to close it.
                    new AlertDialog.Builder(getActivity())
                            .setMessage("您已在别处登录")
                            .setCancelable(false)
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

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Toasts the codeMsg from the error body when one is present, and an empty text
                // otherwise.
                ToastUtils.showToast("" + (errorResponse != null ? errorResponse.optString("codeMsg") : ""));
            }
        });
    }


}
