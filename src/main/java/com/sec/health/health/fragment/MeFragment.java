/*
 * Shows the doctor's own profile page. assignViews looks up the views, sets click listeners and
 * fills the name, hospital, counts and review status from the user stored in MyPreference. It runs
 * when the view is created and again on every onResume, so data saved on other screens appears on
 * return. onActivityCreated fetches the follower count. A response with code "08" shows a blocking
 * dialog that broadcasts a logout message, and each row click opens its own screen.
 */
package com.sec.health.health.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.response.Response;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.R;
import com.sec.health.health.activitys.DocDescriptionActivity;
import com.sec.health.health.activitys.MyQRcodeActivity;
import com.sec.health.health.activitys.SettingsActivity;
import com.sec.health.health.activitys.mine.MineActivity;
import com.sec.health.health.activitys.mine.MyStarActivity;
import com.sec.health.health.activitys.topic.MyCollectionActivity;
import com.sec.health.health.activitys.topic.TopicListActivity;
import com.sec.health.health.beans.HttpResult;
import com.sec.health.health.util.GsonUtils;
import com.sec.health.health.util.StringRequestHolder;
import com.sec.health.health.util.StringUtils;
import com.sec.health.health.video.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人
 */
public class MeFragment extends Fragment implements View.OnClickListener {

    private TextView tv_check_status;
    private LinearLayout ll_my_qrcode;
    private LinearLayout ll_doc_introduction;

