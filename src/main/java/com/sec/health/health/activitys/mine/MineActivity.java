/*
 * Lets a doctor edit their profile (name, hospital, job title, good-at tags, head image and a
 * certification photo) and submit it for review. The head image comes from the camera or gallery,
 * goes through the system crop screen and is saved to cacheFile; the certification photo and the
 * tag IDs come back from other activities through onActivityResult. On confirm the form is
 * checked, the server is asked for a Qiniu upload token, and a background task uploads both
 * images. The two upload callbacks meet in uploaded(), which calls reviewUpload with the returned
 * keys; on success loginByToken refreshes the stored user and closes the screen.
 */
package com.sec.health.health.activitys.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.response.Response;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.R;
import com.sec.health.health.activitys.LoginActivity;
import com.sec.health.health.activitys.TagsActivity;
import com.sec.health.health.activitys.rehaPlan.SimpleBaseActivity;
import com.sec.health.health.beans.DoctorInfo;
import com.sec.health.health.beans.DoctorInfoEnitity;
import com.sec.health.health.beans.HttpResult;
import com.sec.health.health.customview.TagGroup;
import com.sec.health.health.multiSelector.MultiImageSelectorActivity;
import com.sec.health.health.activitys.PictureActivity;
import com.sec.health.health.rongyun.ui.LoadingDialog;
import com.sec.health.health.util.GsonUtils;
import com.sec.health.health.util.StringRequestHolder;
import com.sec.health.health.util.StringUtils;
import com.sec.health.health.video.utils.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

public class MineActivity extends SimpleBaseActivity implements View.OnClickListener {
    private FrameLayout flPickPic;
    private TextView btn_choose_tag;
    private TextView tvImg;
    private ImageView cvImg;
    private EditText etName;
    private EditText etHospital;
    private EditText etTitle;
    private TagGroup tagDoc;
    private ImageView icPickPics;
    private RecyclerView rvPics;
    /**
     * Holds the certification photo from request 11. It is cleared before each new pick, and only
     * its first element is uploaded.
     */
    private ArrayList<File> pics;
    private LoadingDialog mDialog;
    private ImageView im_certification;
    private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200;
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    /**
     * Codes 1 to 3 chain the camera or gallery into the crop step; the image picker (11) and the
     * tag screen (12) use literal codes in onClick and onActivityResult.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    /**
     * The camera writes its full-size photo here through EXTRA_OUTPUT, and the camera result case
     * reads it back for cropping.
     */
    File tempFile = new File(Environment.getExternalStorageDirectory().getPath() + "/temp.jpg");
    /**
     * Paths returned by the multi-image selector; entry 0 is shown in im_certification and opened
     * by the preview click.
     */
    private ArrayList<String> resultList;
    /**
     * Set from the uploadVideoReq response and handed to ProgressBarAsyncTask as its only
     * parameter.
     */
    private String qiniuToken;
    private DoctorInfo doctorInfo;
    private LinearLayout ll_mayor;
    /**
     * Tag IDs from TagsActivity. Confirm refuses to continue while this is empty, and reviewUpload
     * sends it as a comma-separated list.
     */
    private ArrayList<String> tagList;
    private ArrayList<String> tagNames;
    private String TAG = "ImprovedInfomationActivity";
    private String doctorHospital;
    private String doctorName;
    private String docTitle;
    private String mayor;
    private static String picFileFullName;


    /**
     * Called from initView after setContentView. It makes this activity the click handler for five
     * views and creates the three lists that onActivityResult, onClick and confirm read, so it
     * must run before any of them.
     */
    private void assignViews() {
        flPickPic = (FrameLayout) findViewById(R.id.fl_pick_pic);
        flPickPic.setOnClickListener(this);
        tvImg = (TextView) findViewById(R.id.tv_img);
        cvImg = (ImageView) findViewById(R.id.cv_img);
        etName = (EditText) findViewById(R.id.et_name);
        btn_choose_tag = (TextView) findViewById(R.id.btn_choose_tag);
        btn_choose_tag.setOnClickListener(this);
        etHospital = (EditText) findViewById(R.id.et_hospital);
        etTitle = (EditText) findViewById(R.id.et_title);
        tagDoc = (TagGroup) findViewById(R.id.tag_doc);
        icPickPics = (ImageView) findViewById(R.id.ic_pick_pics);
        icPickPics.setOnClickListener(this);
        rvPics = (RecyclerView) findViewById(R.id.rv_pics);
        im_certification = (ImageView) findViewById(R.id.im_certification);
        im_certification.setOnClickListener(this);
        ll_mayor = (LinearLayout) findViewById(R.id.ll_mayor);
        ll_mayor.setOnClickListener(this);
        pics = new ArrayList<>();
        resultList = new ArrayList<>();
        tagList = new ArrayList<>();
    }

