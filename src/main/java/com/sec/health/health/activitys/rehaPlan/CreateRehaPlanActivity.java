/*
 * Form for sending a rehab plan for one patient. The patient comes from intent extras, or from
 * PickPatientActivity when none was passed. An optional picture comes back from ShowPicAdapter's
 * picker. On submit, the patient and title are checked. With a picture, the flow first asks the
 * server for an upload token, then uploads the file to Qiniu under a random key, and only then
 * posts the plan with that key. Without a picture, the plan is posted at once with an empty key.
 * Server code "00" means success and "08" opens a logged-in-elsewhere dialog, which broadcasts the
 * logout NavigatorActivity listens for.
 */
package com.sec.health.health.activitys.rehaPlan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.response.Response;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.R;
import com.sec.health.health.activitys.Msg.PickPatientActivity;
import com.sec.health.health.adapter.ShowPicAdapter;
import com.sec.health.health.beans.HttpResult;
import com.sec.health.health.customview.CircleImageView;
import com.sec.health.health.rongyun.model.Friend;
import com.sec.health.health.util.GsonUtils;
import com.sec.health.health.util.HttpUtil;
import com.sec.health.health.util.StringRequestHolder;
import com.sec.health.health.util.StringUtils;
import com.sec.health.health.video.utils.ToastUtils;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 新建康复计划：给一位患者写标题、内容、康复周期和提醒时间，可配一张图片（先传七牛），发到服务器。
 * 从患者页进来时带着患者（patientId, patientName, imgUrl, diseaseType），否则点患者一栏去选。
 */
public class CreateRehaPlanActivity extends SimpleBaseActivity implements View.OnClickListener {

    private CircleImageView cvImg;
    private TextView tvName;
    private TextView tvType;
    private EditText etTitle;
    private EditText etContent;
    private EditText etDuration;
    private EditText etRemindTime;
    /**
     * Null until a patient is passed in or picked. Submit refuses to go on while it is empty.
     */
    private String patientId;
    private ShowPicAdapter adapter;
    /**
     * The picture to upload. Non-null sends submit down the upload-first path.
     */
    private File pic;

    private static final int PICK_PIC = 1;   // ShowPicAdapter 选图时用的请求码
    /**
     * Request code for PickPatientActivity, told apart from PICK_PIC in onActivityResult.
     */
    private static final int PICK_PATIENT = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("新建康复计划");
        Intent intent = getIntent();
        // With a patient in the intent, the patient row gets no click listener, so that patient
        // cannot be changed here.
        if (intent.hasExtra("patientId")) {
            patientId = intent.getStringExtra("patientId");
            // showPatient writes into views found in initView, so those must already be set.
            showPatient(intent.getStringExtra("patientName"), intent.getStringExtra("diseaseType"), intent.getStringExtra("imgUrl"));
        } else {
            findViewById(R.id.ll_patient).setOnClickListener(this);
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
        RecyclerView rvPics = (RecyclerView) findViewById(R.id.rv_pics);
        rvPics.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The picture strip starts empty and is given the picked list in onActivityResult.
        adapter = new ShowPicAdapter(this, new ArrayList<String>());
        rvPics.setAdapter(adapter);
    }

