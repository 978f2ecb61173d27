/*
 * A doctor's reply screen for an order: it shows a thumbnail of an attached video and collects the
 * reply text, which a TextWatcher keeps free of emoji. The video path comes from the launching
 * intent's "videoUrl" extra, or later from any String posted on EventBus, which replaces url and
 * redraws the thumbnail. Confirming hands url, qiniuToken, key, videoId and the text to
 * StartVetService and closes the screen. The methods that request an upload token, upload the file
 * under a random key and post the reply to the server share the url, key, qiniuToken, videoId and
 * doctorContent fields.
 */
package com.sec.health.health.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.response.Response;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.BaseActivity;
import com.sec.health.health.R;
import com.sec.health.health.beans.HttpResult;
import com.sec.health.health.rongyun.ui.LoadingDialog;
import com.sec.health.health.service.StartVetService;
import com.sec.health.health.util.AsyncExecutor;
import com.sec.health.health.util.EmojiFilter;
import com.sec.health.health.util.GsonUtils;
import com.sec.health.health.util.StringRequestHolder;
import com.sec.health.health.util.StringUtils;
import com.sec.health.health.video.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Holds the launching intent until onClick and startVet replace it with the intents they
     * start.
     */
    private Intent intent;
    /**
     * Trimmed reply text, refreshed by initString on each confirm tap and sent by startVet and the
     * service.
     */
    String doctorContent;
    private LoadingDialog mDialog;

    EditText et_adds_on;
    ImageView im_video_surface;
    private Button btn_confirm;

    /**
     * Thumbnail built in onCreate from the "videoUrl" extra; onDestroy recycles it.
     */
    Bitmap bitmap = null;
    String url;
    String key;
    /**
     * Thumbnail built for a path received through EventBus; onDestroy recycles it unless it is
     * already recycled.
     */
    private Bitmap docVideo;
    private String TAG = "ReplyActivity";
    /**
     * Set only by uploadVideoReq from the server's "qiniuToken" field, so it stays null until that
     * request succeeds.
     */
    private String qiniuToken;
    /**
     * Order id from the intent; startVet sends this field as "id" whatever argument it is given.
     */
    private String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("回复订单");
        intent = getIntent();
        EventBus.getDefault().register(this);

        // Without the extra, url stays null until an EventBus event supplies a path.
        if (intent.hasExtra("videoUrl")){
            url = intent.getStringExtra("videoUrl");
            // Thumbnail is decoded on the calling thread here, at the larger size and
            // FULL_SCREEN_KIND.
            bitmap = getVidioBitmap(url,400,200,MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
            im_video_surface.setImageBitmap(bitmap);
        }
        if (intent.hasExtra("videoId")){
            videoId = intent.getStringExtra("videoId");
        }
    }

    //Eventbus接收消息，直接运行在主线程中获取此事件发送过来的消息
    public void onEventMainThread(String event) {
        // Any String posted on the default EventBus is taken as a new video path, so it overwrites
        // url for the later upload and service extras.
        String str = "onEventMainThread收到了消息：" + event;
        url = event;
        Toast.makeText(ReplyActivity.this,str,Toast.LENGTH_LONG).show();
        // The frame is decoded in the worker's doInBackground, and the view is only updated in
        // onPostExecute.
        AsyncExecutor asyncExecutor = new AsyncExecutor();
        asyncExecutor.execute(new AsyncExecutor.Worker<Object>() {

            @Override
            protected Object doInBackground() {
                docVideo = getVidioBitmap(url, 200, 100, MediaStore.Images.Thumbnails.MICRO_KIND);
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // The view is made visible because the layout may start with it hidden.
                im_video_surface.setImageBitmap(docVideo);
                im_video_surface.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_reply);

        // Pan mode shifts the window so the focused input stays above the keyboard instead of
        // resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        et_adds_on = (EditText) findViewById(R.id.et_adds_on);
        //不支持表情输入;
        et_adds_on.addTextChangedListener(watcher);
        im_video_surface = (ImageView) findViewById(R.id.im_video_surface);

        // While a finger is on the input, the parent is told not to intercept, so a drag scrolls
        // the multi-line text rather than the enclosing container; UP and CANCEL hand control
        // back.
        et_adds_on.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }else if(event.getAction() == MotionEvent.ACTION_CANCEL){
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false lets the EditText handle the event as usual, including focus and
                // cursor placement.
                return false;
            }
        });
        mDialog = new LoadingDialog(this);
        mDialog.setText("正在上传,请耐心等候...");
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);

    }


    /**
     * createVideoThumbnail reads a frame of the given kind, and extractThumbnail scales and
     * centre-crops it to width by height. OPTIONS_RECYCLE_INPUT frees the intermediate frame, and
     * a null frame gives a null result.
     */
    public Bitmap getVidioBitmap(String filePath, int width, int height, int kind){
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is nulled after recycling so nothing reuses a freed bitmap.
        if (bitmap != null){
            bitmap.recycle();
            bitmap = null;
        }
        if (docVideo != null){
            if (!docVideo.isRecycled()){
                docVideo.recycle();
            }
        }
        // Pairs with the register call in onCreate so EventBus keeps no reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    private void initString() {
        // Trim means text of only spaces becomes empty and is rejected by onClick.
        doctorContent = et_adds_on.getText().toString().trim();
    }

    /**
     * Set while the watcher rewrites the text itself, so the nested callbacks caused by setText
     * neither keep the emoji text nor loop.
     */
    private boolean resetText;
    /**
     * Last text seen before an edit, restored when an emoji is typed.
     */
    private String tmp;

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // start is where the inserted text begins, so only its first char is checked. Example:
            // "ab" plus an emoji at 2 gives length 4, and charAt(2) is a surrogate half, so it
            // counts as emoji.
            if(!resetText && start < s.length()) {
                char c = s.charAt(start);
                if(isEmojiCharacter(c)) {
                    resetText = true;
                    // 重置为字符
                    et_adds_on.setText(tmp);
                    // setText calls the watcher again: the nested beforeTextChanged keeps tmp
                    // because resetText is true, and the nested onTextChanged takes the else
                    // branch and clears the flag. The cursor then goes back to the end of "ab".
                    et_adds_on.setSelection(tmp.length());
                    Toast.makeText(ReplyActivity.this, "不支持表情输入", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Also reached for a deletion at the end of the text (start equals the new
                // length), which needs no check.
                resetText = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // 非法字符：只记录一次。
            if(!resetText || s.toString().length() <= start) {
                // During a reset, tmp keeps the pre-emoji text; it is refreshed on ordinary edits
                // and whenever start is at or past the old length.
                tmp = s.toString();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    // 判断是否为表情
    private static boolean isEmojiCharacter(char codePoint){
        // Returns true for any char outside NUL, tab, LF, CR and the listed ranges. A char never
        // exceeds 0xFFFF, so supplementary characters arrive as surrogate halves, which fall
        // outside every range and are reported as emoji.
        return !((codePoint == 0x0 ) || (codePoint == 0x9 ) || (codePoint == 0xA ) ||
                (codePoint == 0xD ) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF )) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }




    /**
     * Runs the file upload off the main thread; the first argument must be the upload token.
     */
    public class ProgressBarAsyncTask extends AsyncTask<String, Integer, String>{

        @Override
        protected String doInBackground(String... strings) {

            uploadToQiniu(strings[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Disabling the button blocks repeat taps while the reply is handed off, and only
                // the empty-text branch enables it again.
                btn_confirm.setClickable(false);
                initString();
                // EmojiFilter is applied before the empty check, so text made only of emoji counts
                // as empty.
                if ((doctorContent == null
                        || StringUtils.isEmpty(EmojiFilter.filterEmoji(doctorContent)))) {
                    btn_confirm.setClickable(true);
                    Toast.makeText(this, "请输入回复内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mDialog != null && !mDialog.isShowing()) {
                }
                Toast.makeText(this, "正在发送，请保持网络畅通", Toast.LENGTH_SHORT).show();
                // qiniuToken and key carry whatever the upload methods last stored, or null if
                // none of them ran in this activity.
                intent = new Intent(this, StartVetService.class);
                intent.putExtra("url", url);
                intent.putExtra("qiniuToken", qiniuToken);
                intent.putExtra("doctorContent", doctorContent);
                intent.putExtra("key", key);
                intent.putExtra("videoId", videoId);

                startService(intent);

                // The screen closes right after starting the service, so the upload and reply
                // continue in StartVetService, not here.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for an upload token with the user's oprToken. On code "00" it starts the
     * upload task; on any other code it shows codeMsg and a login-elsewhere dialog.
     */
    private void uploadVideoReq() {
        StringRequestHolder stringRequestHolder = new StringRequestHolder("http://203.0.113.51/reha/common/uploadVideoReq");
        //获取七牛Token
        stringRequestHolder.addParams("oprToken", MyPreference.getUser().getToken());

        stringRequestHolder.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                HttpResult httpResult = GsonUtils.parse(s, HttpResult.class);
                if ("00".equals(httpResult.code)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // If this parse throws, the task on the next line still runs with whatever
                        // qiniuToken already held.
                        qiniuToken = jsonObject.getString("qiniuToken");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    new ProgressBarAsyncTask().execute(qiniuToken);
                } else {

                    ToastUtils.showToast("" + httpResult.codeMsg);
                    AlertDialog.Builder builder = new AlertDialog.Builder(ReplyActivity.this);
                    builder.setMessage("您已在别处登录")
                            .setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming broadcasts the custom action with msg "logout"
                                    // for a receiver elsewhere in the app to act on.
                                    Intent intent = new Intent("android.intent.action.MY_BROADCAST");

                                    intent.putExtra("msg", "logout");

                                    sendBroadcast(intent);
                                }
                            }).show();

                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                ToastUtils.showToast("请求失败");
                e.printStackTrace();
            }
        });

        stringRequestHolder.excute();
    }

    /**
     * Uploads the file at url with the given token under a new key. The completion handler calls
     * startVet without looking at ResponseInfo, so the reply is posted whatever the upload
     * outcome.
     */
    public void uploadToQiniu(String qiniuToken) {
        UploadManager uploadManager = new UploadManager();
        File file = new File(url);
        // A fresh UUID per call is both the storage key and, through the key field, the
        // replyVideoKey that startVet sends.
        key = UUID.randomUUID().toString();
        uploadManager.put(file, key, qiniuToken, new UpCompletionHandler() {
            @Override
            public void complete(String k, ResponseInfo info, JSONObject response) {
                startVet(videoId);
            }
        }, null);
    }


    /**
     * Reports upload status "200" with an empty message for qiniuKey, and on code "00" goes on to
     * startVet.
     */
    public void uploadVideoResult(String key) {

        StringRequestHolder stringRequestHolder = new StringRequestHolder("http://203.0.113.51/reha/common/uploadVideoResult");
        Log.d(TAG, "acctId=" + MyPreference.getUser().getDoctorId());
        stringRequestHolder.addParams("oprToken", MyPreference.getUser().getToken());
        stringRequestHolder.addParams("acctId", MyPreference.getUser().getDoctorId() + "");
        stringRequestHolder.addParams("uploadResult", "200");
        stringRequestHolder.addParams("uploadMessage", "");
        stringRequestHolder.addParams("qiniuKey", key);
        stringRequestHolder.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                Log.d(TAG, "s=" + s);
                HttpResult httpResult = GsonUtils.parse(s, HttpResult.class);
                if ("00".equals(httpResult.code)) {
                    // The id is parsed twice; the optString value below replaces this one and is
                    // "" if the field is absent.
                    String videoId = GsonUtils.parseByName(s, "id", String.class);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        videoId = jsonObject.optString("id");
                        startVet(videoId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToast("" + httpResult.codeMsg);
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                e.printStackTrace();
            }
        });
        stringRequestHolder.excute();
    }


    /**
     * Posts the reply: the videoId field as "id", the text, and the current key as replyVideoKey.
     * On code "00" it closes the loading dialog, opens NavigatorActivity and finishes; otherwise
     * it shows codeMsg.
     */
    public void startVet(String videoId) {

        StringRequestHolder stringRequestHolder = new StringRequestHolder("http://203.0.113.51/reha/vet/doctorReply");
        Log.d(TAG, "acctId=" + MyPreference.getUser().getDoctorId());
        stringRequestHolder.addParams("oprToken", MyPreference.getUser().getToken());
        stringRequestHolder.addParams("id", "" + this.videoId);
        // Concatenating with "" sends the text "null" if doctorContent was never set.
        stringRequestHolder.addParams("doctorContent", doctorContent + "");
        stringRequestHolder.addParams("replyVideoKey", key);
        stringRequestHolder.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                Log.d(TAG, "s=" + s);
                HttpResult httpResult = GsonUtils.parse(s, HttpResult.class);
                if ("00".equals(httpResult.code)) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    // Replacing the intent field here is harmless because the activity finishes
                    // right after.
                    intent = new Intent(ReplyActivity.this, NavigatorActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtils.showToast("" + httpResult.codeMsg);
                    Log.d("result", httpResult.code);
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                ToastUtils.showToast("startVet Failed");

                e.printStackTrace();
            }
        });

        stringRequestHolder.excute();
    }
}
