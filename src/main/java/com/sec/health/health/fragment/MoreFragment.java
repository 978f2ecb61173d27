/*
 * Builds the "more" tab, which shows the signed-in doctor's avatar, name and hospital from
 * MyPreference and routes taps on its rows to the feedback, profile, settings and QR code screens.
 * onCreateView inflates the layout, binds the views and reads the app's versionCode.
 * onActivityCreated then wires the remaining click listeners and fills in the profile.
 * checkVersion posts a version query and reports the parsed result code in a toast.
 * getPackageInfoByPackage wraps the PackageManager lookup and turns a missing package into null.
 */
package com.sec.health.health.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.response.Response;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.R;
import com.sec.health.health.activitys.FeedBackActivity;
import com.sec.health.health.activitys.MyInfoActivity;
import com.sec.health.health.activitys.MyQRcodeActivity;
import com.sec.health.health.activitys.SettingsActivity;
import com.sec.health.health.beans.HttpResult;
import com.sec.health.health.customview.CircleImageView;
import com.sec.health.health.customview.TitlePopup;
import com.sec.health.health.util.GsonUtils;
import com.sec.health.health.util.StringRequestHolder;
import com.sec.health.health.util.StringUtils;
import com.sec.health.health.video.utils.ToastUtils;

public class MoreFragment extends Fragment implements View.OnClickListener {
    /**
     * Shared by every onClick branch, each of which replaces it with a new Intent before starting
     * an activity.
     */
    Intent intent;
    LinearLayout ll_feedback, ll_qr, ll_setting, ll_update;
    LinearLayout cv_my_info;
    private CircleImageView cv_img;
    private TextView tv_name;
    private TextView tv_hospital;
    /**
     * Starts at 1 and is replaced by the installed package's versionCode once onCreateView runs.
     */
    int versionCode = 1;

    TitlePopup titlePopup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is not attached to the container, because the fragment manager adds
        // the returned view itself.
        View v = inflater.inflate(R.layout.fragment_more, container, false);
        cv_my_info = (LinearLayout) v.findViewById(R.id.cv_my_info);
        ll_feedback = (LinearLayout) v.findViewById(R.id.ll_feedback);
        ll_qr = (LinearLayout) v.findViewById(R.id.ll_qr);
        ll_setting = (LinearLayout) v.findViewById(R.id.ll_setting);
        ll_update = (LinearLayout) v.findViewById(R.id.ll_update);
        // ll_update and ll_setting get their listener here, while the other rows get theirs in
        // onActivityCreated. onClick has no case for ll_update, so a tap on it matches no branch.
        ll_update.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        new SearchView(getActivity());
        cv_img = (CircleImageView) v.findViewById(R.id.cv_img);
        tv_name = (TextView) v.findViewById(R.id.tv_name);
        tv_hospital = (TextView) v.findViewById(R.id.tv_hospital);
        //版本
        PackageInfo pi = MoreFragment.getPackageInfoByPackage(getActivity(), getActivity().getPackageName());
        // The own package name is passed, so the lookup is expected to find this app.
        versionCode = pi.versionCode;
        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ll_feedback.setOnClickListener(this);
        cv_my_info.setOnClickListener(this);
        ll_qr.setOnClickListener(this);
        // The image is loaded only when the stored URL is non-empty. Otherwise cv_img keeps
        // whatever the layout gives it. While Glide loads, user_default is shown.
        if (!StringUtils.isEmpty(MyPreference.getUser().getDoctorHeadImgUrl())) {
            Glide.with(getActivity()).load(MyPreference.getUser().getDoctorHeadImgUrl())
                    .placeholder(R.drawable.user_default).into(cv_img);
        }
        tv_name.setText(StringUtils.nullToString(MyPreference.getUser().getDoctorName()));
        tv_hospital.setText(StringUtils.nullToString(MyPreference.getUser().getDoctorHospital()));
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Ids without a case fall through and do nothing.
        switch (v.getId()) {
            case R.id.ll_feedback:
                intent = new Intent(getActivity(), com.sec.health.health.activitys.FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.cv_my_info:
                intent = new Intent(getActivity(), MyInfoActivity.class);
                // The user object from MyPreference goes to MyInfoActivity under the key
                // "doctorInfo", so the receiver must read that same key.
                intent.putExtra("doctorInfo", MyPreference.getUser());
                startActivity(intent);
                break;
            case R.id.ll_setting:
                intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_qr:
                intent = new Intent(getActivity(), MyQRcodeActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * Sends oprVersionType "01" and parses the reply body into HttpResult. A code of "00" shows
     * "success". Any other code shows codeMsg, and because of the "" + concatenation a null
     * codeMsg shows as "null". A transport failure shows "failed" and prints the stack trace.
     */
    private void checkVersion(String id) {
        StringRequestHolder stringRequestHolder = new StringRequestHolder("http://203.0.113.10/reha/common/checkVersion");
        stringRequestHolder.addParams("oprVersionType", "01");
        stringRequestHolder.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                HttpResult result = GsonUtils.parse(s, HttpResult.class);
                if ("00".equals(result.code)) {
                    ToastUtils.showToast("success");
                } else {
                    ToastUtils.showToast("" + result.codeMsg);
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                ToastUtils.showToast("failed");
                e.printStackTrace();
            }
        });
        // The listener is set before this call, so the callbacks for this request reach it.
        stringRequestHolder.excute();
    }

    /**
     * 获取包信息
     *
     * @param context
     * @param packageName
     * @return 返回包信息，找不到时为 null
     */
    public static PackageInfo getPackageInfoByPackage(Context
                                                              context, String
                                                              packageName) {
        // Stays null when the package is not found, and that null is what the caller receives.
        PackageInfo packageInfo = null;
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled but still keep
            // their data.
            packageInfo = context.getPackageManager().getPackageInfo(
                    packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }


}