    private ImageView cvImg;
    private TextView tvName;
    private TextView tvHospital;
    private TextView tvPatientNum;
    private TextView tvRehaNum;
    private TextView tvFollowersNum;
    private TextView tvMyTopic;
    private TextView tvSchool;
    private TextView tvMyStar;
    private LinearLayout cvMyInfo;
    private LinearLayout llMyStar;
    private LinearLayout llMyCollection;
    private LinearLayout llTopic;
    private LinearLayout llSetting;
    /**
     * Argument keys read in onCreate. newInstance sets no arguments, so with it mParam1 and
     * mParam2 stay null.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Safe to call repeatedly: each call repeats the lookups, re-sets the same listeners and
     * overwrites the texts. The follower count is not touched, so it keeps the value fetched from
     * the server.
     */
    private void assignViews(View rootView) {
        cvMyInfo = (LinearLayout) rootView.findViewById(R.id.cv_my_info);
        cvMyInfo.setOnClickListener(this);
        cvImg = (ImageView) rootView.findViewById(R.id.cv_img);
        tvName = (TextView) rootView.findViewById(R.id.tv_name);
        tvHospital = (TextView) rootView.findViewById(R.id.tv_hospital);
        tvPatientNum = (TextView) rootView.findViewById(R.id.tv_patient_num);
        tvRehaNum = (TextView) rootView.findViewById(R.id.tv_reha_num);
        tvFollowersNum = (TextView) rootView.findViewById(R.id.tv_followers_num);
        tv_check_status = (TextView) rootView.findViewById(R.id.tv_check_status);
        tvSchool = (TextView) rootView.findViewById(R.id.tv_school);
        llMyStar = (LinearLayout) rootView.findViewById(R.id.ll_my_star);
        llMyStar.setOnClickListener(this);
        tvMyStar = (TextView) rootView.findViewById(R.id.tv_my_star);
        llMyCollection = (LinearLayout) rootView.findViewById(R.id.ll_my_collection);
        llMyCollection.setOnClickListener(this);
        llTopic = (LinearLayout) rootView.findViewById(R.id.ll_topic);
        llTopic.setOnClickListener(this);
        tvMyTopic = (TextView) rootView.findViewById(R.id.tv_my_topic);
        llSetting = (LinearLayout) rootView.findViewById(R.id.ll_setting);
        llSetting.setOnClickListener(this);
        ll_my_qrcode = (LinearLayout) rootView.findViewById(R.id.ll_my_qrcode);
        ll_my_qrcode.setOnClickListener(this);
        ll_doc_introduction = (LinearLayout) rootView.findViewById(R.id.ll_doc_introduction);
        ll_doc_introduction.setOnClickListener(this);

        // The head image is loaded only for a non-empty URL; otherwise the current image stays.
        if (!StringUtils.isEmpty(MyPreference.getUser().getDoctorHeadImgUrl())) {
            Picasso.with(getActivity().getApplicationContext()).load(MyPreference.getUser().getDoctorHeadImgUrl()).into(cvImg);
        }
        // nullToString keeps a missing name or hospital from reaching setText as null.
        tvName.setText(StringUtils.nullToString(MyPreference.getUser().getDoctorName()));
        tvHospital.setText(StringUtils.nullToString(MyPreference.getUser().getDoctorHospital()));
        // Appending "" makes the counts text. An int passed to setText would be looked up as a
        // resource id.
        tvPatientNum.setText(MyPreference.getUser().getSickNum() + "");
        tvRehaNum.setText(MyPreference.getUser().getVetNum() + "");
        // Flag "0" shows "未审核" and "1" shows "待审核", both with the false icon. Flag "2" shows "已审核"
        // with the true icon. A null or other value leaves the label unchanged.
        if(MyPreference.getUser().getDoctorReviewCheckFlag() != null){
            if(MyPreference.getUser().getDoctorReviewCheckFlag().equals("0")){
                tv_check_status.setText("未审核");
                tv_check_status.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_check_false),null,null,null);
            }else if(MyPreference.getUser().getDoctorReviewCheckFlag().equals("1")){
                tv_check_status.setText("待审核");
                tv_check_status.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_check_false),null,null,null);
            }else if(MyPreference.getUser().getDoctorReviewCheckFlag().equals("2")){
                tv_check_status.setText("已审核");
                tv_check_status.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_check_true),null,null,null);
            }
        }

    }


    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment MeFragment.
     */
    public static MeFragment newInstance() {
        return new MeFragment();
    }

    /**
     * Fragments need a public no-argument constructor, because the framework recreates them
     * through it when restoring state.
     */
    public MeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_me, container, false);
        assignViews(rootView);

        return rootView;
    }

    /** 从资料编辑等页面返回时显示已保存的新资料 */
    @Override
    public void onResume() {
        super.onResume();
        // getView returns the root built in onCreateView, which always runs before onResume, so
        // the refresh has views to fill.
        assignViews(getView());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The follower count is fetched only here, so unlike the profile fields it is not
        // re-fetched on each return to the page.
        queryFansAndAttentionNum();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.cv_my_info:
                intent = new Intent(getActivity(), MineActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_doc_introduction:
                intent = new Intent(getActivity(), DocDescriptionActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_my_star:
                intent = new Intent(getActivity(), MyStarActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_my_collection:
                intent = new Intent(getActivity(), MyCollectionActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_my_qrcode:
                intent = new Intent(getActivity(), MyQRcodeActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_topic:
                // The topic list is opened for this doctor: the doctor id goes in as
                // "searchTargetId" and the name as "name".
                intent = new Intent(getActivity(), TopicListActivity.class).putExtra("searchTargetId", MyPreference.getUser().getDoctorId()).putExtra("name", MyPreference.getUser().getDoctorName());
                startActivity(intent);
                break;
            case R.id.ll_setting:
                intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends the token and the doctor id. Code "00" writes the follower count. Any other code shows
     * a toast, and code "08" also asks the user to log out.
     */
    private void queryFansAndAttentionNum() {
        StringRequestHolder req = new StringRequestHolder("http://203.0.113.10/reha/commen/queryFansAndAttentionNum");
        req.addParams("oprToken", MyPreference.getUser().getToken());
        req.addParams("oprId", MyPreference.getUser().getDoctorId() + "");
        req.addParams("oprType", "01");
        req.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                HttpResult result = GsonUtils.parse(s, HttpResult.class);
                if ("00".equals(result.code)) {
                    try {
                        // The count is read from the top level of the response. optString gives an
                        // empty string when "fansNum" is absent, so no exception is raised for a
                        // missing field.
                        JSONObject jsonObject = new JSONObject(s);
                        tvFollowersNum.setText(jsonObject.optString("fansNum") + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToast(result.codeMsg + "");
                    // isAdded ensures the fragment still has an activity before a dialog is built
                    // from it.
                    if (result.code.equals("08") && isAdded()) {
                        // The dialog cannot be cancelled, so the only way out is the button, which
                        // sends a broadcast whose "msg" extra is "logout".
                        new AlertDialog.Builder(getActivity())
                                .setMessage("您已在别处登录")
                                .setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent("android.intent.action.MY_BROADCAST");
                                        intent.putExtra("msg", "logout");
                                        getActivity().sendBroadcast(intent);

                                    }
                                })
                                .show();

                    }
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                // A network failure is only logged, and the follower label keeps its previous
                // text.
                e.printStackTrace();
            }
        });
        req.excute();
    }
}
