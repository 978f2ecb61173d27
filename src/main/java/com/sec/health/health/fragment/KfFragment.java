/*
 * Shows the doctor's consultation list under a profile header that is filled from the user stored
 * in MyPreference. listVet fetches the doctor's entries, parses the "vetInfo" array, stores it
 * through the DAO session and copies it into vetInfoEntities, which the anonymous adapter renders.
 * The same fetch runs again on pull-to-refresh and whenever the "android.sec.reha.vetFinish"
 * broadcast arrives; the receiver is registered in onCreateView and unregistered in onDestroyView.
 * A gesture detector fed from list touches shows or hides the my-patients button as the finger
 * drags. Tapping a row opens the detail screen for that entry.
 */
package com.sec.health.health.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.response.Response;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.R;
import com.sec.health.health.ReHaApplication;
import com.sec.health.health.activitys.ConsultDetailActivity;
import com.sec.health.health.activitys.MyInfoActivity;
import com.sec.health.health.activitys.MyPatientsActivity;
import com.sec.health.health.beans.DateBaseInfo;
import com.sec.health.health.beans.HttpResult;
import com.sec.health.health.beans.Vet;
import com.sec.health.health.customview.CircleImageView;
import com.sec.health.health.customview.Util;
import com.sec.health.health.dataBase.beans.DaoMaster;
import com.sec.health.health.dataBase.beans.DaoSession;
import com.sec.health.health.dataBase.beans.VetInfoEntity;
import com.sec.health.health.rongyun.ui.LoadingDialog;
import com.sec.health.health.util.GsonUtils;
import com.sec.health.health.util.StringRequestHolder;
import com.sec.health.health.util.StringUtils;
import com.sec.health.health.video.utils.ToastUtils;
import com.squareup.picasso.Picasso;
import com.yixia.camera.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 咨询
 */