    private void showPatient(String name, String diseaseType, String imgUrl) {
        tvName.setText(StringUtils.nullToString(name));
        tvType.setText(StringUtils.nullToString(diseaseType));
        // Without an avatar url, no load is started and the view keeps its current image.
        if (!StringUtils.isEmpty(imgUrl)) {
            Glide.with(this).load(imgUrl).placeholder(R.drawable.user_default).into(cvImg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing. The patient and picture stay as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PICK_PATIENT) {
            // Expects a Serializable Friend under "patient". Its nickname, type and portrait fill
            // the name, disease type and avatar.
            Friend patient = (Friend) data.getSerializableExtra("patient");
            patientId = patient.getUserId();
            showPatient(patient.getNickname(), patient.getType(), patient.getPortrait());
        } else if (requestCode == PICK_PIC) {
            // All picked paths are shown in the strip, but only the first becomes pic and is
            // uploaded. For example, picking three shows three and sends one.
            ArrayList<String> picked = data.getStringArrayListExtra("select_result");
            pic = new File(picked.get(0));
            adapter.setList(picked);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_patient:
                startActivityForResult(new Intent(this, PickPatientActivity.class), PICK_PATIENT);
                break;
            case R.id.btn_submit:
                // Checks run in order: patient, then title. The title is trimmed, so spaces alone
                // count as empty. Content, duration and remind time are not checked and are sent
                // as typed.
                if (StringUtils.isEmpty(patientId)) {
                    Toast.makeText(this, "请选择患者", Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isEmpty(etTitle.getText().toString().trim())) {
                    Toast.makeText(this, "请填写计划标题", Toast.LENGTH_SHORT).show();
                } else if (pic != null) {
                    getToken();
                } else {
                    createRecovery("");
                }
                break;
        }
    }

    /**
     * 获取上传图片的token，再把图片传到七牛
     */
    private void getToken() {
        // This request asks the server for a Qiniu upload token for the current user's oprToken.
        StringRequestHolder holder = new StringRequestHolder("http://203.0.113.10/reha/common/uploadVideoReq");
        holder.addParams("oprToken", MyPreference.getUser().getToken());
        holder.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                // The envelope's code decides the outcome. Only "00" goes on to upload.
                HttpResult result = GsonUtils.parse(s, HttpResult.class);
                if ("00".equals(result.code)) {
                    // The token is read from the same body by field name.
                    String qiniuToken = GsonUtils.parseByName(s, "qiniuToken", String.class);
                    // The random UUID key keeps uploads from overwriting each other. Qiniu hands
                    // the key back in complete, and that key is what the plan is sent with.
                    new UploadManager().put(pic, UUID.randomUUID().toString(), qiniuToken, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.isOK()) {
                                createRecovery(key);
                            } else {
                                ToastUtils.showToast("图片上传失败");
                            }
                        }
                    }, null);
                } else {
                    ToastUtils.showToast("" + result.codeMsg);
                    // "08" shows both the server message and the logged-in-elsewhere dialog.
                    if ("08".equals(result.code)) {
                        loggedInElsewhere();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                ToastUtils.showToast("请求失败");
            }
        });
        holder.excute();
    }

    /**
     * 发送计划
     *
     * @param imgKey 图片的七牛key，没有图片时为空
     */
    private void createRecovery(String imgKey) {
        // The doctor id is turned into a string here. Every field is read at send time, after any
        // upload has finished.
        RequestParams params = new RequestParams();
        params.put("oprToken", MyPreference.getUser().getToken());
        params.put("oprId", "" + MyPreference.getUser().getDoctorId());
        params.put("sickId", patientId);
        params.put("title", etTitle.getText().toString().trim());
        params.put("doctorContent", etContent.getText().toString());
        params.put("recoveryDuration", etDuration.getText().toString());
        params.put("remindTime", etRemindTime.getText().toString());
        // Empty when there is no picture.
        params.put("imgQiniuKey", imgKey);
        HttpUtil.post("http://203.0.113.1/reha/recovery/docCreateRecovery", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // "00" shows the message and closes the form. "08" opens the dialog with no toast.
                // Any other code shows the message and keeps the form open for another try.
                if ("00".equals(response.optString("code"))) {
                    ToastUtils.showToast("" + response.optString("codeMsg"));
                    finish();
                } else if ("08".equals(response.optString("code"))) {
                    loggedInElsewhere();
                } else {
                    ToastUtils.showToast("" + response.optString("codeMsg"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // When the failure carries no JSON body, errorResponse is null and no message is
                // shown.
                if (errorResponse != null) {
                    ToastUtils.showToast("" + errorResponse.optString("codeMsg"));
                }
            }
        });
    }

    /**
     * 您已在别处登录：确定后广播退出登录
     */
    private void loggedInElsewhere() {
        // Not cancelable, so the only way out is 确定, which sends the broadcast.
        new AlertDialog.Builder(this).setMessage("您已在别处登录").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The action and msg extra match the filter and check in NavigatorActivity's
                // receiver. That receiver clears the user and opens the login screen.
                Intent intent = new Intent("android.intent.action.MY_BROADCAST");
                intent.putExtra("msg", "logout");
                sendBroadcast(intent);
            }
        }).show();
    }
}
