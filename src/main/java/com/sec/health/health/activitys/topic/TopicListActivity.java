/*
 * Shows a paged list of topics, either those of one target (the "searchTargetId" extra, with the
 * "name" extra in the title) or all topics matching a "searchParam" extra. onCreate fetches page 1
 * through getTopicsList, whose response appends to the shared list and refreshes
 * ShowTopicsAdapter; pulling the PtrClassicFrameLayout fetches the next page while pageNow is
 * below the server-reported pageCount. Tapping a row opens TopicDetailActivity with that topic,
 * and a long press asks for confirmation before deleteTopic removes it on the server and from the
 * list. Replies with code "08" show a dialog whose button broadcasts a logout message.
 */
package com.sec.health.health.activitys.topic;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.R;
import com.sec.health.health.activitys.rehaPlan.SimpleBaseActivity;
import com.sec.health.health.beans.TopicBean;
import com.sec.health.health.util.HttpUtil;
import com.sec.health.health.util.StatusTimeUtils;
import com.sec.health.health.util.StringUtils;
import com.sec.health.health.video.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 显示所有话题或某个对象的话题
 */
public class TopicListActivity extends SimpleBaseActivity {



    private Intent intent;
    private String name;
    private RecyclerView rv_collections;
    ShowTopicsAdapter adapter;
    /**
     * Defaults to empty so that, when the screen is opened by target id, page requests send an
     * empty search text.
     */
    private String searchParam="";
    /**
     * Shared by reference with the adapter; pages are only appended and deleted rows removed, so
     * the list grows with each loaded page.
     */
    private ArrayList<TopicBean.TopicListEntity> list=new ArrayList<>();

