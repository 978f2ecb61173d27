/*
 * Lists the ratings patients left for one doctor. initView reads the doctor id and name from the
 * intent and posts a single request for page 1 with up to 15 marks. On code "00" the parsed
 * entries are appended to list, which backs the anonymous BaseAdapter, and the adapter is
 * attached. Code "08" sends a broadcast carrying "logout", and a failure with a JSON body shows
 * its codeMsg in a toast. Each row shows an avatar, name, formatted time, text, a read-only rating
 * and an optional image.
 */
package com.sec.health.health.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sec.health.health.R;
import com.sec.health.health.activitys.rehaPlan.SimpleBaseActivity;
import com.sec.health.health.beans.DoctorInfoBean;
import com.sec.health.health.customview.CircleImageView;
import com.sec.health.health.util.GsonUtils;
import com.sec.health.health.util.HttpUtil;
import com.sec.health.health.util.StatusTimeUtils;
import com.sec.health.health.util.StringUtils;
import com.sec.health.health.video.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class CommentListActivity extends SimpleBaseActivity {
    private ListView lv_rate;

    /**
     * Stays null when the intent has no "docId" extra, and the request then sends the text "null"
     * as doctorId.
     */
    private String docId;
    private String name;
    private ArrayList<DoctorInfoBean.MarksListEntity> list = new ArrayList<>();
    private Intent intent;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(name+"的评价");

    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_comment_list);
        lv_rate = (ListView) findViewById(R.id.lv_rate);
        intent = getIntent();
        // Both docId and name are read only when "docId" is present, so a name without an id is
        // ignored.
        if (intent.hasExtra("docId")) {
            docId = intent.getStringExtra("docId");
            name = intent.getStringExtra("name");
        }
        moreMarksList(docId);

    }

    private void moreMarksList(String docId) {
        RequestParams params = new RequestParams();
        // moreMarksList is only called from initView with the literal page "1", so at most the
        // first 15 marks are loaded.
        params.put("pageNow", "1");
        params.put("doctorId", "" + docId);
        params.put("pageSize", "15");
        HttpUtil.post("http://203.0.113.10/reha/doctor/moreMarksList", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // "00" is the only code treated as success; any other code leaves the list
                // untouched.
                if ("00".equals(response.optString("code"))) {
                    ArrayList<DoctorInfoBean.MarksListEntity> marks = GsonUtils.parseByName(response.toString(),"marksList",
                            new TypeToken<ArrayList<DoctorInfoBean.MarksListEntity>>() {}.getType());
                    // Entries are appended, not replaced, and the adapter reads list directly, so
                    // notifyDataSetChanged redraws rows from the new contents.
                    list.addAll(marks);
                    lv_rate.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // "08" is handled as a session end: a broadcast on this action with msg
                    // "logout" goes to whatever receivers are registered for it.
                    if (response.opt("code").equals("08")) {
                        Intent intent = new Intent("android.intent.action.MY_BROADCAST");
                        intent.putExtra("msg", "logout");
                        sendBroadcast(intent);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // errorResponse is null when the failed reply had no JSON body, and in that case
                // no toast is shown.
                if (errorResponse != null) {
                    ToastUtils.showToast("" + errorResponse.optString("codeMsg"));
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the action bar shows no menu items from this
        // screen.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses the row index as the item id and reads the outer list on every call, so it reflects
     * whatever list holds when asked.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public DoctorInfoBean.MarksListEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
            ViewHolder vh;
            // New rows are inflated once and keep their ViewHolder in the view tag; recycled rows
            // fetch it back instead of searching the view tree again.
            if (contentView == null) {
                contentView = getLayoutInflater().inflate(R.layout.item_comment, null);
                vh = new ViewHolder(contentView);
                contentView.setTag(vh);
            } else {
                vh = (ViewHolder) contentView.getTag();
            }
            vh.bind(list.get(position));
            // Resets any change so the rating stays read-only
            vh.rbarrating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    vh.rbarrating.setRating(list.get(position).getMarks());
                }
            });
            return contentView;
        }

        class ViewHolder {

            public final CircleImageView cvimg;
            public final TextView tvname,tv_time;
            public final TextView tvcontent;
            public final RatingBar rbarrating;
            public final View root;
            private  ImageView im_video;


            public ViewHolder(View root) {
                cvimg = (CircleImageView) root.findViewById(R.id.cv_img);
                im_video= (ImageView) root.findViewById(R.id.im_video);
                tvname = (TextView) root.findViewById(R.id.tv_name);
                tv_time= (TextView) root.findViewById(R.id.tv_time);
                tvcontent = (TextView) root.findViewById(R.id.tv_content);
                rbarrating = (RatingBar) root.findViewById(R.id.rbar_rating);
                this.root = root;
            }

            public void bind(DoctorInfoBean.MarksListEntity bean) {
                // The ic_error drawable is shown while the avatar loads.
                Picasso.with(CommentListActivity.this).load(bean.getMarksHeadUrl()).placeholder(R.drawable.ic_error).into(cvimg);
                // Prefixing "" prints "null" instead of crashing when the name is missing.
                tvname.setText(""+bean.getMarksName());
                // Visibility is set on every bind so a recycled row always shows its time.
                tv_time.setVisibility(View.VISIBLE);
                tv_time.setText(StatusTimeUtils.instance(CommentListActivity.this).buildTimeString(bean.getMarksTime()));
                tvcontent.setText(""+bean.getMarksContent());
                rbarrating.setRating(bean.getMarks());
                // Without a media link, the pending load is cancelled and the image cleared, so a
                // recycled row does not keep the previous row's picture.
                if (!StringUtils.isEmpty(bean.getMarksUrl())){
                    Picasso.with(CommentListActivity.this).load(bean.getMarksUrl()).placeholder(R.drawable.ic_error).into(im_video);
                } else {
                    Picasso.with(CommentListActivity.this).cancelRequest(im_video);
                    im_video.setImageDrawable(null);
                }

            }
        }
    };


}
