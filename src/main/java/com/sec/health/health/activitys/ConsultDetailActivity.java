/*
 * Shows the full record of one consultation, fetched by the id passed in as "videoId", in either a
 * patient-side or a doctor-reply layout. initView inflates both layouts once and caches their
 * child views in two holder objects. queryVet then fetches the record into vet, and loadData picks
 * the layout from vet.state. loadDoctor and loadPatient swap the chosen layout into container,
 * fill it from vet, load a video thumbnail on a background worker and bind the picture grid.
 * onClick serves both layouts, and most of its branches open another screen and finish this one.
 */
package com.sec.health.health.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.response.Response;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.BaseActivity;
import com.sec.health.health.R;
import com.sec.health.health.ReHaApplication;
import com.sec.health.health.beans.HttpResult;
import com.sec.health.health.beans.VetDetail;
import com.sec.health.health.customview.CircleImageView;
import com.sec.health.health.customview.GridLayout;
import com.sec.health.health.util.AsyncExecutor;
import com.sec.health.health.util.GsonUtils;
import com.sec.health.health.util.StringRequestHolder;
import com.sec.health.health.util.ThumbnailUtils;
import com.sec.health.health.video.ui.record.MediaRecorderActivity;
import com.sec.health.health.video.ui.record.VideoPlayerActivity1;
import com.sec.health.health.video.utils.ToastUtils;
import com.squareup.picasso.Picasso;
import com.yixia.camera.util.Log;

/**
 * 咨询详细情况
 */
