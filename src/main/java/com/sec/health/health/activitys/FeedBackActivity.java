/*
 * Collects a written suggestion from the user, posts it to the server and then returns to
 * NavigatorActivity. A TextWatcher on the input rolls back any edit whose first inserted character
 * fails isEmojiCharacter. It restores a snapshot taken in beforeTextChanged and uses the resetText
 * flag to skip the nested callbacks caused by its own setText. The send click trims the text and
 * sends it only when at least 20 characters remain.
 */
package com.sec.health.health.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.litesuits.http.LiteHttp;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.BaseActivity;
import com.sec.health.health.R;
import com.yixia.camera.util.StringUtils;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener{
    private EditText et_feedBack;
    private Button btn_send;
    private String feedBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("意见反馈");
        context = FeedBackActivity.this;
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_feed_back);
        et_feedBack = (EditText) findViewById(R.id.et_feedBack);
        // The watcher is attached as soon as the view exists, so every edit, including the first,
        // is screened.
        et_feedBack.addTextChangedListener(watcher);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        context = FeedBackActivity.this;
    }

    /**
     * Posts the token, the user's doctor id as acctId, and the suggestion as a URL-encoded form,
     * asynchronously; only code "00" counts as success, and other codes are just logged.
     */
    public void feedBack(String feedBack){
        //  上传反馈意见
        StringRequest postRequest = new StringRequest("http://203.0.113.10/reha/common/sendSuggestion");
        postRequest.setMethod(HttpMethods.Post)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    public Intent intent;

                    @Override
                    public void onSuccess(String t, Response<String> r) {

                        try {
                            JSONObject jsonObject = new JSONObject(t);
                            String stCode = jsonObject.optString("code");
                            if (stCode.equals("00")) {

                                Toast.makeText(FeedBackActivity.this.getApplicationContext(), "康复宝感谢您的意见", Toast.LENGTH_SHORT).show();
                                intent = new Intent(FeedBackActivity.this, NavigatorActivity.class);
                                // CLEAR_TOP makes Android close the activities above an existing
                                // NavigatorActivity in the task and bring it forward, and finish()
                                // then removes this screen as well.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                               Log.d("result",""+stCode);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> r) {
                        Toast.makeText(FeedBackActivity.this.getApplicationContext(), "提交有误", Toast.LENGTH_SHORT).show();
                    }
                });

        LiteHttp liteHttp = LiteHttp.newApacheHttpClient(null);
        LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
        pList.add(new NameValuePair("oprToken", MyPreference.getUser().getToken()));
        pList.add(new NameValuePair("acctId", MyPreference.getUser().getDoctorId()+""));
        pList.add(new NameValuePair("suggestion", feedBack));

        postRequest.setHttpBody(new UrlEncodedFormBody(pList));
        liteHttp.executeAsync(postRequest);
    }


    @Override
    public void onClick(View v) {

        // Trimmed once per click; for example "  ok  " becomes "ok", which is not empty but has 2
        // characters, so the length check below rejects it.
        feedBack=et_feedBack.getText().toString().trim();
        switch (v.getId()){
            case R.id.btn_send:
                if (StringUtils.isEmpty(feedBack)){
                    Toast.makeText(this,"请输入反馈内容:)",Toast.LENGTH_SHORT).show();
                }else if(feedBack.length()<20){
                    Toast.makeText(this,"请输入大于20字的有效意见",Toast.LENGTH_SHORT).show();

                }else {
                    feedBack(feedBack);
                }


                break;
        }
    }
    /**
     * Set while the watcher is restoring the old text, so the callbacks fired by that restore
     * neither re-check characters nor overwrite the snapshot.
     */
    private boolean resetText;
    /**
     * The text as it stood before the latest edit; this is what gets restored when a rejected
     * character is typed.
     */
    private String tmp;
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // start is where the new text begins, so charAt(start) is the first inserted
            // character. A deletion at the end gives start equal to the length and lands in the
            // else branch, which also clears resetText during the nested restore pass.
            if (!resetText&&start<s.length()) {
                char c = s.charAt(start);
                if (isEmojiCharacter(c)) {
                    resetText = true;
                    // setText calls this watcher again before returning; resetText is set first,
                    // so that nested pass only clears the flag.
                    et_feedBack.setText(tmp);
                    et_feedBack.setSelection(tmp.length());
                    Toast.makeText(FeedBackActivity.this, "不支持表情输入", Toast.LENGTH_SHORT).show();
                }
            } else {
                resetText = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // During a restore the snapshot is kept, unless the change starts at or beyond the end
            // of the current text.
            if (!resetText || s.toString().length() <= start) {
                tmp = s.toString();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    // 不在常规字符范围内的字符视为表情
    private static boolean isEmojiCharacter(char codePoint) {
        // True for any char outside the listed ranges. Surrogate halves 0xD800 to 0xDFFF fall in
        // no range, so a character above U+FFFF, stored as a surrogate pair, is caught by its
        // first half. For example, U+1F600 is stored as 0xD83D 0xDE00, and 0xD83D lies between
        // 0xD7FF and 0xE000. Control chars such as 0x1, and the values 0xFFFE and 0xFFFF, are
        // flagged too.
        return !((codePoint == 0x0) || (codePoint == 0x9)
                || (codePoint == 0xA) || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }
}