    /**
     * Prefills the form from the stored user; nullToString keeps null fields from showing as text.
     * Tags are only displayed here, so tagList stays empty and confirm asks for tags until
     * TagsActivity returns a selection.
     */
    private void fillData() {
        if (!StringUtils.isEmpty(MyPreference.getUser().getDoctorHeadImgUrl())) {
            Glide.with(this).load(MyPreference.getUser().getDoctorHeadImgUrl()).error(R.drawable.ic_error).into(cvImg);
        }
        etName.setText(StringUtils.nullToString(MyPreference.getUser().getDoctorName()));
        etHospital.setText(StringUtils.nullToString(MyPreference.getUser().getDoctorHospital()));
        etTitle.setText(StringUtils.nullToString(MyPreference.getUser().getDoctorJob()));
        tagDoc.setTags(StringUtils.nullToString(MyPreference.getUser().getDoctorGoodAtSick()));
    }

    /**
     * Copies the form text into fields because reviewUpload runs later, after the uploads
     * complete, and reads these snapshots rather than the views.
     */
    public void getString() {
        docTitle = etTitle.getText().toString();
        doctorHospital = etHospital.getText().toString();
        doctorName = etName.getText().toString();
    }

    /**
     * fillData runs after super.onCreate, which is where the views must already be bound for
     * setText to work.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("我的资料");
        mDialog = new LoadingDialog(this);
        mDialog.setText("正在上传,请稍后");
        fillData();
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_mine);
        assignViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mine, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Confirm is checked in order: tags, then the three text fields, then a certification
        // photo plus either a newly cropped head image (cacheFile) or an existing head image URL.
        // For example, with tags and a photo picked but no crop and an empty stored URL, it shows
        // the toast. When every check passes, the dialog is shown and the upload chain starts.
        if (item.getItemId() == R.id.action_confirm) {
            getString();
            if (tagList != null && tagList.size() > 0) {
                if (doctorName != null && docTitle != null && doctorHospital != null) {
                    if (pics != null && pics.size() > 0 && ((cacheFile != null) || !StringUtils.isEmpty(MyPreference.getUser().getDoctorHeadImgUrl()))) {
                        if (mDialog != null && !mDialog.isShowing()) {
                            mDialog.show();
                        }
                        uploadVideoReq();
                    } else {
                        ToastUtils.showToast("请选择认证资料和头像");
                    }
                } else {
                    return super.onOptionsItemSelected(item);
                }
            } else {
                ToastUtils.showToast("请选择擅长病症");
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs after a successful review submission to reload the doctor record. Code "00" stores
     * doctorInfo and finishes the screen; any other code opens LoginActivity.
     */
    public void loginByToken() {
        String token = MyPreference.getUser().getToken();
        StringRequestHolder requestHolder = new StringRequestHolder("http://203.0.113.10/reha/doctor/loginByToken");
        requestHolder.addParams("oprToken", StringUtils.nullToString("" + token));
        requestHolder.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                JSONObject json = null;
                try {
                    json = new JSONObject(s);
                    String code = json.optString("code");
                    if ("00".equals(code)) {

                        DoctorInfoEnitity bean = GsonUtils.parseByName(s, "doctorInfo", DoctorInfoEnitity.class);
                        MyPreference.storeUser(bean);
                        finish();
                    } else {
                        Intent intent = new Intent(MineActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
            }
        });
        requestHolder.excute();
    }

