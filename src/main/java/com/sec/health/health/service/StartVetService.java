/*
 * Runs a doctor's video reply as a chain of three network steps: fetch an upload token from the
 * server, upload the local video file to Qiniu storage under a fresh random key, then post the
 * reply text and that key to the reply endpoint. Each step starts the next only from its own
 * success callback. The fields filled from the intent are state shared across the steps, which
 * later steps read or overwrite. Outcomes are reported through toasts and broadcasts.
 */
package com.sec.health.health.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.response.Response;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.beans.HttpResult;
import com.sec.health.health.util.GsonUtils;
import com.sec.health.health.util.StringRequestHolder;
import com.sec.health.health.video.utils.ToastUtils;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class StartVetService extends IntentService {
    /**
     * Upload token from the intent, replaced by the one the server returns in uploadVideoReq when
     * that response parses.
     */
    private String qiniuToken;
    private String url;
    /**
     * Set from the intent but overwritten with a random UUID in uploadToQiniu before the upload,
     * so the value startVet sends in this chain is the upload key.
     */
    private String key;
    private String videoId;
    private String doctorContent;

    public StartVetService() {
        super("StartVetService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored and no request is made.
        if (intent != null) {
            qiniuToken = intent.getStringExtra("qiniuToken");
            url = intent.getStringExtra("url");
            key = intent.getStringExtra("key");
            videoId = intent.getStringExtra("videoId");
            doctorContent = intent.getStringExtra("doctorContent");
            // Only the first request starts here; the rest of the chain runs from its callbacks.
            uploadVideoReq();
        }
    }

    private void uploadVideoReq() {
        StringRequestHolder rh = new StringRequestHolder("http://203.0.113.1/reha/common/uploadVideoReq");
        rh.addParams("oprToken", MyPreference.getUser().getToken());
        rh.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                HttpResult result = GsonUtils.parse(s, HttpResult.class);
                // Code "00" means success; any other code shows the server's message, and "08"
                // also broadcasts a logout action.
                if ("00".equals(result.code)) {
                    // The response carries a fresh upload token for Qiniu
                    try {
                        // The token sits at the top level of the response; if it is missing or the
                        // body fails to parse, the exception is only printed and the intent's
                        // token is kept.
                        JSONObject jsonObject = new JSONObject(s);
                        qiniuToken = jsonObject.getString("qiniuToken");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The upload is handed to an AsyncTask so that the file transfer runs in
                    // doInBackground, away from this callback.
                    new ProgressBarAsyncTask().execute(qiniuToken);
                } else {
                    ToastUtils.showToast("" + result.codeMsg);
                    if (result.code.equals("08")) {
                        Intent intentMsg = new Intent("android.intent.action.logout");
                        intentMsg.putExtra("msg", "logout");
                        sendBroadcast(intentMsg);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                ToastUtils.showToast("请求失败");
                e.printStackTrace();
            }
        });
        rh.excute();
    }


    public void uploadToQiniu(String uploadToken) {
        UploadManager uploadManager = new UploadManager();
        // url is a local file path here, not a web address.
        File data = new File(url);
        // A new 36-character UUID string per upload becomes both the storage key and, through the
        // field, the replyVideoKey that startVet sends.
        key = UUID.randomUUID().toString();
        uploadManager.put(data, key, uploadToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            // Only a successful upload leads to the reply request; a failed one
                            // ends the chain with a toast.
                            startVet(videoId);
                        } else {
                            ToastUtils.showToast("视频上传失败");
                        }
                    }
                }, null);
    }

    public void startVet(String id) {
        StringRequestHolder rh = new StringRequestHolder("http://203.0.113.1/reha/vet/doctorReply");
        rh.addParams("oprToken", MyPreference.getUser().getToken());
        // Concatenating with an empty string turns a null extra into the text "null" instead of
        // failing.
        rh.addParams("id", id + "");
        rh.addParams("doctorContent", doctorContent + "");
        rh.addParams("replyVideoKey", key);

        rh.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                HttpResult result = GsonUtils.parse(s, HttpResult.class);
                if ("00".equals(result.code)) {
                    Intent intent = new Intent();
                    // Receivers of this action learn that the reply was sent; nothing is broadcast
                    // on failure.
                    intent.setAction("android.sec.reha.vetFinish");
                    ToastUtils.showToast("视频发送成功");
                    sendBroadcast(intent);
                } else {
                    ToastUtils.showToast("" + result.codeMsg);
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                ToastUtils.showToast("startVet Failed");
                e.printStackTrace();
            }
        });
        rh.excute();
    }


    /**
     * Runs uploadToQiniu on a background thread; params[0] must be the upload token.
     */
    public class ProgressBarAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // 在这里进行网络传输
            uploadToQiniu(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

}
