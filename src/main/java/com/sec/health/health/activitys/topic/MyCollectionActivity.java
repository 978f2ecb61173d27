/*
 * Lists the topics the doctor has collected and lets the doctor open or delete them. The initView
 * override, which the base onCreate calls, sets the layout, builds the list with dividers and
 * immediately requests the first ten collected topics. A "00" reply is parsed with Gson and
 * appended to a list shared with the adapter, and a "08" reply opens a logout dialog. A tap on a
 * row opens the topic detail screen with that entry; a long press opens a confirmation dialog
 * whose confirm button posts a delete request, and the same dialog then shows whether deleting
 * worked while the entry is removed from the shared list.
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
import com.sec.health.health.beans.Collection;
import com.sec.health.health.util.HttpUtil;
import com.sec.health.health.util.StatusTimeUtils;
import com.sec.health.health.video.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyCollectionActivity extends SimpleBaseActivity {

    private RecyclerView rv_collections;
    /**
     * Package-private and created in initView, so it exists before the fetch's callback uses it.
     */
    ShowCollectionsAdapter adapter;
    private Collection collectionBean;
    /**
     * Shared by reference with the adapter: entries appended or removed here are what the adapter
     * shows after a notify.
     */
    private ArrayList<Collection.TopicListEntity> list =new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // By now initView has already run and the fetch is in flight; this only sets the title on
        // the toolbar installed by the base class.
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle("我的收藏");
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_my_collection);
        rv_collections = (RecyclerView) findViewById(R.id.rv_collections);
        rv_collections.setLayoutManager(new LinearLayoutManager(this));
        // 分割线
        rv_collections.addItemDecoration(new DividerItemDecoration(MyCollectionActivity.this,LinearLayoutManager.VERTICAL));
        adapter = new ShowCollectionsAdapter(list);
        rv_collections.setAdapter(adapter);
        collectionList();//获取所有收藏信息
    }

    /**
     * 获取所有收藏信息
     */
    private void collectionList(){
                // Posts the token, doctor id and a fixed first page of ten; the reply arrives
                // asynchronously in the handler below.
                RequestParams params = new RequestParams();
                params.put("oprToken",MyPreference.getUser().getToken());
                params.put("oprId", ""+ MyPreference.getUser().getDoctorId());
                params.put("pageNow", "1");
                params.put("pageSize", "10");
              HttpUtil.post("http://203.0.113.10/reha/topic/collectionList", params,
                      new JsonHttpResponseHandler(){
                          @Override
                          public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                              super.onSuccess(statusCode, headers, response);
                              // optString gives an empty string for a missing code, so this check
                              // cannot throw.
                              if ("00".equals(response.optString("code"))) {
                                  Gson gson = new Gson();
                                   collectionBean = gson.fromJson(response.toString(), Collection.class);
                                  // Appends rather than replaces, so calling the fetch again would
                                  // add the same topics a second time.
                                  list.addAll(collectionBean.getTopicList());
                                  adapter.notifyDataSetChanged();
                              }else if(response.opt("code").equals("08")){
                                  // Non-cancelable, so the user must confirm, which sends the
                                  // logout broadcast that a receiver has to match by action and
                                  // "msg" extra.
                                  new AlertDialog.Builder(MyCollectionActivity.this).setMessage("您已在别处登录").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                      @Override
                                      public void onClick(DialogInterface dialog, int which) {
                                          Intent intent = new Intent("android.intent.action.MY_BROADCAST");
                                          intent.putExtra("msg", "logout");
                                          sendBroadcast(intent);
                                      }
                                  }).show();
                              }
                          }

                          @Override
                          public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                              super.onFailure(statusCode, headers, throwable, errorResponse);
                              // Only a failure with a JSON object body yields a codeMsg to show;
                              // other failures are not shown.
                              if (errorResponse != null) {
                                  ToastUtils.showToast(""+errorResponse.optString("codeMsg"));
                              }
                          }
                      }
              );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the action bar shows no items of its own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action; other items, including home, go to the
            // base class, which finishes the screen.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks up the same five row views as the adapter's MyViewHolder, but it is not a RecyclerView
     * holder and the adapter here does not create it.
     */
    public class ViewHolder {

        private final TextView tvTitle;

        private final TextView tvTime;

        private final TextView tvContent;

        private final TextView tvFrom;

        private final ImageView imImg;

        private View root;

        public ViewHolder(View root) {
            tvTitle = (TextView) root.findViewById(R.id.tv_title);
            tvTime = (TextView) root.findViewById(R.id.tv_time);
            tvContent = (TextView) root.findViewById(R.id.tv_content);
            tvFrom = (TextView) root.findViewById(R.id.tv_from);
            imImg = (ImageView) root.findViewById(R.id.im_img);
            this.root = root;
        }
    }

    /**
     * Backed by the activity's list object, so appends from the fetch and removals from
     * deleteTopic change what it shows.
     */
    private class ShowCollectionsAdapter extends RecyclerView.Adapter<ShowCollectionsAdapter.MyViewHolder>{

        private ArrayList<Collection.TopicListEntity> list;

        public ShowCollectionsAdapter(ArrayList<Collection.TopicListEntity> list) {
            this.list = list;
        }

        @Override
        public ShowCollectionsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.item_collection, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Listeners are set again on every bind since holders are recycled; the captured
            // position picks the entry at tap time.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyCollectionActivity.this, TopicDetailActivity.class);
                    // The entry is passed whole as an extra, so its type must be Serializable or
                    // Parcelable for putExtra to accept it.
                    intent.putExtra("collectionBean", list.get(position));
                    startActivity(intent);
                }
            });
            // Returning true consumes the long press, so the tap listener does not also open the
            // detail screen.
            holder.root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new SweetAlertDialog(MyCollectionActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("删除话题?")
                            .setContentText("你确定删除该话题？")
                            .setCancelText("再想想")
                            .setConfirmText("确定!")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // Cancel reuses the same dialog, turning it into an
                                    // error-style notice and clearing both listeners, so nothing
                                    // is deleted.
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
                                    // The topic id is sent as a string and the dialog is handed
                                    // over so the server's answer can be shown in it.
                                    deleteTopic(""+list.get(position).getTopicId(), sDialog);//删除这个话题

                                }
                            })
                            .show();
                    return true;
                }
            });
            holder.bind(list.get(position));

        }

        /**
         * Asynchronous: the dialog and the list are updated in the callbacks, and the list is
         * searched by topic id rather than by position.
         */
        private void deleteTopic(final String topicId, final SweetAlertDialog sDialog){
            RequestParams params = new RequestParams();
            params.put("oprToken",MyPreference.getUser().getToken());
            params.put("oprId", ""+ MyPreference.getUser().getDoctorId());
            params.put("topicId", ""+topicId);

            HttpUtil.post("http://203.0.113.10/reha/topic/deleteTopic", params,
                    new JsonHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            // On "00" the dialog turns into a success notice and the server's
                            // codeMsg is also shown as a toast.
                            if ("00".equals(response.optString("code"))) {
                                sDialog.setTitleText("删除话题!")
                                        .setContentText("你的话题已被删除!")
                                        .setConfirmText("知道了")
                                        .showCancelButton(false)
                                        .setCancelClickListener(null)
                                        .setConfirmClickListener(null)
                                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                ToastUtils.showToast(""+response.optString("codeMsg"));
                                // Matches by the id's string form, so if the topic id is 42 the
                                // entry whose getTopicId() gives "42" is removed; only the first
                                // match goes, and nothing changes when none matches.
                                for (int i = 0; i < list.size(); i++) {
                                    if ((list.get(i).getTopicId() + "").equals(topicId)) {
                                        list.remove(i);
                                        notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }else if(response.opt("code").equals("08")){
                                // A "08" reply leaves the confirmation dialog open and shows the
                                // logout dialog on top of it.
                                new AlertDialog.Builder(MyCollectionActivity.this).setMessage("您已在别处登录").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent("android.intent.action.MY_BROADCAST");
                                        intent.putExtra("msg", "logout");
                                        sendBroadcast(intent);
                                    }
                                }).show();
                            }else{
                                // Any other code turns the dialog into an error showing the
                                // server's message.
                                sDialog.setTitleText("删除失败!")
                                        .setContentText(""+response.optString("codeMsg"))
                                        .setConfirmText("知道了")
                                        .showCancelButton(false)
                                        .setCancelClickListener(null)
                                        .setConfirmClickListener(null)
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            // The confirmation dialog is not updated here; only a JSON error body
                            // produces a toast.
                            if (errorResponse != null) {
                                ToastUtils.showToast(""+errorResponse.optString("codeMsg"));
                            }
                        }
                    }
            );
        }

        @Override
        public int getItemCount() {
            // Reads the shared list directly, so the count follows appends and removals made
            // elsewhere.
            return list.size();
        }

        /**
         * Looks up the five row views once per inflated row so that bind does not repeat the
         * lookups.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            private final TextView tvTitle;//标题

            private final TextView tvTime ;//时间

            private final TextView tvContent ;//内容

            private final TextView tvFrom;//来着于

            private final ImageView imImg ;//图片

            private View root;

            public MyViewHolder(View root) {
                super(root);
                tvTitle = (TextView) root.findViewById(R.id.tv_title);
                tvTime = (TextView) root.findViewById(R.id.tv_time);
                tvContent = (TextView) root.findViewById(R.id.tv_content);
                tvFrom = (TextView) root.findViewById(R.id.tv_from);
                imImg = (ImageView) root.findViewById(R.id.im_img);
                this.root = root;
        }

            /**
             * Each value is prefixed with "" to turn it into text; the time is converted to a
             * string before StatusTimeUtils formats it.
             */
            public void bind(Collection.TopicListEntity s) {
                tvTitle.setText(""+s.getTopicTitle());
                tvTime.setText(""+StatusTimeUtils.instance(MyCollectionActivity.this).buildTimeString(""+s.getTopicTime()));
                tvContent.setText(""+s.getTopicContentFragment());
                tvFrom.setText(""+s.getTopicCreatorName());
                // The image list must not be null here; when it has entries only the first URL is
                // loaded, otherwise the image view is hidden so the row takes no space for it.
                if(s.getTopicImgsUrl().size()>0){
                    imImg.setVisibility(View.VISIBLE);
                    Picasso.with(MyCollectionActivity.this).load(""+s.getTopicImgsUrl().get(0)).into(imImg);
                }else {
                    imImg.setVisibility(View.GONE);
                }
    }
}
}
}
