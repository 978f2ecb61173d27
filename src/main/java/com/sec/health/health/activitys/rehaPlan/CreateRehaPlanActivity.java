package com.sec.health.health.activitys.rehaPlan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.R;
import com.sec.health.health.customview.CircleImageView;
import com.sec.health.health.util.HttpUtil;
import com.sec.health.health.util.StringUtils;
import com.sec.health.health.video.utils.ToastUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 新建康复计划：给一位患者写标题、内容、康复周期和提醒时间，发到服务器。
 * 从患者页进来时带着患者（patientId, patientName, imgUrl, diseaseType）。
 */
public class CreateRehaPlanActivity extends SimpleBaseActivity implements View.OnClickListener {

    private CircleImageView cvImg;
    private TextView tvName;
    private TextView tvType;
    private EditText etTitle;
    private EditText etContent;
    private EditText etDuration;
    private EditText etRemindTime;
    private String patientId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("新建康复计划");
        Intent intent = getIntent();
        if (intent.hasExtra("patientId")) {
            patientId = intent.getStringExtra("patientId");
            showPatient(intent.getStringExtra("patientName"), intent.getStringExtra("diseaseType"), intent.getStringExtra("imgUrl"));
        }
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_create_reha_plan);
        cvImg = (CircleImageView) findViewById(R.id.cv_img);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvType = (TextView) findViewById(R.id.tv_type);
        etTitle = (EditText) findViewById(R.id.et_title);
        etContent = (EditText) findViewById(R.id.et_content);
        etDuration = (EditText) findViewById(R.id.et_duration);
        etRemindTime = (EditText) findViewById(R.id.et_remind_time);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    private void showPatient(String name, String diseaseType, String imgUrl) {
        tvName.setText(StringUtils.nullToString(name));
        tvType.setText(StringUtils.nullToString(diseaseType));
        if (!StringUtils.isEmpty(imgUrl)) {
            Glide.with(this).load(imgUrl).placeholder(R.drawable.user_default).into(cvImg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                if (StringUtils.isEmpty(patientId)) {
                    Toast.makeText(this, "请选择患者", Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isEmpty(etTitle.getText().toString().trim())) {
                    Toast.makeText(this, "请填写计划标题", Toast.LENGTH_SHORT).show();
                } else {
                    createRecovery("");
                }
                break;
        }
    }

    /**
     * 发送计划
     *
     * @param imgKey 图片的七牛key，没有图片时为空
     */
    private void createRecovery(String imgKey) {
        RequestParams params = new RequestParams();
        params.put("oprToken", MyPreference.getUser().getToken());
        params.put("oprId", "" + MyPreference.getUser().getDoctorId());
        params.put("sickId", patientId);
        params.put("title", etTitle.getText().toString().trim());
        params.put("doctorContent", etContent.getText().toString());
        params.put("recoveryDuration", etDuration.getText().toString());
        params.put("remindTime", etRemindTime.getText().toString());
        params.put("imgQiniuKey", imgKey);
        HttpUtil.post("http://203.0.113.1/reha/recovery/docCreateRecovery", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if ("00".equals(response.optString("code"))) {
                    ToastUtils.showToast("" + response.optString("codeMsg"));
                    finish();
                } else if ("08".equals(response.optString("code"))) {
                    new AlertDialog.Builder(CreateRehaPlanActivity.this).setMessage("您已在别处登录").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent("android.intent.action.MY_BROADCAST");
                            intent.putExtra("msg", "logout");
                            sendBroadcast(intent);
                        }
                    }).show();
                } else {
                    ToastUtils.showToast("" + response.optString("codeMsg"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (errorResponse != null) {
                    ToastUtils.showToast("" + errorResponse.optString("codeMsg"));
                }
            }
        });
    }
}
