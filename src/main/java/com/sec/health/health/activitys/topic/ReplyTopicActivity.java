/*
 * Lets the signed-in doctor post text either as a new comment on a topic or as a reply to an
 * existing comment, choosing the mode from which extra the launching Intent carries. onCreate
 * reads the extras into topicId, isReplyTopic and, for replies, the target comment and
 * firstCommentId. The confirm menu item copies the text field into commentContent and sends it
 * through topicComment or replyComment. Both requests post the stored user's token, id, name and
 * head-image key, close the screen on code "00", and broadcast a logout message on code "08".
 */
package com.sec.health.health.activitys.topic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.R;
import com.sec.health.health.activitys.rehaPlan.SimpleBaseActivity;
import com.sec.health.health.beans.CommentBean;
import com.sec.health.health.util.HttpUtil;
import com.sec.health.health.util.StringUtils;
import com.sec.health.health.video.utils.ToastUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * etFeedBack is looked up right after super.onCreate, so the layout set in initView must already
 * be in place by then.
 */
public class ReplyTopicActivity extends SimpleBaseActivity {

    private Toolbar toolbar;

    /**
     * Comment being replied to; set only when the Intent carries "commentItem", and read by
     * replyComment for the reply target's user id, name and comment id.
     */
    private CommentBean.TopicCommentInfoEntity.CommentCommentListEntity commentItem;
    private String firstCommentId;
    String topicId;
    private EditText etFeedBack;
    /**
     * Filled from the text field by getString just before sending; null until the first menu
     * selection.
     */
    private String commentContent;
    /**
     * True for the "topicComment" and "PtopicId" extras (new comment), false for "commentItem"
     * (reply); it picks topicComment or replyComment on confirm and stays false when no known
     * extra is present.
     */
    private boolean isReplyTopic;


    private void assignViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("话题回复");
        etFeedBack=(EditText)findViewById(R.id.et_feedBack);

        Intent intent=getIntent();
        // The extras are checked in this order, so an Intent carrying both "topicComment" and
        // "commentItem" is handled as a new comment; with none of the three, topicId stays null.
        if(getIntent().hasExtra("topicComment")){
            topicId=intent.getStringExtra("topicComment");
            isReplyTopic =true;
        }else if(intent.hasExtra("commentItem")){
            isReplyTopic =false;
            topicId=intent.getStringExtra("topicId");
            commentItem=(CommentBean.TopicCommentInfoEntity.CommentCommentListEntity)intent.getSerializableExtra("commentItem");
            firstCommentId=intent.getStringExtra("firstCommentId");
        }else if(intent.hasExtra("PtopicId")){
            isReplyTopic =true;
            topicId=intent.getStringExtra("PtopicId");
        }
        ToastUtils.showToast(""+topicId);


    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_reply_topic);

    }

    /**
     * Posts a new top-level comment on topicId: code "00" toasts the server's codeMsg and closes
     * the screen, "08" sends the logout broadcast and stays open, and any other code shows
     * nothing.
     */
    private void topicComment() {
        RequestParams params=new RequestParams();
        params.put("oprToken", MyPreference.getUser().getToken());
        params.put("oprId",""+ MyPreference.getUser().getDoctorId());
        params.put("oprName",""+ MyPreference.getUser().getDoctorName());
        // Sends only a slice of the stored head image URL: the text from a fixed character offset
        // up to its first '?'.
        params.put("oprHeadQiniuKey",""+ MyPreference.getUser().getDoctorHeadImgUrl().substring(40,MyPreference.getUser().getDoctorHeadImgUrl().indexOf("?")));
        params.put("topicId",""+topicId);
        params.put("commentContent",""+commentContent);
        HttpUtil.post("http://203.0.113.10/reha/topic/topicComment", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if("00".equals(response.optString("code"))){
                    Toast.makeText(ReplyTopicActivity.this,""+response.optString("codeMsg"), Toast.LENGTH_SHORT).show();
                    finish();
                }else if (response.opt("code").equals("08")) {
                    Intent intents = new Intent("android.intent.action.MY_BROADCAST");
                    intents.putExtra("msg", "logout");
                    sendBroadcast(intents);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtils.showToast(""+(errorResponse != null ? errorResponse.optString("codeMsg") : ""));
            }
        });
    }
    /**
     * Same request as topicComment plus the reply target fields, so commentItem and firstCommentId
     * must have come from the Intent; it is reached only when isReplyTopic is false.
     */
    private void replyComment() {
        RequestParams params=new RequestParams();
        params.put("oprToken", MyPreference.getUser().getToken());
        params.put("oprId",""+ MyPreference.getUser().getDoctorId());
        params.put("oprName",""+ MyPreference.getUser().getDoctorName());
        params.put("oprHeadQiniuKey",""+ MyPreference.getUser().getDoctorHeadImgUrl().substring(40,MyPreference.getUser().getDoctorHeadImgUrl().indexOf("?")));
        params.put("topicId",""+topicId);
        params.put("commentContent",""+commentContent);
        params.put("replyId",""+commentItem.getCCommentUid());//如果是回复评论的评论,则replyID是评论的评论用户id
        params.put("replyName",""+commentItem.getCCommentUname());//如果是回复评论的评论,则replyname是评论的评论用户name
        params.put("replyCommentId",""+commentItem.getCCommentId());
        params.put("firstCommentId",""+firstCommentId);
        HttpUtil.post("http://203.0.113.10/reha/topic/replyComment", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if("00".equals(response.optString("code"))){
                    Toast.makeText(ReplyTopicActivity.this,"reply", Toast.LENGTH_SHORT).show();
                    finish();
                }else if (response.opt("code").equals("08")) {
                    Intent intents = new Intent("android.intent.action.MY_BROADCAST");
                    intents.putExtra("msg", "logout");
                    sendBroadcast(intents);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtils.showToast(""+(errorResponse != null ? errorResponse.optString("codeMsg") : ""));
            }
        });
    }

    /**
     * onOptionsItemSelected calls this before the emptiness check, so the check and the request
     * see the text as it is at that moment.
     */
    public void getString() {
        commentContent = etFeedBack.getText().toString();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_reply_topic, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Runs for every menu item, not just the confirm action.
        getString();
        if (id == R.id.action_confirm) {
            // Empty input sends nothing, yet the confirm event is still reported as handled.
            if(!StringUtils.isEmpty(commentContent)) {
                if(isReplyTopic){
                    topicComment();
                }else{
                    replyComment();
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