    /**
     * The positive button starts the camera with tempFile as its output (request 1); the negative
     * button opens the gallery picker (request 2). Both results lead to startPhotoZoom.
     */
    private void showDialog() {
        new AlertDialog.Builder(this).setTitle("头像设置").setMessage("请选择图片").setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                startActivityForResult(intentFromCapture, PHOTO_REQUEST_TAKEPHOTO);
            }
        }).setNegativeButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
                intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intentFromGallery, PHOTO_REQUEST_GALLERY);
            }
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch does not look at resultCode, so each case guards itself on data or catches
        // exceptions.
        switch (requestCode) {
            // For a camera result, data can carry no image because the photo went to tempFile, so
            // the crop is fed from that file at 300 pixels.
            case PHOTO_REQUEST_TAKEPHOTO:
                //我们在intent里设置的imageUri，在这里就用上了，保证拿到的图片是全尺寸的
                startPhotoZoom(Uri.fromFile(tempFile), 300);
                break;
            case PHOTO_REQUEST_GALLERY://从相册读取照片
                if (data != null) {
                    startPhotoZoom(data.getData(), 300);
                }
                break;
            case PHOTO_REQUEST_CUT:
                if (data != null) {
                    setPicToView(data);
                }
                break;
            // Both lists are cleared first so that picking again replaces the previous photo
            // instead of adding to it; pics keeps only the first returned path.
            case 11:
                /**
                 * 获取拍照或选择的图片数组返回的结果
                 */
//                重复选择时将集合清空避免重复加载图片
                resultList.clear();
                pics.clear();
                try {
                    resultList = data.getStringArrayListExtra("select_result");
                    pics.add(new File(resultList.get(0)));
                    if (resultList != null && resultList.size() > 0) {
                        Glide.with(getApplicationContext()).load(resultList.get(0)).placeholder(R.drawable.ic_error).into(im_certification);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 12:
                /**
                 * 获取病症标签返回结果
                 */
                try {
                    // The tag group is only made visible when IDs came back. tagList and tagNames
                    // are then both replaced, IDs for the request and names for display.
                    if (data != null&&data.getStringArrayListExtra("tags") != null && data.getStringArrayListExtra("tags").size() > 0) {
                        tagDoc.setVisibility(View.VISIBLE);
                    }
                    /**
                     * tagList为tags 的id集合
                     * tagNames为tags的名称集合
                     */
                    tagList = data.getStringArrayListExtra("tags");
                    tagNames = data.getStringArrayListExtra("tagNames");
                    tagDoc.setTags(tagNames);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // Passes the result on to the base class after local handling, for any listeners it has.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the system crop intent with a 1:1 aspect ratio and a size-by-size output. With
     * return-data true, the cropped bitmap comes back in the extras under "data", which
     * setPicToView reads. A size of 300 gives a 300x300 head image.
     */
    private void startPhotoZoom(Uri uri, int size) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        //com.android.camera.action.CROP这个action是用来裁剪图片用的
        intent.setDataAndType(uri, "image/*");
        //下面这个crop=true是设置在开启的Intent中设置显示的View可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);

        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Shows the cropped bitmap and saves it. Once saveBitmap sets cacheFile, confirm no longer
     * needs a stored head image URL, and reviewUpload sends the new upload key.
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {

            try {
                Bitmap photo = extras.getParcelable("data");
                //这里可以设置bitmap,裁剪后的bitmap  在这里用imageview显示最后的结果

                cvImg.setImageBitmap(photo);
                saveBitmap(photo);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Null until a cropped image is saved. It decides which head-image key reviewUpload sends and
     * whether uploaded() requires imgInfo to be OK.
     */
    File cacheFile = null;

    /**
     * Flattens the bitmap onto white, then encodes it as PNG. PNG is lossless, so Android ignores
     * the quality value of 90.
     */
    public void saveBitmap(Bitmap bm) throws IOException {

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            Bitmap newBmp = createBitmap(bm);


            newBmp.compress(Bitmap.CompressFormat.PNG, 90, baos);
            Writetemp(baos.toByteArray());


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bytes to sec/temp/tempphoto.png under external storage, creating the directories
     * on first use. Each crop overwrites the same file, and cacheFile is only assigned when
     * storage reports MEDIA_MOUNTED.
     */
    public void Writetemp(byte[] bb) throws IOException {

        File sdDir = null;

        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在

        if (sdCardExist) {

            sdDir = Environment.getExternalStorageDirectory();//获取根目录


            File file = new File(sdDir.getCanonicalPath() + "/sec/temp");

            if (!file.exists()) {

                file.mkdirs();

            }


            cacheFile = new File(file, "tempphoto.png");

        }
        try {

            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(cacheFile));

            bos.write(bb, 0, bb.length);

            bos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for null input. Otherwise it copies src onto a same-size ARGB_8888 bitmap that
     * was filled white first, so transparent pixels come out white.
     */
    private Bitmap createBitmap(Bitmap src) {
        if (src == null) {
            return null;
        }

        //创建出与src大小相等的位图

        Bitmap dstbmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(dstbmp);

        canvas.drawColor(Color.WHITE);

        //在白色背景上绘制源位图

        canvas.drawBitmap(src, 0, 0, null);

        canvas.save(Canvas.ALL_SAVE_FLAG);

        canvas.restore();
        return dstbmp;
    }

    /**
     * 上传图片请求
     */
    private void uploadVideoReq() {
        // First step of the submit chain: the upload token is requested with the user's oprToken.
        // Code "00" starts the background upload; other codes close the dialog, and "08" also
        // broadcasts a logout.
        StringRequestHolder requestHolder = new StringRequestHolder("http://203.0.113.10/reha/common/uploadVideoReq");
        requestHolder.addParams("oprToken", MyPreference.getUser().getToken());
        requestHolder.setHttpListener(
                new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        HttpResult bean = GsonUtils.parse(s, HttpResult.class);
                        String code = bean.code;
                        if ("00".equals(code)) {
                            try {
                                JSONObject json = new JSONObject(s);
                                qiniuToken = (String) json.opt("qiniuToken");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The token is passed as the task's single parameter, which
                            // doInBackground reads as params[0].
                            new ProgressBarAsyncTask().execute(qiniuToken);

                        } else {
                            ToastUtils.showToast("" + bean.codeMsg);
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            if (bean.code.equals("08")) {
                                Intent inte = new Intent("android.intent.action.logout");
                                inte.putExtra("msg", "logout");
                                sendBroadcast(inte);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        ToastUtils.showToast("请求失败");
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        e.printStackTrace();
                    }
                });
        requestHolder.excute();
    }


    @Override
    public void onClick(View v) {
        // ll_mayor and btn_choose_tag both open TagsActivity with request 12. ic_pick_pics opens
        // the selector with request 11. The certification image opens a full preview only after a
        // photo has been picked.
        switch (v.getId()) {
            case R.id.fl_pick_pic:
                //                拍照或相册二选一
                showDialog();
                break;
            case R.id.ll_mayor:
                Intent intent = new Intent(MineActivity.this, TagsActivity.class);
                startActivityForResult(intent, 12);
                break;
            case R.id.btn_choose_tag:
                Intent intent1 = new Intent(MineActivity.this, TagsActivity.class);
                startActivityForResult(intent1, 12);
                break;
            case R.id.ic_pick_pics:
//                选择证件照片
                MultiImageSelectorActivity.startSelect(MineActivity.this, 11, 1, 1);
                break;
            case R.id.im_certification:
                if (resultList.size() > 0) {
                    Intent in = new Intent(MineActivity.this, PictureActivity.class);
                    in.putExtra("url", resultList.get(0));
                    startActivity(in);
                }
                break;
        }

    }

    /**
     * State shared by the two upload callbacks. Each callback stores its key and ResponseInfo here
     * so that uploaded() can tell when both have finished.
     */
    String imgKey;
    String certificateKey;
    String keys;
    ResponseInfo imgInfo;
    ResponseInfo certificateInfo;

    /**
     * 上传图片到七牛
     *
     * @param qiniuToken
     */
    public void uploadToQiniu(String qiniuToken) {

        // The info fields are reset first so that uploaded() waits for both callbacks of this run
        // rather than reusing results from an earlier submit.
        UploadManager uploadManager = new UploadManager();
        imgInfo = null;
        certificateInfo = null;

        /**
         * 使用for循环上传头像和认证资料
         */
        for (int i = 0; i < 2; i++) {
            // The loop starts both uploads without waiting: i equal to 0 sends cacheFile as the
            // head image, and i equal to 1 sends the first certification file. Each key is a
            // random UUID followed by the current milliseconds, and each callback overwrites it
            // with the key the service reports.
            if (i == 0) {
                imgKey = UUID.randomUUID().toString() + new Date().getTime();
                uploadManager.put(cacheFile, imgKey, qiniuToken, new
                        UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo
                                    info, JSONObject response) {
                                imgKey = key;
                                imgInfo = info;
                                uploaded();
                            }
                        }, null);
            } else {
                certificateKey = UUID.randomUUID().toString() + new Date()
                        .getTime();
                uploadManager.put(pics.get(0), certificateKey, qiniuToken,
                        new
                                UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {

                                        certificateKey = key;
                                        certificateInfo = info;
                                        uploaded();
                                    }
                                }, null);
            }
        }
    }

    /**
     * 头像和认证资料都上传完后提交审核；认证资料或新选的头像没有存上时不提交
     */
    private void uploaded() {
        // Whichever callback finishes first leaves here, because the other info is still null; the
        // second one continues.
        if (imgInfo == null || certificateInfo == null) {
            return;
        }
        // The head image result only counts when a new crop exists. For example, with cacheFile
        // null and the certification upload OK, the review is submitted even if the head image
        // upload failed.
        if (certificateInfo.isOK() && (cacheFile == null || imgInfo.isOK())) {
            reviewUpload();
        } else {
            ToastUtils.showToast("上传失败");
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    }


    private void reviewUpload() {
        StringRequestHolder requestHolder = new
                StringRequestHolder("http://203.0.113.10/reha/doctor/reviewUpload");
        requestHolder.addParams("oprToken", MyPreference.getUser().getToken());
        requestHolder.addParams("doctorId", MyPreference.getUser().getDoctorId
                ());
        // Without a new crop, the head-image key is cut from the stored URL, from offset 40 up to
        // its '?'.
        requestHolder.addParams("doctorQiNiuKey", cacheFile == null ?
                MyPreference.getUser().getDoctorHeadImgUrl().
                        substring(40, MyPreference.getUser().getDoctorHeadImgUrl()
                                .indexOf("?")) : imgKey);// 医生头像的七牛key
        requestHolder.addParams("doctorReviewImgsQiNiuKey", certificateKey);
        requestHolder.addParams("doctorName", "" + doctorName);
        requestHolder.addParams("doctorHospital", "" + doctorHospital);
        // tagList.toString() has the form "[3, 7]"; the text between the brackets, "3, 7", is
        // sent.
        requestHolder.addParams("doctorGoodAtSick", "" + tagList.toString()
                .substring(tagList.toString().indexOf("[") + 1, tagList
                        .toString().indexOf("]")));
        requestHolder.addParams("doctorJob", "" + docTitle);

        requestHolder.setHttpListener(
                new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String>
                            response) {
                        HttpResult bean = GsonUtils.parse(s, HttpResult
                                .class);
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }

                        // The dialog is closed before the code is checked, so it goes away on
                        // every server reply. On "00", loginByToken refreshes the user and
                        // finishes the screen.
                        if ("00".equals(bean.code)) {
                            ToastUtils.showToast(bean.codeMsg);
                            loginByToken();
                        } else {
                            ToastUtils.showToast("" + bean.codeMsg);
                            if (bean.code.equals("08")) {
                                Intent inte = new Intent("android.intent.action.logout");
                                inte.putExtra("msg", "logout");
                                sendBroadcast(inte);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String>
                            response) {
                        ToastUtils.showToast("请求失败");
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        e.printStackTrace();
                    }

                });
        requestHolder.excute();
    }

    /**
     * Runs uploadToQiniu off the main thread and returns null. Closing the dialog is left to the
     * upload and review callbacks.
     */
    public class ProgressBarAsyncTask extends AsyncTask<String, Integer,
            String> {
        @Override
        protected String doInBackground(String... params) {
            uploadToQiniu(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
}