    /**
     * Last page requested; starts at 1 to match the first fetch in onCreate and is advanced only
     * by the pull handler.
     */
    private int pageNow = 1;
    /**
     * Total pages from the latest successful response; while it is 0, a pull finds 1 < 0 false and
     * just ends the refresh.
     */
    private int pageCount = 0;
    /**
     * Empty unless the Intent names a target; sent as is with every page request.
     */
    private String searchTargetId="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intent = getIntent();
        // With neither extra nothing is fetched and the list stays empty. The responses use
        // adapter and mPtrFrame, which initView must have set before they arrive.
        if(intent.hasExtra("searchTargetId")){
            searchTargetId = intent.getStringExtra("searchTargetId");
            name = intent.getStringExtra("name");
            getSupportActionBar().setTitle(StringUtils.nullToString(name) + "的话题");
            // searchParam stays "", so later pages keep the same target-only filter.
            getTopicsList(1,searchTargetId,"");
        }else if(intent.hasExtra("searchParam")){
            searchParam = intent.getStringExtra("searchParam");
            getSupportActionBar().setTitle("所有话题");
            getTopicsList(1,"",""+searchParam);
        }


    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_my_topics);
        rv_collections = (RecyclerView) findViewById(R.id.rv_collections);
        rv_collections.setLayoutManager(new LinearLayoutManager(this));

        // The adapter gets the activity's list object itself, so appending to list and calling
        // notifyDataSetChanged is enough to show new rows.
        adapter = new ShowTopicsAdapter(list);
        rv_collections.setAdapter(adapter);
        rv_collections.addItemDecoration(new DividerItemDecoration(this,LinearLayoutManager.VERTICAL));

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);


        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // pulling loads the next page until the last page is reached
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Example with pageCount 3: the first pull requests page 2, the second page 3, and
                // a third finds 3 < 3 false and only closes the header.
                if(pageNow< pageCount){
                    pageNow++;
                    // Passes the fields set in onCreate so every later page uses the same filter
                    // as page 1.
                    getTopicsList(pageNow,searchTargetId,searchParam);
                }else{
                    mPtrFrame.refreshComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only while the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });




        // the following are default settings
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // default is false
        mPtrFrame.setPullToRefresh(false);
        // default is true
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * The pageNow and search parameters shadow the fields, so the pageNow field is not changed
     * here; each call asks for 15 topics and sends searchParam under the key "searcherParam".
     */
    private void getTopicsList(int pageNow,String searchTargetId,String searchParam){
        RequestParams params=new RequestParams();
        params.put("oprToken", MyPreference.getUser().getToken());
        params.put("oprId",""+ MyPreference.getUser().getDoctorId());
        params.put("searchKind","");
        params.put("searchTags","");
        params.put("searcherParam",""+searchParam);
        params.put("searchTargetId",""+searchTargetId);
        params.put("pageNow",""+ pageNow);
        params.put("pageSize",""+15);
        HttpUtil.post("http://203.0.113.10/reha/topic/queryTopicList", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Ends the pull animation for every parsed response, whatever its code.
                mPtrFrame.refreshComplete();

                if ("00".equals(response.optString("code"))) {
                    Gson gson=new Gson();
                    // The whole response is parsed into TopicBean, and pageCount is refreshed from
                    // every page.
                    TopicBean  topicBean=gson.fromJson(response.toString(),TopicBean.class);
                    pageCount = topicBean.getPageCount();
                    // New rows go after the existing ones, so page 2 appears below page 1.
                    list.addAll(topicBean.getTopicList());
                    adapter.notifyDataSetChanged();
                }else{
                    mPtrFrame.refreshComplete();
                    // Only "08" gets a reaction: a dialog that cannot be cancelled and broadcasts
                    // the logout message from its button; other codes are dropped without notice.
                    if (response.opt("code").equals("08")) {
                        new AlertDialog.Builder(TopicListActivity.this)
                                .setMessage("您已在别处登录").setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intents = new Intent(
                                                "android.intent.action.MY_BROADCAST");
                                        intents.putExtra("msg", "logout");
                                        sendBroadcast(intents);
                                    }
                                }).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtils.showToast(""+(errorResponse != null ? errorResponse.optString("codeMsg") : ""));
                // Also ends the refresh on transport failure so the header does not stay open.
                mPtrFrame.refreshComplete();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates nothing and skips super, so this screen shows no menu items of its own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Holds the same ArrayList as the activity, so rows removed here and pages added there are
     * seen by both.
     */
    private class ShowTopicsAdapter extends RecyclerView.Adapter<ShowTopicsAdapter.MyViewHolder> {

        private ArrayList<TopicBean.TopicListEntity> list;

        public ShowTopicsAdapter(ArrayList list) {
            this.list = list;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.item_collection, parent, false);
            return new MyViewHolder(v);
        }


        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // Listeners are set again on every bind, so a recycled row acts on the topic it
            // currently shows.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(TopicListActivity.this,TopicDetailActivity.class);
                    // The topic entity itself travels in the extra, so its type must be one the
                    // Intent can serialize.
                    intent.putExtra("topicBean",list.get(position));
                    startActivity(intent);
                }
            });
            holder.root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Cancel turns the same dialog into an error-style notice without further
                    // buttons; confirm hands the dialog to deleteTopic so the outcome can be shown
                    // in it.
                    new SweetAlertDialog(TopicListActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("删除话题?")
                            .setContentText("你确定删除该话题？")
                            .setCancelText("再想想")
                            .setConfirmText("确定!")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.setTitleText("暂时取消删除话题!")
                                            .setContentText("你的好友将会保留在话题列表")
                                            .setConfirmText("好的")
                                            .showCancelButton(false)
                                            .setCancelClickListener(null)
                                            .setConfirmClickListener(null)
                                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    deleteTopic(list.get(position).getTopicId()+"", sDialog);
                                }
                            })
                            .show();
                    // Returning true consumes the long press so it is not also handled as a click.
                    return true;
                }
            });
            holder.bind(list.get(position));
        }

        /**
         * topicId arrives as text, so rows are matched by converting each entity's id to text and
         * comparing.
         */
        private void deleteTopic(final String topicId, final SweetAlertDialog sDialog) {
            RequestParams params=new RequestParams();
            params.put("oprToken", MyPreference.getUser().getToken());
            params.put("oprId",""+ MyPreference.getUser().getDoctorId());
            params.put("topicId",""+ topicId);
            HttpUtil.post("http://203.0.113.10/reha/topic/deleteTopic", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    // On success the open dialog switches to a success notice and the server's
                    // codeMsg is also toasted.
                    if ("00".equals(response.optString("code"))) {
                        sDialog.setTitleText("删除话题!")
                                .setContentText("你的话题已被删除!")
                                .setConfirmText("知道了")
                                .showCancelButton(false)
                                .setCancelClickListener(null)
                                .setConfirmClickListener(null)
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        ToastUtils.showToast(""+response.optString("codeMsg"));
                        // Removes only the first row with a matching id, then stops, so the list
                        // shrinks by exactly one.
                        for (int i = 0; i < list.size(); i++) {
                            if ((list.get(i).getTopicId() + "").equals(topicId)) {
                                list.remove(i);
                                notifyDataSetChanged();
                                break;
                            }
                        }
                    }else{
                        if (response.opt("code").equals("08")) {
                            new AlertDialog.Builder(TopicListActivity.this)
                                    .setMessage("您已在别处登录").setCancelable(false)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intents = new Intent(
                                                    "android.intent.action.MY_BROADCAST");
                                            intents.putExtra("msg", "logout");
                                            sendBroadcast(intents);
                                        }
                                    }).show();
                        }else{
                            // Any code other than "00" and "08" shows the server's codeMsg in the
                            // same dialog as a failure.
                            sDialog.setTitleText("删除失败!")
                                    .setContentText(""+response.optString("codeMsg"))
                                    .setConfirmText("知道了")
                                    .showCancelButton(false)
                                    .setCancelClickListener(null)
                                    .setConfirmClickListener(null)
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // Transport failures only toast; the dialog is left as it was.
                    ToastUtils.showToast(""+(errorResponse != null ? errorResponse.optString("codeMsg") : ""));
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Looks up its views once per inflated row; bind only changes their contents.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            private final TextView tvTitle;
            private final TextView tvTime;
            private final TextView tvContent;
            private final TextView tvFrom;
            private final ImageView imImg;
            private View root;

            public MyViewHolder(View root) {
                super(root);
                tvTitle = (TextView) root.findViewById(R.id.tv_title);
                tvTime = (TextView) root.findViewById(R.id.tv_time);
                tvContent=(TextView)root.findViewById(R.id.tv_content);
                tvFrom=(TextView)root.findViewById(R.id.tv_from);
                imImg=(ImageView)root.findViewById(R.id.im_img);
                this.root = root;
            }

            public void bind(TopicBean.TopicListEntity topic) {
                tvTitle.setText(""+topic.getTopicTitle());
                // The raw topic time is passed as text to StatusTimeUtils, which builds the
                // displayed time string.
                tvTime.setText(""+ StatusTimeUtils.instance(TopicListActivity.this).buildTimeString(""+topic.getTopicTime()));
                // nullToString turns a missing content fragment into text before it is shown.
                tvContent.setText(""+ StringUtils.nullToString(topic.getTopicContentFragment()));
                tvFrom.setText(""+topic.getTopicCreatorName());

                // Shows only the first image URL; rows without images use GONE so the view takes
                // no space, and both branches must run on each bind because holders are reused.
                if(topic.getTopicImgsUrl()!=null&&topic.getTopicImgsUrl().size()>0){
                    imImg.setVisibility(View.VISIBLE);

                    Picasso.with(TopicListActivity.this).load(""+topic.getTopicImgsUrl().get(0)).into(imImg);
                }else{
                    imImg.setVisibility(View.GONE);
                }
            }







        }
    }
}
