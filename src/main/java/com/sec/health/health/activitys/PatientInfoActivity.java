/*
 * Shows one patient's profile to a doctor and offers two actions: opening a private chat and
 * opening the consultation record screen. initView works out the patient id from the launching
 * Intent and then calls patientDetail. patientDetail posts the doctor's token and id along with
 * that sickId. On a "00" reply it stores the parsed Patient in sick and writes it into the views.
 * Both buttons in onClick read sick, which is set only by that success callback.
 */
package com.sec.health.health.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.response.Response;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.R;
import com.sec.health.health.beans.Friend;
import com.sec.health.health.beans.HttpResult;
import com.sec.health.health.beans.Patient;
import com.sec.health.health.customview.CircleImageView;
import com.sec.health.health.util.GsonUtils;
import com.sec.health.health.util.StringRequestHolder;
import com.sec.health.health.util.StringUtils;
import com.sec.health.health.video.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import io.rong.imkit.RongIM;

public class PatientInfoActivity extends AppCompatActivity implements View.OnClickListener {

    private CircleImageView cv_portrait;
    private TextView tv_name;
    private TextView tv_age;
    private TextView tv_edit;
    private TextView tv_gendar;
    private TextView tv_address;
    private TextView tv_disease_type;
    private Button btn_consult_recorder;
    private Button btn_send_msg;
    private TextView text_title;
    Toolbar toolbar;
    MyPreference myPreference;
    /**
     * Holds Friend.friendId when the Intent carries "patient", otherwise the "patientId" string
     * extra; it stays null if neither key is present.
     */
    String patientId;
    Friend friend;
    /**
     * Assigned only in patientDetail's "00" branch, so it is null until that response has arrived.
     */
    Patient sick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_info);
        initView();
        // The toolbar field is assigned inside initView, so this must come after initView(); the
        // back arrow just finishes the screen.
        toolbar.setNavigationIcon(R.drawable.ic_back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PatientInfoActivity.this.finish();
            }
        });
    }

    public void initView() {
        cv_portrait = (CircleImageView) findViewById(R.id.cv_potrait);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_gendar = (TextView) findViewById(R.id.tv_gendar);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_disease_type = (TextView) findViewById(R.id.tv_disease_type);
        btn_consult_recorder = (Button) findViewById(R.id.btn_consult_recorder);
        btn_send_msg = (Button) findViewById(R.id.btn_send_msg);
        btn_send_msg.setOnClickListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText("");

        Intent intent = getIntent();
        // A serialized Friend under "patient" takes precedence; the plain "patientId" string is
        // only consulted when that key is absent.
        if (intent.hasExtra("patient")) {
            friend = (Friend) intent.getSerializableExtra("patient");
            patientId = friend.friendId;
        } else if (intent.hasExtra("patientId")) {
            patientId = intent.getStringExtra("patientId");
        }
        // The request is started only after patientId has been resolved above, because
        // patientDetail sends it as sickId.
        patientDetail();
        btn_consult_recorder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_msg:
                // Concatenating with "" turns both values into Strings; the chat is opened with
                // the patient's name taken from the loaded sick record.
                RongIM.getInstance().startPrivateChat(this, "" + patientId, "" + sick.sickName);
                break;
            case R.id.btn_consult_recorder:
                Intent intent = new Intent(this, ConsultRecorderActivity.class);
                // The whole Patient object is handed over as "patientBean";
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing ConsultRecorderActivity in this task
                // forward and clears the activities above it.
                intent.putExtra("patientBean", sick);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

        }
    }


    private void patientDetail() {
        StringRequestHolder holder = new StringRequestHolder("http://203.0.113.10/reha/sick/querySick");
        holder.addParams("oprToken", "" + MyPreference.getUser().getToken());
        holder.addParams("oprId", "" + MyPreference.getUser().getDoctorId());
        holder.addParams("oprType", "01");
        holder.addParams("sickId", patientId);
        holder.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                HttpResult result = GsonUtils.parse(s, HttpResult.class);
                // "00" is the only success code; every other code toasts codeMsg, and "08"
                // additionally raises the re-login dialog below.
                if ("00".equals(result.code)) {
                    sick = GsonUtils.parseByName(s, "sick", Patient.class);
                    // Appending "" keeps the load argument a String; the same default image is
                    // used both while loading and on error.
                    Picasso.with(PatientInfoActivity.this).load(sick.sickHeadImgUrl + "").placeholder(R.drawable.user_default).error(R.drawable.user_default).into(cv_portrait);
                    tv_name.setText(StringUtils.nullToWu(sick.sickName));
                    // Province and city are joined before the check, e.g. "Hubei" + "Wuhan" gives
                    // "HubeiWuhan".
                    tv_address.setText(StringUtils.nullToWu(sick.province + sick.city));
                    tv_age.setText(StringUtils.nullToWu(sick.sickAge));
                    tv_disease_type.setText(StringUtils.nullToWu(sick.sickType));
                    tv_gendar.setText(StringUtils.strToGendar(sick.sickSex + ""));
                    // The title was cleared to "" in initView and is filled only when a name
                    // exists, e.g. a name followed by "的资料".
                    if (!StringUtils.isEmpty(sick.sickName)){
                        text_title.setText(StringUtils.nullToString(sick.sickName) + "的资料");
                    }
                } else {
                    ToastUtils.showToast(result.codeMsg + "");
                    // The dialog cannot be dismissed by back or an outside tap; its only button
                    // sends the logout broadcast on the custom action, and this screen itself does
                    // not finish here.
                    if (result.code.equals("08")){
                        new AlertDialog.Builder(PatientInfoActivity.this).setMessage("您已在别处登录").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent("android.intent.action.MY_BROADCAST");
                                intent.putExtra("msg", "logout");
                                sendBroadcast(intent);
                            }
                        }).show();
                    }


                }
            }


            @Override
            public void onFailure(HttpException e, Response<String> response) {
                ToastUtils.showToast("get details failed");
                e.printStackTrace();
            }
        });
        holder.excute();
    }

}