public class KfFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = KfFragment.class.getSimpleName();
    private ImageView img, my_patients;
    private TextView name, job, patient_count, vet_count;
    private Intent intent;
    private List<Vet> vets = new ArrayList<>();
    /**
     * Backing list for mAdapter. It is refilled in place with clear and addAll, so the adapter
     * always reads the same object. Because it is a fragment field, it keeps its rows when only
     * the view is rebuilt, and onCreateView checks it for that case.
     */
    private List<VetInfoEntity> vetInfoEntities = new ArrayList<>();
    private Canvas canvas;
    /**
     * One receiver instance per fragment, so onDestroyView can unregister exactly the object that
     * onCreateView registered.
     */
    private BroadcastReceiver mNaviReceiver = new NaviReceiver();
    private SwipeRefreshLayout swipe_refresh_layout;
    private ListView listView;
    private LinearLayout ll_emty;
    private GestureDetector mGestureDetector;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    /**
     * Created only when the list is empty at view creation, so every callback checks it for null
     * before dismissing it.
     */
    private LoadingDialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kf2, container, false);
        int height = Util.getScreenHeight(getActivity());
        int width = Util.getScreenWidth(getActivity());
        // The action string must match the one checked in NaviReceiver.onReceive. Registration is
        // on the activity, so each register here is paired with the unregister in onDestroyView.
        IntentFilter naviIntentFilter = new IntentFilter("android.sec.reha.vetFinish");
        getActivity().registerReceiver(mNaviReceiver, naviIntentFilter);
        canvas = new Canvas();
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawCircle(width / 6, height - Util.dip2px(getActivity(), 40), 4, paint);

        listView = (ListView) view.findViewById(R.id.list_kf);

        // A blank white header at least 50 px tall. It takes list position 0, so row positions are
        // shifted by one relative to vetInfoEntities.
        TextView header = new TextView(getActivity());
        header.setText("");
        header.setMinimumHeight(50);
        header.setBackgroundColor(Color.WHITE);
        mGestureDetector = new GestureDetector(getActivity(), new LearnGestureListener());
        ll_emty = (LinearLayout) view.findViewById(R.id.ll_emty);

        my_patients = (ImageView) view.findViewById(R.id.my_patients);
        // The header is added before setAdapter, because older Android versions reject
        // addHeaderView once an adapter is set.
        listView.addHeaderView(header);
        listView.setAdapter(mAdapter);
        // Every touch is passed to the gesture detector, but the listener returns false, so the
        // ListView still scrolls and delivers item clicks. The detector's own return values are
        // therefore ignored.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event); //注册手势事件
                return false;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        swipe_refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(this);
        swipe_refresh_layout.setColorSchemeResources(R.color.blue_ui);

        img = (ImageView) view.findViewById(R.id.img);
        img.setOnClickListener(this);
        name = (TextView) view.findViewById(R.id.name);
        job = (TextView) view.findViewById(R.id.job);
        patient_count = (TextView) view.findViewById(R.id.patient_count);
        vet_count = (TextView) view.findViewById(R.id.vet_count);
        view.findViewById(R.id.my_patients).setOnClickListener(this);
        // The head image is requested only for a non-empty URL; otherwise the image from the
        // layout stays.
        if (!StringUtils.isEmpty(MyPreference.getUser().getDoctorHeadImgUrl())) {
            Picasso.with(ReHaApplication.getContext()).load(MyPreference.getUser().getDoctorHeadImgUrl()).placeholder(R.drawable.user_default).error(R.drawable.user_default).into(img);
        }
        name.setText(MyPreference.getUser().getDoctorName());
        job.setText(MyPreference.getUser().getDoctorJob());
        // Appending "" turns the numbers into text. Passing an int to setText would be treated as
        // a string resource id.
        patient_count.setText(MyPreference.getUser().getSickNum() + "");
        vet_count.setText(MyPreference.getUser().getVetNum() + "");

        daoMaster = ReHaApplication.getDaoMaster(getActivity().getApplicationContext());
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getActivity().getApplicationContext(), DateBaseInfo.DB_NAME, null);
        // This session is used by listVet to persist each fetched list.
        daoSession = ReHaApplication.getDaoSession(getActivity().getApplicationContext());


        // If the fragment instance already holds rows, for example when its view is rebuilt, they
        // are shown at once and refreshed without a dialog. Otherwise a loading dialog covers the
        // first fetch.
        if (vetInfoEntities.size() > 0) {
            mAdapter.notifyDataSetChanged();
            listVet();
        } else {
            mDialog = new LoadingDialog(getActivity());
            mDialog.setText("正在加载...");
            if (mDialog != null && !mDialog.isShowing()) {
                mDialog.show();
            }
            listVet();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver that onCreateView registered, so a rebuilt view never leaves
        // two receivers registered on the activity.
        getActivity().unregisterReceiver(mNaviReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img:
                intent = new Intent(getActivity(), MyInfoActivity.class);
                // The whole stored user object is handed to the profile screen under "doctorInfo".
                intent.putExtra("doctorInfo", MyPreference.getUser());
                getActivity().startActivity(intent);
                break;
            case R.id.my_patients:
                intent = new Intent(getActivity(), MyPatientsActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The item listener is set here because listView already exists once onCreateView has run.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ConsultDetailActivity.class);
                // Positions include the header: position 1 maps to vetInfoEntities.get(0). The
                // header was added without data, so getItemAtPosition returns null for it.
                VetInfoEntity obj = (VetInfoEntity) parent.getItemAtPosition(position);
                if (obj == null) { // the list's header
                    return;
                }
                // The entry id is sent as a string under the "videoId" key.
                intent.putExtra("videoId", obj.getId() + "");
                startActivity(intent);
            }
        });
    }

    /**
     * Posts the token, the doctor id and an empty title. Code "00" means success and replaces the
     * list; any other code shows the server message. Every outcome stops the refresh spinner and
     * dismisses the dialog.
     */
    private void listVet() {
        StringRequestHolder req = new StringRequestHolder("http://203.0.113.10/reha/vet/listVet");
        Log.d(TAG, "doctorId=" + MyPreference.getUser().getDoctorId());
        req.addParams("title", "");
        req.addParams("oprToken", MyPreference.getUser().getToken());
        req.addParams("doctorId", MyPreference.getUser().getDoctorId() + "");
        req.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                // The spinner is stopped first, on every path, so a pull-to-refresh never stays
                // spinning.
                swipe_refresh_layout.setRefreshing(false);
                Log.d(TAG, "s=" + s);
                HttpResult result = GsonUtils.parse(s, HttpResult.class);
                if ("00".equals(result.code)) {
                    // The entries are read from the "vetInfo" field of the same JSON text whose
                    // code was just checked.
                    List<VetInfoEntity> vetInfos = GsonUtils.parseByName(s, "vetInfo", new TypeToken<ArrayList<VetInfoEntity>>() {
                    }.getType());
                    // All rows are written in one transaction, and rows with an existing key are
                    // replaced. This happens before the list is displayed.
                    daoSession.getVetInfoEntityDao().insertOrReplaceInTx(vetInfos, true);
                    // A non-empty result hides the empty page and replaces the shown rows. An
                    // empty or missing result shows the empty page.
                    if (vetInfos != null && vetInfos.size() > 0) {
                        ll_emty.setVisibility(View.GONE);
                        vetInfoEntities.clear();
                        vetInfoEntities.addAll(vetInfos);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        //展示空页面
                        ll_emty.setVisibility(View.VISIBLE);

                    }
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                } else {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    // The server's message is shown as a toast. Code "08" is only logged here.
                    ToastUtils.showToast(result.codeMsg + "");
                    if (result.code.equals("08")) {
                        android.util.Log.d("result", "" + result.code);

                    }
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                swipe_refresh_layout.setRefreshing(false);
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                // A network failure only clears the spinner and the dialog, so the rows already
                // shown stay visible.
                e.printStackTrace();
            }
        });
        req.excute();
    }

    @Override
    public void onRefresh() {
        listVet();
    }

    public class NaviReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.sec.reha.vetFinish")) {

                // Each matching broadcast triggers a full re-fetch, the same as a pull-to-refresh.
                listVet();
            }

        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    /**
     * Reads vetInfoEntities directly, so every change to that list must be followed by
     * notifyDataSetChanged on the main thread. The header is added by the ListView and is not
     * counted here.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return vetInfoEntities.size();
        }

        @Override
        public VetInfoEntity getItem(int location) {
            return vetInfoEntities.get(location);
        }

        @Override
        public long getItemId(int id) {
            // The row id is simply the position.
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final VetInfoEntity vet = vetInfoEntities.get(position);
            final ViewHolder holder;
            // A row view is inflated only when none is recycled. Its child views are cached in a
            // ViewHolder stored as the tag, so reused rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater(null).inflate(R.layout.kf_item, null);
                holder.consultantImageView = (ImageView) convertView.findViewById(R.id.im_circle);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.cv_p_img = (CircleImageView) convertView.findViewById(R.id.cv_p_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // State "2" shows the green dot and any other value shows the red one. getState is
            // called without a null check, so each entry needs a state.
            if (vet.getState().equals("2")) {
                holder.consultantImageView.setImageDrawable(getResources().getDrawable(R.drawable.green_circle));
            } else {
                holder.consultantImageView.setImageDrawable(getResources().getDrawable(R.drawable.red_cirle));

            }
            holder.title.setText(vet.getTitle());
            holder.time.setText(vet.getCtime());
            // nullToString keeps a missing patient name from reaching setText as null.
            holder.name.setText(StringUtils.nullToString(vet.getSickName()));

            // Without a URL the default drawable is loaded explicitly, so a recycled row never
            // keeps the previous patient's picture.
            if (!StringUtils.isEmpty(vet.getSickHeadImgUrl())) {
                Picasso.with(getActivity()).load(vet.getSickHeadImgUrl()).placeholder(R.drawable.user_default).into(holder.cv_p_img);
            } else {
                Picasso.with(getActivity()).load(R.drawable.user_default).into(holder.cv_p_img);
            }

            return convertView;
        }

        class ViewHolder {
            ImageView consultantImageView, im_circle;
            TextView title, time, name;
            CircleImageView cv_p_img;

        }
    };

    // 继承SimpleOnGestureListener
    class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            Log.d("DEBUG", "onSingleTapUp");
            return true;
        }

        // 用户轻触触摸屏，由1个MotionEvent ACTION_DOWN触发
        @Override
        public void onShowPress(MotionEvent ev) {
            Log.d("DEBUG", "onShowPress");
        }

        @Override
        public void onLongPress(MotionEvent ev) {  // 长按
            Log.d("DEBUG", "onLongPress");
        }

        /**
         * @param e1 The first down motion event that started the scrolling.
         * @param e2 The move motion event that triggered the current onScroll.
         * @param distanceX 沿X轴滚动的距离,从前一个onScroll调用最后一个参数到这个调用.
         * @param distanceY 沿Y轴滚动的距离
         * @return true :如果该事件被处理返回true, 否则返回false
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {   // distanceY >0 时隐藏按钮，否则显示
            Log.d("DEBUG", "onScroll");
            // distanceY is the previous Y minus the current Y. Moving from y=500 to y=480 gives 20
            // and hides the button; moving down gives a negative value and shows it.
            if (distanceY > 0) {
                my_patients.setVisibility(View.INVISIBLE);

            } else {
                my_patients.setVisibility(View.VISIBLE);

            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent ev) {
            Log.d("DEBUG", "onDownd");
            // The return values in this listener have no effect on the list, because onTouch
            // ignores the detector's result.
            return true;
        }

        /**
         * @param e1 The first down motion event that started the fling.
         * @param e2 The move motion event that triggered the current onFling.
         * @param velocityX X轴每秒移动的像素
         * @param velocityY Y轴每秒移动的像素
         * @return true if the event is consumed, false otherwise
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.d("DEBUG", "onFling");
            return true;
        }

        // 双击手势
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            Log.d("DEBUG", "onDoubleTap");
            return true;
        }
    }
}
