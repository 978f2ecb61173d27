/*
 * Lists the consultation records of one patient, who is passed in as the serializable
 * "patientBean" extra. initView fills the header with the patient's name, disease type and avatar,
 * then calls listVet. listVet requests the records for this patient and the stored doctor, and
 * replaces vets. The adapter reads the vets field on every call, so swapping the list and
 * notifying redraws the rows with titles and times.
 */
package com.sec.health.health.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.response.Response;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.BaseActivity;
import com.sec.health.health.R;
import com.sec.health.health.beans.HttpResult;
import com.sec.health.health.beans.Patient;
import com.sec.health.health.beans.Vet;
import com.sec.health.health.customview.CircleImageView;
import com.sec.health.health.util.GsonUtils;
import com.sec.health.health.util.StringRequestHolder;
import com.sec.health.health.util.StringUtils;
import com.sec.health.health.video.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 咨询记录
 */
public class ConsultRecorderActivity extends BaseActivity {
    Patient patient;
    private TextView tv_disease_type; //病种
    private TextView tv_name; //姓名
    private CircleImageView cv_img; //病人头像
    private ListView listView;
    /**
     * Starts empty so the adapter reports zero rows until the request succeeds; the whole list is
     * later replaced rather than changed in place.
     */
    private List<Vet> vets= new ArrayList<>();
    private BaseAdapter mAdapter= new BaseAdapter() {
        @Override
        public int getCount() {
            return vets.size();
        }

        @Override
        public Vet getItem(int i) {
            return vets.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the id, since rows carry no other key.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final Vet vet =vets.get(i);
            ViewHolder holder;
            // Rows are recycled: a new row is inflated only when none is offered, and its
            // looked-up views are stored in the tag for reuse.
            if (view == null) {
                holder= new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.kf_item, null);
                holder.consultantImageView = (ImageView) view.findViewById(R.id.im_circle);
                holder.title = (TextView) view.findViewById(R.id.tv_title);
                holder.time = (TextView) view.findViewById(R.id.tv_time);
                view.setTag(holder);
            }
            else {
                    holder= (ViewHolder) view.getTag();
                }
            holder.title.setText(vet.title);
            holder.time.setText(vet.ctime);
            return view;
        }

        class ViewHolder {
            ImageView consultantImageView;
            TextView title;
            TextView time;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("诊疗记录");
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_consult_recorder);
        tv_disease_type = (TextView) findViewById(R.id.tv_disease_type);
        tv_name = (TextView) findViewById(R.id.tv_name);
        listView = (ListView) findViewById(R.id.list_consult);
        listView.setAdapter(mAdapter);
        Intent intent= getIntent();
        // Without this extra the header stays blank and no request is sent, so the list stays
        // empty.
        if (intent.hasExtra("patientBean")) {
            patient= (Patient) intent.getSerializableExtra("patientBean");
            tv_name.setText(StringUtils.nullToString(patient.sickName));
            tv_disease_type.setText(StringUtils.nullToString(patient.sickType));

            cv_img = (CircleImageView) findViewById(R.id.cv_img);
            // The avatar is requested only for a non-empty URL; otherwise the image from the
            // layout stays as it is.
            if (!StringUtils.isEmpty(patient.sickHeadImgUrl))
            {
            Picasso.with(this).load(patient.sickHeadImgUrl).placeholder(R.drawable.user_default)
                    .into(cv_img);
            }
            listVet(StringUtils.nullToString(patient.sickId));
        }
    }

    private void listVet(String id) {
        StringRequestHolder holder = new StringRequestHolder("http://203.0.113.10/reha/vet/listVet");
        holder.addParams("title", "");
        holder.addParams("oprToken", MyPreference.getUser().getToken());
        holder.addParams("sickId", id);
        // The doctor id is turned into text by concatenation, so it is sent as text whatever its
        // numeric type.
        holder.addParams("doctorId",""+ MyPreference.getUser().getDoctorId());
        holder.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                HttpResult result = GsonUtils.parse(s, HttpResult.class);
                // Only code "00" replaces the list; other codes show the server message, and code
                // "08" also offers the forced-logout dialog.
                if ("00".equals(result.code)) {
                    // The list is parsed from the "vetInfo" field through a TypeToken for
                    // ArrayList of Vet, and assigning it to the field is what the adapter then
                    // reads.
                    vets = GsonUtils.parseByName(s, "vetInfo", new TypeToken<ArrayList<Vet>>() {}.getType());
                    mAdapter.notifyDataSetChanged();

                } else {
                    ToastUtils.showToast(""+result.codeMsg);
                    if ("08".equals(result.code)) {
                        new AlertDialog.Builder(ConsultRecorderActivity.this).setMessage("您已在别处登录").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
                ToastUtils.showToast("获取诊疗详情列表失败");
                e.printStackTrace();
            }
        });
        holder.excute();
    }

}