public class ConsultDetailActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG= ConsultDetailActivity.class.getSimpleName();
    private String id;
    /**
     * Holders are filled once in initView and keep pointing at the same inflated views, so
     * switching layouts later never has to look views up again.
     */
    private ViewHolderPatient vh_patient = new ViewHolderPatient();
    private ViewHolderDoctor vh_doctor = new ViewHolderDoctor();
    private TimePicker timePicker;
    private View currentView; //当前页面视图
    /**
     * Both layouts are inflated without a parent and kept for the life of the activity; only one
     * of them is attached to container at a time.
     */
    private View activity_consult_detail_doctor;
    private View activity_consult_detail_patient;
    /**
     * Shared by both addView calls so whichever layout is attached fills the container.
     */
    private ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private LinearLayout container;
    private VetDetail vet;
    private String url;
    /**
     * Written by the background thumbnail worker and read in its onPostExecute on the UI thread;
     * docVideo is used the same way for the doctor layout.
     */
    private Bitmap patientVideo;
    private Bitmap docVideo;
    private String filename;
    Button btn_reply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id must be in place before queryVet, which sends it as the "id" parameter.
        id = getIntent().getStringExtra("videoId");
        title.setText("诊疗详情");
        // Nothing is drawn into container until this request succeeds, because both loaders read
        // from vet.
        queryVet();
    }

    @Override
    public void initView() {
        super.initView();
        // The layout is set here, so the views below can be found before onCreate goes on to
        // queryVet.
        setContentView(R.layout.activity_consult_detail);

        container = (LinearLayout) findViewById(R.id.container);

        activity_consult_detail_doctor = getLayoutInflater().inflate(R.layout.activity_consult_detail_doctor, null);
        activity_consult_detail_patient = getLayoutInflater().inflate(R.layout.activity_consult_detail_patient, null);

        vh_patient.head_img = (CircleImageView) activity_consult_detail_patient.findViewById(R.id.head_img);
        vh_patient.name = (TextView) activity_consult_detail_patient.findViewById(R.id.name);
        vh_patient.age = (TextView) activity_consult_detail_patient.findViewById(R.id.age);
        vh_patient.area = (TextView) activity_consult_detail_patient.findViewById(R.id.area);
        vh_patient.type = (TextView) activity_consult_detail_patient.findViewById(R.id.type);
        vh_patient.title = (TextView) activity_consult_detail_patient.findViewById(R.id.title);
        vh_patient.content = (TextView) activity_consult_detail_patient.findViewById(R.id.content);
        vh_patient.container = (GridLayout) activity_consult_detail_patient.findViewById(R.id.img_container);
        vh_patient.reply = (TextView) activity_consult_detail_patient.findViewById(R.id.reply);
        vh_patient.video_patient = (ImageView) activity_consult_detail_patient.findViewById(R.id.video_patient);
        // The patient's "reply" view is not wired here; loadPatient attaches its listener, which
        // depends on the record's state.
        vh_patient.video_patient.setOnClickListener(this);

        vh_doctor.head_img = (CircleImageView) activity_consult_detail_doctor.findViewById(R.id.head_img);
        vh_doctor.im_patient = (CircleImageView) activity_consult_detail_doctor.findViewById(R.id.patient_head_img);
        vh_doctor.name = (TextView) activity_consult_detail_doctor.findViewById(R.id.name);
        vh_doctor.hospital = (TextView) activity_consult_detail_doctor.findViewById(R.id.hospital);
        vh_doctor.content = (TextView) activity_consult_detail_doctor.findViewById(R.id.content);
        vh_doctor.container = (GridLayout) activity_consult_detail_doctor.findViewById(R.id.img_container);
        vh_doctor.convert_to_patient = (LinearLayout) activity_consult_detail_doctor.findViewById(R.id.convert_to_patient);
        vh_doctor.video_doctor = (ImageView) activity_consult_detail_doctor.findViewById(R.id.video_doctor);
        vh_doctor.ll_more = (LinearLayout) activity_consult_detail_doctor.findViewById(R.id.ll_more);
        vh_doctor.ll_rating = (LinearLayout) activity_consult_detail_doctor.findViewById(R.id.ll_rating);
        vh_doctor.convert_to_patient.setOnClickListener(this);
        vh_doctor.ll_more.setOnClickListener(this);
        vh_doctor.video_doctor.setOnClickListener(this);
        vh_doctor.ll_rating.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both layouts, because the view ids in the two layouts do not
        // overlap.
        switch (v.getId()) {
            case R.id.convert_to_patient:
                loadPatient();
                break;
            // This branch is reached only when loadPatient has set this activity as the listener,
            // which it does for state "2"; it switches the container over to the doctor layout.
            case R.id.reply:
                loadDoctor();
                break;
            case R.id.video_doctor:
                Intent intent2 = new Intent(ConsultDetailActivity.this, VideoPlayerActivity1.class);
                intent2.putExtra("title", "");
                intent2.putExtra("path", vet.doctorVideoUrl);
                startActivity(intent2);
                // The player is started and this screen is closed, so coming back means reopening
                // the detail screen.
                finish();
                break;
            case R.id.ll_more:
                Intent intent3 = new Intent(ConsultDetailActivity.this,AskMoreActivity.class);
                intent3.putExtra("id",id);
                startActivity(intent3);
                finish();
                break;
            case R.id.ll_rating:
                Intent intent4 = new Intent(ConsultDetailActivity.this, CommentActivity.class);
                // A toast appears only when a record has been loaded and has no markTime;
                // otherwise the record is passed to CommentActivity and this screen closes.
                if (vet != null && vet.markTime == null) {
                    Toast.makeText(ConsultDetailActivity.this, "暂无评价", Toast.LENGTH_SHORT).show();
                } else {
                    intent4.putExtra("vet",vet);
                    startActivity(intent4);
                    finish();
                }
                break;
            case R.id.video_patient:
                Intent intent = new Intent(ConsultDetailActivity.this, VideoPlayerActivity1.class);
                intent.putExtra("title", "");
                intent.putExtra("path", vet.sickVideoUrl);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    private void queryVet() {
        StringRequestHolder holder = new StringRequestHolder("http://203.0.113.10/reha/vet/queryVet");
        holder.addParams("id", id);
        // The token comes from the stored user and is sent along with the record id.
        holder.addParams("oprToken", MyPreference.getUser().getToken());
        holder.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                Log.d(TAG,"s="+s);
                HttpResult result = GsonUtils.parse(s, HttpResult.class);
                // Only code "00" counts as success; any other code shows the server's message as a
                // toast.
                if ("00".equals(result.code)) {
                    // The record is read from the "vet" field of the same JSON body that was just
                    // parsed for the status code.
                    vet = GsonUtils.parseByName(s, "vet", VetDetail.class);
                    url = vet.sickVideoUrl;
                    loadData();
                } else {
                    ToastUtils.showToast(""+result.codeMsg);
                    // Code "08" brings up a dialog that cannot be cancelled and says the account
                    // is logged in elsewhere; confirming it sends the app-wide "logout" broadcast.
                    if (result.code.equals("08")) {
                        new AlertDialog.Builder(ConsultDetailActivity.this).setMessage("您已在别处登录").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
                ToastUtils.showToast("获取诊疗详情失败");
                e.printStackTrace();
            }
        });
        // The request runs asynchronously; its listener callbacks drive loadData, so nothing after
        // this line may rely on vet.
        holder.excute();
    }

    private void loadData() {

        // State "2" opens on the doctor's reply; any other state, including null, opens on the
        // patient's question.
        if ("2".equals(vet.state)) {
            loadDoctor();
        } else {
            loadPatient();
        }
    }

    /**
     * 显示医生回复状态
     */
    private void loadDoctor() {
        // On the first call the layout is simply attached. On later calls the container is cleared
        // only when the other layout is showing, so calling this twice does not add the same view
        // twice.
        if (currentView == null) {
            container.addView(activity_consult_detail_doctor, params);
            currentView = activity_consult_detail_doctor;
        } else if (currentView != activity_consult_detail_doctor) {
            container.removeAllViews();
            container.addView(activity_consult_detail_doctor, params);
            currentView = activity_consult_detail_doctor;
        }
        Glide.with(ReHaApplication.getContext()).load(vet.doctorHeadImgUrl).placeholder(R.drawable.user_default).error(R.drawable.user_default).into(vh_doctor.head_img);
        Glide.with(ReHaApplication.getContext()).load(vet.sickHeadImgUrl).placeholder(R.drawable.user_default).error(R.drawable.user_default).into(vh_doctor.im_patient);
        vh_doctor.name.setText(vet.doctorName);
        // The grid is only ever switched on here, never hidden, so after a record with images it
        // stays visible.
        if (vet.doctorImgsUrls != null && vet.doctorImgsUrls.size() > 0) {
            vh_doctor.container.setVisibility(View.VISIBLE);
        }
        vh_doctor.content.setText(vet.doctorContent);
        vh_doctor.hospital.setText(vet.doctorHospital);
        //显示视频缩略图
        AsyncExecutor executor = new AsyncExecutor();
        // Building a frame from a video URL can block, so it runs off the UI thread, and the
        // bitmap is applied in onPostExecute.
        executor.execute(new AsyncExecutor.Worker<Object>() {
            @Override
            protected Object doInBackground() {
                // The 200 by 100 target size and MICRO_KIND are passed through to getVidioBitmap.
                docVideo = getVidioBitmap(vet.doctorVideoUrl, 200, 100, MediaStore.Images.Thumbnails.MICRO_KIND);
                return null;
            }

            @Override
            protected void onPostExecute(Object data) {
                super.onPostExecute(data);
                vh_doctor.video_doctor.setImageBitmap(docVideo);
            }
        });

        // Without images the method stops here, so grid cells keep whatever state they already
        // had.
        if (vet.doctorImgsUrls == null || vet.doctorImgsUrls.size() == 0)
        {
            return;
        }
        // The grid's own child count is the upper limit. For example, with 9 cells and 3 URLs,
        // cells 0 to 2 load images and cells 3 to 8 are set to GONE, and any URLs past the cell
        // count are ignored.
        int count = vh_doctor.container.getChildCount();
        for (int i = 0; i < count; i++) {
            ImageView item = (ImageView) vh_doctor.container.getChildAt(i);
            if (i < vet.doctorImgsUrls.size())
            {
                Picasso.with(ReHaApplication.getContext()).load(vet.doctorImgsUrls.get(i)).placeholder(R.drawable.user_default).error(R.drawable.user_default).into(item);
                item.setVisibility(View.VISIBLE);
                // A final copy of the loop index is needed so the click listener can capture the
                // position of its own cell.
                final int j=i;
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ConsultDetailActivity.this, PictureActivity.class);
                        intent.putExtra("url",vet.doctorImgsUrls.get(j));
                        startActivity(intent);
                    }
                });
            }
            else
            {
                item.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gets a frame from the video, then scales it to width by height, passing the platform's
     * OPTIONS_RECYCLE_INPUT flag along with the first bitmap.
     */
    public Bitmap getVidioBitmap(String filePath,int width,int height,int kind){
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(ConsultDetailActivity.this,filePath,kind);
        //调整缩略图
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,android.media.ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * 显示用户状态
     */
    private void loadPatient() {
        Log.d(TAG,"loadPatient()");
        // Same attach-or-swap logic as loadDoctor, so container always holds exactly one of the
        // two layouts.
        if (currentView == null) {
            container.addView(activity_consult_detail_patient, params);
            currentView = activity_consult_detail_patient;
        } else if (currentView != activity_consult_detail_patient) {
            container.removeAllViews();
            container.addView(activity_consult_detail_patient, params);
            currentView = activity_consult_detail_patient;
        }
        Picasso.with(ReHaApplication.getContext()).load(vet.sickHeadImgUrl).placeholder(R.drawable.user_default).error(R.drawable.user_default).into(vh_patient.head_img);
        vh_patient.name.setText(vet.sickName);
        vh_patient.age.setText(vet.sickAge);
        // Province and city are joined with a dot, for example "A" and "B" become "A.B"; a null
        // part is printed by string concatenation as "null".
        vh_patient.area.setText(vet.province+"."+vet.city);
        vh_patient.type.setText(vet.sickType);
        vh_patient.title.setText(vet.title);
        vh_patient.content.setText(vet.sickContent);
        // In state "2" the button leads to the doctor's reply through onClick. In any other state
        // it is restyled and opens the recorder with this record's id, so a reply can be recorded.
        if ("2".equals(vet.state)) {
            vh_patient.reply.setText("查看回复");
            vh_patient.reply.setOnClickListener(this);
        } else {
            vh_patient.reply.setText("回复");
            vh_patient.reply.setBackgroundResource(R.drawable.register_btn);
            vh_patient.reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ConsultDetailActivity.this,MediaRecorderActivity.class);
                    // Concatenating with an empty string turns a null id into the text "null"
                    // rather than a null extra.
                    intent.putExtra("videoId", ""+id);
                    startActivity(intent);
                }
            });
        }
        //显示视频缩略图
        AsyncExecutor executor = new AsyncExecutor();
        // Mirrors the doctor-side worker but writes patientVideo from sickVideoUrl.
        executor.execute(new AsyncExecutor.Worker<Object>() {
            @Override
            protected Object doInBackground() {
                patientVideo = getVidioBitmap(vet.sickVideoUrl, 200, 100, MediaStore.Images.Thumbnails.MICRO_KIND);
                return null;
            }

            @Override
            protected void onPostExecute(Object data) {
                super.onPostExecute(data);
                vh_patient.video_patient.setImageBitmap(patientVideo);
            }
        });

        if (vet.sickImgsUrls == null || vet.sickImgsUrls.size() == 0)
        {
            return;
        }

        // Unlike the doctor side, the grid is shown only after the empty-list check, so a record
        // with no images leaves the grid in its layout's default visibility.
        vh_patient.container.setVisibility(View.VISIBLE);

        int count = vh_patient.container.getChildCount();
        for (int i = 0; i < count; i++) {
            ImageView item = (ImageView) vh_patient.container.getChildAt(i);
            if (i < vet.sickImgsUrls.size())
            {
                Picasso.with(ReHaApplication.getContext()).load(vet.sickImgsUrls.get(i)).placeholder(R.drawable.user_default).error(R.drawable.user_default).into(item);
                item.setVisibility(View.VISIBLE);
                final int j=i;
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ConsultDetailActivity.this, PictureActivity.class);
                        intent.putExtra("url",vet.sickImgsUrls.get(j));
                        startActivity(intent);
                    }
                });
            }
            else
            {
                item.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds the views of the doctor-reply layout, looked up once in initView.
     */
    class ViewHolderDoctor {
        CircleImageView head_img;   //医生头像
        TextView name; //医生姓名
        TextView hospital;
        GridLayout container; //九宫格
        TextView assess; //医生点评
        TextView content; //具体评论信息
        LinearLayout convert_to_patient;
        CircleImageView im_patient;
        ImageView video_doctor;
        LinearLayout ll_more;
        LinearLayout ll_rating;
    }

    /**
     * Holds the views of the patient-question layout, looked up once in initView.
     */
    class ViewHolderPatient {
        CircleImageView head_img;   //用户头像
        TextView name;  //用户姓名
        TextView age;
        TextView area;
        TextView type;
        TextView title;
        TextView content;
        GridLayout container;
        TextView reply;
        ImageView video_patient;
    }
}
